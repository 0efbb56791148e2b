package com.taobao.homearch.sku.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Adds items to the user's intent list (the cart). items is a JSON array text, e.g.
 * [{"itemId":"100","skuId":"5","amount":"2"}].
 */
public class HAAddCartMtopRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.homearch.intentlist.add";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String items;
}
