package com.taobao.tphome.greet.model;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.g;
import android.arch.lifecycle.l;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.homeai.liquid_ext.network.api.BaseMtopRequest;
import com.taobao.homeai.liquid_ext.network.api.RequestListener;
import com.taobao.tphome.common.city.TPHPilotCityManager;
import com.taobao.tphome.common.city.bean.TPHPilotCityVO;
import com.taobao.tphome.greet.helper.TPHGreetStageController;
import com.taobao.tphome.greet.helper.GreetHelper;
import com.taobao.tphome.greet.model.data.CityLocation;
import com.taobao.tphome.greet.model.data.GreetState;

import io.reactivex.ac;
import io.reactivex.ad;
import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.ah;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.bravevel.AppSchedulers;
import app.bravevel.ChannelInfoRequest;
import app.bravevel.MapFunction;
import app.bravevel.PilotCityRequest;
import app.bravevel.SuccessConsumer;
import app.bravevel.ZipFunction;

/**
 * 入口 viewmodel
 */
public class TPHGreetViewModel extends l {
    private g<List<CityLocation>> cityListData;  // 城镇列表
    private g<GreetState> stateData; // 主 要用的状态
    /**
     * Set as soon as a fetch begins, not when it succeeds, so it stays true even if the fetch
     * fails; clearState does not reset it.
     */
    private boolean started;  // 是否请求过状态

    public TPHGreetViewModel() {
        cityListData = new g<>();
        stateData = new g<>();
    }

    //region get
    public LiveData<List<CityLocation>> getCityList() {
        return cityListData;
    }

    public LiveData<GreetState> getState() {
        return stateData;
    }

    /**
     * Never returns null: while stateData holds no value, GreetState.DEFAULT is returned.
     */
    @NonNull
    public GreetState getCurrentState() {
        return stateData.a() != null ? stateData.a() : GreetState.DEFAULT;
    }

    public boolean isStarted() {
        return started;
    }
    ///endregion

