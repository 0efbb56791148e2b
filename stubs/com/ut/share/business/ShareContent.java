/*
 * Stand-in for the share SDK's share content.
 */
package com.ut.share.business;

public class ShareContent {
    public String businessId;
    public String title;
    public String description;
    public String imageUrl;
    public String url;

    @Override
    public String toString() {
        return "businessId=" + businessId + " title=" + title + " description=" + description
                + " imageUrl=" + imageUrl + " url=" + url;
    }
}
