/*
 * Stand-in for Umeng social's service kind (com.umeng.socialize.controller.RequestType).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
