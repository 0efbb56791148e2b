/*
 * A FrameLayout video widget that hands almost every call to a VideoPresenter, which the subclass
 * creates in initPresenter during construction. Setters for URL, cover, tracking and playback
 * flags pass straight through, while most getters and control calls first check the presenter, and
 * often its player, for null and fall back to null, 0, false or an empty string. The transition
 * support is a group of methods that work together: goFullVideoPage opens the full page,
 * cloneFromOther copies another view's presenter state, captureVideo snapshots the current frame,
 * and onLeavingWithTrans and onAfterSwitchContainer point the player's media context at the right
 * Context.
 */
package com.taobao.homeai.view.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.homeai.mediaplay.utils.ClickUtils;
import com.taobao.homeai.mediaplay.utils.TrackUtils;
import com.taobao.homeai.mediaplay.utils.UtParams;
import com.taobao.homeai.transition.TransParams;
import com.taobao.homeai.transition.TransitionVideo;
import com.taobao.mediaplay.player.MediaAspectRatio;

import app.bravevel.AspectModeVideo;
import app.bravevel.BizVideoEventListener;
import app.bravevel.SwitchManager;
import app.bravevel.VideoEventListener;
import app.bravevel.VideoPresenter;

public abstract class BaseVideoView extends FrameLayout implements TransitionVideo, AspectModeVideo {
    /**
     * Set by the subclass in initPresenter. Many setters below use it without a null check, so it
     * must be assigned before they are called.
     */
    public VideoPresenter videoViewPresenter;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseVideoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Runs inside the base constructor, before any subclass field initializers. A subclass
        // field that has an initializer is not yet set when initPresenter executes, and that
        // initializer runs afterwards, replacing whatever initPresenter stored in the field.
        initPresenter();
    }

    public abstract void initPresenter();

    public void setLoop(boolean z) {
        this.videoViewPresenter.setLoop(z);
    }

    public void setVideoUrl(String str) {
        this.videoViewPresenter.setVideoUrl(str);
    }

    public void setLocalVideo(boolean z) {
        this.videoViewPresenter.setLocalVideo(z);
    }

    public void setPostId(String str) {
        this.videoViewPresenter.setPostId(str);
    }

    public void setFullVideoPage(TransParams transParams) {
        this.videoViewPresenter.setFullVideoPage(transParams);
    }

    @Override
    public boolean goFullVideoPage() {
        // A fast repeat click, as judged by ClickUtils for this view with the 1000L argument, is
        // logged with the video id and rejected with false. The switch is not started in that
        // case.
        if (ClickUtils.isFastDoubleClick(this, 1000L)) {
            TrackUtils.log("iHomeVideo", "", "goFullVideoPage isFastDoubleClick:" + getVideoId(), true);
            return false;
        }
        // beforeSwitch is called before openFullPage, so the switch manager is prepared before the
        // presenter opens the page. The presenter's result becomes this method's return value.
        SwitchManager.getInstance().beforeSwitch();
        return this.videoViewPresenter.openFullPage();
    }

    public void setAutoPlay(boolean z) {
        this.videoViewPresenter.setAutoPlay(z);
    }

    public void setCoverImg(String str) {
        // This overload and the next default the first flag to true. This one also defaults the
        // second flag to false.
        this.videoViewPresenter.setCoverImage(str, true, false);
    }

    public void setCoverImg(String str, boolean z) {
        this.videoViewPresenter.setCoverImage(str, true, z);
    }

    public void setCoverImg(String str, boolean z, boolean z2) {
        this.videoViewPresenter.setCoverImage(str, z, z2);
    }

    public void setCoverImg(Drawable drawable) {
        this.videoViewPresenter.setCoverImage(drawable, true, false);
    }

    public void setCoverImg(Drawable drawable, boolean z, boolean z2) {
        this.videoViewPresenter.setCoverImage(drawable, z, z2);
    }

    @Override
    public void setPreloadNextUrl(String str) {
        this.videoViewPresenter.setPreloadNextUrl(str);
    }

    public void setUtParams(UtParams utParams) {
        this.videoViewPresenter.setUtParams(utParams);
    }

    public void setUtParams(String str) {
        this.videoViewPresenter.setUtParams(str);
    }

    public void setDuration(String str) {
        this.videoViewPresenter.setDuration(str);
    }

    public void setDuration(int i) {
        this.videoViewPresenter.setDuration(i);
    }

    public boolean isPlaying() {
        return this.videoViewPresenter.isPlaying();
    }

    public void setMute(boolean z) {
        this.videoViewPresenter.setMute(z);
    }

    public void setBizCode(String str) {
        this.videoViewPresenter.setBizCode(str);
    }

    @Deprecated
    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoViewPresenter.setVideoEventListener(videoEventListener);
    }

    public void setBizVideoEventListener(BizVideoEventListener bizVideoEventListener) {
        this.videoViewPresenter.setBizVideoEventListener(bizVideoEventListener);
    }

    @Override
    public MediaAspectRatio getAspectMode() {
        return this.videoViewPresenter.getAspectMode();
    }

    @Override
    public View getMediaView() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        // Walks presenter → player → view and returns null as soon as any link is missing, so
        // callers get null rather than an exception.
        if (videoPresenter == null || videoPresenter.getPlayer() == null || this.videoViewPresenter.getPlayer().getView() == null) {
            return null;
        }
        return this.videoViewPresenter.getPlayer().getView();
    }

    public View getTextureRenderView() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter == null || videoPresenter.getPlayer() == null) {
            return null;
        }
        // Unlike getMediaView, only the presenter and player are checked, and getVideoView's own
        // result is returned unchanged.
        return this.videoViewPresenter.getPlayer().getVideoView();
    }

    @Override
    public boolean isBinding() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            return videoPresenter.isBinding();
        }
        return false;
    }

    public void onEnterAnimStop(boolean z) {
    }

    public void setTmpCoverImage(Drawable drawable) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            // Flags fixed at true and false, the same defaults as the one-argument setCoverImg.
            videoPresenter.setTmpCoverImage(drawable, true, false);
        }
    }

    public void showCoverImg() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.showCoverImg();
        }
    }

    public void hideCoverImgImediately() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.hideCoverImgImmediately();
        }
    }

    public View getCoverLayer() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            return videoPresenter.getCoverLayer();
        }
        return null;
    }

    public Drawable getCoverDrawable() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            return videoPresenter.getCoverDrawable();
        }
        return null;
    }

    public void resetCoverImage(boolean z, boolean z2) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.resetCoverImage(z, z2);
        }
    }

    public void hideHint() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.hideHint();
        }
    }

    public void resetBinding(boolean z) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.resetBinding(z);
        }
    }

    @Override
    public void stopPlay() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.stopPlay();
        }
    }

    public void pausePlay() {
        // No null check, unlike the overload below.
        this.videoViewPresenter.pausePlay();
    }

    public void pausePlay(boolean z) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.pausePlay(z);
        }
    }

    @Override
    public int getVideoWidth() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter == null || videoPresenter.getPlayer() == null) {
            // 0 means there is no presenter or no player yet, not a real video width.
            // getVideoHeight follows the same rule.
            return 0;
        }
        return this.videoViewPresenter.getPlayer().getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter == null || videoPresenter.getPlayer() == null) {
            return 0;
        }
        return this.videoViewPresenter.getPlayer().getVideoHeight();
    }

    public String getVideoId() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            return videoPresenter.getVideoId();
        }
        return "";
    }

    public void setVideoSize(int i, int i2) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.setVideoSize(i, i2);
        }
    }

    public void startTanslation() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.startTranslation();
        }
    }

    public void stopTranslation() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            videoPresenter.stopTranslation();
        }
    }

    public void cloneFromOther(TransitionVideo transitionVideo) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null) {
            // The argument is cast to BaseVideoView, so any other TransitionVideo implementation
            // throws ClassCastException. When this view has a presenter, a null argument throws
            // NullPointerException. The copy only runs when this view's own presenter exists.
            videoPresenter.copyFrom(((BaseVideoView) transitionVideo).videoViewPresenter);
        }
    }

    public void resetMediaAspectRatio(TransitionVideo transitionVideo) {
        if (transitionVideo != null) {
            // A non-null argument must also implement AspectModeVideo. A null argument passes null
            // through as the aspect ratio.
            setMediaAspectRatio(((AspectModeVideo) transitionVideo).getAspectMode());
        } else {
            setMediaAspectRatio(null);
        }
    }

    public BitmapDrawable captureVideo() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter == null || videoPresenter.getPlayer() == null) {
            return null;
        }
        // The player's video view is assumed to be a TextureView, and any other type throws
        // ClassCastException here.
        TextureView textureView = (TextureView) this.videoViewPresenter.getPlayer().getVideoView();
        if (textureView == null) {
            return null;
        }
        // TextureView.getBitmap returns null when its surface texture is not available, for
        // example before the first frame is rendered.
        Bitmap bitmap = textureView.getBitmap();
        BitmapDrawable bitmapDrawable = null;
        // Only a non-null bitmap with a positive byte count is wrapped. Otherwise the method
        // returns null. Using this view's Resources gives the drawable the display density.
        if (bitmap != null && bitmap.getByteCount() > 0) {
            Log.e("transiMana", "BitmapDrawable :" + bitmap.getByteCount());
            bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        }
        return bitmapDrawable;
    }

    public void onAfterSwitchContainer() {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null && videoPresenter.getPlayer() != null) {
            // After the view moves to a new container, the player's media context is rebound to
            // this view's current Context.
            this.videoViewPresenter.getPlayer().getMediaContext().setContext(getContext());
        }
    }

    public void onLeavingWithTrans(Activity activity) {
        VideoPresenter videoPresenter = this.videoViewPresenter;
        if (videoPresenter != null && videoPresenter.getPlayer() != null) {
            // Before leaving through a transition, the media context is pointed at the given
            // Activity instead. onAfterSwitchContainer later rebinds it to getContext().
            this.videoViewPresenter.getPlayer().getMediaContext().setContext(activity);
        }
    }
}
