// Stand-in backend server for the app's tests and tries: the JSON API of data.HttpData, state in memory from stubs/seed.json, sessions by cookie.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final int PAGE = 10;
    private static final String COOKIE = "STUBSID";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final String seedPath;
    private JsonObject db;                                       // companies, departments, users, projects, ...
    private final Map<String, byte[]> files = new HashMap<>();   // "files/x.png" -> bytes
    private final Map<String, int[]> sessions = new HashMap<>(); // cookie -> {userId, current depId}

    private StubServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base url with a trailing slash, as HttpData.url wants it. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Reloads the seed and the files beside it, and drops every session. */
    public synchronized void reset() {
        try {
            File seed = new File(seedPath);
            db = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            files.clear();
            File[] list = new File(seed.getAbsoluteFile().getParentFile(), "files").listFiles();
            if (list != null) for (File f : list) files.put("files/" + f.getName(), Files.readAllBytes(f.toPath()));
            sessions.clear();
        } catch (IOException e) {
            throw new RuntimeException("cannot read seed " + seedPath, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = start(port, args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println("stub server on " + s.url());
    }

    // ---- http plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                byte[] file = files.get(path);
                if (file != null) {
                    send(ex, 200, type(path), file);
                } else if (path.startsWith("Api/ApiProgress/") && !path.equals("Api/ApiProgress/getProjectListByDepId.do")
                        && !path.equals("Api/ApiProgress/getProgressListByProjId.do")) {
                    page(ex, path, params(ex, ""));
                } else {
                    String ctype = ex.getRequestHeaders().getFirst("Content-Type");
                    boolean multi = ctype != null && ctype.startsWith("multipart/");
                    JsonObject req = params(ex, multi ? "" : new String(body, StandardCharsets.UTF_8));
                    JsonObject reply = api(ex, path, req, multi ? multipart(body, ctype) : null);
                    send(ex, reply.has("status") ? reply.remove("status").getAsInt() : 200,
                            "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", gson.toJson(err("5000", "" + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".txt")) return "text/plain;charset=utf-8";
        return "application/octet-stream";
    }

    /** Lenient JSON body ({'ids':[5, 7]}, "" and form bodies too), plus the query parameters. */
    private static JsonObject params(HttpExchange ex, String body) throws IOException {
        JsonObject o = new JsonObject();
        String b = body.trim();
        if (b.startsWith("{")) {
            try {
                JsonElement e = new JsonParser().parse(new JsonReader(new StringReader(b)));
                if (e.isJsonObject()) o = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        } else if (b.contains("=")) {
            form(o, b);
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(o, q);
        return o;
    }

    private static void form(JsonObject o, String s) throws IOException {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!k.isEmpty() && !o.has(k)) o.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Parts of a multipart/form-data body: {name, filename or null, bytes}. */
    private static List<Object[]> multipart(byte[] body, String ctype) {
        List<Object[]> parts = new ArrayList<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
        if (!m.find()) return parts;
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String seg : all.split(Pattern.quote("--" + m.group(1)))) {
            int h = seg.indexOf("\r\n\r\n");
            if (seg.startsWith("--") || h < 0) continue;
            String head = seg.substring(0, h), data = seg.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            parts.add(new Object[]{name.find() ? name.group(1) : "", fn.find() ? fn.group(1) : null,
                    data.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    // ---- helpers on the state ----

    private static JsonObject err(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = err("0000", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject data(String key, JsonElement v) {
        JsonObject d = new JsonObject();
        d.add(key, v);
        return d;
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive()) return def;
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException x) {
            return def;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An id list given as a JSON array, "1,2,3" or "[1, 2]". */
    static List<Integer> ids(JsonObject o, String k) {
        List<Integer> ids = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(o.has(k) ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : "");
        while (m.find()) ids.add(Integer.parseInt(m.group()));
        return ids;
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> where(String table, String key, int id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(table)) if (num(o, key, -1) == id) l.add(o);
        return l;
    }

    private JsonObject find(String table, String key, int id) {
        List<JsonObject> l = where(table, key, id);
        return l.isEmpty() ? null : l.get(0);
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : all(table)) max = Math.max(max, num(o, key, 0));
        return max + 1;
    }

    private static JsonArray page(List<JsonObject> list, JsonObject req) {
        int p = Math.max(1, num(req, "pageNum", 1));
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(list.size(), p * PAGE); i++) a.add(list.get(i));
        return a;
    }

    private String name(int userId) {
        JsonObject u = find("users", "userId", userId);
        return u == null ? "" : str(u, "name");
    }

    private int comOf(int depId) {
        JsonObject d = find("departments", "depId", depId);
        return d == null ? -1 : num(d, "comId", -1);
    }

    private JsonObject broadcastView(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.addProperty("userName", name(num(b, "userId", 0)));
        v.addProperty("newsTimeString", str(b, "newsTime"));
        JsonObject p = find("projects", "projId", num(b, "projId", -1));
        v.addProperty("projName", p == null ? "" : str(p, "projName"));
        if (!v.has("images")) v.add("images", new JsonArray());
        return v;
    }

    private void message(int to, int from, String type, int unionId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId("messages", "id"));
        m.addProperty("toUserId", to);
        m.addProperty("sendId", from);
        m.addProperty("type", type);
        m.addProperty("unionId", unionId);
        m.addProperty("context", text);
        m.addProperty("isRead", 0);
        db.getAsJsonArray("messages").add(m);
    }

    // ---- the API ----

    private JsonObject api(HttpExchange ex, String path, JsonObject req, List<Object[]> parts) {
        if (!path.startsWith("Api/")) path = "";   // no such file: not found below
        if (path.equals("Api/ApiLogin/login.do")) {
            for (JsonObject u : all("users")) {
                if (str(u, "userName").equals(str(req, "userName")) && str(u, "password").equals(str(req, "passWord"))) {
                    String sid = UUID.randomUUID().toString();
                    JsonArray pos = u.getAsJsonArray("positions");
                    sessions.put(sid, new int[]{num(u, "userId", 0), pos.size() > 0 ? num(pos.get(0).getAsJsonObject(), "depId", 0) : 0});
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
                    return ok(null);
                }
            }
            return err("1002", "用户名或密码错误");
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher cm = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        String sid = cm.find() ? cm.group(1) : null;
        int[] s = sid == null ? null : sessions.get(sid);
        JsonObject me = s == null ? null : find("users", "userId", s[0]);
        if (me == null && !path.isEmpty()) return err("1001", "未登录");
        int uid = me == null ? 0 : s[0];
        switch (path) {
            case "Api/ApiLogin/findUserInfo.do": {
                JsonObject b = new JsonObject();
                b.addProperty("userId", "" + uid);
                for (String k : new String[]{"name", "sex", "mobile", "userName"}) b.addProperty(k, str(me, k));
                JsonArray com = new JsonArray(), dept = new JsonArray(), position = new JsonArray();
                List<Integer> seen = new ArrayList<>();
                for (JsonElement e : me.getAsJsonArray("positions")) {
                    int depId = num(e.getAsJsonObject(), "depId", 0), comId = comOf(depId);
                    JsonObject d = new JsonObject(), p = new JsonObject();
                    d.addProperty("deptName", str(find("departments", "depId", depId), "depName"));
                    d.addProperty("deptId", depId);
                    d.addProperty("comId", comId);
                    dept.add(d);
                    p.addProperty("dos", str(e.getAsJsonObject(), "dos"));
                    p.addProperty("depId", "" + depId);
                    p.addProperty("userId", uid);
                    position.add(p);
                    if (!seen.contains(comId)) {
                        seen.add(comId);
                        JsonObject c = new JsonObject();
                        c.addProperty("comName", str(find("companies", "comId", comId), "comName"));
                        c.addProperty("comId", comId);
                        com.add(c);
                    }
                }
                b.add("comInfo", com);
                b.add("dept", dept);
                b.add("position", position);
                return ok(data("userBaseInfo", b));
            }
            case "Api/push/RecordPhoneInfo":
                me.addProperty("rid", str(req, "rid"));
                me.addProperty("deviceType", str(req, "deviceType"));
                return ok(null);
            case "Api/ApiLogin/loadAuthByDept.do": {
                int depId = num(req, "deptId", -1);
                if (num(req, "userId", uid) == uid)
                    for (JsonElement e : me.getAsJsonArray("positions"))
                        if (num(e.getAsJsonObject(), "depId", 0) == depId) {
                            s[1] = depId;
                            return ok(null);
                        }
                return err("9999", "无此部门权限");
            }
            case "Api/ApiLogin/logout.do":
                sessions.remove(sid);
                return ok(null);
            case "Api/ApiLogin/editPassWord.do":
                if (!str(me, "password").equals(str(req, "oldPassWord"))) return err("9999", "原密码错误");
                if (str(req, "newPassWord").isEmpty()) return err("9998", "新密码不能为空");
                me.addProperty("password", str(req, "newPassWord"));
                return ok(null);
            case "Api/ApiUser/editPhoneNum.do":
                if (num(req, "userId", uid) != uid || !str(me, "password").equals(str(req, "password"))
                        || !str(me, "mobile").equals(str(req, "phone"))) return err("9999", "密码或原手机号不正确");
                if (str(req, "newPhoneNum").isEmpty()) return err("9998", "新手机号不能为空");
                me.addProperty("mobile", str(req, "newPhoneNum"));
                return ok(null);
            case "Api/ApiProgress/getProjectListByDepId.do": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : where("projects", "depId", num(req, "depId", s[1]))) {
                    JsonObject v = p.deepCopy();
                    v.addProperty("status", "1");
                    l.add(v);
                }
                return ok(data("data", page(l, req)));
            }
            case "Api/ApiProgress/getProgressListByProjId.do":
            case "Api/CircleOfFriends/getprogs": {
                JsonArray a = new JsonArray();
                for (JsonObject p : where("progresses", "projId", num(req, "projId", -1))) a.add(p);
                return ok(data(path.endsWith("getprogs") ? "progsList" : "data", a));
            }
            case "Api/CircleOfFriends/gettasks": {
                JsonArray a = new JsonArray();
                for (JsonObject t : where("tasks", "progId", num(req, "progId", -1))) a.add(t);
                return ok(data("tasksList", a));
            }
            case "Api/CircleOfFriends/CircleOfFriendsList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : where("broadcasts", "comId", comOf(s[1]))) l.add(broadcastView(b));
                l.sort((a, b) -> {   // newest first
                    int c = str(b, "newsTime").compareTo(str(a, "newsTime"));
                    return c != 0 ? c : num(b, "newsId", 0) - num(a, "newsId", 0);
                });
                return ok(data("data", page(l, req)));
            }
            case "Api/CircleOfFriends/getsingleCircleOfFriends": {
                JsonObject b = find("broadcasts", "newsId", num(req, "newsId", -1));
                JsonArray a = new JsonArray();
                if (b != null) a.add(broadcastView(b));
                JsonObject r = b == null ? err("9999", "播报不存在") : ok(null);
                r.add("data", data("data", a));
                return r;
            }
            case "Api/CircleOfFriends/delete.do": {
                JsonObject b = find("broadcasts", "newsId", num(req, "newsId", -1));
                if (b == null) return err("9999", "播报不存在");
                if (num(b, "userId", 0) != uid) return err("9997", "只能删除自己的播报");
                db.getAsJsonArray("broadcasts").remove(b);
                return ok(null);
            }
            case "Api/changeManage/getUserInfo.do": {
                JsonObject u = find("users", "userId", num(req, "userId", -1));
                if (u == null) return err("9999", "用户不存在");
                JsonObject v = new JsonObject();
                JsonArray pos = u.getAsJsonArray("positions");
                JsonObject p = pos.size() > 0 ? pos.get(0).getAsJsonObject() : new JsonObject();
                JsonObject d = find("departments", "depId", num(p, "depId", -1));
                JsonObject c = d == null ? null : find("companies", "comId", num(d, "comId", -1));
                v.addProperty("name", str(u, "name"));
                v.addProperty("job", str(p, "dos"));
                v.addProperty("depName", d == null ? "" : str(d, "depName"));
                v.addProperty("companyName", c == null ? "" : str(c, "comName"));
                v.addProperty("phone", str(u, "mobile"));
                return ok(data("data", v));
            }
            case "Api/ApiMessage/messList.do":
            case "Api/ApiMessage/messListquery.do": {
                boolean unread = path.endsWith("query.do");
                List<JsonObject> l = new ArrayList<>();
                int notRead = 0;
                for (JsonObject m : where("messages", "toUserId", uid)) {
                    boolean isRead = num(m, "isRead", 0) == 1;
                    if (!isRead) notRead++;
                    if (unread && isRead) continue;
                    JsonObject v = new JsonObject();
                    v.addProperty("id", str(m, "id"));
                    v.addProperty(unread ? "sendUserName" : "sendName", name(num(m, "sendId", 0)));
                    v.addProperty("sendId", num(m, "sendId", 0));
                    v.addProperty(unread ? "msgType" : "type", str(m, "type"));
                    v.addProperty(unread ? "unionType" : "unionId", num(m, "unionId", 0));
                    v.addProperty(unread ? "msgText" : "context", str(m, "context"));
                    v.addProperty("isRead", isRead ? 1 : 0);
                    l.add(v);
                }
                l.sort((a, b) -> num(b, "id", 0) - num(a, "id", 0));   // newest first
                JsonObject d = data("data", page(l, req));
                d.addProperty("notReadTotal", "" + notRead);
                return ok(d);
            }
            case "Api/ApiMessage/goRead.do":
                for (int id : ids(req, "ids")) {
                    JsonObject m = find("messages", "id", id);
                    if (m != null && num(m, "toUserId", 0) == uid) m.addProperty("isRead", 1);
                }
                return ok(null);
            case "Api/changeManage/getChangeManagementmsg.do": {
                JsonObject c = find("changes", "changeId", num(req, "changeId", -1));
                return ok(c == null ? new JsonObject() : data("data", c));
            }
            case "Api/CircleOfFriends/getDepartments": {
                int comId = num(req, "comId", comOf(s[1]));
                JsonArray deps = new JsonArray();
                for (JsonObject d : where("departments", "comId", comId)) {
                    JsonObject v = d.deepCopy();
                    v.addProperty("depId", "" + num(d, "depId", 0));
                    v.addProperty("comName", str(find("companies", "comId", comId), "comName"));
                    JsonArray users = new JsonArray();
                    for (JsonObject u : all("users"))
                        for (JsonElement e : u.getAsJsonArray("positions"))
                            if (num(e.getAsJsonObject(), "depId", 0) == num(d, "depId", -1)) {
                                JsonObject uv = new JsonObject();
                                uv.addProperty("userId", "" + num(u, "userId", 0));
                                uv.addProperty("username", str(u, "userName"));
                                uv.addProperty("name", str(u, "name"));
                                uv.addProperty("phone", str(u, "mobile"));
                                uv.addProperty("sex", str(u, "sex"));
                                uv.addProperty("position", str(e.getAsJsonObject(), "dos"));
                                users.add(uv);
                            }
                    v.add("users", users);
                    deps.add(v);
                }
                return ok(data("departmentsList", deps));
            }
            case "Api/CircleOfFriends/addCof": {
                int comId = comOf(s[1]);
                JsonArray projs = new JsonArray(), coms = new JsonArray();
                for (JsonObject p : where("projects", "comId", comId)) {
                    JsonObject v = new JsonObject();
                    v.addProperty("projId", "" + num(p, "projId", 0));
                    v.addProperty("projName", str(p, "projName"));
                    v.addProperty("fileUrl", str(p, "imgUrl"));
                    v.addProperty("comId", "" + comId);
                    v.addProperty("comIdName", str(find("companies", "comId", comId), "comName"));
                    projs.add(v);
                }
                JsonObject c = find("companies", "comId", comId).deepCopy();
                c.addProperty("comId", "" + comId);
                coms.add(c);
                JsonObject d = data("projectList", projs);
                d.add("companys", coms);
                return ok(d);
            }
            case "Api/CircleOfFriends/addCircleOfFriends.do": {
                if (str(req, "newsContext").trim().isEmpty()) return err("9999", "播报内容不能为空");
                JsonObject b = new JsonObject();
                int newsId = nextId("broadcasts", "newsId");
                b.addProperty("newsId", newsId);
                b.addProperty("userId", uid);
                b.addProperty("comId", comOf(s[1]));
                for (String k : new String[]{"projId", "progId", "taskId"}) b.addProperty(k, num(req, k, 0));
                b.addProperty("newsContext", str(req, "newsContext"));
                b.addProperty("newsAddr", str(req, "newsAddr"));
                b.addProperty("newsTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                b.add("images", new JsonArray());
                db.getAsJsonArray("broadcasts").add(b);
                for (int to : ids(req, "userIds")) message(to, uid, "3", newsId, str(req, "newsContext"));
                JsonObject d = new JsonObject();
                d.addProperty("newsId", newsId);
                return ok(d);
            }
            case "Api/CircleOfFriends/addCircleOfFriendsFiles.do": {
                if (parts == null) return err("9998", "需要 multipart/form-data");
                for (Object[] p : parts) if (p[1] == null) req.addProperty((String) p[0], new String((byte[]) p[2], StandardCharsets.UTF_8));
                JsonObject b = find("broadcasts", "newsId", num(req, "newsId", -1));
                if (b == null) return err("9999", "播报不存在");
                if (num(b, "userId", 0) != uid) return err("9997", "只能给自己的播报加图片");
                int fileId = 1;
                for (JsonObject o : all("broadcasts"))
                    for (JsonElement e : o.getAsJsonArray("images")) fileId = Math.max(fileId, num(e.getAsJsonObject(), "fileId", 0) + 1);
                for (Object[] p : parts) {
                    if (p[1] == null) continue;
                    String fn = (String) p[1];
                    String url = "files/up" + fileId + (fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg");
                    files.put(url, (byte[]) p[2]);
                    JsonObject img = new JsonObject();
                    img.addProperty("fileId", fileId++);
                    img.addProperty("fileUrl", url);
                    b.getAsJsonArray("images").add(img);
                }
                return ok(data("images", b.getAsJsonArray("images")));
            }
            default: {
                JsonObject e = err("404", "not found: " + ex.getRequestURI().getPath());
                e.addProperty("status", 404);
                return e;
            }
        }
    }

    // ---- the progress pages the WebView shows ----

    private void page(HttpExchange ex, String path, JsonObject req) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/Api/ApiProgress/";
        JsonObject prog = find("progresses", "progId", num(req, "progId", -1));
        JsonObject task = find("tasks", "taskId", num(req, "taskId", -1));
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        int code = 200;
        if (path.endsWith("taskChar.do") && prog != null) {
            int progId = num(prog, "progId", 0);
            h.append(str(prog, "progName")).append("</title></head><body><h3>").append(str(prog, "progName")).append("</h3><ul>");
            for (JsonObject t : where("tasks", "progId", progId)) {
                String q = "?taskId=" + num(t, "taskId", 0) + "&amp;progId=" + progId;
                h.append("<li>").append(str(t, "taskName"))
                        .append(" <a href=\"").append(base).append("ToTaskDetail.do").append(q).append("\">详情</a>")
                        .append(" <a href=\"").append(base).append("TotaskInput.do").append(q).append("\">填报</a></li>");
            }
            h.append("</ul>");
        } else if ((path.endsWith("ToTaskDetail.do") || path.endsWith("TotaskInput.do")) && task != null) {
            boolean input = path.endsWith("TotaskInput.do");
            JsonObject p = find("progresses", "progId", num(task, "progId", -1));
            h.append(str(task, "taskName")).append("</title></head><body><h3>").append(input ? "任务填报：" : "任务详情：")
                    .append(str(task, "taskName")).append("</h3><p>所属进度：").append(p == null ? "" : str(p, "progName")).append("</p>");
            h.append(input ? "<form><textarea name=\"report\"></textarea><button type=\"button\">提交</button></form>"
                    : "<p>任务编号：" + num(task, "taskId", 0) + "</p>");
        } else {
            code = 404;
            h.append("未找到</title></head><body><p>未找到：").append(path).append("</p>");
        }
        send(ex, code, "text/html;charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
