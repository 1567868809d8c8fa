/*
 * Listener for the click request that i sends. A non-null body with ret 0 yields dstlink and
 * clickid, and the three template arrays of i are filled with clickid via i.a. The resulting task
 * JSON goes to a.a(context).a(String). Failures are only logged, and b(byte[]) does nothing.
 */
package com.iflytek.voiceads.b;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class j implements com.iflytek.voiceads.request.a.a_2 {

	final i a_3;

	j(i owner) {
		this.a_3 = owner;
	}

	@Override
	public void a(Exception e, int code) {
		e.printStackTrace();
		com.iflytek.voiceads.f.h.g("Ad_Android_SDK", "Request click response failed!");
		com.iflytek.voiceads.f.h.g("Ad_Android_SDK", "Response code: " + code);
	}

	// 解析点击响应中的dstlink和clickid，生成下载任务
	@Override
	public void a(byte[] response) {
		try {
			// Null bodies are only logged. Bad JSON or a missing data object (optJSONObject gives
			// null, so the next call on it throws) ends in the catch below.
			if (response != null) {
				String adStr = EncodingUtils.getString(response, "utf-8");
				com.iflytek.voiceads.f.h.a(this.a_3.b,"GDT 2th requested, response: " +adStr,2);
				JSONObject object = new JSONObject(adStr);

				// optInt returns 0 when ret is absent or not a number, so such bodies count as
				// success.
				if (object.optInt("ret") == 0) {

					String dstlink = object.optJSONObject("data").optString("dstlink");
					String clickId = object.optJSONObject("data").optString("clickid");

					JSONArray downloadStart = new JSONArray();
					// A template with fewer than two entries stops processing here, and no task is
					// created.
					if (!this.a_3.a(this.a_3.c, downloadStart, clickId)) {
						com.iflytek.voiceads.f.h.f("Ad_Android_SDK","download start url error: " + this.a_3.c);
						return;
					}

					JSONArray downloadSucceed = new JSONArray();
					if (!this.a_3.a(this.a_3.d, downloadSucceed, clickId)) {
						com.iflytek.voiceads.f.h.f("Ad_Android_SDK","download success url error: " + this.a_3.d);
						return;
					}

					JSONArray installSucceed = new JSONArray();
					if (!this.a_3.a(this.a_3.e, installSucceed, clickId)) {
						com.iflytek.voiceads.f.h.f("Ad_Android_SDK","install success url error: " + this.a_3.e);
						return;
					}

					JSONObject downloadTask = new JSONObject();
					downloadTask.put("url", dstlink);
					downloadTask.put("url_download_start", downloadStart);
					downloadTask.put("url_download_success", downloadSucceed);
					downloadTask.put("url_install_success", installSucceed);

					a.a(this.a_3.b).a(downloadTask.toString());
				}
			} else {
				com.iflytek.voiceads.f.h.c("Ad_Android_SDK","invalid ad content!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void b(byte[] bytes) {

	}
}
