package app.bravevel;

import android.app.Activity;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.ui.component.header.HeaderContract;

import java.util.HashMap;

/**
 * A plugin of the IM chat page: started with the chat's parties, asked whether to take over a
 * page event, allowed to adjust the header, and released with the page.
 */
public interface ChatPlugin {
    void start(int type, String targetId, String toId, String bizCode, String userId, MessageSender sender, ChatContract.IChat chat, Activity activity);

    boolean shouldIntercept(String from, HashMap runtimeContext);

    void release();

    void hideMoreItem(HeaderContract.Interface header);
}
