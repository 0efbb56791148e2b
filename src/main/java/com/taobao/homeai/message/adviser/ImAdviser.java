/*
 * Sends the open-speech request for one seller and only logs the outcome. openSpeech checks the
 * target id, builds the request with the seller id, and starts an asynchronous call whose three
 * callbacks each write one log line. Nothing is returned to the caller. The user id given at
 * construction is the fallback when openSpeech gets none.
 */
package com.taobao.homeai.message.adviser;

import android.text.TextUtils;

import com.taobao.homeai.message.adviser.request.MtopTaobaoHomearchCatteryMessageOpenSpeechRequest;
import com.taobao.homeai.message.util.ImLogger;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The decoration adviser of one chat: asks the server to open the adviser's speech (the greeting
 * the adviser sends into the chat) for a user and a seller.
 */
public class ImAdviser {
    private final String userId;

    public ImAdviser(MessageSender sender, String userId) {
        this.userId = userId;
    }

    /** targetId is the seller's numeric id; other ids are not sent. */
    public void openSpeech(String userId, String targetId) {
        // An empty or non-digit id, e.g. "abc" or "12a", ends here with an error log and no
        // request.
        if (TextUtils.isEmpty(targetId) || !TextUtils.isDigitsOnly(targetId)) {
            ImLogger.log(ImLogger.MODULE, "openSpeech skipped, target is not a seller id: " + targetId, true);
            return;
        }
        MtopTaobaoHomearchCatteryMessageOpenSpeechRequest request = new MtopTaobaoHomearchCatteryMessageOpenSpeechRequest();
        request.setSellerId(Long.parseLong(targetId));
        // Only the success log line uses this; the request itself carries only the seller id.
        final String who = TextUtils.isEmpty(userId) ? this.userId : userId;
        // The listener runs later, when the call finishes; targetId and who are captured for its
        // log lines.
        RemoteBusiness.build(request, TaoHelper.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse response, BaseOutDo outDo, Object context) {
                ImLogger.log(ImLogger.MODULE, "openSpeech ok, user " + who + ", seller " + targetId, false);
            }

            @Override
            public void onError(int i, MtopResponse response, Object context) {
                ImLogger.log(ImLogger.MODULE, "openSpeech failed: " + response.getRetMsg(), true);
            }

            @Override
            public void onSystemError(int i, MtopResponse response, Object context) {
                ImLogger.log(ImLogger.MODULE, "openSpeech system error: " + response.getRetMsg(), true);
            }
        }).startRequest();
    }
}
