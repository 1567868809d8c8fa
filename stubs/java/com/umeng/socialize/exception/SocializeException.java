/*
 * Stand-in for Umeng social's error type (com.umeng.socialize.exception.SocializeException). The
 * stand-in service never fails, so none is thrown.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
