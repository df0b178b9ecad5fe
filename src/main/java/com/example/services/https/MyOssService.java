/*
 * Builds the upload base address from Constant.upLoadResUrl on every call, so a changed host takes
 * effect on the next upload; initOssService does nothing.
 */
package com.example.services.https;

import android.content.Context;

import com.example.constant.Constant;

/**
 * 图片存储服务：上传地址取自Constant.upLoadResUrl（Constant.initNetUrl设置），无需客户端初始化
 */
public class MyOssService {

	public static void initOssService(Context ctx) {
	}

	/** 上传地址，如 http://img.artschool.example/res/ */
	public static String getEndpoint() {
		return "http://" + Constant.upLoadResUrl + "/res/";
	}
}
