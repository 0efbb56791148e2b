package app.bravevel;

import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.PhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Image-load listener: turns the loader's event into an ImageSuccessEvent (a loaded image) or a
 * LoadFailEvent (anything else) and hands it to onHappen.
 */
public interface ImageSuccListener extends PhenixListener {
    boolean onHappen(ImageEvent event);

    @Override
    default boolean onPhenixEvent(PhenixEvent event) {
        return onHappen(event instanceof SuccPhenixEvent
                ? new ImageSuccessEvent((SuccPhenixEvent) event) : new LoadFailEvent());
    }
}
