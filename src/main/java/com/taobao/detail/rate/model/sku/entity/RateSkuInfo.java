/*
 * Holds a skuStr string and an int count, each with a getter and setter. skuStr starts as null and
 * count starts at 0.
 */
package com.taobao.detail.rate.model.sku.entity;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RateSkuInfo implements IMTOPDataObject {
	private String skuStr;
	private int count;

	public String getSkuStr() {
		return skuStr;
	}

	public void setSkuStr(String sku) {
		this.skuStr = sku;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
