package com.taobao.detail.rate.model.piclist.response;

import com.taobao.detail.rate.model.piclist.entity.RatePictureInfo;

import java.util.List;

/**
 * One page of the review picture list (mtop.taobao.rate.picview.get): page number, page count and
 * the pictures/videos of the page.
 */
public class RatePicListResponseData {
    private String pageNo;
    private String totalPage;
    private List<RatePictureInfo> picList;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public List<RatePictureInfo> getPicList() {
        return picList;
    }

    public void setPicList(List<RatePictureInfo> picList) {
        this.picList = picList;
    }
}
