package com.taobao.tphome.greet.model;

import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.MtopListener;

import io.reactivex.SingleEmitter;

/**
 * Bridges the request callbacks to the emitter. The disposed checks keep a late callback, for
 * example one arriving after the 3-second timeout, from signalling an emitter that is already
 * disposed.
 */
public class TPHGreetViewModel$3$2$1 implements MtopListener {
    public final TPHGreetViewModel$3$2 this$2;
    public final SingleEmitter<String> emitter;

    public TPHGreetViewModel$3$2$1(TPHGreetViewModel$3$2 outer, SingleEmitter<String> emitter) {
        this$2 = outer;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(BaseMtopRequest mtopRequest, String data, boolean fromCache) {
        if (!emitter.isDisposed()) emitter.onSuccess(data);
    }

    @Override
    public void onFail(BaseMtopRequest mtopRequest, String data, boolean fromCache) {
        if (!emitter.isDisposed()) {
            emitter.onError(new IllegalStateException("<TPHGreetViewModel> fetchMyLocationInfo onMtopFail"));
        }
    }
}
