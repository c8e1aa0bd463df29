/*
 * Holds the signed-in user's token, user id, FCM token and profile in memory, backed by SPHelper
 * so they survive restarts. Each getter fills an empty field from storage on first use. The token
 * and user id also fall back to the stored LoginUserVo. Setters ignore empty values, so they
 * cannot clear a field. logout clears the stored user info, token and id and nulls those fields,
 * but leaves the FCM token. isLogin requires a profile, a token and a user id.
 */
package com.raltero.astrology.manager;

import com.google.gson.Gson;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.util.SPHelper;
import com.raltero.astrology.util.StringHelper;

public class UserAccountManager {
    public UserAccountManager() {

    }

    // 单例方式：内部类方式不需要手动同步化处理
    public static class UserAccountHolder {
        public static UserAccountManager INSTANCE = new UserAccountManager();

        public static UserAccountManager get() {
            return INSTANCE;
        }

    }

    public static UserAccountManager getInstance() {
        return UserAccountHolder.get();
    }

    public String token;
    public String userId;
    public String fcmToken;
    public LoginUserVo userInfo;
    public Gson gson;


    public String getFcmToken() {
        // Storage is read only while the field is empty, so a value set in memory is not re-read.
        if (StringHelper.isEmpty(fcmToken)) {
            fcmToken = SPHelper.get(Constants.SP_FCM_TOKEN, "");
        }
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        if (!StringHelper.isEmpty(fcmToken)) {
            this.fcmToken = fcmToken;
            SPHelper.save(Constants.SP_FCM_TOKEN, fcmToken);
        }
    }

    public String getToken() {
        if (StringHelper.isEmpty(token)) {
            token = SPHelper.get(Constants.SP_USER_TOKEN, "");
        }
        // If neither the field nor storage has a token, the profile's token is used; that fallback
        // is not written back to storage.
        if (StringHelper.isEmpty(token) && getUserInfo() != null) {
            token = getUserInfo().getToken();
        }
        return token;
    }

    public void setToken(String token) {
        if (!StringHelper.isEmpty(token)) {
            this.token = token;
            SPHelper.save(Constants.SP_USER_TOKEN, token);
        }
    }

    public String getUserId() {
        if (StringHelper.isEmpty(userId)) {
            userId = SPHelper.get(Constants.SP_USER_ID, "");
        }
        // Same fallback as getToken, using the profile's id.
        if (StringHelper.isEmpty(userId) && getUserInfo() != null) {
            userId = getUserInfo().getId();
        }
        return userId;
    }

    public void setUserId(String userId) {
        if (!StringHelper.isEmpty(userId)) {
            this.userId = userId;
            SPHelper.save(Constants.SP_USER_ID, userId);
        }
    }
    
    /**
     * A null profile is ignored; otherwise it is cached and stored as JSON, which getUserInfo
     * parses back.
     */
    public void saveUserInfo(LoginUserVo userInfo) {
        if (userInfo != null) {
            if (gson == null) {
                gson = new Gson();
            }
            this.userInfo = userInfo;
            SPHelper.save(Constants.SP_USER_INFO, gson.toJson(userInfo));
        }
    }

    public LoginUserVo getUserInfo() {
        // Parsed once and cached; stays null when nothing is stored.
        if (userInfo == null) {
            String userInfoStr = SPHelper.get(Constants.SP_USER_INFO, "");
            if (!StringHelper.isEmpty(userInfoStr)) {
                if (gson == null) {
                    gson = new Gson();
                }
                userInfo = gson.fromJson(userInfoStr, LoginUserVo.class);
            }
        }
        return userInfo;
    }

    // 用户自己头像
    public String getUserFaceImage() {
        // Returns "" when there is no profile instead of failing on null.
        if (getInstance().getUserInfo() == null) {
            return "";
        }
        return getInstance().getUserInfo().getFaceImg();
    }


    public boolean isLogin() {
        return getUserInfo() != null && !StringHelper.isEmpty(getToken()) && !StringHelper.isEmpty(getUserId());
    }

    /**
     * The FCM token is neither removed from storage nor cleared here.
     */
    public void logout() {
        SPHelper.remove(Constants.SP_USER_INFO);
        SPHelper.remove(Constants.SP_USER_TOKEN);
        SPHelper.remove(Constants.SP_USER_ID);
        userInfo = null;
        token = null;
        userId = null;
    }

}
