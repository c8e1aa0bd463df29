/*
 * Tests event tracking. StatisticsManager stores events as rows in the greenDAO
 * TblLogEventTracking table. StatisticsService stores an ACTIVE row when it is created and uploads
 * the stored batch when it is destroyed, and postStatisticsEvent also uploads. The tests check
 * what reaches the server and which rows stay in each case: success, a server error, HTTP 400, and
 * a 200 answer with a failing status. They also check that the serial number restarts at 1. setUp
 * swaps in a new StatisticsManager instance by reflection before each test.
 */
package com.raltero.astrology.statistics;

import android.os.Looper;

import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.Until;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.greendao.TblLogEventTrackingDao;
import com.raltero.astrology.greendao.help.DbHelper;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.TblLogEventTracking;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;

import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.network.HttpClient;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {

    @Rule
    public final SignedIn started = new SignedIn();

    @Before
    public void setUp() throws Exception {
        // Each test is a new app process with a new database; the singleton would keep the last one's DAO.
        Constructor<StatisticsManager> create = StatisticsManager.class.getDeclaredConstructor();
        // Builds a fresh manager through its private constructor and stores it in the nested
        // InstanceHolder's INSTANCE field, so getInstance returns it; renaming either breaks this
        // lookup.
        create.setAccessible(true);
        Field instance = Class.forName(StatisticsManager.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
    }

    @Test
    public void serviceRecordsActiveAndUploadsTheBatchOnStop() throws Exception {
        LoginUserVo user = TestBackend.signIn("2", "google-user-1", 0);
        ServiceController<StatisticsService> service = Robolectric.buildService(StatisticsService.class).create();
        TblLogEventTrackingDao dao = DbHelper.getDaoSession().getTblLogEventTrackingDao();
        // Creating the service already stored one row, the ACTIVE event.
        assertEquals(1, dao.count());
        Constants.astrologyType = CommunicateMethodEnum.CALL;
        // Saved after ACTIVE, this event gets serial "2", and the CALL method is stored as
        // astrology type 2.
        StatisticsManager.getInstance().saveCOMChatEvent(EventEnum.SEND_INVITE_REQUEST, "astro-9", "chat");

        // Destroying the service uploads the two stored rows.
        service.destroy();
        // An event saved while the batch is on its way stays for the next upload.
        StatisticsManager.getInstance().saveCOMCommonEvent(EventEnum.CLICK_HTTP_LOGOUT, "");
        // Waits for both conditions at once: the server holds the two uploaded events and the
        // table keeps only the logout row saved during the upload.
        Until.holds(() -> started.backend.getState().getEvents().size() == 2 && dao.count() == 1);
        List<TblLogEventTracking> stored = started.backend.getState().getEvents();
        assertEquals(2, stored.size());
        assertEquals(EventEnum.ACTIVE.eventId, stored.get(0).getEventId());
        assertEquals(user.getId(), stored.get(0).getConsultingUserId());
        // For the consulting user's ACTIVE row, the astrologer id is empty.
        assertEquals("", stored.get(0).getAstrologerUserId());
        assertEquals(EventEnum.SEND_INVITE_REQUEST.eventId, stored.get(1).getEventId());
        assertEquals("astro-9", stored.get(1).getAstrologerUserId());
        assertEquals("2", stored.get(1).getSerialNo());
        assertEquals(Integer.valueOf(2), stored.get(1).getAstrologyType());
        assertEquals(EventEnum.CLICK_HTTP_LOGOUT.eventId, dao.loadAll().get(0).getEventId());
    }

    @Test
    public void rowsStayUntilTheServerAnswersOrRejectsThemWith400() throws Exception {
        LoginUserVo astrologer = new LoginUserVo();
        astrologer.setId("astro-1");
        // Sets up a local astrologer with id astro-1 without going through the backend; the later
        // checks expect its ACTIVE row to carry astro-1 as astrologer id.
        astrologer.setUserType(3);
        UserAccountManager.getInstance().saveUserInfo(astrologer);
        UserAccountManager.getInstance().setUserId("astro-1");
        // Kept in an array so the handler lambda reads each new status code that the test sets; it
        // starts at 500.
        int[] answer = {500};
        List<String> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's threads, so adds to the shared list are
            // synchronized.
            synchronized (bodies) {
                // The body is URL-decoded so the JSON inside can be searched as plain text.
                bodies.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            // Every answer carries a failing status; only the HTTP code changes between steps.
            byte[] out = "{\"status\":\"-1\",\"msg\":\"rejected\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer[0], out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            // Points the shared Retrofit client at the local server, so uploads go there.
            HttpClient.retrofit = HttpClient.getRetrofit("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            StatisticsManager statistics = StatisticsManager.getInstance();
            TblLogEventTrackingDao dao = DbHelper.getDaoSession().getTblLogEventTrackingDao();
            // With an empty table this sends nothing, and creating the service stores ACTIVE
            // without uploading it, so no bodies are recorded.
            statistics.postStatisticsEvent();
            // An empty table sends nothing; the astrologer's service start stores ACTIVE on the astrologer side.
            ServiceController<StatisticsService> service = Robolectric.buildService(StatisticsService.class).create();
            assertEquals(0, bodies.size());
            TblLogEventTracking active = dao.loadAll().get(0);
            assertEquals(EventEnum.ACTIVE.eventId, active.getEventId());
            assertEquals("astro-1", active.getAstrologerUserId());
            assertEquals("", active.getConsultingUserId());

            // A server error keeps the rows for the next upload.
            statistics.postStatisticsEvent();
            // Once the request arrives, the test alternates looper idling and sleeping five times,
            // 250 ms in all, so the error answer is fully handled before the row count is checked.
            Until.holds(() -> bodies.size() == 1);
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertEquals(1, dao.count());
            // The single uploaded body carried the stored row.
            assertTrue(bodies.get(0).contains("\"eventId\":2001"));

            // HTTP 400 drops them, and the serial number starts again at 1.
            answer[0] = 400;
            statistics.postStatisticsEvent();
            Until.holds(() -> dao.count() == 0);
            assertEquals(0, dao.count());
            statistics.saveASCommonEvent(EventEnum.CLICK_HTTP_LOGOUT, "");
            // After the 400 cleared the table, the next saved event starts its serial at 1.
            assertEquals("1", dao.loadAll().get(0).getSerialNo());

            // An answer with a failing status also drops them: a rejected batch is not sent again.
            answer[0] = 200;
            service.destroy();
            Until.holds(() -> dao.count() == 0);
            // Three requests in all: the 500, the 400, and this 200 with a failing status, after
            // which the table is empty.
            assertEquals(3, bodies.size());
            assertEquals(0, dao.count());
        } finally {
            // Stops the server with no delay, even when an assertion fails.
            server.stop(0);
        }
    }
}
