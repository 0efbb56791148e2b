/*
 * Stand-in for mtop's remote business builder: an MtopBusiness on the default Mtop instance,
 * built from a request object or a raw MtopRequest.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness extends MtopBusiness {

    private RemoteBusiness(MtopRequest request) {
        super(Mtop.instance(null), request);
    }

    public static RemoteBusiness build(IMTOPDataObject data) {
        return new RemoteBusiness(toRequest(data));
    }

    /** The ttid (install channel) is not needed by the gateway. */
    public static RemoteBusiness build(IMTOPDataObject data, String ttid) {
        return build(data);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(request);
    }

    public RemoteBusiness registeListener(IRemoteListener listener) {
        registerListener(listener);
        return this;
    }
}
