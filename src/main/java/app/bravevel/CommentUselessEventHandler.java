package app.bravevel;

import android.os.Bundle;

import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;

/**
 * Tap on the folded-reviews entry: the list reloads from its first page with the folded reviews
 * ("foldFlag" 1 in the list's request).
 */
public class CommentUselessEventHandler implements CardEventHandler {

    @Override
    public boolean handleEvent(Event event, Object data) {
        if (event == null || !(event.getCard() instanceof BaseCard)) {
            return false;
        }
        CardEventHandler list = ((BaseCard) event.getCard()).getExtraEventHandler();
        if (!(list instanceof FeedsViewControler)
                || !(((FeedsViewControler) list).getFeedsPageParam().requestContext instanceof Bundle)) {
            return false;
        }
        FeedsViewControler controller = (FeedsViewControler) list;
        Bundle params = (Bundle) controller.getFeedsPageParam().requestContext;
        params.putString("foldFlag", "1");
        params.putString("pageNo", "1");
        controller.refresh();
        return true;
    }
}
