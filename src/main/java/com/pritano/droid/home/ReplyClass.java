/*
 * Tags which screen a reply count change belongs to; RecommendFragment acts only on its own tag.
 */
package com.pritano.droid.home;

import java.io.Serializable;

public enum ReplyClass implements Serializable
{
    None,
    FollowFragment,
    RecommendFragment,
    LatestPostFragment,
    FindChopFragment,
    FindLabelFragment,
    FindTopicFragment,
    MyPostActivity,
    MineTabFragment,
    ChannelDetailFragment
}
