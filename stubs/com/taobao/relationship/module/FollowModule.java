/*
 * Stand-in for the relationship SDK's follow module: a pill button for the context's account that
 * toggles follow on tap. Follow state is kept per account while the app runs and each change is
 * logged; nothing is sent anywhere. No follow animation and no unfollow dialog are shown.
 */
package com.taobao.relationship.module;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.relationship.module.config.FollowOperateConfig;
import com.taobao.relationship.module.config.FollowViewConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FollowModule {
    private static final Set<Long> FOLLOWED = Collections.synchronizedSet(new HashSet<Long>());
    private final TextView view;
    private FollowContext context;
    private FollowViewConfig viewConfig = new FollowViewConfig();

    public FollowModule(Activity activity, FollowContext context) {
        this.context = context;
        view = new TextView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(2 * pad, pad / 2, 2 * pad, pad / 2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        render();
    }

    public void setOperateConfig(FollowOperateConfig config) {
    }

    public void setViewConfig(FollowViewConfig config) {
        viewConfig = config;
        render();
    }

    public void updateData(FollowContext context) {
        this.context = context;
    }

    /** Shows the state of the current account. */
    public void init() {
        render();
    }

    public View getView() {
        return view;
    }

    private void toggle() {
        if (context == null) {
            return;
        }
        boolean follow = !FOLLOWED.contains(context.accountId);
        if (follow) {
            FOLLOWED.add(context.accountId);
        } else {
            FOLLOWED.remove(context.accountId);
        }
        Log.i("FollowModule", (follow ? "follow " : "unfollow ") + context.accountId
                + " from " + context.originBiz + "/" + context.originPage);
        render();
    }

    private void render() {
        boolean followed = context != null && FOLLOWED.contains(context.accountId);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(1000);
        if (followed) {
            view.setText("已关注");
            view.setTextColor(viewConfig.followViewColor);
            bg.setColor(viewConfig.followBackgroundColor);
            bg.setStroke(viewConfig.followBackgroundStrokeSize, viewConfig.followViewColor);
        } else {
            view.setText("+ 关注");
            view.setTextColor(viewConfig.unFollowViewColor);
            if (viewConfig.isUnFollowGradientBackground) {
                bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                bg.setColors(new int[]{0xffff9000, 0xffff5000});
            } else {
                bg.setColor(0xffff5000);
            }
            bg.setStroke(viewConfig.unfollowBackgroundStrokeSize, viewConfig.unFollowViewColor);
        }
        view.setBackground(bg);
    }
}
