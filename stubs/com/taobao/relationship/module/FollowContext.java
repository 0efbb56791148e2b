/*
 * Stand-in for the relationship SDK's follow context: whom the follow button is for and where the
 * follow comes from.
 */
package com.taobao.relationship.module;

public class FollowContext {
    public long accountId;
    public int accountType;
    public String originBiz;
    public String originPage;
    public String originFlag;
}
