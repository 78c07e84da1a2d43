/*
 * Stand-in for the app's JSON-over-HTTP backend (and, in Soap, its SOAP service), for tests and
 * LaunchApp only: Java on the JDK's com.sun.net.httpserver and Gson. It keeps its state in memory,
 * seeded from ../seed.json, and answers every request from that state: accounts and sessions
 * (a cookie), stored items, pages, searches, counts and state changes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    public interface Route {
        Object answer(Req r) throws Exception;
    }

    /** One request: query and form fields merged, and the session's member when there is one. */
    public static class Req {
        public final HttpExchange ex;
        public final Map<String, String> p = new LinkedHashMap<String, String>();
        public JsonObject user;
        public String setCookie;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(new String(body, "UTF-8"));
            } else {
                p.put("_body", new String(body, "UTF-8"));
            }
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public int uid() {
            return user == null ? 0 : user.get("id").getAsInt();
        }
    }

    private static Backend instance;

    public final JsonObject db;
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> open = new HashMap<String, Route>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final File root;

    /** Starts the stand-in once per JVM on the port that bjrd.server names. */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        try {
            instance = new Backend();
            URI uri = URI.create(System.getProperty("bjrd.server", "http://127.0.0.1:38517"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.createContext("/", instance::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // already served by this JVM, from another class loader
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return instance;
    }

    private Backend() throws IOException {
        File dir = new File("stubs/server");
        root = dir.exists() ? dir : new File(System.getProperty("basedir", "."), "stubs/server");
        // dates in the seed name this year as {Y} and the year before as {Y-1}; links to the
        // stand-in's own files start with {SERVER}
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        String seed = new String(Files.readAllBytes(new File(root, "seed.json").toPath()), "UTF-8")
                .replace("{Y}", "" + year).replace("{Y-1}", "" + (year - 1))
                .replace("{SERVER}", System.getProperty("bjrd.server", "http://127.0.0.1:38517"));
        db = JsonParser.parseString(seed).getAsJsonObject();
        open("/AjaxT_Member/ShareMe.do", this::login);
        open("/AjaxT_Member/EditPwd.do", this::changePass);
        open("/AjaxAPPLog/Add.do", r -> {
            JsonObject log = obj(r.p);
            log.addProperty("add_time", now());
            arr("devices").add(log);
            return result(true, "", "", 0, "");
        });
        open("/AjaxSilder/List.do", r -> {
            JsonObject data = new JsonObject();
            JsonArray all = arr("slides");
            data.add("List", page(all, r.i("pageNum", 1), r.i("numPerPage", 10)));
            JsonObject info = new JsonObject();
            info.addProperty("numPerPage", r.i("numPerPage", 10));
            info.addProperty("pageNum", r.i("pageNum", 1));
            info.addProperty("TotalRecords", all.size());
            data.add("PageInfo", info);
            return result(true, "", "", all.size(), data);
        });
        Events.register(this);
        Chat.register(this);
        Mail.register(this);
        Advise.register(this);
        Liaison.register(this);
        Supervision.register(this);
        Statistic.register(this);
        Soap.register(this);
    }

    /** Ends every session, as the real server does after a timeout. */
    public void expireSessions() {
        synchronized (sessions) {
            sessions.clear();
        }
    }

    /** A path served only to a logged-in session; without one it answers "登录超时". Returns the earlier route. */
    public Route route(String path, Route route) {
        return routes.put(path.toLowerCase(), route);
    }

    /** A path served with or without a session. Returns the earlier route. */
    public Route open(String path, Route route) {
        return open.put(path.toLowerCase(), route);
    }

    private Object login(Req r) {
        JsonObject account = find("members", "account", r.s("Account"));
        if (account == null || !account.get("pwd").getAsString().equals(r.s("Pwd"))) {
            return result(false, "用户名或密码错误", null, 0, "");
        }
        String sid = UUID.randomUUID().toString();
        synchronized (sessions) {
            sessions.put(sid, account.get("id").getAsInt());
        }
        r.setCookie = "SessionId=" + sid + "; Path=/";
        JsonObject user = account.deepCopy();
        user.remove("pwd");
        user.remove("account");
        arr("logins").add(now());
        return result(true, "", user, 1, "");
    }

    private Object changePass(Req r) {
        JsonObject account = find("members", "account", r.s("Account"));
        if (account == null || !account.get("pwd").getAsString().equals(r.s("OldPwd"))) {
            return result(false, "原密码错误", "", 0, "");
        }
        if (r.s("Pwd").isEmpty()) {
            return result(false, "新密码不能为空", "", 0, "");
        }
        account.addProperty("pwd", r.s("Pwd"));
        return result(true, "修改成功", "", 0, "");
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req r = new Req(ex);
            r.user = sessionUser(ex);
            String path = ex.getRequestURI().getPath();
            Route route = open.get(path.toLowerCase());
            Object answer;
            synchronized (this) {
                if (route == null && (route = routes.get(path.toLowerCase())) != null && r.user == null) {
                    answer = result(false, "登录超时", null, 0, null);
                } else if (route != null) {
                    answer = route.answer(r);
                } else {
                    answer = file(path);
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
            if (answer == null) {
                status = 404;
                out = "not found".getBytes("UTF-8");
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = path.endsWith(".png") ? "image/png"
                        : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else if (answer instanceof Page) {
                out = ((Page) answer).body.getBytes("UTF-8");
                type = ((Page) answer).type;
            } else {
                out = new Gson().toJson(answer).getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A reply that is not JSON: plain text, HTML or XML. */
    public static class Page {
        final String type;
        final String body;

        public Page(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    private JsonObject sessionUser(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String c : cookie.split(";\\s*")) {
            if (c.startsWith("SessionId=")) {
                Integer id;
                synchronized (sessions) {
                    id = sessions.get(c.substring("SessionId=".length()));
                }
                return id == null ? null : find("members", "id", id);
            }
        }
        return null;
    }

    private byte[] file(String path) throws IOException {
        if (files.containsKey(path)) {
            return files.get(path);
        }
        File f = new File(new File(root, "files"), new File(path).getName());
        return (path.startsWith("/Upload/") || path.startsWith("/news/")) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Stores a base64 picture sent by the app as a file under /Upload/ and returns its path. */
    public String saveBase64(String base64, String ext) {
        String path = "/Upload/" + UUID.randomUUID() + "." + ext;
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    // ---- helpers for the routes ----

    public static JsonObject result(boolean success, String msg, Object obj, int count, Object dataList) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        o.add("obj", new Gson().toJsonTree(obj));
        o.addProperty("count", count);
        o.add("data_list", new Gson().toJsonTree(dataList));
        return o;
    }

    public JsonArray arr(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, Object value) {
        for (JsonElement e : arr(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : arr(table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** Rows of one page, pages counted from 1. */
    public static JsonArray page(JsonArray all, int pageNum, int perPage) {
        JsonArray out = new JsonArray();
        int from = Math.max(pageNum - 1, 0) * perPage;
        for (int i = from; i < all.size() && i < from + perPage; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public static JsonObject obj(Map<String, String> fields) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
