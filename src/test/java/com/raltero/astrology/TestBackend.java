/*
 * Starting the backend always begins with reset, so singletons left by an earlier test are cleared
 * before the app is pointed at the new ports. The ports reach AppLauncher.pointAtThisMachine
 * through system properties. signIn logs in over HTTP and stores the returned profile, id and
 * token in UserAccountManager.
 */
package com.raltero.astrology;

import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.manager.UpdateManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.socket.netty.ChatMessageService;
import com.raltero.astrology.permission.Acp;
import com.raltero.astrology.statistics.StatisticsService;

import java.lang.reflect.Field;

import backend.Backend;

/**
 * Test support: starts the backend replacement (stubs/backend) on free ports of this machine,
 * points the app at it as the start does, and signs a seeded account in as LoginActivity does.
 */
public final class TestBackend {

    public static Backend start() throws Exception {
        reset();
        // Port 0 lets the system pick free ports; the ones actually bound are read back below.
        Backend backend = Backend.start(0, 0);
        // System properties outlive the test, so later reads see the most recent backend's ports.
        System.setProperty("app.api", "http://127.0.0.1:" + backend.getHttpPort() + "/");
        System.setProperty("app.socket.port", String.valueOf(backend.getSocketPort()));
        AppLauncher.pointAtThisMachine();
        return backend;
    }

    /** What a new install starts with: the app's singletons keep no state from an earlier test. */
    public static void reset() {
        UserAccountManager.getInstance().logout();
        Constants.loginType = "";
        Acp.instance = null;
        UpdateManager.getInstance().upgradeDialog = null;
        // The services cache the ActivityManager of the first Application that asked (one per
        // process on a device); each test has its own Application.
        for (Class<?> service : new Class<?>[] {ChatMessageService.class, StatisticsService.class}) {
            try {
                // Clears each service's static activityManager field by reflection; if a class
                // lacks the field, start fails with IllegalStateException.
                Field cached = service.getDeclaredField("activityManager");
                cached.setAccessible(true);
                cached.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** loginType "1" Facebook, "2" Google; isAstrologer 1 for the astrologer entry. */
    public static LoginUserVo signIn(String loginType, String loginId, int isAstrologer) {
        LoginUserVo user = HttpClient.getService(CommonService.class)
                .login("1.1.0", isAstrologer, loginId, loginType, "", "", "", "", "", "", "", "", 1, "")
                .blockingFirst().getData();
        UserAccountManager.getInstance().saveUserInfo(user);
        UserAccountManager.getInstance().setUserId(user.getId());
        UserAccountManager.getInstance().setToken(user.getToken());
        return user;
    }
}
