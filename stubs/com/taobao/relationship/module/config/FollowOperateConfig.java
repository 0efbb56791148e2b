/*
 * Stand-in for the relationship SDK's follow-operation switches.
 */
package com.taobao.relationship.module.config;

public class FollowOperateConfig {
    public boolean hideFollowAnimation;
    public boolean hideUnFollowDialog;
}
