/*
 * Fills a review card's action bar from model.content: a browse count line, a like count or label,
 * the comment count or label with its icon, the liked state, and a click handler on the comment
 * text. bindView returns early and leaves every view untouched when the model or its content is
 * null. The click handler is built anew on each bind. It checks login and a non-empty targetUrl,
 * opens that URL with an extra flag, and then sends a next-page spm-url and a click event with the
 * card's trackParams.
 */
package app.bravevel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.InteractFooterView;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.LoginUtils;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.tao.Globals;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class ActionBarPresenter extends BaseRatePresenter<InteractFooterView> {

    public ActionBarPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindView(CardData model) {
        if (model == null) {
            return;
        }
        final JSONObject content = model.content;
        if (content == null) {
            return;
        }
        // getIntValue yields 0 when readCount is absent, so a missing count hides the browse line
        // just as zero or a negative count does.
        final int readCount = content.getIntValue("readCount");
        if (readCount <= 0) {
            this.rateView.browseCountView.setVisibility(View.GONE);
        } else {
            // The localized template is filled with the formatted count; for example, readCount
            // 1500 passes DisplayUtil.formatCount(1500) as the format argument.
            String format = String.format(Globals.getApplication().getString(R.string.rate_user_browse_num), DisplayUtil.formatCount(readCount));
            this.rateView.browseCountView.setVisibility(View.VISIBLE);
            this.rateView.browseCountView.setText(format);
        }
        final int likeCnt = content.getIntValue("likeCount");
        final boolean allowComment = content.getBooleanValue("allowComment");
        // A like count of 0, including an absent likeCount, shows the plain appreciate label
        // instead of a number.
        if (likeCnt == 0) {
            this.rateView.appreciateText.setText(Globals.getApplication().getString(R.string.rate_appreciate));
        } else {
            String format = DisplayUtil.formatCount(likeCnt);
            this.rateView.appreciateText.setText(format);
        }

        //这里是评论View的渲染 分成两种情况去渲染处理
        //case 1:此评论是开放评论功能的 有评论数则展示评论数 为0则展示"评论"
        //case 2:若此评论未开放评论功能则隐藏
        final int commentCnt = content.getIntValue("commentCount");
        if (allowComment) {
            if (commentCnt == 0) {
                this.rateView.commentText.setText(Globals.getApplication().getString(R.string.rate_comment));
            } else {
                String format = DisplayUtil.formatCount(commentCnt);
                this.rateView.commentText.setText(format);
            }
            this.rateView.commentText.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws the drawable only within bounds set on it beforehand, so
            // a 14dp square is set here before it is placed left of the text.
            Drawable drawable = Globals.getApplication().getResources().getDrawable(R.mipmap.rate_ic_comment);
            drawable.setBounds(0, 0, DisplayUtil.dipToPx(14), DisplayUtil.dipToPx(14));
            this.rateView.commentText.setCompoundDrawables(drawable, null, null, null);
        } else {
            // INVISIBLE rather than GONE keeps the comment slot's space in the layout when
            // comments are not allowed.
            this.rateView.commentText.setVisibility(View.INVISIBLE);
        }
        this.rateView.setAppreciated(content.getBooleanValue("alreadyLike"));

        // The listener captures content, model and commentCnt from this bind, so each rebind
        // replaces it with one tied to the new card.
        this.rateView.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断登录
                if (LoginUtils.isLoggedIn() && !TextUtils.isEmpty(content.getString("targetUrl"))) {
                    StringBuilder urlBuilder = new StringBuilder(content.getString("targetUrl"));
                    // With no comments the target page gets the keyboard flag, otherwise the
                    // scroll flag; both are appended with '&', which assumes targetUrl already has
                    // a query part.
                    if (commentCnt == 0) {
                        urlBuilder.append("&isShowKeyboard=1");
                    } else {
                        urlBuilder.append("&needScroll=true");
                    }
                    Nav.from(Globals.getApplication()).toUri(urlBuilder.toString());


                    if (model.trackParams != null) {
                        // Writes rate_id into the model's own trackParams, so it stays there after
                        // the click.
                        model.trackParams.put("rate_id", content.getString("rate_id"));
                    }
                    {
                        //设置下一页的spm-url
                        Map<String, String> spmExtra = new HashMap<>();
                        spmExtra.put("spm-url", "a1z0b.11346571");
                        // updateNextPageProperties hands the spm-url to the tracker for the next
                        // page view.
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(spmExtra);
                    }
                    // When trackParams is not null, it carries rate_id by this point because of
                    // the put above.
                    RateTrackUtil.trackClick("Page_DetailComments", "CommentsReply", model.trackParams);
                }
            }
        });
    }

    @Override
    public void reportTracking(CardData model,boolean featureTracked) {

    }
}
