/*
 * Shows a login screen that offers single sign-on through an external app and SMS-code login, both
 * gated on a user-agreement checkbox. Taps go through onClick, which opens the privacy dialog,
 * launches single sign-on via a confirmation dialog and onTbLoginClick, or starts SMS login
 * through LoginManager. Results arrive as local broadcasts caught by the receiver that onCreate
 * registers and onDestroy removes. On success the page closes and the LoginCallback is notified;
 * on failure events are only reported. The isSsoLogin flag, set at click time, decides which
 * events are reported and whether onResume pulses the SMS login row after a single-sign-on
 * attempt.
 */
package com.taobao.homeai.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.utils.SharedPreferencesUtil;
import com.taobao.android.nav.Nav;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.homeai.AppPackageInfo;
import com.taobao.homeai.R;
import com.taobao.homeai.activity.AlipaySSOResultActivity;
import com.taobao.homeai.activity.FragmentContainerActivity;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.alarm.AlarmUtil;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.foundation.mtop.mtopfit.MtopRequestClient;
import com.taobao.homeai.mtop.BENMtopRequest;
import com.taobao.homeai.proxy.abtest.biz.impl.AbTestSwitch;
import com.taobao.homeai.share.environment.IHomeAppEnv;
import com.taobao.homeai.utils.TitleConfig;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.router.annotation.RouterRule;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.ActivityStack;
import app.bravevel.LoginCallback;
import app.bravevel.LoginListenerRegistry;
import app.bravevel.DeviceActiveStats;

/**
 * 当ssov2包存在，且淘宝app 是支持sso v2
 * 淘宝app不支持sso v2
 * 都使用这个登陆
 */
