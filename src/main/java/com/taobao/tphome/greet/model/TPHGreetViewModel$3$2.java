package com.taobao.tphome.greet.model;

import com.taobao.tphome.common.userinfo.TPHUserInfoManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Asks the server for the user's decoration profile when no usable city is saved; the reply (or
 * the failure) goes to the emitter through TPHGreetViewModel$3$2$1.
 */
public class TPHGreetViewModel$3$2 implements SingleOnSubscribe<String> {
    public final TPHGreetViewModel$3 this$1;

    public TPHGreetViewModel$3$2(TPHGreetViewModel$3 outer) {
        this$1 = outer;
    }

    @Override
    public void subscribe(SingleEmitter<String> emitter) throws Exception {
        TPHUserInfoManager.getInstance().requestDecorationInfo(new TPHGreetViewModel$3$2$1(this, emitter));
    }
}
