package app.bravevel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.Globals;

/**
 * Handles a tap on a whole card: opens the card's "targetUrl", unless its "hasDetail" is false.
 * The card event handlers of the card types are this handler.
 */
public class OpenUrlEventHandler implements CardEventHandler {

    @Override
    public boolean handleEvent(Event event, Object data) {
        if (event == null || event.type != Event.EVENT_CLICK || event.getCard() == null) {
            return false;
        }
        CardData card = event.getCard().getCardData();
        JSONObject content = card == null ? null : card.content;
        if (content == null || Boolean.FALSE.equals(content.getBoolean("hasDetail"))
                || TextUtils.isEmpty(content.getString("targetUrl"))) {
            return false;
        }
        return Nav.from(Globals.getApplication()).toUri(content.getString("targetUrl"));
    }
}
