/*
 * Stand-in for the relationship SDK's follow-button style: "unfollow" is the not-yet-followed
 * look (offering to follow), "follow" the followed look.
 */
package com.taobao.relationship.module.config;

public class FollowViewConfig {
    public boolean isUnFollowGradientBackground;
    public int unFollowViewColor = 0xffffffff;
    public int followViewColor = 0xff999999;
    public int followBackgroundColor = 0xffffffff;
    public int followBackgroundStrokeSize = 1;
    public int unfollowBackgroundStrokeSize;
}
