/*
 * Receives the outcome of an API request, either parsed items with the raw response text and JSON
 * or an error code and message; a nested interface reports download success, failure and progress.
 */
package com.quasavo.net;

import com.vo.base.BaseVO;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;

public interface AppApiCallback {
	/**
	 * post/get请求时成功的回调
	 *
	 * @param data
	 */
	void onApiSuccess(LinkedList<BaseVO> data, String responseStr, JSONObject response);

	/**
	 * post/get请求时错误的回调
	 *
	 * @param errorCode
	 * @param message
	 */
	void onApiError(int errorCode, String message, JSONObject response);


	/**
	 * 文件下载时的回调
	 */
	public interface DownloadCallBack{
		void downloadSuccess(File file);
		void downloadFailed();
		void progressOfValue(long maxValue, long processValue);
	}
}
