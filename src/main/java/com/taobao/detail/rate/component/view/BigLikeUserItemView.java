/*
 * Inflates the big liked-users item layout and exposes its image view and description text as
 * public fields for outside code to fill. It attaches no listeners of its own.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.detail.rate.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.bravevel.BaseCard;

/**
 * @desc 点过赞的用户的大图列表
 */
public class BigLikeUserItemView extends BaseCard {
    public TUrlImageView likedAvatars;
    public TextView likeDescription;

    public BigLikeUserItemView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        // The layout is inflated with a null parent, so the returned tree is detached until
        // something attaches it.
        View view = View.inflate(context, R.layout.rate_comment_big_user_item, null);
        likedAvatars = (TUrlImageView) view.findViewById(R.id.rate_liked_avatars);
        likeDescription = (TextView) view.findViewById(R.id.rate_like_description);
        return view;
    }
}
