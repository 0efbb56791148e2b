/*
 * Builds preset TBErrorView instances for a network failure, a bare empty state and two
 * icon-plus-description states. Each factory returns null for a null context. When $ipChange is
 * set, each method hands its arguments to it through ipc$dispatch and returns that result instead
 * of building the view.
 */
package com.taobao.homeai.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.R;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

public class ErrorViewFactory {

    public static transient volatile IpChange $ipChange;

    public ErrorViewFactory() {
    }

    /**
     * Uses the empty status with a network error code and message, attaches url to that error, and
     * adds a left button labelled from the reload string that forwards its click to listener.
     */
    public static TBErrorView createNetworkErrorView(final Context context, final View.OnClickListener listener, String url) {
        IpChange change = $ipChange;
        if (change != null) {
            return (TBErrorView) change.ipc$dispatch("a.(Landroid/content/Context;Landroid/view/View$OnClickListener;Ljava/lang/String;)Lcom/taobao/uikit/extend/component/TBErrorView;", new Object[]{context, listener, url});
        }
        if (context == null) {
            return null;
        }
        TBErrorView errorView = new TBErrorView(context);
        errorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
        Error error = Error.Factory.newError("ANDROID_SYS_NETWORK_ERROR", "网络错误,请稍后再试");
        error.url = url;
        errorView.setError(error);
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, context.getString(R.string.reload), new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Runs only while $ipChange is null; otherwise the dispatched handler runs and the
                // caller's listener is not reached from here.
                listener.onClick(view);
            }
        });
        return errorView;
    }

    /**
     * Only the empty status is set; no title, icon or button is configured here.
     */
    public static TBErrorView createEmptyErrorView(Context context) {
        IpChange change = $ipChange;
        if (change != null) {
            return (TBErrorView) change.ipc$dispatch("a.(Landroid/content/Context;)Lcom/taobao/uikit/extend/component/TBErrorView;", new Object[]{context});
        }
        if (context == null) {
            return null;
        }
        TBErrorView errorView = new TBErrorView(context);
        errorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
        return errorView;
    }

    public static TBErrorView createEmptyErrorViewWithIcon(Context context, String desc, @DrawableRes int resId) {
        IpChange change = $ipChange;
        if (change != null) {
            // resId is boxed because ipc$dispatch takes an Object array.
            return (TBErrorView) change.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;I)Lcom/taobao/uikit/extend/component/TBErrorView;", new Object[]{context, desc, new Integer(resId)});
        }
        if (context == null) {
            return null;
        }
        TBErrorView errorView = new TBErrorView(context);
        errorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
        errorView.setSubTitle(desc);
        errorView.setIcon(resId);
        // 8 is the value of View.GONE, so both buttons are removed from the layout and only the
        // icon and description remain.
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, 8);
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, 8);
        return errorView;
    }

    /**
     * Differs from createEmptyErrorViewWithIcon by using the error status and by loading its icon
     * from a URL instead of a drawable resource.
     */
    public static TBErrorView createErrorViewWithIconUrl(Context context, String desc, String iconUrl) {
        IpChange change = $ipChange;
        if (change != null) {
            return (TBErrorView) change.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Lcom/taobao/uikit/extend/component/TBErrorView;", new Object[]{context, desc, iconUrl});
        }
        if (context == null) {
            return null;
        }
        TBErrorView errorView = new TBErrorView(context);
        errorView.setStatus(TBErrorView.Status.STATUS_ERROR);
        errorView.setSubTitle(desc);
        errorView.setIconUrl(iconUrl);
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, 8);
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, 8);
        return errorView;
    }
}
