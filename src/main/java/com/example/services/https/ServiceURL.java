/*
 * Builds a request URL from the host and port, the module, the method and the parameter, appending
 * each non-empty part after a slash.
 */
package com.example.services.https;

import android.text.TextUtils;

import com.example.constant.Constant;

/**
 * 
 * 根据版本号，方法，参数拼接网络请求URL
 * 
 */
public class ServiceURL {

	protected String moduleId;
	protected String method;
	protected String param;

	/**模块标示，请求服务信息，参数*/
	public ServiceURL(String moduleId, String method, String param) {
		super();
		this.moduleId = moduleId;
		this.method = method;
		this.param = param;
	}

	protected  String populateUrl() {
		StringBuffer strBuffer = new StringBuffer();
		
		//拼接域名，端口
		String hostPort = Constant.getHostPort();
		// If no host and port are configured, a fixed default server is used, and the scheme is
		// always http.
		strBuffer.append(hostPort != null ? "http://" + hostPort + "/" : "http://app.server.example:20100/");
		//拼接模块标识
		if(!TextUtils.isEmpty(moduleId)){
			strBuffer.append(moduleId);
		}
		//拼接调用方法
		if (!TextUtils.isEmpty(method)) {
			strBuffer.append("/");
			strBuffer.append(method);
		}
		//拼接参数
		if (!TextUtils.isEmpty(param)) {
			strBuffer.append("/");
			strBuffer.append(param);
		}

		return strBuffer.toString();
	}
	
	/**
	 * 获取URL；
	 * */
	public String getURL(){
		return populateUrl();
	}
}
