/*
 * Turns EventEnum values into rows of a local greenDAO table and later sends those rows to the
 * server. Four save methods fill a row with the event id, the current time and user ids, set by
 * whether the logged-in user acts as astrologer or as consulting user. Each row also gets the next
 * value of one shared in-memory serial counter. postStatisticsEvent reads all stored rows and
 * deletes exactly those rows after any server answer or an HTTP 400. Each deletion resets the
 * counter to zero.
 */
package com.raltero.astrology.statistics;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.greendao.TblLogEventTrackingDao;
import com.raltero.astrology.greendao.help.DbHelper;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.TblLogEventTracking;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.exception.StatusCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

/**
 * Buffers tracking events in the local table, uploads them all as one JSON batch, and deletes
 * that batch once the server answers.
 */
public class StatisticsManager {
    /**
     * The JVM creates INSTANCE, and so looks up the DAO, on the first getInstance call, and class
     * initialization runs that only once. DbHelper must be usable by then.
     */
    private static class InstanceHolder {
        private static StatisticsManager INSTANCE = new StatisticsManager();
    }

    private TblLogEventTrackingDao eventTrackingDao;
    private Gson gson;
    /**
     * Lives only in memory, so after a process restart numbering starts again at 1 while unsent
     * older rows keep their earlier numbers.
     */
    private int serialCount = 0; //执行的序号

    public static StatisticsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StatisticsManager() {
        if (eventTrackingDao == null) {
            eventTrackingDao =  DbHelper.getDaoSession().getTblLogEventTrackingDao();
        }

        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * Returns at once on an empty table. Otherwise it sends the rows as one Gson-serialized array
     * on a new thread and handles the answer on the main thread.
     */
    public void postStatisticsEvent() {
        List<TblLogEventTracking> events = eventTrackingDao.queryBuilder().list();
        if (events == null || events.size() == 0) { //无需上传
            return;
        }

        // The two counts can differ, because rows stored before a restart are counted in the table
        // but not in serialCount.
        KLog.e("上传埋点事件:" + "序号总数" + serialCount + "--数据库列表总数" + events.size());

        HttpClient.getService(CommonService.class)
                .saveEventTrackingLog(gson.toJson(events))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void success(HttpResult result) {
                        // Any answer ends the batch. The rows are deleted even when the status is
                        // not kSuccess, so a refused batch is never resent.
                        if (StatusCode.kSuccess.getCode().equals(result.getStatus())) {
                            KLog.e("上传成功");
                        } else {
                            KLog.e(result.getMsg());
                        }

                        // Example: the counter is at 5 when the list is read, and a row saved
                        // meanwhile gets 6. After this reset the next row gets 1, so the following
                        // batch holds serials 6 and 1.
                        serialCount = 0; //序号清零
                        // Only the rows of this batch go; rows saved after the list was read stay
                        // for the next upload.
                        eventTrackingDao.deleteInTx(events);
                    }

                    @Override
                    public void error(Throwable t) {
                        super.error(t);
                        if (t instanceof HttpException) {
                            HttpException e = (HttpException) t;
                            // Only an HTTP 400 drops the rows. Network errors and other codes
                            // leave them in the table for the next call.
                            if (e.code() == 400) {
                                KLog.e("上传失败");
                                serialCount = 0;
                                eventTrackingDao.deleteInTx(events);
                            }
                        }
                    }
                });
    }


    /**
     * Used for astrologer-side chat events. The logged-in user is both astrologer and trigger,
     * consultingId names the other party, and the astrology type is read from Constants.
     */
    public void saveASChatEvent(EventEnum event, String consultingId, String extraData) {
        TblLogEventTracking logEvent = new TblLogEventTracking();
        logEvent.setEventId(event.getEventId());
        logEvent.setTriggerTime(System.currentTimeMillis());
        logEvent.setConsultingUserId(consultingId);
        logEvent.setAstrologerUserId(UserAccountManager.getInstance().getUserId());
        logEvent.setAstrologyType(Constants.astrologyType.getAstrologyType());
        logEvent.setTriggerUserId(UserAccountManager.getInstance().getUserId());
        // Increment first, then stamp, so the first row after a reset carries "1".
        serialCount++; //序号++
        logEvent.setSerialNo(serialCount + "");
        logEvent.setExtraData(extraData);
        // The row is written now and stays until a later upload deletes it.
        eventTrackingDao.insert(logEvent);
        KLog.e("保存占星师端聊天事件:" + event.getEventId());

    }

    /**
     * No chat partner here: the consulting user id is an empty string and the astrology type is
     * left unset.
     */
    public void saveASCommonEvent(EventEnum event, String extraData) {
        TblLogEventTracking logEvent = new TblLogEventTracking();
        logEvent.setEventId(event.getEventId());
        logEvent.setTriggerTime(System.currentTimeMillis());
        logEvent.setConsultingUserId(""); //为空
        logEvent.setAstrologerUserId(UserAccountManager.getInstance().getUserId());
        logEvent.setTriggerUserId(UserAccountManager.getInstance().getUserId());
        serialCount++;
        logEvent.setSerialNo(serialCount + "");
        logEvent.setExtraData(extraData);
        eventTrackingDao.insert(logEvent);
        KLog.e("保存占星师端普通事件:" + event.getEventId());

    }

    /**
     * Mirrors saveASChatEvent. The logged-in user fills the consulting and trigger ids, and
     * astrologerId names the other party.
     */
    public void saveCOMChatEvent(EventEnum event, String astrologerId, String extraData) {
        TblLogEventTracking logEvent = new TblLogEventTracking();
        logEvent.setEventId(event.getEventId());
        logEvent.setTriggerTime(System.currentTimeMillis());
        logEvent.setConsultingUserId(UserAccountManager.getInstance().getUserId());
        logEvent.setAstrologerUserId(astrologerId);
        logEvent.setAstrologyType(Constants.astrologyType.getAstrologyType());
        logEvent.setTriggerUserId(UserAccountManager.getInstance().getUserId());
        serialCount++; //序号++
        logEvent.setSerialNo(serialCount + "");
        logEvent.setExtraData(extraData);
        eventTrackingDao.insert(logEvent);
        KLog.e("保存用户端聊天事件:" + event.getEventId());
    }

    /**
     * Mirrors saveASCommonEvent with the roles swapped: the astrologer id is empty and the
     * astrology type is left unset.
     */
    public void saveCOMCommonEvent(EventEnum event, String extraData) {
        TblLogEventTracking logEvent = new TblLogEventTracking();
        logEvent.setEventId(event.getEventId());
        logEvent.setTriggerTime(System.currentTimeMillis());
        logEvent.setConsultingUserId(UserAccountManager.getInstance().getUserId());
        logEvent.setAstrologerUserId("");
        logEvent.setTriggerUserId(UserAccountManager.getInstance().getUserId());
        serialCount++;
        logEvent.setSerialNo(serialCount + "");
        logEvent.setExtraData(extraData);
        eventTrackingDao.insert(logEvent);
        KLog.e("保存用户端普通事件:" + event.getEventId());

    }

}
