package com.pritano.droid.find.detail;

import java.io.Serializable;

public enum FindDetailClass implements Serializable{
	None,                  //未知
	FollowFragment,        //关注
	RecommendFragment,     //推荐
	LatestPostFragment,    //最新
	FindChopFragment,      //节选
	FindLabelFragment,     //标签
	FindTopicFragment,     //话题
	MyPostActivity,        //我的帖子
	FindArenaFragment,     //发现
	ChannelDetailFragment,
	MineFragment           //我的
	
}
