/* Backend replacement (stand-in for the app's HTTP API and chat socket server): entry point, start/stop, and the HTTP routing of the endpoints of CommonService, COMService and ASService. */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.raltero.astrology.network.exception.StatusCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    interface Handler {
        Object handle(State.User user, State.P params);
    }

    static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    final State state;
    final ChatServer chat;
    final HttpServer http;
    final ExecutorService executor;
    final Gson gson = new Gson();
    final Map<String, Route> routes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        Backend b = start(Integer.getInteger("backend.http.port", 8080), Integer.getInteger("backend.socket.port", 9998));
        System.out.println("backend: http on " + b.getHttpPort() + ", socket on " + b.getSocketPort());
    }

    /** Starts both servers on the loopback address; port 0 takes any free port. */
    public static Backend start(int httpPort, int socketPort) throws IOException {
        return new Backend(httpPort, socketPort);
    }

    Backend(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        // The seed's "{backend}" is this server's base URL: its images are served here (img/).
        try (InputStream seed = openSeed()) {
            state = new State(new StringReader(new String(readAll(seed), StandardCharsets.UTF_8)
                    .replace("{backend}", "http://127.0.0.1:" + getHttpPort())));
        }
        chat = new ChatServer(state, socketPort);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        routes();
        http.start();
    }

    /** The seed: -Dbackend.seed=file, else backend/seed.json on the class path, else stubs/backend/seed.json. */
    static InputStream openSeed() throws IOException {
        String path = System.getProperty("backend.seed");
        InputStream in = path == null ? Backend.class.getResourceAsStream("/backend/seed.json") : null;
        return in != null ? in : new FileInputStream(new File(path != null ? path : "stubs/backend/seed.json"));
    }

    public void stop() throws IOException {
        http.stop(0);
        chat.stop();
        executor.shutdownNow();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getSocketPort() {
        return chat.port();
    }

    public State getState() {
        return state;
    }

    void route(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    void routes() {
        State s = state;
        // CommonService
        route("user/registerOrLogin", false, s::registerOrLogin);
        route("user/logout", true, s::logout);
        route("user/pushInfoToUserClient", true, s::pushInfoToUserClient);
        route("user/saveActivationLog", false, s::saveActivationLog);
        route("user/saveEventTrackingLog", false, s::saveEventTrackingLog);
        route("user/saveUserFcmToken", true, s::saveUserFcmToken);
        route("test/testFcmFunction", true, s::testFcmFunction);
        route("file/upload", true, null);
        route("sys/param", false, s::sysParam);
        route("user/getCommonUserInfo", true, s::getCommonUserInfo);
        route("user/getAstrologyDuration", true, s::getAstrologyDuration);
        route("user/getUserHistoryChatMsgWithAnotherOne", true, s::getUserHistoryChatMsgWithAnotherOne);
        route("call/getAgoraCallTokenAndChannelName", true, s::getAgoraCallTokenAndChannelName);
        route("appVersion/update", false, s::checkUpdate);
        route("pay/createOrder", true, s::createOrder);
        // COMService
        route("astrologer/getAstrologerList", false, s::getAstrologerList);
        route("freeHoroscope/getHomePageBannerList", false, s::getBannerList);
        route("astrologer/getAstrologer", false, s::getAstrologyDetail);
        route("freeHoroscope/getDailyHoroscopeInfo", false, s::getDailyHoroscopeInfo);
        route("user/followingList", true, s::followingList);
        route("astrologer/follow", true, s::follow);
        route("user/consumeRecord", true, s::consumeRecord);
        route("user/historyRecord", true, s::historyRecord);
        route("user/rechargeList", true, s::rechargeList);
        route("astrologer/getRatingList", false, s::getRatingList);
        route("astrologer/astrologerRating", true, s::astrologerRating);
        route("user/saveUnconnectedAstrologyLog", true, s::saveUnconnectedAstrologyLog);
        route("user/submitUserInfo", true, s::submitUserInfo);
        route("user/getUserHistorySystemMsg", true, s::getUserHistorySystemMsg);
        route("user/getUserMsgCenterHomePageChatMsgInfo", true, s::getUserMsgCenterHomePageInfo);
        route("freeHoroscope/getHoroscopeMatchInfo", false, s::matchHoroscope);
        // ASService
        route("astrologer/dailyReport", true, s::dailyReport);
        route("astrologer/followerList", true, s::followerList);
        route("astrologer/getBankCard", true, s::getBankCard);
        route("astrologer/homeData", true, s::homeData);
        route("astrologer/orderList", true, s::orderList);
        route("astrologer/reply", true, s::reply);
        route("astrologer/saveBankCard", true, s::saveBankCard);
        route("astrologer/updateCommunicateMethodEnableStatus", true, s::updateCommunicateMethodEnableStatus);
        route("onlineStatus/updateOnlineStatus", true, s::updateOnlineStatus);
        route("onlineStatus/heartbeat", true, s::heartbeat);
        route("astrologer/withdraw", true, s::withdraw);
        route("astrologer/withdrawList", true, s::withdrawList);
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            Route route = routes.get(path);
            if (route == null && path.startsWith("img/")) {
                send(ex, 200, "image/png", placeholder(path.substring(4)));
                return;
            }
            if (route == null) {
                byte[] file;
                String fileType;
                synchronized (state) {
                    file = path.startsWith("file/") ? state.files.get(path.substring(5)) : null;
                    fileType = file == null ? null : state.fileTypes.get(path.substring(5));
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, fileType, file);
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            State.User user;
            synchronized (state) {
                user = state.auth(ex.getRequestHeaders().getFirst("USER_ID"), ex.getRequestHeaders().getFirst("TOKEN"));
            }
            JsonObject out = new JsonObject();
            try {
                if (route.auth && user == null) throw State.err(StatusCode.kLoginTimeOutError, null);
                Object data = route.handler == null ? upload(ex, type, body) : route.handler.handle(user, new State.P(params));
                out.addProperty("status", StatusCode.kSuccess.getCode());
                out.addProperty("msg", StatusCode.kSuccess.getDesc());
                out.add("data", gson.toJsonTree(data));
            } catch (State.ApiError e) {
                out.addProperty("status", e.code.getCode());
                out.addProperty("msg", e.getMessage());
                out.add("data", JsonNull.INSTANCE);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** file/upload: stores every file part of the multipart body and answers the URLs they are served at. */
    List<String> upload(HttpExchange ex, String type, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!b.find()) throw State.err(StatusCode.kParamError, "multipart");
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + getHttpPort();
        List<String> urls = new ArrayList<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String id = state.saveFile(name.group(1), ct.find() ? ct.group(1).trim() : null,
                    content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add("http://" + host + "/file/" + id);
        }
        if (urls.isEmpty()) throw State.err(StatusCode.kParamError, "file");
        return urls;
    }

    /** img/name: a plain placeholder, one solid shape in a colour of its own per name (banners wide, the others square). */
    static byte[] placeholder(String name) throws IOException {
        boolean banner = name.startsWith("banner");
        BufferedImage image = new BufferedImage(banner ? 690 : 240, banner ? 300 : 240, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        Arrays.fill(pixels, Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.85f));
        image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (query == null || query.isEmpty()) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (!k.isEmpty()) m.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
