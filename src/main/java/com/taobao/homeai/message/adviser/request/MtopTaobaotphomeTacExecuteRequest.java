package com.taobao.homeai.message.adviser.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A TAC execute call: runs the server services named by msCodes with paramMap.
 */
public class MtopTaobaotphomeTacExecuteRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.tphome.tac.execute";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String msCodes;
    public Map paramMap;
}
