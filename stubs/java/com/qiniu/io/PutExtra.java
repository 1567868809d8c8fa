/*
 * Stand-in for the old Qiniu SDK's upload options (com.qiniu.io.PutExtra). IO.putFile sends the
 * params as extra form fields; checkCrc is taken but no checksum is sent.
 */
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {

	public int checkCrc;

	public HashMap<String, String> params = new HashMap<String, String>();
}
