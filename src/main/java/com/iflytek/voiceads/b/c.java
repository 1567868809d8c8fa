/*
 * Callback whose a() passes the stored key to the owner's b(String); b() does nothing.
 */
package com.iflytek.voiceads.b;

class c implements a.b {
	
	final a b;
	final String a;
	
	c(a owner, String key) {
		this.b = owner;
		this.a = key;
	}

	@Override
	public void a() {
		this.b.b(this.a);
	}

	@Override
	public void b() {
	}

}
