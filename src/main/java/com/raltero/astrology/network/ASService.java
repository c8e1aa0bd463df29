/*
 * Declares the Retrofit endpoints for astrologer work: daily reports, followers, orders, replies,
 * bank card, earnings, withdrawals, channel switches, online status and heartbeat.
 * HttpClient.getService turns this interface into a proxy whose methods each return an RxJava
 * Observable wrapping the server's HttpResult envelope. With the RxJava2 adapter, no request is
 * sent until a subscriber arrives, and each subscription sends its own request. Paths are
 * relative, so the host comes from whichever Retrofit built the proxy.
 */
package com.raltero.astrology.network;

import com.raltero.astrology.model.AstrologerBankCardVo;
import com.raltero.astrology.model.AstrologerDailyReport;
import com.raltero.astrology.model.AstrologerEarningsVo;
import com.raltero.astrology.model.AstrologerWithdrawalVo;
import com.raltero.astrology.model.FollowingVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.SubmitResultVo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ASService {

    /**
     * json {
     *      date
     *      page
     *      size
     * }
     * */
    @GET("astrologer/dailyReport")
    Observable<HttpResult<List<AstrologerDailyReport>>> dailyReport(@Query("date") String date, @Query("page") int page, @Query("size") int size);

    /**
     * json {
     *      page
     *      size
     * }
     * */
    @GET("astrologer/followerList")
    Observable<HttpResult<List<FollowingVo>>> followerList(@Query("page") int page, @Query("size") int size);

    @GET("astrologer/getBankCard")
    Observable<HttpResult<AstrologerBankCardVo>> getBankCard();

    @GET("astrologer/homeData")
    Observable<HttpResult<AstrologerEarningsVo>> homeData();

    /**
     * listType
     *
     * date
     *
     * page
     *
     * size
     *
     * */
    @GET("astrologer/orderList")
    Observable<HttpResult<List<LogAstrologyVo>>>
    orderList(@Query("listType") int listType,@Query("connected") Integer connected,@Query("astrologyType") Integer astrologyType,@Query("date") String date, @Query("page") Integer page, @Query("size") Integer size);

    /**
     * {
     *      id
     *
     *      astrologyType
     * }
     * */
    @FormUrlEncoded
    @POST("astrologer/reply")
    Observable<HttpResult> reply(@Field("id") Integer id, @Query("astrologyType") Integer astrologyType);

    /**
     * json {
     *      bankNameType
     *      bankNo -- 银行卡号
     *      ifsCode -- ifs码
     * }
     * */
    @FormUrlEncoded
    @POST("astrologer/saveBankCard")
    Observable<HttpResult> saveBankCard(@Field("bankNameType") int bankNameType, @Field("bankNo") String bankNo, @Field("ifsCode") String ifsCode);

    /**
     * communicateMethod
     *
     * isEnabled
     * */
    @FormUrlEncoded
    @POST("astrologer/updateCommunicateMethodEnableStatus")
    Observable<HttpResult> updateCommunicateMethodEnableStatus(@Field("communicateMethod") int communicateMethod, @Query("isEnabled") int isEnabled);

    /**
     * onlineStatus 在线状态
     * */
    @FormUrlEncoded
    @POST("onlineStatus/updateOnlineStatus")
    Observable<HttpResult> updateOnlineStatus(@Field("onlineStatus") int onlineStatus);

    // 心跳
    @POST("onlineStatus/heartbeat")
    Observable<HttpResult> heartbeat();

    /**
     * amount is an int form field, so only whole amounts can be sent; the response carries a
     * SubmitResultVo instead of an untyped HttpResult.
     */
    @FormUrlEncoded
    @POST("astrologer/withdraw")
    Observable<HttpResult<SubmitResultVo>> withdraw(@Field("amount") int amount);

    // 提现列表
    @GET("astrologer/withdrawList")
    Observable<HttpResult<List<AstrologerWithdrawalVo>>> withdrawList(@Query("date") String date, @Query("page") int page, @Query("size") int size);


}
