package app.bravevel;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * A loaded image: the drawable and whether it is only a preview of the final one.
 */
public class ImageSuccessEvent extends ImageEvent {
    private final SuccPhenixEvent source;

    public ImageSuccessEvent(SuccPhenixEvent source) {
        this.source = source;
    }

    public BitmapDrawable getDrawable() {
        return source.getDrawable();
    }

    /** True when the drawable holds no usable bitmap. */
    public boolean hasError() {
        BitmapDrawable d = source.getDrawable();
        return d == null || d.getBitmap() == null || d.getBitmap().isRecycled();
    }

    public boolean isIntermediate() {
        return source.isIntermediate();
    }

    public boolean isPlaceholder() {
        return source.isPlaceholder();
    }
}
