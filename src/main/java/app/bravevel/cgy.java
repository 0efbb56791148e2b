package app.bravevel;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * A loaded image for cgs listeners: a() is the drawable, g() tells that it is only a preview
 * that the final image replaces.
 */
public class cgy extends cgv {
    private final SuccPhenixEvent source;

    public cgy(SuccPhenixEvent source) {
        this.source = source;
    }

    public BitmapDrawable a() {
        return source.getDrawable();
    }

    public boolean g() {
        return source.isIntermediate();
    }
}