@RouterRule("tphome://m.tphome.com/login")
public class CustomSsoFragment extends SupportFragment implements
        View.OnClickListener {

    /**
     * 页面埋点
     */
    public static final String PAGE_NAME = "Page_WYHome_LogIn";
    private static final String TAG = "CustomSsoFragment11";

    /**
     * Held until the first success or cancel notification, then set to null, so each registered
     * callback is told at most once through this field.
     */
    private LoginCallback mIHomeLoginListener;
    private BroadcastReceiver mLoginReceiver;
    /**
     * Set once a success broadcast arrives; from then on onClick ignores every button except
     * cancel, so a second login cannot be started.
     */
    private boolean mHasSuccess = false;
    private static final String SPMB = "b30485625";
    /**
     * True when the latest login attempt was single sign-on. It selects the success and failure
     * event names and enables the pulse animation. onAnimationEnd resets it to false.
     */
    private boolean isSsoLogin = false;
    /**
     * The SMS-login row. It is both a click target and the view that showAnimation scales.
     */
    private View mtbAccountLV;
    /**
     * Guards showAnimation against starting a second pulse while one is running, for example after
     * a dialog cancel followed by onResume.
     */
    private boolean doingAnimation = false;
    private long ANIM_DURATION = 300;

    // 协议选中标识
    private boolean mIsChecked = false;
    private TextView loginDesc;
    private ImageView mUserAgreeCheck;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mRootVIew = inflater.inflate(R.layout.fragment_sso_login,
                container, false);

        // The single-sign-on button may be absent from the layout, hence the null check before the
        // listener; the visibility calls below do not repeat that check.
        View mTbLoginBtn = mRootVIew.findViewById(R.id.tb_login_btn);


        //短信验证码登录
        mtbAccountLV = mRootVIew.findViewById(R.id.tb_login_ll);

        View cancelBtn = mRootVIew.findViewById(R.id.cancel_btn);
        TextView tvTitle = mRootVIew.findViewById(R.id.tv_sso_title);
        TextView tvSubTitle = mRootVIew.findViewById(R.id.tv_sso_sub_title);
        loginDesc = mRootVIew.findViewById(R.id.tv_login_desc);
        mUserAgreeCheck = mRootVIew.findViewById(R.id.user_agree_check);
        setHighLightText(loginDesc);
        tvTitle.setText(TitleConfig.getInstance().getTitle());

        tvSubTitle.setText(TitleConfig.getInstance().getSubtitle());

        // Reports only whether the device token is empty or present; the token itself is never
        // sent in the event.
        if (TextUtils.isEmpty(AlipayInfo.getInstance().getApdidToken())) {
            UserTrackAdapter.sendUT("Event_EmptyApdidToken");
        } else {
            UserTrackAdapter.sendUT("Event_NonEmptyApdidToken");

        }

        if (mTbLoginBtn != null) {
            mTbLoginBtn.setOnClickListener(this);

        }

        if (mtbAccountLV != null) {
            mtbAccountLV.setOnClickListener(this);
        }

        mUserAgreeCheck.setOnClickListener(this);
        loginDesc.setOnClickListener(this);

        // The button stays in the layout but is hidden when single sign-on is not supported.
        // INVISIBLE rather than GONE keeps the surrounding layout positions unchanged.
        if (SsoLogin.isSupportTBSsoV2(AppContextHolder.getContext())) {
            mTbLoginBtn.setVisibility(View.VISIBLE);
        } else {
            mTbLoginBtn.setVisibility(View.INVISIBLE);
        }


        cancelBtn.setOnClickListener(this);
        // The cancel button is hidden when the AB switch is open. In that case
        // onBackPressedSupport closes every activity instead.
        cancelBtn.setVisibility(AbTestSwitch.getInstance().isOpen() ? View.INVISIBLE : View.VISIBLE);

        //行为埋点
        PageTracker.trackEvent(PAGE_NAME, "Show", null);


        // Records SMS as the last login type. The write happens only when the stored value
        // differs, so a repeat visit causes no extra preference write.
        String lastLoginType = (String) SharedPreferencesUtil.getData(getActivity().getApplicationContext(), "login_type", "");
        if (!"smsLogin".equals(lastLoginType)) {

            SharedPreferencesUtil.saveData(getActivity().getApplicationContext(), "login_type", "smsLogin");
        }


        return mRootVIew;
    }


    /**
     * Builds the agreement sentence with two tappable document titles. The spans use fixed
     * character offsets into content, so any change to the text needs new offsets.
     */
    private void setHighLightText(TextView view) {
        String content = "我已阅读并同意《平台服务协议》《隐私政策》";
        SpannableString ss = new SpannableString(content);


        AgreementSpan clickableSpan1 = new AgreementSpan(true, "https://terms.example/legal/service-agreement.html");
        AgreementSpan clickableSpan2 = new AgreementSpan(true, "https://terms.example/legal/privacy-policy.html");
        // The offsets count UTF-16 chars. Characters 0 to 6 are the lead-in phrase, 7 to 14 are
        // the first bracketed title (end 15 is exclusive), and 15 to 20 are the second title,
        // ending at the string length of 21.
        ss.setSpan(clickableSpan1, 7, 15, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan2, 15, 21, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick. A transparent
        // highlight color stops a colored box from flashing over the tapped span.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ss);

        view.setHighlightColor(Color.TRANSPARENT);

    }


    /**
     * Draws a link as grey bold text with no underline, and on tap navigates to its URL through
     * Nav.
     */
    static public class AgreementSpan extends ClickableSpan {

        private boolean clickable;
        private String url;

        public AgreementSpan(boolean clickable, String url) {
            super();
            this.clickable = clickable;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#666666"));
            // 这里可以带上各种自定义的样式
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            // With clickable false the span keeps its styling but ignores taps.
            if (!clickable) {
                return;
            }
            String uri = url;

            // 跳转
            try {
                // Prefers the top activity as the navigation context and falls back to the
                // application context when there is none. Any Throwable from navigation is
                // swallowed, so a failed open leaves the page as it is.
                Context context = IHomeAppEnv.getInstance().getTopActivity();
                if (context == null) {
                    context = AppContextHolder.getContext();
                }
                Nav.from(context).toUri(uri);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Stores the callback for the success and cancel paths in this fragment and also registers it
     * with the shared LoginListenerRegistry.
     */
    public void setLoginListener(LoginCallback iHomeLoginListener) {
        mIHomeLoginListener = iHomeLoginListener;
        LoginListenerRegistry.getInstance().register(mIHomeLoginListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasSuccess = false;
        // Registered in onCreate and removed in onDestroy, so broadcasts are handled for the whole
        // fragment lifetime, even while the view is paused.
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ihome.login.success.action".equals(intent.getAction())) {
                    TLog.logi(TAG, "LoginReceiver success");
                    Map<String, String> kv = new HashMap<>();
                    kv.put("dayAfterDeviceActive", String.valueOf(DeviceActiveStats.getDayAfterActive()));
                    PageTracker.trackCustom(PAGE_NAME, "Success", kv);
                    Log.e(TAG, "LoginReceiver success isSsoLogin:" + isSsoLogin);
                    if (isSsoLogin) {
                        TBS.Ext.commitEvent(PAGE_NAME, 19999, "IHome_SSO_Login_Success", null, null);
                    } else {
                        TBS.Ext.commitEvent(PAGE_NAME, 19999, "IHome_Account_Login_Success", null, null);

                    }
                    // Sends the optional needs request, marks success and closes the page before
                    // the listener is notified. The callback therefore runs after goBack has
                    // finished the activity or popped the fragment.
                    boundExploreNeed();
                    mHasSuccess = true;
                    goBack();
                    // When the intent carries goSelectInterest true, the success callback is
                    // skipped here and the field keeps its reference.
                    boolean param = intent.getBooleanExtra("goSelectInterest", false);
                    if (!param && mIHomeLoginListener != null) {
                        mIHomeLoginListener.onLoginSuccess();
                        mIHomeLoginListener = null;
                    }
                } else if ("ihome.login.fail.action".equals(intent.getAction())) {
                    Log.e(TAG, "LoginReceiver fail isSsoLogin:" + isSsoLogin);
                    if (isSsoLogin) {
                        AlarmUtil.commitXflushAlarm("IHome_SSO_Login_Failed", "sso登录失败", null);
                        TBS.Ext.commitEvent(PAGE_NAME, 19999, "IHome_SSO_Login_Failed", null, null);
                    } else {
                        AlarmUtil.commitXflushAlarm("IHome_Account_Login_Failed", "账号登录失败", null);
                        TBS.Ext.commitEvent(PAGE_NAME, 19999, "IHome_Account_Login_Failed", null, null);
                    }
                } else {
                    Log.e(TAG, "LoginReceiver other isSsoLogin:" + isSsoLogin);

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ihome.login.success.action");
        intentFilter.addAction("ihome.login.fail.action");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                .registerReceiver(mLoginReceiver, intentFilter);

    }


    @Override
    public boolean onBackPressedSupport() {

        Map<String, String> kv = new HashMap<>();
        kv.put("physical_back", "true");
        PageTracker.trackClick(PAGE_NAME, "cancel", kv);
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                .sendBroadcast(intent);
        if (mIHomeLoginListener != null) {
            mIHomeLoginListener.onLoginCancel();
            mIHomeLoginListener = null;
        }

        // With the AB switch open, every activity in ActivityStack is popped and the event is
        // consumed by returning true. Otherwise the default fragment back handling runs.
        if (AbTestSwitch.getInstance().isOpen()) {
            ActivityStack.getInstance().popAll();
            return true;
        }
        return super.onBackPressedSupport();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .unregisterReceiver(mLoginReceiver);
        }
        // Clears the text and movement method so the TextView no longer holds the AgreementSpan
        // objects or the link handler.
        if (loginDesc != null) {
            loginDesc.setText("");
            loginDesc.setMovementMethod(null);
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // After a successful login every tap except cancel is ignored.
        if (id != R.id.cancel_btn && mHasSuccess) {
            return;
        }
        if (id == R.id.tb_login_btn) {
            //点击淘宝登录按钮
            if (!mIsChecked) {
                showPrivacyDialog();
                return;
            }
            // Set before the dialogs so that a later onResume or a dialog cancel knows a
            // single-sign-on attempt was made.
            isSsoLogin = true;
            // Support is checked again at tap time, so the dialog reflects the state at the moment
            // of the tap rather than when the view was created.
            if (SsoLogin.isSupportTBSsoV2(AppContextHolder.getContext())) {
                showOpenDialog();
            } else {
                showDownloadDialog();
            }

            PageTracker.trackClick(PAGE_NAME, "clickTaobaoLogin", null);
        } else if (id == R.id.tb_login_ll) {
            if (!mIsChecked) {
                showPrivacyDialog();
                return;
            }
            isSsoLogin = false;
            LoginManager.getInstance().startSmsLogin(null);
            //点击短信登录按钮
            PageTracker.trackClick(PAGE_NAME, "clickVerificationLogin", null);

        } else if (id == R.id.cancel_btn) {
            PageTracker.trackClick(PAGE_NAME, "cancel", null);
            backPress();
        } else if (id == R.id.user_agree_check || id == R.id.tv_login_desc) {
            if (!mIsChecked) {
                mUserAgreeCheck.setImageResource(R.drawable.ic_double_11_member_selected);
                mIsChecked = true;
                return;
            }
            mUserAgreeCheck.setImageResource(R.drawable.ic_double_11_member_unselect);
            mIsChecked = false;
            return;
        }

    }


    /**
     * Uses the activity's own back handling when attached. When detached, it runs a shell command
     * that injects a back key event, and an IOException from exec is only logged.
     */
    private void backPress() {
        try {
            if (getActivity() == null) {
                Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_BACK);
            } else {
                getActivity().onBackPressed();
            }
        } catch (IOException e) {
            TLog.loge("Exception when doBack", e.toString());
        }

    }

    /**
     * A non-cancelable dialog that can only be closed with its two buttons. Accepting ticks the
     * agreement checkbox; refusing leaves the checkbox as it was.
     */
    private void showPrivacyDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        View view = View.inflate(activity, R.layout.layout_privacy, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.show();

        view.findViewById(R.id.same_as).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackCustom(PAGE_NAME, "allowPrivacy", null);
                mUserAgreeCheck.setImageResource(R.drawable.ic_double_11_member_selected);
                mIsChecked = true;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

            }
        });
        view.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackClick(PAGE_NAME, "refusePrivacy", null);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

            }
        });

    }

    /**
     * Finishes the whole host activity when it is FragmentContainerActivity; in any other host it
     * pops just this fragment.
     */
    private void goBack() {
        if (_mActivity instanceof FragmentContainerActivity) {
            _mActivity.finish();
        } else {
            pop();
        }

    }


    /*
     * 进入淘宝授权
     **/
    private void showOpenDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The positive button starts single sign-on. The negative button and a dialog cancel both
        // fall through to showAnimation, which pulses the SMS row as the alternative.
        alertDialogBuilder.setMessage("屋颜想打开手机淘宝");
        alertDialogBuilder.setPositiveButton("打开",
                new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        PageTracker.trackCustom(PAGE_NAME, "TbSSO", null);
                        onTbLoginClick();
                    }
                });

        alertDialogBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PageTracker.trackClick(PAGE_NAME, "CancelSSOBt", null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        showAnimation();

                    }
                });

        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PageTracker.trackClick(PAGE_NAME, "OnCancelSSO", null);
                showAnimation();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }


    /**
     * Shown when single sign-on is not supported. It offers only a dismiss button, and isSsoLogin
     * stays true after the dialog closes.
     */
    private void showDownloadDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        PageTracker.trackClick(PAGE_NAME, "NoTaobaoApp", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("暂未找到手机淘宝").setMessage("请先下载[手机淘宝]后进行授权登录").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Hands device, app and environment identifiers to SsoLogin.launchTao through an anonymous
     * ISsoRemoteParam. The result is routed to AlipaySSOResultActivity by class name.
     */
    public void onTbLoginClick() {
        try {
            ISsoRemoteParam remoteParam = new ISsoRemoteParam() {
                @Override
                public String getTtid() {
                    return DataProviderFactory.getDataProvider().getTTID();
                }

                @Override
                public String getImei() {
                    return DataProviderFactory.getDataProvider().getImei();
                }

                @Override
                public String getImsi() {
                    return DataProviderFactory.getDataProvider().getImsi();
                }

                @Override
                public String getDeviceId() {
                    String deviceId = DataProviderFactory.getDataProvider().getDeviceId();
                    return deviceId;
                }

                @Override
                public String getAppKey() {
                    return DataProviderFactory.getDataProvider().getAppkey();
                }

                @Override
                public String getApdid() {
                    return AlipayInfo.getInstance().getApdid();
                }

                @Override
                public String getUmidToken() {
                    return AppInfo.getInstance().getUmidToken();
                }

                @Override
                public String getAtlas() {
                    AppPackageInfo.Env env = AppPackageInfo.getEnv();
                    // Returns "daily" for the TEST and TEST_2 environments and an empty string for
                    // every other environment.
                    return env != AppPackageInfo.Env.TEST && env != AppPackageInfo.Env.TEST_2 ? "" : "daily";
                }

                @Override
                public String getServerTime() {
                    // Returns the four-character text null, not a null reference.
                    return "null";
                }
            };
            SsoLogin.launchTao(getActivity(), remoteParam,
                    AlipaySSOResultActivity.class.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent NETWORK_ERROR = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext());
            broadcastManager.sendBroadcast(NETWORK_ERROR);
            try {
                Toast.makeText(DataProviderFactory.getApplicationContext(),
                        DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT).show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume:" + isSsoLogin + " ===" + !LoginManager.getInstance().skipAnimation);

        // Pulses the SMS row when the user returns after a single-sign-on attempt.
        // LoginManager.skipAnimation can suppress the pulse once, and onAnimationEnd clears it
        // again.
        if (isSsoLogin && !LoginManager.getInstance().skipAnimation) {
            showAnimation();
        }

        Map<String, String> props = new HashMap<String, String>();
        props.put("dayAfterDeviceActive", String.valueOf(DeviceActiveStats.getDayAfterActive()));
        PageTracker.trackPageState(getActivity(), PAGE_NAME, true, SPMB, props);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.trackPageState(getActivity(), PAGE_NAME, false, SPMB);

    }


    /**
     * Scales the SMS row between 1 and 1.05 to draw attention to it. It returns early while a
     * pulse runs, when the row is missing, or when no single-sign-on attempt is pending.
     */
    private void showAnimation() {

        if (doingAnimation) {
            return;
        }
        if (mtbAccountLV == null) {
            return;
        }
        if (!isSsoLogin) {
            return;
        }
        ValueAnimator.AnimatorUpdateListener listener = new
                ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentValue = (float) animation.getAnimatedValue();
                        mtbAccountLV.setScaleX(currentValue);
                        mtbAccountLV.setScaleY(currentValue);
                    }
                };


        // Each step lasts ANIM_DURATION, which is 300 ms. One sequence of 1 to 1.05, back to 1, up
        // again and back down takes 1200 ms.
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(1, 1.05f);
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1, 1.05f);
        valueAnimator1.setDuration(ANIM_DURATION);
        valueAnimator2.setDuration(ANIM_DURATION);
        valueAnimator1.addUpdateListener(listener);
        valueAnimator2.addUpdateListener(listener);

        ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(1.05f, 1);
        ValueAnimator valueAnimator4 = ValueAnimator.ofFloat(1.05f, 1);
        valueAnimator3.setDuration(ANIM_DURATION);
        valueAnimator4.setDuration(ANIM_DURATION);
        valueAnimator3.addUpdateListener(listener);
        valueAnimator4.addUpdateListener(listener);

        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        AnimatorSet animatorMain = new AnimatorSet();
        animatorSet1.playSequentially(valueAnimator1, valueAnimator3, valueAnimator2, valueAnimator4);
        animatorSet2.playSequentially(valueAnimator1, valueAnimator3, valueAnimator2, valueAnimator4);
        // animatorSet2 is scheduled 1800 ms, that is ANIM_DURATION times 6, after the main set
        // starts; animatorSet1 starts at once.
        animatorMain.play(animatorSet2).after(ANIM_DURATION * 6);
        animatorMain.play(animatorSet1);


        animatorMain.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e(TAG, "onAnimationStart");
                doingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e(TAG, "onAnimationEnd");

                // Clearing both flags makes the pulse run once per attempt. A later onResume then
                // skips the pulse until a new single-sign-on tap sets isSsoLogin again.
                doingAnimation = false;
                LoginManager.getInstance().skipAnimation = false;
                isSsoLogin = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e(TAG, "onAnimationCancel");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e(TAG, "onAnimationRepeat");

            }
        });

        // The whole pulse waits 300 ms after start() before running.
        animatorMain.setStartDelay(300);
        animatorMain.start();


    }

    /**
     * Sends BENMtopRequest only when config needAddNeeds in group welcome_novice_sp equals 1; a
     * missing value defaults to 0 and skips it. The request is sent and not awaited, and its three
     * callbacks only log.
     */
    private void boundExploreNeed() {
        if (ConfigUtils.getInt("welcome_novice_sp", "needAddNeeds", 0) != 1) {
            return;
        }

        BENMtopRequest request = new BENMtopRequest();
        MtopRequestClient.send(request, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Log.e(TAG, "onSuccess");
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                Log.e(TAG, "onError:" + mtopResponse.getRetCode());

            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                Log.e(TAG, "onSystemError:" + mtopResponse.getRetCode());
            }
        }).execute();
    }


}
