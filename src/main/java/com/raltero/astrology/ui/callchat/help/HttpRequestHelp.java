/*
 * Wraps the services from HttpClient in RxJava chains for the chat and call flow and exposes the
 * results through plain callbacks. Each request runs on a background scheduler and delivers to the
 * Android main thread, so callbacks can touch the UI directly. Server results are judged by
 * comparing the status string with StatusCode.kSuccess. Network errors become a failure callback
 * with empty strings or, for the balance, a value of 0. The class is a lazily created singleton
 * shared by the other chat helpers.
 */
package com.raltero.astrology.ui.callchat.help;

import android.text.TextUtils;

import com.raltero.astrology.model.AgoraEngineConfig;
import com.raltero.astrology.model.CommonUser;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.SendMsgRequestParam;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HttpRequestHelp {

    /**
     * Returns the shared instance; the holder class is loaded on the first call, which gives lazy
     * and thread-safe creation.
     */
    public static HttpRequestHelp getInstance() {
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static HttpRequestHelp INSTANCE = new HttpRequestHelp();

        private static HttpRequestHelp getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取声网通话Token
     */
    public void getAgoraCallTokenAndChannelName(String channelName, RequestCallBack callBack) {
        // Asks the server for an Agora token for the given channel; a null callback is allowed,
        // and the results are then dropped.
        HttpClient.getService(CommonService.class)
                .getAgoraCallTokenAndChannelName(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult<AgoraEngineConfig>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void success(HttpResult<AgoraEngineConfig> agoraEngineConfigHttpResult) {
                        // A success status hands the data to succ; any other status passes the
                        // status and message to fail.
                        if (StatusCode.kSuccess.getCode().equals(agoraEngineConfigHttpResult.getStatus())) {
                            if (callBack != null) {
                                callBack.succ(agoraEngineConfigHttpResult.getData());
                            }
                        } else {
                            if (callBack != null) {
                                callBack.fail(agoraEngineConfigHttpResult.getStatus(),
                                        agoraEngineConfigHttpResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        if (callBack != null) {
                            // A transport error reaches fail with an empty code and message, so
                            // callers cannot tell it from an empty server reply.
                            callBack.fail("", "");
                        }
                    }
                });
    }

    /**
     * 获取用户钱包余额
     */
    public void getBalance(COMStartChatHelp.GetUserBalanceCallBack callBack) {
        // Reads the wallet balance from the common user info; this request subscribes on a new
        // thread rather than on the io pool.
        HttpClient.getService(CommonService.class)
                .getCommonUserInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<CommonUser>())
                .subscribe(new CommonObserver<CommonUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void success(CommonUser userBeans) {
                        // A missing user object reports a balance of 0 instead of failing, so the
                        // callback gets doNext on every path.
                        if (userBeans != null) {
                            if (callBack != null) {
                                callBack.doNext(userBeans.getWalletBalance());
                            }
                        } else {
                            if (callBack != null) {
                                callBack.doNext(0);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        // super.error runs first, then the callback still receives 0, so the
                        // recharge dialog can open.
                        super.error(error);
                        if (callBack != null) {
                            callBack.doNext(0);
                        }
                    }
                });
    }

    /**
     * 发送消息到push server;push server 推送消息到astrologer
     */
    public void pushInfoToUserClient(SendMsgRequestParam sendMsgPOJO, COMStartChatHelp.RequestCallBack callBack) {
        // A null parameter returns at once without calling the callback.
        if (sendMsgPOJO == null) {
            return;
        }

        // All five fields of the parameter object are sent as separate arguments in this order.
        HttpClient.getService(CommonService.class)
                .pushInfoToUserClient(sendMsgPOJO.pushType,
                        sendMsgPOJO.toCommonUserId,
                        sendMsgPOJO.agoraChannelName,
                        sendMsgPOJO.astrologySecond,
                        sendMsgPOJO.chargePerMinute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void success(HttpResult resultData) {
                        // Failure comes in three kinds: no result, an empty status reported with a
                        // fixed message, or a non-success status passed on with the server's code
                        // and message.
                        if (resultData != null) {
                            if (!TextUtils.isEmpty(resultData.getStatus())) {
                                if (StatusCode.kSuccess.getCode().equals(resultData.getStatus())) { //成功
                                    if (callBack != null) {
                                        callBack.succ();
                                    }
                                } else { //失败
                                    if (callBack != null) {
                                        callBack.fail(resultData.getStatus(), resultData.getMsg());
                                    }
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.fail("", "响应码为空");
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.fail("", "");
                            }
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        if (callBack != null) {
                            callBack.fail("", "");
                        }
                    }
                });
    }

    public void saveUnconnectedAstrologyLog(String astrologerId, CommunicateMethodEnum communicateMethod) {
        // Fire-and-forget log of an unconnected attempt; CALL is sent as 2 and every other method
        // as 1, and the result is ignored.
        HttpClient.getService(COMService.class)
                .saveUnconnectedAstrologyLog(astrologerId,
                        communicateMethod == CommunicateMethodEnum.CALL ? 2 : 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void success(HttpResult resultData) {

                    }

                    @Override
                    public void error(Throwable error) {
                        super.error(error);
                    }
                });
    }

    /**
     * Callback for the Agora token request; it differs from COMStartChatHelp.RequestCallBack
     * because succ carries the engine config.
     */
    public interface RequestCallBack {
        void succ(AgoraEngineConfig agoraEngineConfig);
        void fail(String code, String msg);
    }
}
