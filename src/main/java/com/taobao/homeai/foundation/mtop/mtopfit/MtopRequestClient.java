package com.taobao.homeai.foundation.mtop.mtopfit;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * One mtop call built from a request object: send/build/create prepare it, execute() or
 * startRequest() sends it in the background and the listener hears the result on the main thread.
 */
public class MtopRequestClient {
    private final MtopRequest mRequest;
    private final IRemoteBaseListener mListener;

    private MtopRequestClient(IMTOPDataObject data, IRemoteBaseListener listener) {
        mRequest = MtopBusiness.toRequest(data);
        mListener = listener;
    }

    public static MtopRequestClient send(IMTOPDataObject data, IRemoteBaseListener listener) {
        return new MtopRequestClient(data, listener);
    }

    public static MtopRequestClient build(IMTOPDataObject data, IRemoteBaseListener listener) {
        return new MtopRequestClient(data, listener);
    }

    public static MtopRequestClient create(IMTOPDataObject data, IRemoteBaseListener listener) {
        return new MtopRequestClient(data, listener);
    }

    /** The call carries the user's session. */
    public MtopRequestClient needLogin() {
        mRequest.setNeedSession(true);
        return this;
    }

    /**
     * Lets a session failure bring up sign-in; the login module shows it when the gateway asks,
     * so nothing more is set here.
     */
    public MtopRequestClient showLoginUI() {
        return this;
    }

    public void startRequest() {
        RemoteBusiness.build(mRequest).registerListener(mListener).startRequest();
    }

    /** Same as startRequest. */
    public void execute() {
        startRequest();
    }
}
