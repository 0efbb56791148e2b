/*
 * Fills a review card's user header: avatar, nickname and its color, crown, a row of label badges,
 * a trial evaluation image and the action icon. The label row is cleared at the start of each bind
 * and then rebuilt. It holds a super member badge for gold users, at most one tag from bindTags,
 * and, when userStar is positive and icons exists, one image per icon entry. Image badges hide
 * themselves when their load listener fires. reportTracking sends an exposure event built from a
 * copy of trackParams plus rate_id and the video fields.
 */
package app.bravevel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.component.view.CardHeaderView;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class UserInfoPresenter extends BaseRatePresenter< CardHeaderView> {

    public UserInfoPresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void bindView(CardData model) {
        if(model == null){
            return;
        }
        JSONObject content = model.content;
        if(content == null){
            return;
        }
        String url = content.getString("logo");
        // An empty logo leaves the avatar as it was from the previous bind.
        if(!TextUtils.isEmpty(url)){
            DisplayUtil.loadImage(this.rateView.avatar, url,R.mipmap.rate_user_avatar_default);
        }

        String nick = content.getString("nick");
        if(TextUtils.isEmpty(nick)) {
            this.rateView.userNick.setVisibility(View.GONE);
        } else{
            this.rateView.userNick.setVisibility(View.VISIBLE);
            this.rateView.userNick.setText(content.getString("nick"));
        }
        // Every branch below only adds views to the label row, so clearing it first keeps badges
        // from an earlier card from piling up.
        this.rateView.userLabel.removeAllViews();
        boolean goldUser = content.getBooleanValue("goldUser");
        if(goldUser){
            this.rateView.crownView.setVisibility(View.VISIBLE);
            // Gold users get a distinct nickname color plus the crown; others get the default
            // color and no crown.
            this.rateView.userNick.setTextColor(Globals.getApplication().getResources().getColor(R.color.rate_super_user_color));
        } else{
            this.rateView.userNick.setTextColor(Globals.getApplication().getResources().getColor(R.color.rate_default_user_comment));
            this.rateView.crownView.setVisibility(View.GONE);
        }

        final int userStar = content.getIntValue("userStar");
        final JSONArray icons = content.getJSONArray("icons");
        // Star icons need userStar above 0 and a non-null icons array; an empty array still shows
        // the row, with only the super member badge or tag.
        if(userStar  > 0 && icons != null){
            this.rateView.userLabel.setVisibility(View.VISIBLE);
            // Star icons are 12dp tall, smaller than the 16dp super member and leifengxia badges.
            final int height = DensityUtil.dip2px(Globals.getApplication(), 12f);


            if(goldUser){
                bindSuperMemberBadge();
            } else {
                this.rateView.userLabel.removeView(this.rateView.userLabel.findViewWithTag("SuperMember"));
            }
            bindTags(content);
            //会员等级
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);
            lp.setMargins(DisplayUtil.dipToPx(Globals.getApplication(),8),0,0,0);
            // The raw cast lets the loop treat each array element as a JSONObject, so every entry
            // must be an object with a path string.
            for(final JSONObject icon : (Iterable<JSONObject>) (Iterable) icons){
                TUrlImageView imageView = new TUrlImageView(Globals.getApplication());
                imageView.setAdjustViewBounds(true);
                // The listener hides only this icon, leaving the other badges in the row.
                DisplayUtil.loadImage(imageView, icon.getString("path"), new ImageSuccListener() {
                    @Override
                    public boolean onHappen(ImageEvent event) {
                        return onLoadFailed((LoadFailEvent) event);
                    }

                    public boolean onLoadFailed(LoadFailEvent event) {
                        imageView.setVisibility(View.GONE);
                        return true;
                    }
                });
                // All icons share one LayoutParams: 12dp high, width taken from the image, and an
                // 8dp left margin.
                this.rateView.userLabel.addView(imageView, lp);
            }

        } else{

            this.rateView.userLabel.removeView(this.rateView.userLabel.findViewWithTag("SuperMember"));
            if(goldUser){
                // Without star icons the row is shown for gold users so the super member badge is
                // visible; bindTags may show it again for a tag.
                this.rateView.userLabel.setVisibility(View.VISIBLE);
                bindSuperMemberBadge();
            }else{
                this.rateView.userLabel.setVisibility(View.GONE);
            }
            bindTags(content);
        }



        // trialEvaluation is an image URL; the view is shown before loading and hidden again by
        // the listener.
        String trialEvaluation = content.getString("trialEvaluation");
        if(!TextUtils.isEmpty(trialEvaluation)){
            this.rateView.trialEvaluationView.setVisibility(View.VISIBLE);
            DisplayUtil.loadImage(this.rateView.trialEvaluationView , trialEvaluation,new ImageSuccListener(){

                @Override
                public boolean onHappen(ImageEvent event) {
                    return onLoadFailed((LoadFailEvent) event);
                }

                public boolean onLoadFailed(LoadFailEvent event) {
                    UserInfoPresenter.this.rateView.trialEvaluationView.setVisibility(View.GONE);
                    return true;
                }
            });
        } else{
            this.rateView.trialEvaluationView.setVisibility(View.GONE);
        }

        // The action icon is shown on every bind whose content is present.
        this.rateView.actionIcon.setVisibility(View.VISIBLE);

    }



    /**
     * Adds at most one tag to the label row: the leifengxia image when that string is non-empty,
     * otherwise the personalizeTag text. With neither, nothing is added and the row's visibility
     * is left alone.
     */
    private void bindTags(JSONObject content){
        String leifengxia = content.getString("leifengxia");
        String personalizeTag = content.getString("personalizeTag");
        if(!TextUtils.isEmpty(leifengxia)){
            this.rateView.userLabel.setVisibility(View.VISIBLE);
            final int height = DensityUtil.dip2px(Globals.getApplication(), 16f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);
            lp.setMargins(DisplayUtil.dipToPx(Globals.getApplication(),8),0,0,0);
            final TUrlImageView imageView = new TUrlImageView(Globals.getApplication());
            imageView.setAdjustViewBounds(true);
            DisplayUtil.loadImage(imageView, leifengxia, new ImageSuccListener() {
                @Override
                public boolean onHappen(ImageEvent event) {
                    return onLoadFailed((LoadFailEvent) event);
                }

                public boolean onLoadFailed(LoadFailEvent event) {
                    imageView.setVisibility(View.GONE);
                    return true;
                }
            });
            this.rateView.userLabel.addView(imageView, lp);
        } else if(!TextUtils.isEmpty(personalizeTag)){
            this.rateView.userLabel.setVisibility(View.VISIBLE);
            final int height = DensityUtil.dip2px(Globals.getApplication(), 13f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);
            lp.setMargins(DisplayUtil.dipToPx(Globals.getApplication(),8),0,0,0);
            // The text tag is 13dp high, with white 10sp text centered vertically on its
            // background drawable.
            final TextView textView = new TextView(Globals.getApplication());
            textView.setBackgroundResource(R.drawable.rate_personalizetag_bg);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(personalizeTag);
            textView.setTextSize(10);
            this.rateView.userLabel.addView(textView, lp);
        }
    }

    /**
     * Adds the built-in super member image with the tag SuperMember, so it can later be found by
     * findViewWithTag and removed.
     */
    private void bindSuperMemberBadge(){
        final int superHeight = DensityUtil.dip2px(Globals.getApplication(), 16f);
        LinearLayout.LayoutParams superLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,superHeight);
        superLp.setMargins(DisplayUtil.dipToPx(Globals.getApplication(),8),0,0,0);
        TUrlImageView superView = new TUrlImageView(Globals.getApplication());
        superView.setTag("SuperMember");
        superView.setAdjustViewBounds(true);
        superView.setImageResource(R.mipmap.rate_super_mem);
        this.rateView.userLabel.addView(superView, superLp);
    }

    @Override
    public void reportTracking( CardData model,boolean featureTracked) {
        // Exposure is tracked only when featureTracked is true; with null trackParams or content
        // the event carries an empty JSONObject.
        if (featureTracked) {
            JSONObject properties = new JSONObject();
            if(model.trackParams != null && model.content != null) {
                // The puts and removes go to this clone, not to model.trackParams itself.
                properties = (JSONObject) model.trackParams.clone();
                properties.put("rate_id",model.content.getString("rate_id"));
                // The presence of isVideo, not its value, marks a video review; otherwise both
                // keys are removed, since the clone may carry them over from trackParams.
                if(model.content.containsKey("isVideo")) {
                    properties.put("isVideo", true);
                    properties.put("videoUrl", model.content.getString("videoUrl"));
                } else {
                    properties.remove("isVideo");
                    properties.remove("videoUrl");
                }
            }
            RateTrackUtil.trackExpose("Page_DetailComments","Comments",properties);
        }
    }
}
