// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver + Gson, state in memory) serving
// every endpoint of the app's ApiService and TokenApiService, Qiniu-style uploads (form POST /, resumable
// mkblk/bput/mkfile) with the stored files under files/, and the IM relay of notes/IM-WIRE.md. It stands in for
// the SMS gateway too: codes go to the console. Run: java -cp ... backend.BackendServer [port]; tests: start(0).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    interface Route {
        Object run(Req r, Store.User me);
    }

    /** An account made by addUser: its id, an access token (as after a login) and its IM token. */
    public static final class Account {
        public final int id;
        public final String accessToken, imToken;

        Account(int id, String accessToken, String imToken) {
            this.id = id;
            this.accessToken = accessToken;
            this.imToken = imToken;
        }
    }

    /** One request: query, form and multipart text fields in p, multipart files in files. */
    static final class Req {
        final String method, path, auth, imToken, base;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex, int port) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            auth = ex.getRequestHeaders().getFirst("Authorization");
            imToken = ex.getRequestHeaders().getFirst("X-IM-Token");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
            body = readAll(ex.getRequestBody());
            form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null) return;
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && b.find()) multipart(b.group(1));
            else if (type.startsWith("application/x-www-form-urlencoded")) form(text());
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String s(String k) {
            return p.get(k);
        }

        int i(String k) {
            return (int) l(k, null);
        }

        int i(String k, int def) {
            return (int) l(k, (long) def);
        }

        long l(String k, Long def) {
            String v = Store.trim(p.get(k));
            if (v.isEmpty() || v.equals("null")) {
                if (def == null) throw new Store.Fail("参数错误");
                return def;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Store.Fail("参数错误");
            }
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, crlf2, start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                String name = attr(headers, "name"), fileName = attr(headers, "filename");
                if (name != null && fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private final Store store = new Store();
    private final HttpServer http;
    /** open: no token; api: bearer token, answered as a BaseBean; raw: answered as the handler returns it. */
    private final Map<String, Route> open = new HashMap<>(), api = new HashMap<>(), raw = new HashMap<>();

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts a server on the port (0 = a free one). */
    public static BackendServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        store.latestVersion = Integer.getInteger("backend.version", 1);
        store.updateContent = System.getProperty("backend.versionText", "");
        store.downloadUrl = System.getProperty("backend.versionUrl");
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code the last requestAuthCode sent to this phone for this type (1 register, 2 login, 3 reset), until used. */
    public String lastSmsCode(String phone, int type) {
        synchronized (store) {
            return store.smsCodes.get(phone + "|" + type);
        }
    }

    /** The image captcha made for this timestamp, until used. */
    public String lastCaptcha(String timestamp) {
        synchronized (store) {
            return store.captchas.get(timestamp);
        }
    }

    /** checkVersion answers status 2 with this text and URL to any code below versionCode (default 1: none). */
    public void setLatestVersion(int versionCode, String updateContent, String downloadUrl) {
        synchronized (store) {
            store.latestVersion = versionCode;
            store.updateContent = updateContent;
            store.downloadUrl = downloadUrl;
        }
    }

    /** As above, with the package itself, which the server then offers and serves as files/app.apk. */
    public void setLatestVersion(int versionCode, String updateContent, byte[] apk) {
        synchronized (store) {
            store.blobs.put("app.apk", apk);
        }
        setLatestVersion(versionCode, updateContent, (String) null);
    }

    /** Seeds an account (phone or account may be null) as if it had registered and logged in. */
    public Account addUser(String phone, String account, String password, String nickname) {
        synchronized (store) {
            if (phone != null && store.byPhone(phone) != null || account != null && store.byAccount(account) != null) {
                throw new IllegalArgumentException("taken: " + phone + " " + account);
            }
            Store.User u = store.newUser(phone, account, password, nickname);
            return new Account(u.id, store.issueToken(u), u.imToken);
        }
    }

    /** Seeds a group owned by ownerId with ordinary members; returns its id. */
    public int addGroup(int ownerId, String name, int... memberIds) {
        synchronized (store) {
            Store.Group g = store.newGroup(store.users.get(ownerId), name);
            for (int id : memberIds) store.addMember(g, store.users.get(id), store.users.get(id).nickname, 1);
            return g.id;
        }
    }

    private void routes() {
        Store s = store;
        open.put("POST api/user/authCode", s::authCode);
        open.put("POST api/user/textAuthCode", s::textAuthCode);
        open.put("POST api/user/regist", s::regist);
        open.put("POST api/user/registByAccount", s::registByAccount);
        open.put("POST api/user/resetPassword", s::resetPassword);
        open.put("GET api/version", s::version);
        raw.put("POST oauth/token", s::token);
        raw.put("POST ", s::upload);
        raw.put("GET im/connect", (r, me) -> s.im.connect(r));
        raw.put("POST im/send", (r, me) -> s.im.send(r));
        raw.put("GET im/pull", (r, me) -> s.im.pull(r));
        raw.put("POST im/recall", (r, me) -> s.im.recall(r));
        raw.put("POST im/upload", (r, me) -> s.im.upload(r));

        api.put("POST api/user/updatePwd", s::updatePwd);
        api.put("GET api/user/info", s::userInfo);
        api.put("GET api/user/balance", s::balance);
        api.put("POST api/user/image", s::userImage);
        api.put("POST api/user/sysImage", s::sysImage);
        api.put("POST api/user/nickname", s::nickname);
        api.put("GET api/user/sysHeadImg", s::sysHeadImg);
        api.put("POST api/feedback", s::feedback);
        api.put("POST api/vote", s::vote);
        raw.put("GET voting.html", (r, me) -> Store.votingPage());

        api.put("GET api/group/list", s::groupList);
        api.put("GET api/group/infoList", s::groupInfoList);
        api.put("POST api/group/create", s::createGroup);
        api.put("GET api/group/data", s::groupData);
        api.put("POST api/group/head", s::groupHead);
        api.put("POST api/group/name", s::groupName);
        api.put("POST api/group/intro", s::groupIntro);
        api.put("POST api/group/imageSendType", s::imageSendType);
        api.put("POST api/group/active", s::active);
        api.put("POST api/group/exit", s::exitGroup);
        api.put("POST api/group/dissolve", s::dissolve);

        api.put("POST api/group/member/addList", s::addList);
        api.put("POST api/group/member/addNew", s::addNew);
        api.put("POST api/group/member/invite", s::inviteUsers);
        api.put("POST api/group/member/remove", s::removeUser);
        api.put("POST api/group/manager/add", (r, me) -> s.setManager(r, me, true));
        api.put("POST api/group/manager/remove", (r, me) -> s.setManager(r, me, false));
        api.put("POST api/group/member/userName", (r, me) -> s.memberNick(r, me, "userName"));
        api.put("POST api/group/member/nickname", (r, me) -> s.memberNick(r, me, "nickname"));

        api.put("POST api/group/ban/person", s::banPerson);
        api.put("POST api/group/ban/cancelPerson", s::unbanPerson);
        api.put("POST api/group/ban/all", (r, me) -> s.banAll(r, me, true));
        api.put("POST api/group/ban/cancelAll", (r, me) -> s.banAll(r, me, false));
        api.put("GET api/group/ban/status", s::banStatus);

        api.put("GET api/group/shield/keywords", s::keywords);
        api.put("POST api/group/shield/keywords", s::setKeywords);
        String[] kinds = {"phone", "wechat", "qq", "email"};
        for (int i = 0; i < kinds.length; i++) {
            int which = i;
            api.put("POST api/group/shield/" + kinds[i], (r, me) -> s.shield(r, me, which));
        }

        api.put("POST api/group/charge", s::setCharge);
        api.put("GET api/group/payState", s::payState);
        api.put("GET api/group/payStatus", s::payStatus);
        api.put("POST api/group/informPay", s::informPay);
        api.put("GET api/trade", s::trade);

        api.put("GET api/group/file/list", s::fileList);
        api.put("GET api/group/file/folders", s::folders);
        api.put("POST api/group/file/create", s::createFolder);
        api.put("POST api/group/file/rename", s::renameFile);
        api.put("POST api/group/file/move", s::moveFile);
        api.put("POST api/group/file/delete", s::deleteFile);
        api.put("POST api/group/file/upload", s::uploadFile);

        api.put("GET api/todo/list", s::todoList);
        api.put("POST api/todo/handle", s::handleTodo);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        Object out;
        try {
            Req r = new Req(ex, port());
            String key = r.method + " " + r.path;
            synchronized (store) {
                store.base = r.base;
                Route h;
                if (r.method.equals("GET") && r.path.startsWith("files/")) {
                    out = store.blobs.get(URLDecoder.decode(r.path.substring(6), "UTF-8"));
                    if (out == null) throw new Store.Fail(404, "not found");
                    String guess = URLConnection.guessContentTypeFromName(r.path);
                    type = guess != null ? guess : "application/octet-stream";
                } else if (key.equals("GET phonePort/selectType.html")) {
                    out = Store.selectTypePage();
                    type = "text/html; charset=utf-8";
                } else if (r.method.equals("POST") && r.path.matches("(mkblk|bput|mkfile)/.*")) {
                    out = store.chunk(r);
                } else if ((h = raw.get(key)) != null) {
                    out = h.run(r, null);
                    if (key.endsWith(".html")) type = "text/html; charset=utf-8";
                } else if ((h = open.get(key)) != null) {
                    out = bean(h.run(r, null));
                } else if ((h = api.get(key)) != null) {
                    Store.User me = store.authorize(r.auth);
                    out = me == null ? Store.bean(1, "Error authorize", null) : bean(h.run(r, me));
                } else {
                    throw new Store.Fail(404, "not found");
                }
            }
        } catch (Store.Fail f) {
            code = f.http;
            out = code == 200 ? Store.bean(1, f.getMessage(), null) : Store.m("error", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = Store.m("error", String.valueOf(e));
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", Store.hex(16));
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Object bean(Object out) {
        return out instanceof Store.Bean ? out : Store.bean(0, null, out);
    }
}
