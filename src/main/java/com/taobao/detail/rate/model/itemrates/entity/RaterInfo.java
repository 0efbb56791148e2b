/*
 * Holds a review author's nick, avatar and two page URLs as a mutable bean whose setters store the
 * strings as given.
 */
package com.taobao.detail.rate.model.itemrates.entity;

/**
 * The author of a review in the viewer.
 */
public class RaterInfo {
    private String nick;
    private String headPic;
    private String userIndexURL;
    private String userProfileURL;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserIndexURL() {
        return userIndexURL;
    }

    public void setUserIndexURL(String userIndexURL) {
        this.userIndexURL = userIndexURL;
    }

    /**
     * userProfileURL has only a setter here, so it can be filled in but not read back through this
     * class.
     */
    public void setUserProfileURL(String userProfileURL) {
        this.userProfileURL = userProfileURL;
    }
}
