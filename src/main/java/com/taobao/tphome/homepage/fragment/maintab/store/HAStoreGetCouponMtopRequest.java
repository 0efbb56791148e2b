/*
 * Describes one mtop API call as public mutable fields: its name, its version and the NEED_ECODE
 * and NEED_SESSION flags. It holds no request parameters of its own.
 */
package com.taobao.tphome.homepage.fragment.maintab.store;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HAStoreGetCouponMtopRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;

    /**
     * API名称
     */
    public String API_NAME = "mtop.taobao.ihome.promotion.certificate.instance.send.wuyan";

    /**
     * API版本
     */
    public String VERSION = "1.0";

    public boolean NEED_ECODE = true;
    /**
     * 接口是否需要sid
     */
    public boolean NEED_SESSION = false;


    @Override
    public String toString() {
        // When a $ipChange handler is installed, the handler produces the string. Otherwise the
        // four fields are joined into one line.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }

        return "NoviceMtopRequest{"
                + "API_NAME='" + API_NAME + '\''
                + ", VERSION='" + VERSION + '\''
                + ", NEED_ECODE=" + NEED_ECODE
                + ", NEED_SESSION=" + NEED_SESSION
                + '\'' + '}';
    }

}
