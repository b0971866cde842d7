/*
 * STAND-IN for the lending platform's server, which can't be had here. It is not the platform's
 * code: a small working replacement that keeps its state in memory and answers the app's calls in
 * the form the app's code reads.
 *
 * Runs on port 443 over HTTPS with stubs/server/server.p12, at the address the API's host name
 * resolves to (the test JVM maps the app's host names to this machine through stubs/hosts). Paths: /app/... API calls (Api), /app/validimg.html the
 * captcha picture, anything else a file under stubs/server/static (pictures, /mobile/htm pages).
 *
 * Entry points (all static; safe to call from any class loader, e.g. Robolectric's sandbox: they
 * act on the one instance of the JVM):
 *   start()                 starts the server once per JVM; later calls do nothing.
 *   main(String[])          runs it alone until the process is stopped.
 *   outbox(phoneOrEmail)    the last code "sent" by SMS or e-mail to that address, or null.
 *   captcha()               the last captcha code issued; captcha(sessionId) that session's one.
 *   phone(name)             the mobile number of the account with that name (its user knows it).
 *   setAppVersion(min, newest, url)  what version/list.html publishes (default 1.0.0, 1.0.0).
 *   advanceClock(millis)    moves the server's clock forward (opening times, repayments).
 *   endSessions()           forgets every session, as if they timed out (login, captcha, failed
 *                           logins, pending codes): the next call that needs a login gets resCode -1.
 *   account(name)           makes, if absent, an account of a test's own set up as demo's is (real
 *                           name, bank card, pay password pay12345, 10000.00 recharged), login
 *                           password pwd12345.
 *   account(name, steps)    the same, set up only as far as steps: 0 nothing, 1 real name, 2 and the
 *                           bank card with the 10000.00, 3 and the pay password (as account(name)).
 *   recharge(name, yuan)    adds to an account's balance, as a recharge made on another device.
 *   changePassword(name, pwd)  the login password changed on another device: the account's
 *                           sessions logged in before then get resCode -2 (login no longer valid).
 *   invest(name, productId, yuan, upApr, daysAgo)  a purchase made days back (records, calendar).
 *   answerNext(path, body)  the next call to /app/path gets body as it is (null: status 500, a
 *                           failed request), as a faulty server or network gives it.
 *   delayNext(path, ms)     the next call to /app/path is answered ms later (a slow network).
 *   clearNext()             forgets the answers and delays that no call has taken yet.
 * Seeded accounts and products: see Store.seed().
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlatformServer {
    private PlatformServer() {
    }

    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    static volatile String[] version = {"1.0.0", "1.0.0", "https://app.lending.example/mobile/htm/download.htm"};
    static volatile long clockOffset;
    static final AtomicInteger OPEN = new AtomicInteger();
    static volatile long lastAnswered;
    static final Map<String, String[]> NEXT = new ConcurrentHashMap<>();
    static final Map<String, Long> DELAY = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static File root;

    // ---- public entry points: each runs on the copy of this class that the system class loader has

    public static void start() {
        call("start0");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    public static String outbox(String phoneOrEmail) {
        return (String) call("outbox0", phoneOrEmail);
    }

    public static String captcha() {
        return (String) call("outbox0", "captcha");
    }

    public static String captcha(String sessionId) {
        return (String) call("outbox0", "captcha:" + sessionId);
    }

    public static String phone(String name) {
        return (String) call("phone0", name);
    }

    public static void setAppVersion(String min, String newest, String url) {
        call("setVersion0", (Object) new String[] {min, newest, url});
    }

    public static void advanceClock(long millis) {
        call("advance0", millis);
    }

    public static void endSessions() {
        call("endSessions0");
    }

    /** Milliseconds since the last answer, 0 while a request is being answered. */
    public static long quietFor() {
        return (Long) call("quietFor0");
    }

    static long quietFor0() {
        return OPEN.get() > 0 ? 0 : System.currentTimeMillis() - lastAnswered;
    }

    public static void account(String name) {
        call("account0", name, 3);
    }

    public static void account(String name, int steps) {
        call("account0", name, steps);
    }

    /** The account's login password is changed elsewhere (another device): its logins end (resCode -2). */
    public static void changePassword(String name, String pwd) {
        call("changePassword0", name, pwd);
    }

    static void changePassword0(String name, String pwd) {
        synchronized (Store.class) {
            Store.user(name).pwd = pwd;
        }
    }

    public static void recharge(String name, long yuan) {
        call("recharge0", name, yuan);
    }

    /**
     * name buys yuan of the product (its id, e.g. "1007") as on the day daysAgo days back, with a
     * rate coupon of upApr points when above 0; due ones are repaid.
     */
    public static void invest(String name, String productId, long yuan, double upApr, int daysAgo) {
        call("invest0", name, productId, yuan, upApr, daysAgo);
    }

    public static void answerNext(String path, String body) {
        call("answerNext0", path, body);
    }

    static void answerNext0(String path, String body) {
        NEXT.put(path, new String[] {body});
    }

    public static void delayNext(String path, long ms) {
        call("delayNext0", path, ms);
    }

    static void delayNext0(String path, long ms) {
        DELAY.put(path, ms);
    }

    public static void clearNext() {
        call("clearNext0");
    }

    static void clearNext0() {
        NEXT.clear();
        DELAY.clear();
    }

    /** Calls the named method of this class as the system class loader has it, else of this copy. */
    private static Object call(String name, Object... args) {
        Class<?> home = PlatformServer.class;
        try {
            home = Class.forName(home.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            // run from a class loader of its own (e.g. exec:java): this copy is the one
        }
        try {
            for (Method m : home.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new IllegalStateException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void start0() throws Exception {
        if (server != null) {
            return;
        }
        root = new File(System.getProperty("platform.root", "stubs/server"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(new File(root, "server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        Store.seed(now());
        // created on a daemon thread so that its dispatcher thread is a daemon too
        Exception[] failed = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app.lending.example"), 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                    Thread w = new Thread(r, "platform-server");
                    w.setDaemon(true);
                    return w;
                }));
                server.createContext("/", PlatformServer::handle);
                server.start();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        t.join();
        if (failed[0] != null) {
            throw failed[0];
        }
        System.out.println("[platform] stand-in server on https://" + server.getAddress().getAddress().getHostAddress() + ":443");
    }

    static String outbox0(String key) {
        return OUTBOX.get(key);
    }

    static String phone0(String name) {
        synchronized (Store.class) {
            return Store.user(name).phone;
        }
    }

    static void setVersion0(String[] v) {
        version = v;
    }

    static void advance0(long millis) {
        clockOffset += millis;
    }

    static void endSessions0() {
        SESSIONS.clear();
    }

    static void account0(String name, int steps) {
        synchronized (Store.class) {
            Store.account(name, steps, now());
        }
    }

    static void recharge0(String name, long yuan) {
        synchronized (Store.class) {
            Store.recharge(Store.user(name), yuan * 100, now());
        }
    }

    static void invest0(String name, String productId, long yuan, double upApr, int daysAgo) {
        synchronized (Store.class) {
            long at = now() - daysAgo * Store.DAY;
            Store.User u = Store.user(name);
            Store.invest(u, Store.product("uuid" + productId), yuan * 100, null,
                    upApr > 0 ? Store.coupon(u, true, 0, upApr, "system", at, at + 60 * Store.DAY) : null, at);
            Store.settle(now());
        }
    }

    static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Keeps a code that a real platform would send by SMS or e-mail, and prints it. */
    static void send(String to, String code, String what) {
        OUTBOX.put(to, code);
        System.out.println("[platform] outbox " + to + ": " + code + " (" + what + ")");
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    // ---- HTTP

    private static void handle(HttpExchange ex) {
        OPEN.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Session s = session(ex);
            byte[] body;
            String type;
            if (path.equals("/app/validimg.html")) {
                String code = digits(4);
                s.captcha = code;
                OUTBOX.put("captcha:" + s.id, code);
                send("captcha", code, "captcha picture of session " + s.id);
                body = captchaPng(code);
                type = "image/png";
            } else if (path.startsWith("/app/")) {
                Map<String, String> p = params(ex);
                Long wait = DELAY.remove(path.substring(5));
                if (wait != null) {
                    Thread.sleep(wait);
                }
                String[] given = NEXT.remove(path.substring(5));
                Object answer;
                synchronized (Store.class) {
                    Store.settle(now());
                    answer = given != null ? given[0] : Api.handle(path.substring(5), p, s);
                }
                if (answer == null) {
                    ex.sendResponseHeaders(given != null ? 500 : 404, -1);
                    return;
                }
                body = (given != null ? given[0] : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            } else {
                File f = new File(new File(root, "static"), path).getCanonicalFile();
                if (!f.getPath().startsWith(new File(root, "static").getCanonicalPath()) || !f.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(f.toPath());
                type = path.endsWith(".png") ? "image/png" : "text/html;charset=UTF-8";
            }
            // always the whole body with 200: no Accept-Ranges, whatever Range the client sent
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
            lastAnswered = System.currentTimeMillis();
            OPEN.decrementAndGet();
        }
    }

    /** The session named by the JSESSIONID cookie; a new one (and its cookie) when there is none. */
    private static Session session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    Session s = kv.length == 2 && kv[0].equals("JSESSIONID") ? SESSIONS.get(kv[1]) : null;
                    if (s != null) {
                        return s;
                    }
                }
            }
        }
        Session s = new Session(Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        SESSIONS.put(s.id, s);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
        return s;
    }

    /** Parameters from the query string and, on top of them, from a form body. */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) {
            decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** 3x5 dot patterns of the digits 0-9, one bit per dot, top row first. */
    private static final int[] DIGITS = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    /** The code drawn as dark digits on a light background, 4 px per dot. */
    static byte[] captchaPng(String code) throws Exception {
        BufferedImage img = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, 0xEEF2F7);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int bits = DIGITS[code.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if ((bits >> (14 - dot) & 1) != 0) {
                    int x0 = 10 + i * 22 + dot % 3 * 4;
                    int y0 = 6 + dot / 3 * 4;
                    for (int y = y0; y < y0 + 4; y++) {
                        for (int x = x0; x < x0 + 4; x++) {
                            img.setRGB(x, y, 0x1F3A93);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One client's session: its login, captcha, failed logins and pending payment steps. */
    static final class Session {
        final String id;
        Store.User user;
        /** the login password the session logged in with */
        String pwd;
        String captcha;
        int fails;
        long recharge;
        Store.Card card;

        Session(String id) {
            this.id = id;
        }
    }
}
