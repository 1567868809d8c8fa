/*
 * Stand-in for the Tencent QQ open SDK's error report (com.tencent.tauth.UiError). The stand-in
 * login never fails, so none is made.
 */
package com.tencent.tauth;

public class UiError {

	public String errorDetail;
}
