/*
 * Shows a short message either through a platform Toast or through a custom view placed in the
 * hosting activity's content frame. The constructor sets useSystemToast to false and then builds
 * the platform Toast, and show() routes that state to showSystemToast. The custom path
 * (attachToActivity, initViews and the animators) therefore runs only when useSystemToast is true.
 * On that path the getters expose the view, container, parent, duration and animators built there,
 * and the instance is handed to the ToastAnimationHelper singleton. Every method defers to
 * $ipChange via ipc$dispatch when that field is set.
 */
package com.taobao.homeai.view;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.R;

import app.bravevel.ToastAnimationHelper;
import app.bravevel.ToastAnimatorFactory;

/**
 * Alternative standardize Toast
 */
public class HomeToast {
    /**
     * Used by both makeToast overloads, and on the custom path as the fallback when duration is 0.
     */
    public static final int TOAST_DURATION = 1820;
    public static transient volatile IpChange $ipChange;
    /**
     * 0 means unset, because initViews recolours the background only when this is non-zero.
     */
    private int backgroundColor;
    private AnimatorSet inAnimator;
    private AnimatorSet outAnimator;
    private GradientDrawable background;
    private ToastAnimationHelper animationHelper;
    private ToastListener listener;
    private int duration;
    private ViewGroup container;
    private TextView textView;
    private int textColor = Color.WHITE;
    /**
     * Applied in dip units by initViews, so 14 means 14 dp.
     */
    private int textSize = 14;
    private View view;
    private LayoutInflater inflater;
    /**
     * The activity's android.R.id.content frame, set by attachToActivity and null until then.
     */
    private ViewGroup parentView;
    private Context context;
    private String message;
    /**
     * Stays null unless the constructor builds it; showSystemToast checks for that.
     */
    private Toast toast = null;
    /**
     * Decides show(): true takes the animated custom view and false takes the platform Toast. The
     * constructor overwrites this initializer.
     */
    private boolean useSystemToast = true;

    /**
     * Constructs new Alternative Toast
     *
     * @param context  The Context to use
     * @param message  The string message
     * @param duration The duration of displaying the toast
     */
    public HomeToast(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.inflater = LayoutInflater.from(context);
        // The flag is forced false right before the check, so the platform Toast is created every
        // time with the given message and duration.
        this.useSystemToast = false;

        if (!useSystemToast) {
            toast = Toast.makeText(context, message, duration);
        }
    }

    public HomeToast(Context context) {
        // Passes an empty message and duration 0. Because showSystemToast skips an empty message,
        // the text set by makeText is left as it is.
        this(context, "", 0);
    }

