/*
 * Declares the Retrofit endpoints a regular user calls: astrologer listing, details, follow and
 * rating, free horoscope content and banners, consumption, history and recharge records, system
 * and chat message lists, and profile submission. Each method yields an RxJava Observable of the
 * HttpResult envelope, obtained through HttpClient.getService. A request is made only on
 * subscription and is repeated for every subscriber. None of these methods sends a form body; even
 * the POST calls put every argument in the URL query string.
 */
package com.raltero.astrology.network;

import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.BannerListVo;
import com.raltero.astrology.model.FollowingVo;
import com.raltero.astrology.model.HoroscopeMatchVo;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LogAstrologyVo;
import com.raltero.astrology.model.LogSystemMsgVo;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.MsgCenterHomePageVo;
import com.raltero.astrology.model.OrderPay;
import com.raltero.astrology.model.RatingList;
import com.raltero.astrology.model.UserHoroscopeInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Boxed Integer parameters such as skillScore, astrologyType and isConnect are optional: passing
 * null makes Retrofit omit the parameter, while a primitive int is always sent. String parameters
 * act the same way on null, so an empty date still goes out as date= but a null date is dropped.
 * follow's boolean is written as true or false. astrologerRating's ratingText travels URL-encoded
 * in the query, so long text lengthens the request line instead of a body.
 */
public interface COMService {

    /**
     * 分页查询占星师信息
     *
     * */
    @GET("astrologer/getAstrologerList")
    Observable<HttpResult<AstrologyList>> getAstrologerList(@Query("page") int page,
                                                            @Query("size") int size,
                                                            @Query("skillScore") Integer skillScore);

    // 获取首页需要展示的banner信息
    @GET("freeHoroscope/getHomePageBannerList")
    Observable<HttpResult<BannerListVo>> getBannerList();
    /**
     * 根据占星师userId查询到占星师详细信息
     * */
    @GET("astrologer/getAstrologer")
    Observable<HttpResult<AstrologyList.Astrology>> getAstrologyDetail(@Query("astrologerUserId") String astrologerUserId);

    // 根据星座查询相关信息
    @GET("freeHoroscope/getDailyHoroscopeInfo")
    Observable<HttpResult<UserHoroscopeInfo>> getDailyHoroscopeInfo(@Query("constellation") String constellation);

    /**
     * {
     *      page
     *      size
     * }
     * */
    @GET("user/followingList")
    Observable<HttpResult<List<FollowingVo>>> followingList(@Query("page") int page, @Query("size") int size);

    /**
     *  关注/取消关注占星师
     *
     *  {
     *
     *      follow
     *
     *      astrologerUserId
     *
     *  }
     *
     * */
    @POST("astrologer/follow")
    Observable<HttpResult> follow(@Query("astrologerUserId") String astrologerUserId, @Query("follow") boolean follow);

    /**
     * astrologyType -- 咨询类型
     * date --  日期
     * page
     * size
     * */
    @GET("user/consumeRecord")
    Observable<HttpResult<List<LogAstrologyVo>>> consumeRecord(@Query("astrologyType") Integer astrologyType, @Query("date") String date, @Query("page") int page, @Query("size") int size);

    /**
     * {
     *      isConnect -- 接通状态
     *           page
     *           size
     * }
     * */
    @GET("user/historyRecord")
    Observable<HttpResult<List<LogAstrologyVo>>> historyRecord(@Query("isConnect") Integer isConnect, @Query("page") int page, @Query("size") int size);

    // 查询历史充值记录
    /**
     * {
     *      date -- 日期
     *      page
     *      size
     * }
     * */
    @GET("user/rechargeList")
    Observable<HttpResult<List<OrderPay>>> rechargeList(@Query("date") String date, @Query("page") int page, @Query("size") int size);

    /**
     * astrologerUserId selects whose ratings are paged; page and size are required primitives, and
     * the result is one RatingList object instead of a bare List.
     */
    @GET("astrologer/getRatingList")
    Observable<HttpResult<RatingList>> getRatingList(@Query("page") int page, @Query("size") int size, @Query("astrologerUserId") String astrologerUserId);

    /**
     *  提交用户的评分
     *
     * {
     *      sessionId : 会话id
     *
     *      astrologerUserId : 占星师id
     *
     *      raterName ： 评论人的名字
     *
     *      ratingScore : 评分
     *
     *      ratingText : 评论
     *
     * }
     * */
    @POST("astrologer/astrologerRating")
    Observable<HttpResult> astrologerRating(@Query("sessionId") String sessionId, @Query("astrologerUserId") String astrologerUserId,
                                            @Query("raterName") String raterName, @Query("ratingScore") int ratingScore, @Query("ratingText") String ratingText);

    // 记录用户未接通
    /**
     * {
     *      astrologerUserId -- 不能接通的占星师
     *      astrologyType -- 不能接通的咨询类型
     * }
     * */
    @POST("user/saveUnconnectedAstrologyLog")
    Observable<HttpResult> saveUnconnectedAstrologyLog(@Query("astrologerUserId") String astrologerUserId, @Query("astrologyType") int astrologyType);

    // 提交用户信息
    @POST("user/submitUserInfo")
    Observable<HttpResult<LoginUserVo>> submitUserInfo(@Query("birthday") String birthday, @Query("bornCity") String bornCity,
                                                       @Query("bornState") String bornState, @Query("gender") int gender,
                                                       @Query("nickname") String nickname, @Query("phone") String phone,
                                                       @Query("faceUrl") String faceUrl);

    // 获取用户历史系统消息
    @GET("user/getUserHistorySystemMsg")
    Observable<HttpResult<List<LogSystemMsgVo>>> getUserHistorySystemMsg();

    // 获取消息中心首页的聊天记录
    @GET("user/getUserMsgCenterHomePageChatMsgInfo")
    Observable<HttpResult<List<MsgCenterHomePageVo>>> getUserMsgCenterHomePageInfo();

    /**
     *
     * json {
     *      horoscopeA 星座a
     *
     *      horoscopeB 星座b
     *
     * }
     * */
    @GET("freeHoroscope/getHoroscopeMatchInfo")
    Observable<HttpResult<HoroscopeMatchVo>> matchHoroscope(@Query("horoscopeA") String horoscopeA, @Query("horoscopeB") String horoscopeB);

}
