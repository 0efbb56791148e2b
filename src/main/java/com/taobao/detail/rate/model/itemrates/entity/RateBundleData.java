package com.taobao.detail.rate.model.itemrates.entity;

import java.util.List;

import app.bravevel.CardData;

/**
 * What the review list has shown for one tag: its reviews and their cards, and how far it has
 * paged. The viewer opened from the list pages through the reviews.
 */
public class RateBundleData {
    public List<RateDetailInfo> rateList;
    public List<CardData> items;
    public String pageNo;
    public String totalPage;
    public String expression;
    public String rateType;
    public boolean hasMore;
}
