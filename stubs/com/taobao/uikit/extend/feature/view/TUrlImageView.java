/*
 * Stand-in for the UI kit's URL image view: an ImageView that loads its picture from a URL
 * through the Phenix stand-in. It shows the placeholder while loading, the error image on
 * failure, can show a small image first (PhenixOptions.preloadWithSmall), decodes no larger than
 * its own size unless told to skip that, and tells its success / failure listeners after it has
 * shown the result. It hosts features (drawing and layout callbacks).
 */
package com.taobao.uikit.extend.feature.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.PhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TUrlImageView extends ImageView {
    private final List<AbsFeature<? super ImageView>> features = new ArrayList<>();
    private PhenixListener succListener;
    private PhenixListener failListener;
    private int placeholderResId;
    private int errorResId;
    private boolean fadeIn;
    private boolean skipAutoSize;
    /** Counts setImageUrl calls, so that results of an older URL are dropped. */
    private int request;
    private boolean finalShown;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    /** Loads url; with options.preloadWithSmall, smallUrl is shown first as an intermediate image. */
    public void setImageUrl(String url, String smallUrl, PhenixOptions options) {
        final int id = ++request;
        finalShown = false;
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholderResId == 0) {
                setImageDrawable(null);
            }
            return;
        }
        if (options != null && options.isPreloadWithSmall() && !TextUtils.isEmpty(smallUrl) && !smallUrl.equals(url)) {
            load(smallUrl, id, true);
        }
        load(url, id, false);
    }

    /** Same as setImageUrl: every load already runs off the main thread. */
    public void asyncSetImageUrl(String url) {
        setImageUrl(url);
    }

    private void load(String u, final int id, final boolean small) {
        PhenixCreator creator = Phenix.instance().with(getContext()).load(u);
        if (!skipAutoSize && getWidth() > 0 && getHeight() > 0) {
            creator.limitSize(getWidth(), getHeight());
        }
        creator.succListener(event -> {
            if (id != request || finalShown) {
                return true;
            }
            SuccPhenixEvent succ = (SuccPhenixEvent) event;
            BitmapDrawable drawable = succ.getDrawable();
            setImageDrawable(drawable);
            if (fadeIn && !small) {
                ObjectAnimator.ofInt(drawable, "alpha", 0, 255).setDuration(300).start();
            }
            if (small) {
                succ = new SuccPhenixEvent(succ.getUrl(), drawable, true, true);
            } else {
                finalShown = true;
            }
            if (succListener != null) {
                succListener.onPhenixEvent(succ);
            }
            return true;
        }).failListener(event -> {
            if (id != request || small) {
                return true;
            }
            if (errorResId != 0) {
                setImageResource(errorResId);
            }
            if (failListener != null) {
                failListener.onPhenixEvent(event);
            }
            return true;
        }).fetch();
    }

    /** Called (on the main thread) after a loaded image has been shown. */
    public TUrlImageView succListener(PhenixListener listener) {
        succListener = listener;
        return this;
    }

    /** Called (on the main thread) after a load failed and the error image has been shown. */
    public TUrlImageView failListener(PhenixListener listener) {
        failListener = listener;
        return this;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeholderResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    /** Fades a loaded image in. Off by default, so that a picture is whole as soon as it is set. */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** With true, the image is decoded at full size instead of close to the view's size. */
    public void setSkipAutoSize(boolean skip) {
        skipAutoSize = skip;
    }

    /** A scheduling hint only: loads here are never held back while a list flings. */
    public void enableLoadOnFling(boolean enable) {
    }

    public void addFeature(AbsFeature<? super ImageView> feature) {
        feature.constructor(getContext(), null, 0);
        feature.setHost(this);
        features.add(feature);
    }

    @Override
    public void draw(Canvas canvas) {
        for (AbsFeature<?> f : features) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeDraw(canvas);
            }
        }
        super.draw(canvas);
        for (AbsFeature<?> f : features) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterDraw(canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (AbsFeature<?> f : features) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeOnDraw(canvas);
            }
        }
        super.onDraw(canvas);
        for (AbsFeature<?> f : features) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterOnDraw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (AbsFeature<?> f : features) {
            if (f instanceof LayoutCallback) {
                ((LayoutCallback) f).beforeOnLayout(changed, l, t, r, b);
            }
        }
        super.onLayout(changed, l, t, r, b);
        for (AbsFeature<?> f : features) {
            if (f instanceof LayoutCallback) {
                ((LayoutCallback) f).afterOnLayout(changed, l, t, r, b);
            }
        }
    }
}
