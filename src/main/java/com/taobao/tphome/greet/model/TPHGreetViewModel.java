/*
 * Works out the greet screen's state by combining three lookups: the user's city, the list of
 * pilot cities and the channel flags. Each lookup may answer from cached data; otherwise it wraps
 * a network request's listener in a Single, parses the reply on the background scheduler, times
 * out after 3 seconds and falls back to a default on error. fetchGreetState zips the three results
 * into a GreetState posted to stateData. The pilot city list is also posted to cityListData as a
 * side effect. A matched city and a marked channel are stored in the shared
 * TPHGreetStageController singleton.
 */
package com.taobao.tphome.greet.model;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.MtopListener;
import com.taobao.homeai.liquid_ext.network.api.BaseMtopRequest;
import com.taobao.homeai.liquid_ext.network.api.RequestListener;
import com.taobao.tphome.common.city.TPHPilotCityManager;
import com.taobao.tphome.common.city.bean.TPHPilotCityVO;
import com.taobao.tphome.common.userinfo.TPHUserInfoManager;
import com.taobao.tphome.common.userinfo.bean.TPHDecorationInfo;
import com.taobao.tphome.greet.helper.TPHGreetStageController;
import com.taobao.tphome.greet.helper.GreetHelper;
import com.taobao.tphome.greet.model.data.CityLocation;
import com.taobao.tphome.greet.model.data.GreetState;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.bravevel.AppSchedulers;
import app.bravevel.ChannelInfoRequest;
import app.bravevel.PilotCityRequest;

/**
 * 入口 viewmodel
 */
public class TPHGreetViewModel extends ViewModel {
    /**
     * Posted only by fetchPilotCities after its Single succeeds; postValue is used because that
     * callback runs on a background thread.
     */
    private MutableLiveData<List<CityLocation>> cityListData;  // 城镇列表
    /**
     * Posted from background callbacks in fetchGreetState, but set directly in clearState, so the
     * two paths run on different threads.
     */
    private MutableLiveData<GreetState> stateData; // 主 要用的状态
    /**
     * Set to true as soon as fetchGreetState is called, before any result arrives, and never
     * reset, not even by clearState.
     */
    private boolean started;  // 是否请求过状态

    public TPHGreetViewModel() {
        cityListData = new MutableLiveData<>();
        stateData = new MutableLiveData<>();
    }

    //region get
    public LiveData<List<CityLocation>> getCityList() {
        return cityListData;
    }

    public LiveData<GreetState> getState() {
        return stateData;
    }

