/*
 * Stand-in for Umeng social's service factory (com.umeng.socialize.controller.UMServiceFactory).
 * One service per descriptor, so an SSO handler set through one lookup is found again by a later
 * lookup with the same descriptor (as onActivityResult does).
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