    /**
     * 初始化状态
     */
    public void fetchGreetState(@Nullable final CharSequence extra) {
        started = true;
        ac.zip(fetchMyLocation(), fetchPilotCities(), fetchChannelInfo(extra), new ZipFunction<CityLocation, List<CityLocation>, GreetFlags, GreetState>() {

            @Override
            public GreetState apply(CityLocation cityLocation, List<CityLocation> cityLocations, GreetFlags greetFlags) throws Exception {
                // A city counts as a pilot city only on an exact string match of city codes.
                boolean isPilotCity = false;
                for (CityLocation location : cityLocations) {
                    if (TextUtils.equals(location.getCityCode(), cityLocation.getCityCode())) {
                        isPilotCity = true;
                        // The current city is stored only on a match, so a non-pilot city leaves
                        // the controller's earlier city unchanged.
                        TPHGreetStageController.getInstance().setCurrentCity(cityLocation);
                        break;
                    }
                }
                // With GreetFlags.DEFAULT this gives not marked and IM switched off.
                return new GreetState(isPilotCity, greetFlags.marked, greetFlags.imSwitchOff);
            }
        }).subscribe(new ae<GreetState>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull GreetState greetState) {
                applyState(greetState);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // A failure of the combined chain still publishes DEFAULT, so observers of
                // getState receive a state either way.
                stateData.a(GreetState.DEFAULT);
            }

            private void applyState(GreetState greetState) {
                stateData.a(greetState);
            }
        });
    }

    /**
     * 获取定位位置
     */
    private ac<CityLocation> fetchMyLocation() {
        // Any error, including no answer within 3 seconds, becomes CityLocation.EMPTY.
        return ac.defer(new TPHGreetViewModel$3(this)).subscribeOn(AppSchedulers.background())
                .timeout(3, TimeUnit.SECONDS)
                .onErrorResumeNext(ac.just(CityLocation.EMPTY));
    }

    /**
     * 获取试点城镇列表
     */
    private ac<List<CityLocation>> fetchPilotCities() {
        return ac.defer(new Callable<ah<? extends List<CityLocation>>>() {
            @Override
            public ah<? extends List<CityLocation>> call() throws Exception {
                List<TPHPilotCityVO> cityVOS = TPHPilotCityManager.getInstance().getPilotCityList();
                // The cached list is used when it is non-empty; otherwise the list is requested
                // from the server.
                if (!cityVOS.isEmpty()) {
                    return ac.just(GreetHelper.toCityLocations(cityVOS));
                } else {
                    return ac.create(new af<String>() {
                                @Override
                                public void subscribe(final ad<String> emitter) throws Exception {
                                    PilotCityRequest request = new PilotCityRequest(
                                            new RequestListener() {
                                                @Override
                                                public void onSuccess(BaseMtopRequest baseMtopRequest, String result, boolean b) {
                                                    if (!emitter.isDisposed()) emitter.onSuccess(result);
                                                }

                                                @Override
                                                public void onFail(BaseMtopRequest baseMtopRequest, String result, boolean b) {
                                                    if (!emitter.isDisposed()) emitter.onError(new IllegalStateException("<TPHGreetViewModel> fetchPilotCityList error"));
                                                }
                                            }
                                    );
                                    request.send();
                                }
                            })
                            .subscribeOn(AppSchedulers.background())
                            .observeOn(AppSchedulers.background())
                            .map(new MapFunction<String, List<CityLocation>>() {
                                @Override
                                public List<CityLocation> apply(String result) throws Exception {
                                    // A response without a data array, or one that parses to null,
                                    // falls back to the built-in default cities. Unparseable input
                                    // throws here and becomes the default list through the
                                    // fallback further down.
                                    JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                                    if (jsonArray != null) {
                                        List<TPHPilotCityVO> data = JSON.parseArray(jsonArray.toJSONString(), TPHPilotCityVO.class);
                                        if (data != null) {
                                            return GreetHelper.toCityLocations(data);
                                        }
                                    }
                                    // Copied into a new ArrayList so that later changes to the
                                    // list never write through to DEFAULT_PILOT_CITIES.
                                    return new ArrayList<>(Arrays.asList(TPHGreetStageController.DEFAULT_PILOT_CITIES));
                                }
                            });
                }
            }
        }).subscribeOn(AppSchedulers.background())
                .timeout(3, TimeUnit.SECONDS)
                .onErrorResumeNext(ac.just(new ArrayList<>(Arrays.asList(TPHGreetStageController.DEFAULT_PILOT_CITIES))))
                .doAfterSuccess(new SuccessConsumer<List<CityLocation>>() {
                    @Override
                    public void accept(List<CityLocation> result) throws Exception {
                        // Runs after the list has reached the combiner. An empty server list is
                        // replaced by the defaults only for display, so the state was already
                        // computed against the empty list and reports no pilot city.
                        if (!result.isEmpty()) {
                            cityListData.a(result);
                        } else {
                            cityListData.a(new ArrayList<>(Arrays.asList(TPHGreetStageController.DEFAULT_PILOT_CITIES)));
                        }

                    }
                });
    }

    /**
     * 获取消息降级情况
     */
    public ac<GreetFlags> fetchChannelInfo(CharSequence extra) {
        // The channel is derived from extra once, so the value that is sent is the same one stored
        // on success.
        final String channel = GreetHelper.getChannel(extra);
        return ac.create(new af<String>() {
                    @Override
                    public void subscribe(final ad<String> emitter) throws Exception {
                        ChannelInfoRequest request = new ChannelInfoRequest(new RequestListener() {
                            @Override
                            public void onSuccess(BaseMtopRequest baseMtopRequest, String result, boolean b) {
                                if (!emitter.isDisposed()) emitter.onSuccess(result);
                            }

                            @Override
                            public void onFail(BaseMtopRequest baseMtopRequest, String result, boolean b) {
                                if (!emitter.isDisposed()) emitter.onError(new IllegalStateException("<TPHGreetViewModel> fetchChannelAndIMDowngradeCluster error"));
                            }
                        });
                        request.send(channel);
                    }
                })
                .subscribeOn(AppSchedulers.background())
                .observeOn(AppSchedulers.background())
                .map(new MapFunction<String, GreetFlags>() {
                    @Override
                    public GreetFlags apply(String result) throws Exception {
                        JSONObject dataObject = JSON.parseObject(result).getJSONObject("data");
                        if (dataObject != null) {
                            boolean marked = dataObject.getBooleanValue("marked");
                            // The server reports whether IM is on, and the flag keeps the inverse.
                            // A missing imSwitch key reads as false and so means switched off.
                            boolean imSwitchOff = !dataObject.getBooleanValue("imSwitch");
                            // The channel is stored only when marked; an unmarked response leaves
                            // the controller's channel as it was.
                            if (marked) {
                                TPHGreetStageController.getInstance().setChannel(channel);
                            }
                            return new GreetFlags(marked, imSwitchOff);
                        }
                        // A response without a data object gives the same flags as a failed
                        // request.
                        return GreetFlags.DEFAULT;
                    }
                }).timeout(3, TimeUnit.SECONDS).onErrorResumeNext(ac.just(GreetFlags.DEFAULT))
                ;
    }

    /**
     * 清除状态
     */
    public void clearState() {
        // Resets only the state; started and the city list keep their values.
        stateData.b(GreetState.DEFAULT);
    }

    // 混合标志
    public static class GreetFlags {
        /**
         * Fallback for a missing or failed channel lookup: not marked, IM off.
         */
        public static final GreetFlags DEFAULT = new GreetFlags(false, true);
        public boolean marked;
        public boolean imSwitchOff;

        public GreetFlags(boolean marked, boolean imOff) {
            this.marked = marked;
            this.imSwitchOff = imOff;
        }
    }

}