    @NonNull
    public GreetState getCurrentState() {
        // Falls back to GreetState.DEFAULT so callers never get null before the first result; a
        // value still queued by postValue is not visible here until it is delivered.
        return stateData.getValue() != null ? stateData.getValue() : GreetState.DEFAULT;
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
        // zip waits for all three sources; because each source replaces its own errors and
        // timeouts with a default, the zip normally succeeds, and onError mainly covers failures
        // inside apply itself.
        Single.zip(fetchMyLocation(), fetchPilotCities(), fetchChannelInfo(extra), new Function3<CityLocation, List<CityLocation>, GreetFlags, GreetState>() {

            @Override
            public GreetState apply(CityLocation cityLocation, List<CityLocation> cityLocations, GreetFlags greetFlags) throws Exception {
                boolean isPilotCity = false;
                // Matches by city code string: a located code of "330100" and a pilot entry with
                // "330100" give isPilotCity true; any located code missing from the list gives
                // false.
                for (CityLocation location : cityLocations) {
                    if (TextUtils.equals(location.getCityCode(), cityLocation.getCityCode())) {
                        isPilotCity = true;
                        // Only the first matching entry triggers the store, since break ends the
                        // scan.
                        TPHGreetStageController.getInstance().setCurrentCity(cityLocation);
                        break;
                    }
                }
                return new GreetState(isPilotCity, greetFlags.marked, greetFlags.imSwitchOff);
            }
        }).subscribe(new SingleObserver<GreetState>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull GreetState greetState) {
                applyState(greetState);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // A failed combine still publishes DEFAULT, so observers always receive some state
                // after fetchGreetState.
                stateData.postValue(GreetState.DEFAULT);
            }

            private void applyState(GreetState greetState) {
                stateData.postValue(greetState);
            }
        });
    }

    /**
     * 获取定位位置
     */
    private Single<CityLocation> fetchMyLocation() {
        // defer postpones the cache check until subscription, so each subscription re-reads
        // TPHUserInfoManager; the whole chain then gets a 3-second timeout, and any error,
        // including that timeout, becomes CityLocation.EMPTY.
        return Single.defer(new Callable<SingleSource<? extends CityLocation>>() {
            @Override
            public SingleSource<? extends CityLocation> call() throws Exception {
                // 先查看用户是否已经整装了
                TPHDecorationInfo decorationInfo = TPHUserInfoManager.getInstance().getDecorationInfo();
                // The cached profile is used only when both the city name is non-empty and
                // gbCityCode is non-zero; for example, a code of 0 sends the lookup to the server
                // instead.
                if (decorationInfo != null) {
                    TPHDecorationInfo.GeographicVO appGeographicVO = decorationInfo.houseInfo.geographic;
                    if (!TextUtils.isEmpty(appGeographicVO.cityName) && appGeographicVO.gbCityCode != 0) {
                        return Single.just(new CityLocation(appGeographicVO.cityName, String.valueOf(appGeographicVO.gbCityCode)));
                    }
                }
                return Single.create(new SingleOnSubscribe<String>() {
                            /*
                             * Asks the server for the user's decoration profile when no usable city is saved; the reply (or
                             * the failure) goes to the emitter through the listener below.
                             */
                            @Override
                            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                                // The isDisposed checks skip emitting once the chain is gone, such
                                // as after the timeout has disposed it.
                                TPHUserInfoManager.getInstance().requestDecorationInfo(new MtopListener() {
                                    @Override
                                    public void onSuccess(com.taobao.android.cmykit.liquid.network.BaseMtopRequest mtopRequest, String data, boolean fromCache) {
                                        if (!emitter.isDisposed()) emitter.onSuccess(data);
                                    }

                                    @Override
                                    public void onFail(com.taobao.android.cmykit.liquid.network.BaseMtopRequest mtopRequest, String data, boolean fromCache) {
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new IllegalStateException("<TPHGreetViewModel> fetchMyLocationInfo onMtopFail"));
                                        }
                                    }
                                });
                            }
                        })
                        .subscribeOn(AppSchedulers.background())
                        .observeOn(AppSchedulers.background())
                        .map(new Function<String, CityLocation>() {
                            @Override
                            public CityLocation apply(String result) throws Exception {
                                // The reply is parsed, its "data" object is re-serialized and
                                // bound to TPHDecorationInfo, and the same name and non-zero code
                                // test as the cache path decides whether it is usable.
                                TPHDecorationInfo decorationInfo = JSONObject.parseObject(JSONObject.parseObject(result).getJSONObject("data").toJSONString(), TPHDecorationInfo.class);
                                if (decorationInfo != null) {
                                    TPHDecorationInfo.GeographicVO appGeographicVO = decorationInfo.houseInfo.geographic;
                                    if (!TextUtils.isEmpty(appGeographicVO.cityName) && appGeographicVO.gbCityCode != 0) {
                                        return new CityLocation(appGeographicVO.cityName, String.valueOf(appGeographicVO.gbCityCode));
                                    }
                                }
                                // Throwing here leads, through the outer onErrorResumeNext, to
                                // CityLocation.EMPTY rather than a failed zip.
                                throw new IllegalStateException("<TPHGreetViewModel> fetchMyLocationInfo map error ; result = " + result);
                            }
                        });
            }
        }).subscribeOn(AppSchedulers.background())
                .timeout(3, TimeUnit.SECONDS)
                .onErrorResumeNext(Single.just(CityLocation.EMPTY));
    }

    /**
     * 获取试点城镇列表
     */
    private Single<List<CityLocation>> fetchPilotCities() {
        // Like fetchMyLocation, the cache check runs at subscription time; a request failure or a
        // 3-second timeout yields a fresh copy of DEFAULT_PILOT_CITIES.
        return Single.defer(new Callable<SingleSource<? extends List<CityLocation>>>() {
            @Override
            public SingleSource<? extends List<CityLocation>> call() throws Exception {
                List<TPHPilotCityVO> cityVOS = TPHPilotCityManager.getInstance().getPilotCityList();
                // A non-empty cached list is converted and used without any request.
                if (!cityVOS.isEmpty()) {
                    return Single.just(GreetHelper.toCityLocations(cityVOS));
                } else {
                    return Single.create(new SingleOnSubscribe<String>() {
                                @Override
                                public void subscribe(final SingleEmitter<String> emitter) throws Exception {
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
                            .map(new Function<String, List<CityLocation>>() {
                                @Override
                                public List<CityLocation> apply(String result) throws Exception {
                                    // A reply without a "data" array, or one that binds to null,
                                    // falls back to the default pilot cities instead of failing.
                                    JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                                    if (jsonArray != null) {
                                        List<TPHPilotCityVO> data = JSON.parseArray(jsonArray.toJSONString(), TPHPilotCityVO.class);
                                        if (data != null) {
                                            return GreetHelper.toCityLocations(data);
                                        }
                                    }
                                    // Wrapping the fixed-size Arrays.asList view in an ArrayList
                                    // gives each caller its own resizable list.
                                    return new ArrayList<>(Arrays.asList(TPHGreetStageController.DEFAULT_PILOT_CITIES));
                                }
                            });
                }
            }
        }).subscribeOn(AppSchedulers.background())
                .timeout(3, TimeUnit.SECONDS)
                .onErrorResumeNext(Single.just(new ArrayList<>(Arrays.asList(TPHGreetStageController.DEFAULT_PILOT_CITIES))))
                .doAfterSuccess(new Consumer<List<CityLocation>>() {
                    @Override
                    public void accept(List<CityLocation> result) throws Exception {
                        // doAfterSuccess only posts to cityListData; the value passed on to the
                        // zip is unchanged, so an empty list there gives isPilotCity false while
                        // observers see the defaults.
                        if (!result.isEmpty()) {
                            cityListData.postValue(result);
                        } else {
                            cityListData.postValue(new ArrayList<>(Arrays.asList(TPHGreetStageController.DEFAULT_PILOT_CITIES)));
                        }

                    }
                });
    }

    /**
     * 获取消息降级情况
     */
    public Single<GreetFlags> fetchChannelInfo(CharSequence extra) {
        // The channel is computed when this method is called, not at subscription, and the same
        // value is both sent and stored when marked.
        final String channel = GreetHelper.getChannel(extra);
        // The listener's reply is bridged into the emitter; the chain then has a 3-second timeout,
        // and any error or timeout becomes GreetFlags.DEFAULT.
        return Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(final SingleEmitter<String> emitter) throws Exception {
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
                .map(new Function<String, GreetFlags>() {
                    @Override
                    public GreetFlags apply(String result) throws Exception {
                        // getBooleanValue yields false for a missing key, so a missing "imSwitch"
                        // makes imSwitchOff true; for example, {"marked":true,"imSwitch":true}
                        // gives marked true and imSwitchOff false.
                        JSONObject dataObject = JSON.parseObject(result).getJSONObject("data");
                        if (dataObject != null) {
                            boolean marked = dataObject.getBooleanValue("marked");
                            boolean imSwitchOff = !dataObject.getBooleanValue("imSwitch");
                            if (marked) {
                                // Only a marked channel is recorded in the controller; an unmarked
                                // one leaves the controller's channel untouched.
                                TPHGreetStageController.getInstance().setChannel(channel);
                            }
                            return new GreetFlags(marked, imSwitchOff);
                        }
                        // A reply without a "data" object counts as not marked with IM switched
                        // off.
                        return GreetFlags.DEFAULT;
                    }
                }).timeout(3, TimeUnit.SECONDS).onErrorResumeNext(Single.just(GreetFlags.DEFAULT))
                ;
    }

    /**
     * 清除状态
     */
    public void clearState() {
        // Unlike the postValue calls elsewhere, setValue must be called on the main thread; it
        // resets only stateData, leaving started and cityListData as they are.
        stateData.setValue(GreetState.DEFAULT);
    }

    // 混合标志
    public static class GreetFlags {
        /**
         * Not marked and IM switch off; returned on timeout, request failure or a reply without
         * data.
         */
        public static final GreetFlags DEFAULT = new GreetFlags(false, true);
        public boolean marked;
        public boolean imSwitchOff;

        /**
         * The imOff argument is stored as imSwitchOff, so true means the reply's "imSwitch" was
         * false or absent.
         */
        public GreetFlags(boolean marked, boolean imOff) {
            this.marked = marked;
            this.imSwitchOff = imOff;
        }
    }

}
