package com.taobao.homeai.message.adviser.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A request whose API is chosen per call (API_NAME); paramMap is sent as its data.
 */
public class MtopCommonExecuteRequest implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public Map paramMap;
}
