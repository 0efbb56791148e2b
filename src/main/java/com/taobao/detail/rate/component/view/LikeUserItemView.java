/*
 * Inflates the liked-users row and exposes an avatars widget and a description text as public
 * fields for outside code to fill. Its bindEvents override only calls the superclass, so the row
 * adds no click handling of its own.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.detail.rate.R;
import com.taobao.detail.rate.widget.RateCommentAvatarsView;

import app.bravevel.BaseCard;

/**
 * @desc 点过赞的用户的列表
 */
public class LikeUserItemView extends BaseCard{
    public RateCommentAvatarsView likedAvatars;
    public TextView likeDescription;

    public LikeUserItemView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = View.inflate(context, R.layout.rate_comment_user_item, null);
        likedAvatars = (RateCommentAvatarsView) view.findViewById(R.id.rate_liked_avatars);
        likeDescription = (TextView) view.findViewById(R.id.rate_like_description);
        return view;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }
}
