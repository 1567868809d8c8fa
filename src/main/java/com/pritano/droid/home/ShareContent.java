package com.pritano.droid.home;

/** 分享需要的信息*/
public class ShareContent {
    /**
     * SharePopView reads these from application.shareContent each time the panel opens.
     */
    public String shareTitle; // 分享标题
    public String shareContent; // 分享时显示的内容
    public String shareWbContent; // 微博分享时显示的内容
    public String shareUrl; // 分享的URL
    public long pId;
}
