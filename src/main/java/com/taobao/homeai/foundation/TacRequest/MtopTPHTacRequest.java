package com.taobao.homeai.foundation.TacRequest;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A request to the TAC gateway, which runs the server-side services named by msCodes with
 * paramMap ("serviceCode" picks the service) and answers data[msCode].data for each code.
 */
public class MtopTPHTacRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.tphome.tac.execute";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String msCodes;
    public HashMap<String, String> paramMap;
}
