/*
 * Declares the shared Retrofit endpoints for account and device work: login and logout, activation
 * and event-tracking logs, push delivery to another user, FCM token registration, file upload,
 * system parameters, user info, call duration, chat history, call credentials, update checks and
 * payment order creation. The login and activation calls carry the same set of device fields as
 * query parameters, and login and logout both take an isAstrologer flag. Each method returns an
 * Observable of HttpResult, and subscribing is what sends the request.
 */
package com.raltero.astrology.network;

import com.raltero.astrology.model.AgoraEngineConfig;
import com.raltero.astrology.model.AppVersionVo;
import com.raltero.astrology.model.AstrologyDurationVo;
import com.raltero.astrology.model.BannerListVo;
import com.raltero.astrology.model.CommonUser;
import com.raltero.astrology.model.CreateOrderVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LogChatMsgVo;
import com.raltero.astrology.model.LoginUserVo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CommonService {

    /**
     * 用户登录
     * */
    @POST("user/registerOrLogin")
    Observable<HttpResult<LoginUserVo>> login(@Query("appVersionName") String appVersionName,
                                              @Query("isAstrologer") int isAstrologer, @Query("loginId") String loginId,
                                              @Query("loginType") String loginType, @Query("code") String code,
                                              @Query("iccid") String iccid, @Query("imei") String imei,
                                              @Query("imsi") String imsi, @Query("mac") String mac,
                                              @Query("manufacturer") String manufacturer,
                                              @Query("memory") String memory, @Query("model") String model,
                                              @Query("osType") int osType, @Query("osVersion") String osVersion);


    /**
     * A GET with isAstrologer as its only query value; the reply is an HttpResult with no typed
     * payload.
     */
    @GET("user/logout")
    Observable<HttpResult> logout(@Query("isAstrologer") int isAstrologer);

    /**
     *  push 消息
     *
     *  {
     *
     *      "pushType"
     *
     *      "toCommonUserId"  向指定用户推送消息
     *
     *      "agoraChannelName"
     *
     *      "astrologySecond"
     *
     *      "chargePerMinute"
     *  }
     * */
    @POST("user/pushInfoToUserClient")
    Observable<HttpResult> pushInfoToUserClient(@Query("pushType") int pushType, @Query("toCommonUserId") String toCommonUserId,
                                                @Query("agoraChannelName") String agoraChannelName,
                                                @Query("astrologySecond") Integer astrologySecond,
                                                @Query("chargePerMinute") Integer chargePerMinute);

    // 保存用户激活日志
    @POST("user/saveActivationLog")
    Observable<HttpResult> saveActivationLog(@Query("clientVersion") String clientVersion,
                                             @Query("iccid") String iccid, @Query("imei") String imei,
                                             @Query("imsi") String imsi, @Query("mac") String mac,
                                             @Query("manufacturer") String manufacturer,
                                             @Query("memory") String memory, @Query("model") String model,
                                             @Query("osType") int osType, @Query("osVersion") String osVersion);

    // 用户埋点
    @FormUrlEncoded
    @POST("user/saveEventTrackingLog")
    Observable<HttpResult> saveEventTrackingLog(@Field("eventTrackingListStr") String eventTrackingListStr);

    /**
     * The FCM token travels in the query string together with phoneOs, an int code for the device
     * system.
     */
    @POST("user/saveUserFcmToken")
    Observable<HttpResult> saveUserFcmToken(@Query("fcmToken") String fcmToken, @Query("phoneOs") int phoneOs);

    // 测试fcm功能
    @POST("test/testFcmFunction")
    Observable<HttpResult<List<BannerListVo>>> testFcmFunction(@Query("osType") int osType);

    @Multipart
    @POST("file/upload")
    Observable<HttpResult<ArrayList<String>>> upload(@Part MultipartBody.Part image);

    // 获取用户端必备的参数
    @GET("sys/param")
    Observable<HttpResult<String>> sysParam(@Query("paramName") String paramName);

    // 获取用户信息
    @GET("user/getCommonUserInfo")
    Observable<HttpResult<CommonUser>> getCommonUserInfo();

    // 根据sessionId 获取咨询时长
    @GET("user/getAstrologyDuration")
    Observable<HttpResult<AstrologyDurationVo>> getAstrologyDuration(@Query("sessionId") String sessionId);

    // 查询和某一人的聊天记录
    @GET("user/getUserHistoryChatMsgWithAnotherOne")
    Observable<HttpResult<List<LogChatMsgVo>>> getUserHistoryChatMsgWithAnotherOne(@Query("contactUserId") String contactUserId);

    // 获取通话的token和频道名
    @GET("call/getAgoraCallTokenAndChannelName")
    Observable<HttpResult<AgoraEngineConfig>> getAgoraCallTokenAndChannelName(@Query("channelName") String channelName);

    // 获取最新的app版本信息
    @GET("appVersion/update")
    Observable<HttpResult<AppVersionVo>> checkUpdate(@Query("os") int osType, @Query("packageName") String packageName, @Query("version") int versionCode);

    /**
     * amount -- 支付的金额
     * */
    @FormUrlEncoded
    @POST("pay/createOrder")
    Observable<HttpResult<CreateOrderVo>> createOrder(@Field("amount") int amount);

}
