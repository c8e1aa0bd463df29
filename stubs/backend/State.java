/* Backend replacement (stand-in for the app's HTTP API and chat socket server): the in-memory state, seeded from seed.json, and the rules every endpoint and socket packet applies to it. */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raltero.astrology.model.*;
import com.raltero.astrology.network.exception.StatusCode;

import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class State {

    static final long DAY = 86400000L;
    static final String[] SIGNS_FROM_JAN = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini",
            "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius"};
    static final int[] SECOND_SIGN_FROM_DAY = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    /** A reply with a StatusCode other than success. */
    static class ApiError extends RuntimeException {
        final StatusCode code;

        ApiError(StatusCode code, String msg) {
            super(msg == null ? code.getDesc() : code.getDesc() + " (" + msg + ")");
            this.code = code;
        }
    }

    /** Request parameters (query, form fields). */
    static class P {
        final Map<String, String> m;

        P(Map<String, String> m) {
            this.m = m;
        }

        String s(String k) {
            return m.get(k);
        }

        Integer i(String k) {
            String v = m.get(k);
            if (empty(v)) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw err(StatusCode.kParamError, k);
            }
        }

        int req(String k) {
            Integer v = i(k);
            if (v == null) throw err(StatusCode.kParamError, k);
            return v;
        }
    }

    static class User {
        String id, loginType, loginId, token, fcmToken, nickname, bornCity, bornState, faceImg, phone, displayId;
        int userType, gender, walletBalance;
        long birthday, createTime;
    }

    static class Astro {
        String commonUserId, realName, supportedLanguageList, description, currentCity, expertiseList, email, workPhone;
        int id, chargePerMinute, communicateMethod, possibleCommunicateMethod, skillsScore, experienceYear,
                isEnglishSupported, initialServedCnt, withdrawableAmount, onlineStatus;
        long createTime, lastHeartbeat;
        List<String> photos = new ArrayList<>();

        String cover() {
            return photos.isEmpty() ? null : photos.get(0);
        }
    }

    static class Msg {
        String fromUserId, toUserId, msgContent;
        int chatType;
        long msgTime;
    }

    static class SysMsg {
        String userId, msgContent;
        long createTime;
    }

    /** An invite from a user to an astrologer that is not yet a session. */
    static class Invite {
        String userId, astroId;
        int type, astrologySecond;
        boolean agreed;
        long time = System.currentTimeMillis();
    }

    final Gson gson = new Gson();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Astro> astros = new LinkedHashMap<>();
    final Set<String> follows = new LinkedHashSet<>();
    final List<AstrologerRating> ratings = new ArrayList<>();
    final List<LogAstrologyVo> logs = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<SysMsg> systemMessages = new ArrayList<>();
    final List<OrderPay> orders = new ArrayList<>();
    final List<AstrologerWithdrawalVo> withdrawals = new ArrayList<>();
    final Map<String, AstrologerBankCardVo> bankCards = new HashMap<>();
    final List<TblLogEventTracking> events = new ArrayList<>();
    final List<Map<String, String>> activations = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, Set<String>> channels = new HashMap<>();
    final Map<String, Invite> invites = new HashMap<>();
    final Set<String> online = new HashSet<>();
    final Set<String> missedEnd = new HashSet<>();
    final Map<String, String> sysParams;
    final BannerListVo banners;
    final List<JsonObject> horoscopes, elementMatches;
    final Map<String, String> signElements;
    final AppVersionVo appVersion;
    int nextId = 1, nextDisplayId = 100100;

    State(Reader seed) {
        JsonObject s = gson.fromJson(seed, JsonObject.class);
        long now = System.currentTimeMillis();
        for (JsonElement e : s.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            u.createTime = now - 60 * DAY;
            users.put(u.id, u);
        }
        for (JsonElement e : s.getAsJsonArray("astrologers")) {
            Astro a = gson.fromJson(e, Astro.class);
            a.id = nextId++;
            a.onlineStatus = 1;
            a.createTime = now - 90 * DAY;
            astros.put(a.commonUserId, a);
        }
        for (JsonElement e : s.getAsJsonArray("follows")) {
            follows.add(e.getAsJsonArray().get(0).getAsString() + " " + e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonObject o : objects(s, "ratings")) {
            AstrologerRating r = gson.fromJson(o, AstrologerRating.class);
            r.id = nextId++;
            r.isValid = 1;
            r.createTime = now - o.get("daysAgo").getAsLong() * DAY;
            ratings.add(r);
        }
        for (JsonObject o : objects(s, "logs")) {
            LogAstrologyVo l = gson.fromJson(o, LogAstrologyVo.class);
            Astro a = astros.get(l.astrologerUserId);
            int minutes = o.get("minutes").getAsInt();
            l.id = nextId++;
            l.astrologerRealName = a.realName;
            l.chargePerMinute = a.chargePerMinute;
            l.startTime = now - o.get("daysAgo").getAsLong() * DAY - 3600000L;
            l.endTime = l.startTime + minutes * 60000L;
            l.duration = minutes;
            l.chargeAmount = minutes * a.chargePerMinute;
            logs.add(l);
        }
        for (JsonObject o : objects(s, "messages")) {
            Msg m = gson.fromJson(o, Msg.class);
            m.msgTime = now - o.get("minutesAgo").getAsLong() * 60000L;
            messages.add(m);
        }
        for (JsonObject o : objects(s, "systemMessages")) {
            SysMsg m = gson.fromJson(o, SysMsg.class);
            m.createTime = now - o.get("daysAgo").getAsLong() * DAY;
            systemMessages.add(m);
        }
        for (JsonObject o : objects(s, "orders")) {
            OrderPay p = gson.fromJson(o, OrderPay.class);
            p.id = nextId++;
            p.orderPayNo = "order_" + uuid().substring(0, 14);
            p.payChannelType = 1;
            p.createTime = now - o.get("daysAgo").getAsLong() * DAY;
            orders.add(p);
        }
        for (JsonObject o : objects(s, "withdrawals")) {
            AstrologerWithdrawalVo w = gson.fromJson(o, AstrologerWithdrawalVo.class);
            w.createTime = now - o.get("daysAgo").getAsLong() * DAY;
            withdrawals.add(w);
        }
        sysParams = gson.fromJson(s.get("sysParams"), new TypeToken<Map<String, String>>() {}.getType());
        for (JsonObject o : objects(s, "bankCards")) {
            AstrologerBankCardVo c = gson.fromJson(o, AstrologerBankCardVo.class);
            c.id = nextId++;
            c.bankName = bankName(c.bankNameType);
            bankCards.put(c.commonUserId, c);
        }
        banners = gson.fromJson(s.get("banners"), BannerListVo.class);
        horoscopes = objects(s, "horoscopes");
        elementMatches = objects(s, "elementMatches");
        signElements = gson.fromJson(s.get("signElements"), new TypeToken<Map<String, String>>() {}.getType());
        appVersion = gson.fromJson(s.get("appVersion"), AppVersionVo.class);
    }

    // ---------------------------------------------------------------- helpers

    static ApiError err(StatusCode code, String msg) {
        return new ApiError(code, msg);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    List<JsonObject> objects(JsonObject s, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    static <T> List<T> page(List<T> all, Integer page, Integer size) {
        if (page == null || size == null) return all;
        if (page < 0 || size <= 0) throw err(StatusCode.kParamError, "page/size");
        int from = (int) Math.min((long) page * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static boolean inMonth(long time, String yyyyMM) {
        return empty(yyyyMM) || new SimpleDateFormat("yyyyMM").format(new Date(time)).equals(yyyyMM.trim());
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    static String sign(long birthday) {
        if (birthday == 0) return null;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(birthday);
        int m = c.get(Calendar.MONTH);
        return c.get(Calendar.DAY_OF_MONTH) < SECOND_SIGN_FROM_DAY[m] ? SIGNS_FROM_JAN[m] : SIGNS_FROM_JAN[(m + 1) % 12];
    }

    static String canonicalSign(String name) {
        for (String s : SIGNS_FROM_JAN) if (s.equalsIgnoreCase(name == null ? "" : name.trim())) return s;
        throw err(StatusCode.kParamError, "constellation");
    }

    User auth(String userId, String token) {
        User u = userId == null ? null : users.get(userId);
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    Astro asAstro(User u) {
        Astro a = astros.get(u.id);
        if (a == null) throw err(StatusCode.kBusinessError, "not an astrologer");
        return a;
    }

    String bankName(int type) {
        List<BankNameBean> banks = gson.fromJson(sysParams.get("bank_name_list"), new TypeToken<List<BankNameBean>>() {}.getType());
        for (BankNameBean b : banks) if (b.id == type) return b.name;
        return null;
    }

    String name(String userId) {
        Astro a = astros.get(userId);
        User u = users.get(userId);
        return a != null ? a.realName : u != null ? u.nickname : null;
    }

    String face(String userId) {
        Astro a = astros.get(userId);
        User u = users.get(userId);
        return a != null && a.cover() != null ? a.cover() : u != null ? u.faceImg : null;
    }

    static boolean active(LogAstrologyVo l) {
        return l.isConnected == 1 && l.endTime == 0;
    }

    LogAstrologyVo activeSession(String id) {
        for (LogAstrologyVo l : logs) {
            if (active(l) && (id.equals(l.consultingUserId) || id.equals(l.astrologerUserId))) return l;
        }
        return null;
    }

    static boolean party(LogAstrologyVo l, String id) {
        return id != null && (id.equals(l.consultingUserId) || id.equals(l.astrologerUserId));
    }

    /** A session (connected) or a missed consultation (not connected) of a user with an astrologer. */
    LogAstrologyVo addLog(String userId, Astro a, int type, boolean connected) {
        LogAstrologyVo l = new LogAstrologyVo();
        l.id = nextId++;
        l.sessionId = uuid();
        l.consultingUserId = userId;
        l.astrologerUserId = a.commonUserId;
        l.astrologerRealName = a.realName;
        l.chargePerMinute = a.chargePerMinute;
        l.astrologyType = type;
        l.isConnected = connected ? 1 : 0;
        l.startTime = System.currentTimeMillis();
        if (!connected) l.endTime = l.startTime;
        logs.add(l);
        return l;
    }

    /** Ends a session: every started minute is charged at the astrologer's rate, as far as the wallet goes. */
    void endSession(LogAstrologyVo l) {
        l.endTime = System.currentTimeMillis();
        long seconds = Math.max(0, (l.endTime - l.startTime) / 1000);
        l.duration = (int) ((seconds + 59) / 60);
        User u = users.get(l.consultingUserId);
        int charge = Math.min(l.duration * l.chargePerMinute, Math.max(0, u.walletBalance));
        l.chargeAmount = charge;
        u.walletBalance -= charge;
        astros.get(l.astrologerUserId).withdrawableAmount += charge;
    }

    int effectiveStatus(Astro a) {
        if (!online.contains(a.commonUserId)) return 3;
        Invite inv = invites.get(a.commonUserId);
        boolean inviting = inv != null && inv.time > System.currentTimeMillis() - 180000;
        return activeSession(a.commonUserId) != null || inviting ? 2 : a.onlineStatus;
    }

    /** The logs that match p, newest first, each with the other party's photo and name: the astrologer's for a user, the client's for an astrologer. */
    List<LogAstrologyVo> logsWhere(Predicate<LogAstrologyVo> p, boolean showAstrologer) {
        return logs.stream().filter(p).sorted(Comparator.comparingLong((LogAstrologyVo l) -> l.startTime).reversed())
                .map(l -> {
                    LogAstrologyVo c = copy(l, LogAstrologyVo.class);
                    c.photoUrl = face(showAstrologer ? l.astrologerUserId : l.consultingUserId);
                    if (!showAstrologer) c.astrologerRealName = name(l.consultingUserId);
                    return c;
                }).collect(Collectors.toList());
    }

    int income(Astro a, long dayStart, long dayEnd) {
        int sum = 0;
        for (LogAstrologyVo l : logs) {
            if (l.astrologerUserId.equals(a.commonUserId) && l.isConnected == 1 && !active(l)
                    && l.endTime >= dayStart && l.endTime < dayEnd) sum += l.chargeAmount;
        }
        return sum;
    }

    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A copy of src as type, through its JSON, leaving out the named fields. */
    <T> T copy(Object src, Class<T> type, String... drop) {
        JsonObject o = gson.toJsonTree(src).getAsJsonObject();
        for (String d : drop) o.remove(d);
        return gson.fromJson(o, type);
    }

    LoginUserVo loginVo(User u) {
        LoginUserVo v = copy(u, LoginUserVo.class);
        v.constellation = sign(u.birthday);
        return v;
    }

    AstrologyList.Astrology astrology(Astro a, User viewer) {
        AstrologyList.Astrology x = copy(a, AstrologyList.Astrology.class, "photos", "createTime", "withdrawableAmount");
        x.realServedCnt = (int) logs.stream().filter(l -> l.astrologerUserId.equals(a.commonUserId) && l.isConnected == 1).count();
        List<AstrologerRating> rs = ratings.stream().filter(r -> r.astrologerUserId.equals(a.commonUserId)).collect(Collectors.toList());
        x.reviewCount = rs.size();
        x.ratingScore = rs.isEmpty() ? 0 : Math.round(rs.stream().mapToDouble(r -> r.ratingScore).average().getAsDouble() * 10) / 10.0;
        x.onlineStatus = effectiveStatus(a);
        x.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.createTime));
        x.followed = viewer != null && follows.contains(viewer.id + " " + a.commonUserId);
        x.followerCnt = (int) follows.stream().filter(f -> f.endsWith(" " + a.commonUserId)).count();
        x.displayId = users.get(a.commonUserId).displayId;
        boolean self = viewer != null && viewer.id.equals(a.commonUserId);
        x.withdrawableAmount = self ? a.withdrawableAmount : 0;
        long today = startOfDay(System.currentTimeMillis());
        x.yesterdayIncoming = self ? income(a, today - DAY, today) : 0;
        x.photos = new ArrayList<>();
        for (int i = 0; i < a.photos.size(); i++) {
            AstrologyList.Astrology.PhotosBean p = new AstrologyList.Astrology.PhotosBean();
            p.id = a.id * 100 + i;
            p.commonUserId = a.commonUserId;
            p.photoUrl = a.photos.get(i);
            p.isCoverPhoto = i == 0 ? 1 : 0;
            x.photos.add(p);
        }
        return x;
    }

    // ---------------------------------------------------------------- CommonService

    synchronized Object registerOrLogin(User current, P p) {
        String loginId = p.s("loginId"), type = p.s("loginType");
        User u;
        if (empty(loginId)) {
            if (current == null) throw err(StatusCode.kLoginTimeOutError, null);
            u = current;
        } else {
            if (!"1".equals(type) && !"2".equals(type)) throw err(StatusCode.kParamError, "loginType");
            u = users.values().stream().filter(x -> type.equals(x.loginType) && loginId.equals(x.loginId)).findFirst().orElse(null);
            if (u == null) {
                u = new User();
                u.id = uuid();
                u.loginType = type;
                u.loginId = loginId;
                u.userType = 1;
                u.displayId = String.valueOf(nextDisplayId++);
                u.createTime = System.currentTimeMillis();
                users.put(u.id, u);
            }
        }
        if (u.token == null) u.token = uuid();
        return loginVo(u);
    }

    synchronized Object logout(User u, P p) {
        u.token = null;
        return "";
    }

    synchronized Object pushInfoToUserClient(User u, P p) {
        if (users.get(p.s("toCommonUserId")) == null) throw err(StatusCode.kParamError, "toCommonUserId");
        p.req("pushType");
        return "";
    }

    synchronized Object saveActivationLog(User u, P p) {
        activations.add(new HashMap<>(p.m));
        return "";
    }

    synchronized Object saveEventTrackingLog(User u, P p) {
        List<TblLogEventTracking> list;
        try {
            list = gson.fromJson(p.s("eventTrackingListStr"), new TypeToken<List<TblLogEventTracking>>() {}.getType());
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null) throw err(StatusCode.kParamError, "eventTrackingListStr");
        events.addAll(list);
        return "";
    }

    /** The tracking rows stored by saveEventTrackingLog, in arrival order. */
    public synchronized List<TblLogEventTracking> getEvents() {
        return new ArrayList<>(events);
    }

    synchronized Object saveUserFcmToken(User u, P p) {
        if (empty(p.s("fcmToken"))) throw err(StatusCode.kParamError, "fcmToken");
        u.fcmToken = p.s("fcmToken");
        return "";
    }

    synchronized Object testFcmFunction(User u, P p) {
        if (u.fcmToken == null) throw err(StatusCode.kEmptyError, "no fcm token");
        List<BannerListVo> list = new ArrayList<>();
        list.add(banners);
        return list;
    }

    synchronized String saveFile(String name, String type, byte[] bytes) {
        String id = uuid().substring(0, 12) + "-" + (name == null ? "upload" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(id, bytes);
        fileTypes.put(id, type == null ? "application/octet-stream" : type);
        return id;
    }

    synchronized Object sysParam(User u, P p) {
        String v = sysParams.get(p.s("paramName"));
        if (v == null) throw err(StatusCode.kEmptyError, null);
        return v;
    }

    synchronized Object getCommonUserInfo(User u, P p) {
        CommonUser c = copy(u, CommonUser.class, "createTime");
        c.constellation = sign(u.birthday);
        if ("2".equals(u.loginType)) c.googleId = u.loginId;
        if ("1".equals(u.loginType)) c.facebookId = u.loginId;
        c.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.createTime));
        if (astros.containsKey(u.id)) c.astrologerUserId = u.id;
        return c;
    }

    synchronized Object getAstrologyDuration(User u, P p) {
        for (LogAstrologyVo l : logs) {
            if (l.sessionId.equals(p.s("sessionId")) && party(l, u.id)) {
                AstrologyDurationVo d = new AstrologyDurationVo();
                d.duration = (int) Math.max(0, ((active(l) ? System.currentTimeMillis() : l.endTime) - l.startTime) / 1000);
                return d;
            }
        }
        throw err(StatusCode.kEmptyError, null);
    }

    synchronized Object getUserHistoryChatMsgWithAnotherOne(User u, P p) {
        String other = p.s("contactUserId");
        if (empty(other)) throw err(StatusCode.kParamError, "contactUserId");
        List<LogChatMsgVo> list = new ArrayList<>();
        for (Msg m : messages) {
            boolean mine = m.fromUserId.equals(u.id) && m.toUserId.equals(other);
            if (mine || (m.fromUserId.equals(other) && m.toUserId.equals(u.id))) {
                LogChatMsgVo v = new LogChatMsgVo();
                v.chatType = m.chatType;
                v.sendType = mine ? 2 : 1;
                v.msgContent = m.msgContent;
                v.msgTime = m.msgTime;
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong(v -> v.msgTime));
        return list;
    }

    synchronized Object getAgoraCallTokenAndChannelName(User u, P p) {
        String name = p.s("channelName");
        if (!empty(name) && !channels.containsKey(name)) throw err(StatusCode.kParamError, "channelName");
        String ch = empty(name) ? "channel_" + uuid().substring(0, 16) : name;
        channels.computeIfAbsent(ch, k -> new LinkedHashSet<>()).add(u.id);
        AgoraEngineConfig c = new AgoraEngineConfig();
        c.agoraChannelName = ch;
        c.uid = Integer.parseInt(u.displayId);
        c.agoraToken = Integer.toHexString((ch + ":" + u.id + ":" + u.token).hashCode()) + uuid().substring(0, 24);
        return c;
    }

    synchronized Object checkUpdate(User u, P p) {
        AppVersionVo v = copy(appVersion, AppVersionVo.class);
        v.needUpdate = (v.packageName == null || v.packageName.equals(p.s("packageName"))) && p.req("version") < v.version;
        return v;
    }

    synchronized Object createOrder(User u, P p) {
        int amount = p.req("amount");
        if (amount <= 0) throw err(StatusCode.kParamError, "amount");
        List<Recharge> prices = gson.fromJson(sysParams.get("android_payment_price_list"), new TypeToken<List<Recharge>>() {}.getType());
        OrderPay o = new OrderPay();
        o.id = nextId++;
        o.commonUserId = u.id;
        o.orderPayNo = "order_" + uuid().substring(0, 14);
        o.payAmount = amount;
        o.discountAmount = prices.stream().filter(r -> r.payAmount == amount).mapToInt(r -> r.discountAmount).findFirst().orElse(amount);
        o.payChannelType = 1;
        o.bizType = 1;
        o.createTime = System.currentTimeMillis();
        orders.add(o);
        CreateOrderVo v = new CreateOrderVo();
        v.keyId = sysParams.get("razorpay_key_id");
        v.success = true;
        v.orderId = o.orderPayNo;
        return v;
    }

    // ---------------------------------------------------------------- COMService

    synchronized Object getAstrologerList(User u, P p) {
        Integer skill = p.i("skillScore");
        List<Astro> all = astros.values().stream().filter(a -> skill == null || (a.skillsScore & skill) != 0)
                .sorted(Comparator.comparingInt(this::effectiveStatus)).collect(Collectors.toList());
        AstrologyList l = new AstrologyList();
        l.count = all.size();
        l.list = page(all, p.req("page"), p.req("size")).stream().map(a -> astrology(a, u)).collect(Collectors.toList());
        return l;
    }

    synchronized Object getBannerList(User u, P p) {
        return banners;
    }

    synchronized Object getAstrologyDetail(User u, P p) {
        Astro a = astros.get(p.s("astrologerUserId"));
        if (a == null) throw err(StatusCode.kEmptyError, null);
        return astrology(a, u);
    }

    synchronized Object getDailyHoroscopeInfo(User u, P p) {
        String sign = canonicalSign(p.s("constellation"));
        UserHoroscopeInfo info = new UserHoroscopeInfo();
        long now = System.currentTimeMillis();
        for (int i = 0; i < horoscopes.size(); i++) {
            JsonObject o = horoscopes.get(i);
            if (!o.get("constellation").getAsString().equals(sign)) continue;
            int d = o.get("day").getAsInt();
            UserHoroscopeInfo.HoroscopeInfoBean b = gson.fromJson(o, UserHoroscopeInfo.HoroscopeInfoBean.class);
            b.id = i + 1;
            b.dateInfo = day(now + d * DAY);
            b.createTime = b.dateInfo + " 00:00:00";
            if (d < 0) info.yesterdayHoroscopeInfo = b;
            else if (d == 0) info.todayHoroscopeInfo = b;
            else info.tomorrowHoroscopeInfo = b;
        }
        return info;
    }

    synchronized Object followingList(User u, P p) {
        List<FollowingVo> list = new ArrayList<>();
        for (String f : follows) {
            Astro a = f.startsWith(u.id + " ") ? astros.get(f.substring(u.id.length() + 1)) : null;
            if (a == null) continue;
            FollowingVo v = new FollowingVo();
            v.status = effectiveStatus(a);
            v.astrologerUserId = a.commonUserId;
            v.coverUrl = a.cover();
            v.realName = a.realName;
            list.add(v);
        }
        return page(list, p.req("page"), p.req("size"));
    }

    synchronized Object follow(User u, P p) {
        String id = p.s("astrologerUserId"), follow = p.s("follow");
        if (!astros.containsKey(id) || follow == null) throw err(StatusCode.kParamError, "astrologerUserId/follow");
        if (Boolean.parseBoolean(follow)) follows.add(u.id + " " + id);
        else follows.remove(u.id + " " + id);
        return "";
    }

    synchronized Object consumeRecord(User u, P p) {
        Integer type = p.i("astrologyType");
        String date = p.s("date");
        return page(logsWhere(l -> l.consultingUserId.equals(u.id) && l.isConnected == 1 && !active(l)
                && (type == null || l.astrologyType == type) && inMonth(l.startTime, date), true), p.req("page"), p.req("size"));
    }

    synchronized Object historyRecord(User u, P p) {
        Integer connected = p.i("isConnect");
        return page(logsWhere(l -> l.consultingUserId.equals(u.id) && !active(l)
                && (connected == null || l.isConnected == connected), true), p.req("page"), p.req("size"));
    }

    synchronized Object rechargeList(User u, P p) {
        String date = p.s("date");
        List<OrderPay> list = orders.stream().filter(o -> o.commonUserId.equals(u.id) && inMonth(o.createTime, date))
                .sorted(Comparator.comparingLong((OrderPay o) -> o.createTime).reversed()).collect(Collectors.toList());
        return page(list, p.req("page"), p.req("size"));
    }

    synchronized Object getRatingList(User u, P p) {
        String id = p.s("astrologerUserId");
        if (!astros.containsKey(id)) throw err(StatusCode.kParamError, "astrologerUserId");
        RatingList list = new RatingList();
        list.addAll(page(ratings.stream().filter(r -> r.astrologerUserId.equals(id))
                .sorted(Comparator.comparingLong((AstrologerRating r) -> r.createTime).reversed())
                .collect(Collectors.toList()), p.req("page"), p.req("size")));
        return list;
    }

    synchronized Object astrologerRating(User u, P p) {
        int score = p.req("ratingScore");
        if (score < 1 || score > 5) throw err(StatusCode.kParamError, "ratingScore");
        LogAstrologyVo log = logs.stream().filter(l -> l.sessionId.equals(p.s("sessionId")) && u.id.equals(l.consultingUserId)
                && l.isConnected == 1 && l.astrologerUserId.equals(p.s("astrologerUserId"))).findFirst().orElse(null);
        if (log == null) throw err(StatusCode.kParamError, "sessionId");
        if (log.ratingScore > 0) throw err(StatusCode.kBusinessError, "already rated");
        AstrologerRating r = new AstrologerRating();
        r.id = nextId++;
        r.astrologyId = log.id;
        r.createTime = System.currentTimeMillis();
        r.astrologerUserId = log.astrologerUserId;
        r.raterName = empty(p.s("raterName")) ? u.nickname : p.s("raterName");
        r.raterUserId = u.id;
        r.isValid = 1;
        r.ratingScore = score;
        r.ratingText = p.s("ratingText");
        ratings.add(r);
        log.ratingScore = score;
        return "";
    }

    synchronized Object saveUnconnectedAstrologyLog(User u, P p) {
        Astro a = astros.get(p.s("astrologerUserId"));
        int type = p.req("astrologyType");
        if (a == null || (type != 1 && type != 2)) throw err(StatusCode.kParamError, "astrologerUserId/astrologyType");
        Invite inv = invites.get(a.commonUserId);
        if (inv != null && inv.userId.equals(u.id)) invites.remove(a.commonUserId);
        addLog(u.id, a, type, false);
        return "";
    }

    synchronized Object submitUserInfo(User u, P p) {
        if (!empty(p.s("birthday"))) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HHmm");
                f.setLenient(false);
                u.birthday = f.parse(p.s("birthday").trim()).getTime();
            } catch (ParseException e) {
                throw err(StatusCode.kParamError, "birthday");
            }
        }
        if (!empty(p.s("bornCity"))) u.bornCity = p.s("bornCity");
        if (!empty(p.s("bornState"))) u.bornState = p.s("bornState");
        if (p.i("gender") != null) u.gender = p.i("gender");
        if (!empty(p.s("nickname"))) u.nickname = p.s("nickname");
        if (!empty(p.s("phone"))) u.phone = p.s("phone");
        if (!empty(p.s("faceUrl"))) u.faceImg = p.s("faceUrl");
        return loginVo(u);
    }

    synchronized Object getUserHistorySystemMsg(User u, P p) {
        List<LogSystemMsgVo> list = new ArrayList<>();
        systemMessages.stream().filter(m -> m.userId == null || m.userId.equals(u.id))
                .sorted(Comparator.comparingLong(m -> m.createTime)).forEach(m -> {
                    LogSystemMsgVo v = new LogSystemMsgVo();
                    v.createTime = m.createTime;
                    v.msgContent = m.msgContent;
                    list.add(v);
                });
        return list;
    }

    synchronized Object getUserMsgCenterHomePageInfo(User u, P p) {
        Map<String, Msg> latest = new LinkedHashMap<>();
        for (Msg m : messages) {
            String other = m.fromUserId.equals(u.id) ? m.toUserId : m.toUserId.equals(u.id) ? m.fromUserId : null;
            if (other != null && (latest.get(other) == null || latest.get(other).msgTime <= m.msgTime)) latest.put(other, m);
        }
        List<MsgCenterHomePageVo> list = new ArrayList<>();
        latest.forEach((other, m) -> {
            MsgCenterHomePageVo v = new MsgCenterHomePageVo(other, m.msgTime);
            v.contactName = name(other);
            v.contactFaceImg = face(other);
            v.latestMsgContent = m.msgContent;
            Astro a = astros.get(other);
            if (a != null) {
                v.astrologerChargePerMinute = a.chargePerMinute;
                v.communicateMethod = a.communicateMethod;
            }
            list.add(v);
        });
        list.sort(Comparator.comparingLong((MsgCenterHomePageVo v) -> v.latestMsgTime).reversed());
        return list;
    }

    synchronized Object matchHoroscope(User u, P p) {
        String a = signElements.get(canonicalSign(p.s("horoscopeA"))), b = signElements.get(canonicalSign(p.s("horoscopeB")));
        for (JsonObject o : elementMatches) {
            String x = o.get("a").getAsString(), y = o.get("b").getAsString();
            if ((x.equals(a) && y.equals(b)) || (x.equals(b) && y.equals(a))) {
                HoroscopeMatchVo v = new HoroscopeMatchVo();
                v.matchPercentage = o.get("matchPercentage").getAsInt();
                v.description = o.get("description").getAsString();
                return v;
            }
        }
        throw err(StatusCode.kEmptyError, null);
    }

    // ---------------------------------------------------------------- ASService

    synchronized Object dailyReport(User u, P p) {
        Astro a = asAstro(u);
        String date = p.s("date");
        Map<Long, AstrologerDailyReport> days = new TreeMap<>(Comparator.reverseOrder());
        for (LogAstrologyVo l : logs) {
            if (!l.astrologerUserId.equals(a.commonUserId) || l.isConnected != 1 || active(l) || !inMonth(l.endTime, date)) continue;
            AstrologerDailyReport r = days.computeIfAbsent(startOfDay(l.endTime), d -> report(a, d));
            r.totalAmount += l.chargeAmount;
            if (l.astrologyType == 2) {
                r.callAmount += l.chargeAmount;
                r.callMins += l.duration;
            } else {
                r.chatAmount += l.chargeAmount;
                r.chatMins += l.duration;
            }
        }
        for (AstrologerWithdrawalVo w : withdrawals) {
            if (w.commonUserId.equals(a.commonUserId) && w.status != 2 && inMonth(w.createTime, date)) {
                days.computeIfAbsent(startOfDay(w.createTime), d -> report(a, d)).cashOutAmount += w.amount;
            }
        }
        return page(new ArrayList<>(days.values()), p.req("page"), p.req("size"));
    }

    static AstrologerDailyReport report(Astro a, long day) {
        AstrologerDailyReport r = new AstrologerDailyReport();
        r.commonUserId = a.commonUserId;
        r.reportDate = day;
        return r;
    }

    synchronized Object followerList(User u, P p) {
        Astro a = asAstro(u);
        List<FollowingVo> list = new ArrayList<>();
        for (String f : follows) {
            User fan = f.endsWith(" " + a.commonUserId) ? users.get(f.substring(0, f.indexOf(' '))) : null;
            if (fan == null) continue;
            FollowingVo v = new FollowingVo();
            v.astrologerUserId = fan.id;
            v.coverUrl = fan.faceImg;
            v.realName = fan.nickname;
            list.add(v);
        }
        return page(list, p.req("page"), p.req("size"));
    }

    synchronized Object getBankCard(User u, P p) {
        AstrologerBankCardVo c = bankCards.get(asAstro(u).commonUserId);
        if (c == null) throw err(StatusCode.kEmptyError, null);
        return c;
    }

    synchronized Object homeData(User u, P p) {
        Astro a = asAstro(u);
        AstrologerEarningsVo v = new AstrologerEarningsVo();
        long today = startOfDay(System.currentTimeMillis());
        int all = 0;
        long seconds = 0;
        for (LogAstrologyVo l : logs) {
            if (!l.astrologerUserId.equals(a.commonUserId) || active(l)) continue;
            all++;
            if (l.isConnected != 1) continue;
            v.astrologyCount++;
            seconds += (l.endTime - l.startTime) / 1000;
            v.totalAmount += l.chargeAmount;
            if (l.endTime < today) continue;
            v.todayAmount += l.chargeAmount;
            if (l.astrologyType == 2) {
                v.callAmount += l.chargeAmount;
                v.callDuration += l.duration;
            } else {
                v.chatAmount += l.chargeAmount;
                v.chatDuration += l.duration;
            }
        }
        v.answerRate = all == 0 ? 0 : v.astrologyCount * 100 / all;
        v.avgServiceDuration = v.astrologyCount == 0 ? 0 : (int) (seconds / v.astrologyCount);
        v.photoUrl = a.cover();
        v.followerCnt = (int) follows.stream().filter(f -> f.endsWith(" " + a.commonUserId)).count();
        v.communicateMethod = a.communicateMethod;
        v.possibleCommunicateMethod = a.possibleCommunicateMethod;
        v.realName = a.realName;
        return v;
    }

    synchronized Object orderList(User u, P p) {
        Astro a = asAstro(u);
        int listType = p.req("listType");
        Integer connected = p.i("connected"), type = p.i("astrologyType");
        String date = p.s("date");
        Predicate<LogAstrologyVo> kind;
        if (listType == 1) kind = l -> l.isConnected == 1 && inMonth(l.startTime, date);
        else if (listType == 2) kind = l -> connected == null || l.isConnected == connected;
        else if (listType == 3) kind = l -> l.isConnected == 0 && l.replied == 0;
        else throw err(StatusCode.kParamError, "listType");
        return page(logsWhere(l -> l.astrologerUserId.equals(a.commonUserId) && !active(l)
                && (type == null || l.astrologyType == type) && kind.test(l), false), p.i("page"), p.i("size"));
    }

    synchronized Object reply(User u, P p) {
        Astro a = asAstro(u);
        Integer id = p.i("id"), type = p.i("astrologyType");
        if (id == null && type == null) throw err(StatusCode.kParamError, "id/astrologyType");
        int n = 0;
        for (LogAstrologyVo l : logs) {
            if (l.astrologerUserId.equals(a.commonUserId) && l.isConnected == 0 && l.replied == 0
                    && (id != null ? l.id == id : l.astrologyType == type)) {
                l.replied = 1;
                n++;
            }
        }
        if (id != null && n == 0) throw err(StatusCode.kParamError, "id");
        return "";
    }

    synchronized Object saveBankCard(User u, P p) {
        Astro a = asAstro(u);
        int type = p.req("bankNameType");
        String bank = bankName(type);
        if (bank == null || empty(p.s("bankNo")) || empty(p.s("ifsCode"))) throw err(StatusCode.kParamError, "bankNameType/bankNo/ifsCode");
        AstrologerBankCardVo c = new AstrologerBankCardVo(bank, p.s("bankNo").trim(), p.s("ifsCode").trim());
        AstrologerBankCardVo old = bankCards.get(a.commonUserId);
        c.id = old != null ? old.id : nextId++;
        c.bankNameType = type;
        c.commonUserId = a.commonUserId;
        bankCards.put(a.commonUserId, c);
        return "";
    }

    synchronized Object updateCommunicateMethodEnableStatus(User u, P p) {
        Astro a = asAstro(u);
        int method = p.req("communicateMethod"), enabled = p.req("isEnabled");
        if ((method != 1 && method != 2) || (a.possibleCommunicateMethod & method) == 0 || (enabled != 0 && enabled != 1)) {
            throw err(StatusCode.kParamError, "communicateMethod/isEnabled");
        }
        a.communicateMethod = enabled == 1 ? a.communicateMethod | method : a.communicateMethod & ~method;
        return "";
    }

    synchronized Object updateOnlineStatus(User u, P p) {
        Astro a = asAstro(u);
        int status = p.req("onlineStatus");
        if (status < 1 || status > 3) throw err(StatusCode.kParamError, "onlineStatus");
        a.onlineStatus = status;
        return "";
    }

    synchronized Object heartbeat(User u, P p) {
        asAstro(u).lastHeartbeat = System.currentTimeMillis();
        return "";
    }

    synchronized Object withdraw(User u, P p) {
        Astro a = asAstro(u);
        int amount = p.req("amount");
        int min = Integer.parseInt(sysParams.get("withdraw_min_amount"));
        SubmitResultVo r = new SubmitResultVo();
        if (!bankCards.containsKey(a.commonUserId)) r.failReason = "Please bind a bank card first";
        else if (amount < min) r.failReason = "The minimum cash out amount is \u20b9" + min;
        else if (amount > a.withdrawableAmount) r.failReason = "Insufficient balance";
        else {
            AstrologerWithdrawalVo w = new AstrologerWithdrawalVo();
            w.commonUserId = a.commonUserId;
            w.amount = amount;
            w.createTime = System.currentTimeMillis();
            withdrawals.add(w);
            a.withdrawableAmount -= amount;
            r.success = true;
        }
        return r;
    }

    synchronized Object withdrawList(User u, P p) {
        Astro a = asAstro(u);
        String date = p.s("date");
        return page(withdrawals.stream().filter(w -> w.commonUserId.equals(a.commonUserId) && inMonth(w.createTime, date))
                .sorted(Comparator.comparingLong((AstrologerWithdrawalVo w) -> w.createTime).reversed())
                .collect(Collectors.toList()), p.req("page"), p.req("size"));
    }
}
