/*
 * Stores a context and three URL template arrays. a(String) sends one request to the click URL
 * with a j listener, and that listener builds the per-click arrays with a(JSONArray, JSONArray,
 * String).
 */
package com.iflytek.voiceads.b;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GDT广告点击上报：请求点击地址，根据返回的clickid生成下载开始/完成/安装的上报地址，并发起下载任务。
 */
public class i{
	
	Context b;

	JSONArray c;
	
	JSONArray d;

	JSONArray e;
	
	com.iflytek.voiceads.request.a.a_2 a = new j(this);

	// 将clickid拼接到第一项地址之后，第二项原样保留
	final boolean a(JSONArray from, JSONArray to, String clickId) {
		try {
			// Shorter arrays return false and leave to untouched; entries past index 1 are not
			// copied. E.g. ["u?c=", "v"] with 7 gives ["u?c=7", "v"].
			if (from.length() < 2)
				return false;
			to.put(from.get(0) + clickId);
			to.put(from.get(1));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public i(Context context, JSONArray urlStartDownload, JSONArray urlDownloadSuccess, JSONArray urlInstallSuccess) {
		this.b = context;
		this.c = urlStartDownload;
		this.d = urlDownloadSuccess;
		this.e = urlInstallSuccess;
	}
	
	public void a(String clickUrl){
		com.iflytek.voiceads.request.a http = new com.iflytek.voiceads.request.a();
		http.a(0);
		http.a(clickUrl,null,null);
		http.a(this.a);
	}
	
	
}
