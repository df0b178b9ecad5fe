package com.example.interfaces;

/**
 * 文件上传结果回调
 */
public interface IupLoadResult {
	/**
	 * @param result
	 *            0 成功，其他 失败
	 * @param type
	 *            上传类型
	 * @param name
	 *            上传标识（MyOss.upKey）
	 * @param fileName
	 *            上传后的文件名
	 */
	void upLoadResponse(int result, int type, String name, String fileName);
}
