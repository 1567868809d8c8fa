/*
 * Stand-in for the old Qiniu SDK's upload callback (com.qiniu.auth.JSONObjectRet): the JSON the
 * upload answered with, or the failure.
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	public abstract void onSuccess(JSONObject obj);

	public abstract void onFailure(Exception ex);
}
