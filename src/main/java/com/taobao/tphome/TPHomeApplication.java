/*
 * Runs the app's start-up work when the process is created. The base onCreate runs first and the
 * global application is set before any task reads it. A shared parameter map then goes to each
 * launcher task in a fixed order. DinamicX widgets, adapter services, a pay broadcast receiver,
 * sharing, split installing and navigation preprocessors are wired next. Launch reporting and a
 * first-login hook come last, and markReady runs only after every step above has returned without
 * throwing.
 */
package com.taobao.tphome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.alibaba.acetiny.dx.DXAceTinyPanoViewWidgetNode;
import com.alipay.edge.observer.receiver.EdgeCashierReceiver;
import com.alipay.mobile.antui.service.AntuiKeyboardConfigImpl;
import com.alipay.mobile.antui.service.IAntuiKeyboardConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.android.nav.Nav;
import com.taobao.appbundle.SplitInstaller;
import com.taobao.homeai.AppPackageInfo;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.beans.impl.LtAppLifecycleImp;
import com.taobao.homeai.beans.impl.LtaoAmapImp;
import com.taobao.homeai.launcher.InitIHomePrivacyNav;
import com.taobao.homeai.launcher.InitLogin;
import com.taobao.homeai.launcher.InitPhenix;
import com.taobao.homeai.launcher.InitPreLoadHomeActivity;
import com.taobao.homeai.launcher.InitWeexComponent;
import com.taobao.homeai.launcher.InitWindVane;
import com.taobao.homeai.processor.HomeBizNavProcessor;
import com.taobao.homeai.processor.WebNavProcessor;
import com.taobao.homeai.utils.LaunchChecker;
import com.taobao.homeai.view.dinamic.HomeTextViewWidgetNode;
import com.taobao.homeai.view.dinamic.TipsWidgetNode;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tao.Globals;
import com.taobao.tao.util.TaoHelper;
import com.taobao.tphome.common.dxcomponent.PageIndicatorWidget;
import com.taobao.tphome.common.dxcomponent.PagingImageWidget;
import com.taobao.tphome.common.dxcomponent.SliderLayoutWidget;
import com.taobao.tphome.growth.ocpx.LaunchReporter;
import com.taobao.tphome.launcher.InitIHomeApp;

import java.util.HashMap;

import app.bravevel.AppLifecycle;
import app.bravevel.ContentFavorService;
import app.bravevel.FavorServiceImpl;
import app.bravevel.ItemFavorService;
import app.bravevel.LocationProvider;
import app.bravevel.ShareManager;

/**
 * The app's Application: runs the launcher tasks in the order their dependencies need, then wires
 * what no task does.
 */
public class TPHomeApplication extends PanguApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.setApplication(this);
        // Every launcher task gets the same map, so a key added here is visible to all of them.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ttid", TaoHelper.getTTID());
        params.put("envIndex", 0);
        params.put("onlineAppKey", AppPackageInfo.getAppKey());
        params.put("appVersion", AppPackageInfo.getVersionName());

        // InitIHomeApp first: the privacy and WindVane tasks read AppConfig in their initializers.
        new InitIHomeApp().init(this, params);
        new InitLogin().init(this, params);
        new InitIHomePrivacyNav().init(this, params);
        new InitWindVane().init(this, params);
        new InitWeexComponent().init(this, params);
        new InitPhenix().init(this, params);
        new InitPreLoadHomeActivity().init(this, params);

        // The engine is initialised before any registerWidget call below.
        DinamicXEngine.init(this);
        DinamicXEngine.registerWidget(TipsWidgetNode.DXTPTIPS_TPTIPS, new TipsWidgetNode.TipsWidgetNodeBuilder());
        DinamicXEngine.registerWidget(HomeTextViewWidgetNode.DXTPTEXTVIEW_TPTEXTVIEW, new HomeTextViewWidgetNode.HomeTextViewWidgetNodeBuilder());
        DinamicXEngine.registerWidget(PageIndicatorWidget.DXTPHHOMEARCHPAGEINDICATOR_TPHHOMEARCHPAGEINDICATOR, new PageIndicatorWidget.PageIndicatorFactory());
        DinamicXEngine.registerWidget(PagingImageWidget.DXTPHPAGINGIMAGEVIEW_TPHPAGINGIMAGEVIEW, new PagingImageWidget.PagingImageFactory());
        DinamicXEngine.registerWidget(SliderLayoutWidget.DXTPHSLIDERLAYOUT_TPHSLIDERLAYOUT, new SliderLayoutWidget.SliderLayoutFactory());
        DinamicXEngine.registerWidget(DXAceTinyPanoViewWidgetNode.DXACETINYPANOVIEW_ACETINYPANOVIEW, new DXAceTinyPanoViewWidgetNode.Builder());

        // One instance serves both the item and the content favour interfaces, so both lookups
        // share its state.
        FavorServiceImpl favorService = new FavorServiceImpl();
        AliAdaptServiceManager.getInstance().register(ItemFavorService.class, favorService);
        AliAdaptServiceManager.getInstance().register(ContentFavorService.class, favorService);
        AliAdaptServiceManager.getInstance().register(IAntuiKeyboardConfig.class, new AntuiKeyboardConfigImpl());
        AliAdaptServiceManager.getInstance().register(AppLifecycle.class, LtAppLifecycleImp.create());
        AliAdaptServiceManager.getInstance().register(LocationProvider.class, LtaoAmapImp.create());
        IntentFilter cashierFilter = new IntentFilter("KEnterMiniPayViewNotification");
        // API 33 adds the overload taking an export flag; there the receiver is registered as not
        // exported, so only broadcasts from this app reach it. Older releases use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(EdgeCashierReceiver.getInstance(), cashierFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(EdgeCashierReceiver.getInstance(), cashierFilter);
        }

        ShareManager.init(this, AppPackageInfo.getAppKey());
        SplitInstaller.Companion.getInstance().init(this);

        Nav.registerPreprocessor(new HomeBizNavProcessor());
        Nav.registerPreprocessor(new WebNavProcessor());

        // Reporting is switched on before onLaunch so the launch itself is reported.
        LaunchReporter.reportEnabled = true;
        LaunchReporter.onLaunch(this);
        LoginManager.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the login-success action triggers the first-login report; other login
                // broadcasts are ignored.
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                    LaunchReporter.reportFirstLogin(context);
                }
            }
        });
        // Last step, so it marks the app ready only after all the set-up above has run.
        LaunchChecker.markReady();
    }
}
