/*
 * Stand-in for Umeng's update answer (com.umeng.update.UpdateResponse). The app only hands it
 * back to UmengUpdateAgent, so it carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