    public static HomeToast makeToast(Context context, String toastMessage) {
        IpChange change = $ipChange;
        if (change == null) {
            // The single-argument overload also fixes the duration to TOAST_DURATION.
            return new HomeToast(context, toastMessage, TOAST_DURATION);
        }
        return (HomeToast) change.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)Lcom/taobao/homeai/view/c;", new Object[]{context, toastMessage});
    }

    /**
     * Creates new Alternative Toast
     *
     * @param context  a Context instance
     * @param toastMessage  The string message
     * @param duration Ignored; the toast always uses TOAST_DURATION
     * @return New Alternative Toast instance
     */
    public static HomeToast makeToast(Context context, String toastMessage, int duration) {
        IpChange change = $ipChange;
        if (change == null) {
            return new HomeToast(context, toastMessage, TOAST_DURATION);
        }
        return (HomeToast) change.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;I)Lcom/taobao/homeai/view/c;", new Object[]{context, toastMessage, new Integer(duration)});
    }

    /**
     * Provides toast view
     *
     * @return Alternative Toast view
     */
    public View getView() {
        IpChange change = $ipChange;
        if (change == null) {
            // Null until initViews inflates the layout on the custom path.
            return view;
        }
        return (View) change.ipc$dispatch("a.()Landroid/view/View;", new Object[]{this});
    }

    /**
     * Provides toast container
     *
     * @return Alternative Toast container
     */
    public ViewGroup getContainer() {
        IpChange change = $ipChange;
        if (change == null) {
            return container;
        }
        return (ViewGroup) change.ipc$dispatch("b.()Landroid/view/ViewGroup;", new Object[]{this});
    }

    /**
     * Provides toast parent view
     *
     * @return Alternative Toast parent view
     */
    public ViewGroup getParentView() {
        IpChange change = $ipChange;
        if (change == null) {
            return parentView;
        }
        return (ViewGroup) change.ipc$dispatch("c.()Landroid/view/ViewGroup;", new Object[]{this});
    }

    /**
     * Provides current duration time
     *
     * @return Int value of current duration
     */
    public int getDuration() {
        IpChange change = $ipChange;
        if (change == null) {
            return duration;
        }
        return ((Number) change.ipc$dispatch("d.()I", new Object[]{this})).intValue();
    }

    /**
     * Provides  Alternative Toast in animator
     *
     * @return AnimatorSet instance with animation
     */
    public AnimatorSet getInAnimator() {
        IpChange change = $ipChange;
        if (change == null) {
            return inAnimator;
        }
        return (AnimatorSet) change.ipc$dispatch("e.()Landroid/animation/AnimatorSet;", new Object[]{this});
    }

    /**
     * Provides  Alternative Toast out animator
     *
     * @return AnimatorSet instance with animation
     */
    public AnimatorSet getOutAnimator() {
        IpChange change = $ipChange;
        if (change == null) {
            return outAnimator;
        }
        return (AnimatorSet) change.ipc$dispatch("f.()Landroid/animation/AnimatorSet;", new Object[]{this});
    }

    /**
     * Provides toast listener
     *
     * @return Listener instance assigned to toast
     */
    public ToastListener getListener() {
        IpChange change = $ipChange;
        if (change == null) {
            return listener;
        }
        return (ToastListener) change.ipc$dispatch("g.()Lcom/taobao/homeai/view/c$a;", new Object[]{this});
    }

    /**
     * Attach the Alternative Toast to an activity
     */
    private void attachToActivity() {
        IpChange change = $ipChange;
        if (change == null) {
            // The context must be an Activity; any other Context fails this cast with
            // ClassCastException.
            parentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            initViews();
            // Integer.MAX_VALUE >> 1 is 1073741823, which fits the 30 size bits, so getSize keeps
            // it intact. With AT_MOST this is an effectively unbounded limit, and measure yields
            // the view's natural size before it is laid out.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE >> 1), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE >> 1), View.MeasureSpec.AT_MOST);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        change.ipc$dispatch("j.()V", new Object[]{this});
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (change == null) {
            // A fresh LinearLayout container, centred by its FrameLayout params, is created and
            // added to the parent on every call.
            container = new LinearLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);
            parentView.addView(container);
            if (this.view == null) {
                // Inflated only once per instance. With attachToRoot false, the view takes the
                // container's layout params but is not added to it here.
                this.view = inflater.inflate(R.layout.page_toast_layout, container, false);
                // The layout's background must be a GradientDrawable, or this cast throws.
                this.background = (GradientDrawable) view.getBackground();
                this.textView = (TextView) view.findViewById(R.id.text);
                textView.setTextColor(this.textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
                textView.setText(this.message);
                if (this.backgroundColor != 0) {
                    background.setColor(this.backgroundColor);
                }
            }
            return;
        }
        change.ipc$dispatch("k.()V", new Object[]{this});
    }

    /**
     * Display the toast
     */
    public void show() {
        IpChange change = $ipChange;
        if (change == null) {
            if (useSystemToast) {
                showAnimated();
            } else {
                showSystemToast();
            }
            return;
        }
        change.ipc$dispatch("h.()V", new Object[]{this});
    }

    /**
     * Check if toast is currently being displayed
     *
     * @return boolean indicating if toast is currently being displayed
     */
    public boolean isShowing() {
        IpChange change = $ipChange;
        if (change == null) {
            // On the platform Toast path view stays null, so this reports false there.
            return view != null && view.isShown();
        }
        return ((Boolean) change.ipc$dispatch("i.()Z", new Object[]{this})).booleanValue();
    }

    /**
     * Begins the animation
     */
    private void showAnimated() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("l.()V", new Object[]{this});
            return;
        }
        // Attach and measure run first so that view, container and parent are set before the
        // animators are created from this instance.
        attachToActivity();
        inAnimator = ToastAnimatorFactory.createInAnimator(this);
        outAnimator = ToastAnimatorFactory.createOutAnimator(this);
        // A zero duration, as passed by HomeToast(Context), becomes TOAST_DURATION (1820) here.
        if (this.duration == 0) {
            this.duration = TOAST_DURATION;
        }
        animationHelper = ToastAnimationHelper.getInstance();
        animationHelper.show(this);
    }

    /**
     * System Toast with Text
     */
    private void showSystemToast() {
        IpChange change = $ipChange;
        if (change == null) {
            if (toast != null) {
                // An empty or null message keeps whatever text the Toast already holds.
                if (!TextUtils.isEmpty(message)) {
                    toast.setText(message);
                }
                // Centres the toast on screen with no offset.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return;
        }
        change.ipc$dispatch("m.()V", new Object[]{this});
    }

    /**
     * Toast listener interface
     */
    public interface ToastListener {

    }
}
