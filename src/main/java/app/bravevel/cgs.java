package app.bravevel;

import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.PhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Image-load listener: a loaded image reaches onHappen as a cgy, anything else as a plain cgv.
 */
public interface cgs extends PhenixListener {
    boolean onHappen(cgv event);

    @Override
    default boolean onPhenixEvent(PhenixEvent event) {
        return onHappen(event instanceof SuccPhenixEvent ? new cgy((SuccPhenixEvent) event) : new cgv());
    }
}
