/*
 * Chat plugin that, when a chat page starts, builds an ImAdviser around the message sender and
 * user and picks up the Conversation passed in the page's runtime params. It then opens speech at
 * most once per daily window running from 03:00 to 03:00 the next day, keeping the time of the
 * last opening in the "homearch" config store. release drops the references taken in start, and
 * hideMoreItem hides the header's "more" item when the business code is "im_bc".
 */
package app.bravevel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.message.adviser.ImAdviser;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public  class DailyAdviserPresenter implements ChatPlugin{
    private String userId;
    private String bizCode;
    private  ImAdviser adviser;
    private Conversation conversation;
    private Activity activity;
    public final static String TAG = "BCImCommon";

    @Override
    public void start(int type, String targetId, String toId, String bizCode, String userId, MessageSender sender, ChatContract.IChat iChat, Activity activity) {
        this.userId = userId;
        this.bizCode = bizCode;
        this.activity = activity;
        adviser = new ImAdviser(sender,this.userId);
        // The conversation param is kept only when it really is a Conversation; otherwise the
        // field keeps its earlier value, which is null on a fresh instance.
        Serializable serializable = iChat.getRuntimeContext().getParam().getSerializable("conversation");
        if(serializable instanceof  Conversation){
            conversation = (Conversation)serializable;
        }

        // Zero, the default when nothing has been stored yet, means speech has never been opened,
        // so it opens without any window check.
        long lastTime = ConfigUtils.getLong("homearch", "last_open_speech_date", 0L);

        try{
            boolean openSpeech = false;
            if(lastTime == 0){
                openSpeech = true;
            }
            if(!openSpeech){

                // Window start is today at 03:00:00 local time; the end built below is the same
                // moment one day later.
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(new Date());
                calendarStart.set(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH), 3, 0, 0);

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(new Date());
                calendarEnd.set(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH), 3, 0, 0);
                calendarEnd.add(Calendar.DATE, 1);

                Calendar lastTimeCalendar = Calendar.getInstance();
                lastTimeCalendar.setTime(new Date(lastTime));
                // The current time is checked only when the last opening lies outside today's
                // window. Example: last opened yesterday at 22:00 and it is now 10:00; 22:00 is
                // before today's 03:00 and 10:00 is inside the window, so speech opens.
                if(!lastTimeCalendar.after(calendarStart) || !lastTimeCalendar.before(calendarEnd)){
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTime(new Date());
                    if(currentCal.after(calendarStart) && currentCal.before(calendarEnd)){
                        openSpeech = true;
                    }
                }
            }


            if(openSpeech){
                adviser.openSpeech(userId,targetId);
                // Stored only after openSpeech returns, so if it throws, the catch skips the
                // update and the next start tries again.
                ConfigUtils.putLong("homearch", "last_open_speech_date", System.currentTimeMillis());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean shouldIntercept(String from, HashMap runtimeContext) {


        if(TextUtils.equals(bizCode,"im_bc")){

        }
        return false;
    }




    @Override
    public void release() {
        // Besides unregistering the PageHandler, the activity, adviser and conversation are
        // dropped so this plugin no longer holds them after the page goes away.
        GlobalContainer.getInstance().unregister(PageHandler.class);

        conversation = null;
        activity = null;
        adviser = null;
    }

    @Override
    public void hideMoreItem(HeaderContract.Interface header) {
        if(TextUtils.equals(bizCode, "im_bc")) {

            // The header may have no "more" item, so a missing view is simply left alone.
            View moreItem = header.getItemView("more");
            if (moreItem != null) {
                moreItem.setVisibility(View.GONE);
            }
        }
    }

}
