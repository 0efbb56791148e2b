/*
 * Builds the zoom attacher lazily in enable, while zoomEnabled remembers the request so that a
 * view detached, which discards the attacher, builds it again on reattach. Every touch passes
 * through dispatchTouchEvent, which keeps a copy of the last down event for the long-press
 * listener, feeds the rotation detector while an attacher exists and settles the angle on up. The
 * running angle lives in the rotation field and is pushed to the attacher after each change.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * URL image view that, once enabled, zooms and pans with pinch, double tap and drag (the photo
 * view library's attacher does the matrix work) and turns with two fingers unless rotation is
 * off; letting go leaves it at the nearest quarter turn. Taps reach the click listener and long
 * presses the PhotoViewLongClickListener.
 */
public class PhotoView extends TUrlImageView {

    public interface PhotoViewLongClickListener {
        void onLongClick(View view, MotionEvent event);
    }

    private PhotoViewAttacher attacher;
    private boolean rotateEnabled = true;
    private float rotation;
    private MotionEvent lastDown;
    private PhotoViewLongClickListener longClickListener;
    private boolean zoomEnabled;
    /**
     * Adds each step's angle to the running total; the detector is only fed while an attacher
     * exists, as dispatchTouchEvent checks.
     */
    private final RotateGestureDetector rotateDetector = new RotateGestureDetector(new RotateListener() {
        @Override
        public void onRotate(float mutualDegree, float centerX, float centerY) {
            rotation += mutualDegree;
            attacher.setRotationTo(rotation);
        }
    });

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns zooming on. */
    public void enable() {
        zoomEnabled = true;
        // Repeated calls keep the existing attacher and its listeners.
        if (attacher != null) {
            return;
        }
        // The scale type is read before the attacher exists and handed to it below unless it is
        // MATRIX, so the fit chosen before enabling is kept.
        ScaleType scaleType = getScaleType();
        attacher = new PhotoViewAttacher(this);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                performClick();
            }
        });
        attacher.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // lastDown is the copy taken in dispatchTouchEvent, giving the listener the press
                // position; with no listener the press is left unconsumed.
                if (longClickListener != null) {
                    longClickListener.onLongClick(v, lastDown);
                }
                return longClickListener != null;
            }
        });
        if (scaleType != ScaleType.MATRIX) {
            attacher.setScaleType(scaleType);
        }
    }

    public void disableRotate() {
        rotateEnabled = false;
    }

    /** Whether the picture is zoomed in from its fitted size. */
    public boolean isScaled() {
        // The 0.01 margin absorbs float error: scale 1.005 against a minimum of 1.0 counts as not
        // zoomed.
        return attacher != null && Math.abs(attacher.getScale() - attacher.getMinimumScale()) > 0.01f;
    }

    public void setOnPhotoViewLongClickLisenter(PhotoViewLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // While zooming is on, non-MATRIX types go to the attacher; MATRIX and every call without
        // an attacher go to the plain ImageView.
        if (attacher != null && scaleType != ScaleType.MATRIX) {
            attacher.setScaleType(scaleType);
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The previous copy is recycled before being replaced, and obtain copies the event
            // because the framework reuses the original object.
            if (lastDown != null) {
                lastDown.recycle();
            }
            lastDown = MotionEvent.obtain(event);
        }
        if (rotateEnabled && attacher != null) {
            rotateDetector.onTouchEvent(event);
        }
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onUp(event);
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (zoomEnabled) {
            enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher's scale type is saved and re-applied after cleanup; with attacher now null,
        // setScaleType reaches the plain ImageView. Resetting rotation makes a reattached view
        // start upright.
        if (attacher != null) {
            ScaleType scaleType = attacher.getScaleType();
            attacher.cleanup();
            attacher = null;
            rotation = 0;
            setScaleType(scaleType);
        }
        super.onDetachedFromWindow();
    }

    /** The last finger went up: a turned picture settles on the nearest quarter turn. */
    protected void onUp(MotionEvent event) {
        // Worked case: rotation 130 gives 130 / 90 = 1.44, rounding to 1, so it settles at 90; 140
        // rounds to 2 and becomes 180. Angles already on a quarter turn are skipped.
        if (attacher != null && rotation % 90 != 0) {
            rotation = Math.round(rotation / 90) * 90f;
            attacher.setRotationTo(rotation);
        }
    }
}
