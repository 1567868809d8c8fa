/*
 * Stand-in for Umeng social's share record (com.umeng.socialize.bean.SocializeEntity). Listeners
 * receive one but read nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
