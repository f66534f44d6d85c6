// Stand-in for the app's backend: the model (users, groups, members, bans, shield settings, fees, files,
// join requests, stored uploads) in memory and every operation of the app's ApiService and TokenApiService.
// Answers are BaseBean-shaped maps; a Fail becomes status 1 with its errorMsg. Callers hold the lock (this).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

final class Store {
    static final String SYS = "10000";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new SecureRandom();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String PWD_MSG = "请输入6~20位字母数字组合的密码";
    static final String[] MALE = {"Thomas", "James", "Oliver", "Henry", "Jack", "Leo", "Lucas", "Ethan"};
    static final String[] FEMALE = {"Alis", "Emma", "Olivia", "Sophia", "Lily", "Grace", "Chloe", "Mia"};

    static final class User {
        int id, coin;
        String phone, account, password, nickname, img, imToken, qnToken;
    }

    static final class Member {
        int id, userId, type, active;
        String nickname, activeTime, payTime;
        long banUntil;
        LocalDate paidUntil = LocalDate.now().minusDays(1);
    }

    static final class Group {
        int id, ownerId, tag, feeType, imageSendType = 1;
        int[] shield = new int[4];
        String name, info = "", industry = "", img = "group.png";
        boolean allBanned;
        double fee;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final List<String> keywords = new ArrayList<>();
    }

    static final class FileRec {
        int id, groupId, parentId, createBy;
        long size;
        String type, key, name, url, createTime;
    }

    static final class Todo {
        int id, groupId, createBy, userId, status, handleBy, resultFlag;
        String name;
    }

    static final class Fail extends RuntimeException {
        final int http;

        Fail(String msg) {
            this(200, msg);
        }

        Fail(int http, String msg) {
            super(msg);
            this.http = http;
        }
    }

    /** A complete BaseBean answer (anything else a handler returns is the data of a status 0 answer). */
    static final class Bean extends LinkedHashMap<String, Object> {
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new TreeMap<>();
    final Map<Integer, FileRec> files = new LinkedHashMap<>();
    final Map<Integer, Todo> todos = new LinkedHashMap<>();
    final Map<String, Integer> accessTokens = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> sysHeads = new ArrayList<>();
    final ImRelay im = new ImRelay(this);
    int nextUser = 10001, nextGroup = 1001, nextId = 1;
    int latestVersion = 1;
    String updateContent = "", downloadUrl;
    /** This server's address as the current request reached it; URLs of served files start with it. */
    String base = "http://127.0.0.1/";

    Store() {
        int[] colors = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
        for (int i = 0; i < colors.length; i++) {
            sysHeads.add("head" + (i + 1) + ".png");
            blobs.put("head" + (i + 1) + ".png", shape(colors[i], true));
        }
        blobs.put("group.png", shape(0x5C6BC0, false));
    }

    // ---- helpers

    static Bean bean(int status, String msg, Object data) {
        Bean b = new Bean();
        b.put("status", status);
        if (msg != null) b.put("errorMsg", msg);
        if (data != null) b.put("data", data);
        return b;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String random(int n, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return sb.toString();
    }

    static String hex(int chars) {
        return random(chars, "0123456789abcdef");
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static String day(LocalDate d) {
        return d == null ? null : d.format(DAY);
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String url(String key) {
        return key == null ? null : base + "files/" + key;
    }

    String putBlob(byte[] data, String fileName) {
        String name = trim(fileName).toLowerCase();
        int dot = name.lastIndexOf('.');
        String key = hex(16) + (dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : "");
        blobs.put(key, data);
        return key;
    }

    static String phone(String p) {
        if (p == null || !p.matches("1[0-9]{10}")) throw new Fail("请输入正确手机号码");
        return p;
    }

    static String password(String p) {
        if (p == null || !p.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) throw new Fail(PWD_MSG);
        return p;
    }

    static boolean banned(Member m) {
        return m.banUntil > System.currentTimeMillis();
    }

    static boolean paid(Member m) {
        return !m.paidUntil.isBefore(LocalDate.now());
    }

    static String pinyin(String s) {
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, f);
            } catch (Exception notHanzi) {
                // kept as it is
            }
            sb.append(py != null && py.length > 0 ? py[0] : Character.isLetterOrDigit(c) ? String.valueOf(c).toLowerCase() : "");
        }
        return sb.toString();
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] shape(int rgb, boolean round) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        if (round) g.fillOval(0, 0, 96, 96);
        else g.fillRoundRect(0, 0, 96, 96, 24, 24);
        g.dispose();
        return png(img);
    }

    static byte[] captchaPng(String code) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(RND.nextInt(0xFFFFFF)));
            g.drawLine(RND.nextInt(120), RND.nextInt(44), RND.nextInt(120), RND.nextInt(44));
        }
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(RND.nextInt(0x90), RND.nextInt(0x90), RND.nextInt(0x90)));
                g.drawString(code.substring(i, i + 1), 10 + i * 27, 30 + RND.nextInt(8));
            }
        } catch (Throwable noFonts) {
            // a machine without fonts gets the noise only; lastCaptcha still tells the code
        }
        g.dispose();
        return png(img);
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User byAccount(String account) {
        for (User u : users.values()) if (account != null && account.equalsIgnoreCase(u.account)) return u;
        return null;
    }

    User byImToken(String t) {
        for (User u : users.values()) if (u.imToken.equals(t)) return u;
        return null;
    }

    User authorize(String header) {
        if (header == null) return null;
        String t = header.trim();
        if (t.regionMatches(true, 0, "bearer ", 0, 7)) t = t.substring(7).trim();
        Integer id = accessTokens.get(t);
        return id == null ? null : users.get(id);
    }

    User newUser(String phone, String account, String password, String nickname) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.account = account;
        u.password = password;
        u.nickname = nickname;
        u.img = sysHeads.get(u.id % sysHeads.size());
        u.imToken = hex(32);
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"im-files\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 10L * 365 * 86400) + "}").getBytes(StandardCharsets.UTF_8));
        u.qnToken = "backend:" + hex(27) + "=:" + policy;
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String t = hex(32);
        accessTokens.put(t, u.id);
        return t;
    }

    void useCode(String phone, int type, String code) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(smsCodes.get(key))) throw new Fail("验证码错误");
        smsCodes.remove(key);
    }

    Group newGroup(User owner, String name) {
        Group g = new Group();
        g.id = nextGroup++;
        g.ownerId = owner.id;
        g.name = name;
        groups.put(g.id, g);
        addMember(g, owner, owner.nickname, 3);
        return g;
    }

    Member addMember(Group g, User u, String nickname, int type) {
        Member m = new Member();
        m.id = nextId++;
        m.userId = u.id;
        m.type = type;
        m.nickname = nickname;
        g.members.put(u.id, m);
        return m;
    }

    Group group(BackendServer.Req r) {
        Group g = groups.get(r.i("groupsId"));
        if (g == null) throw new Fail("该群不存在");
        return g;
    }

    static Member member(Group g, User me) {
        Member m = g.members.get(me.id);
        if (m == null) throw new Fail("您不是该群成员");
        return m;
    }

    static Member manager(Group g, User me) {
        Member m = member(g, me);
        if (m.type < 2) throw new Fail("只有群主或管理员可进行操作");
        return m;
    }

    static Member owner(Group g, User me) {
        Member m = member(g, me);
        if (m.type < 3) throw new Fail("只有群主可进行操作");
        return m;
    }

    /** The member named by userId; with an actor, only one of a lower rank. */
    static Member target(Group g, BackendServer.Req r, Member actor) {
        Member t = g.members.get(r.i("userId"));
        if (t == null) throw new Fail("该用户不是群成员");
        if (actor != null && actor.type <= t.type) throw new Fail("无权对该成员进行操作");
        return t;
    }

    // ---- beans

    Map<String, Object> userBean(User u) {
        return m("userId", u.id, "nickname", u.nickname, "name", u.account != null ? u.account : u.phone, "mobile", u.phone,
                "imgPath", url(u.img), "userShareUrl", base + "share/user/" + u.id);
    }

    Map<String, Object> personBean(Group g, Member m) {
        return m("membersId", m.id, "userId", m.userId, "groupsId", g.id, "membersNickname", m.nickname,
                "imgPath", url(users.get(m.userId).img), "membersType", m.type, "membersLevel", 1, "membersPoints", 0,
                "active", m.active, "activeTime", m.activeTime, "expirationDate", g.fee > 0 ? day(m.paidUntil) : null);
    }

    List<Object> persons(Group g) {
        List<Object> list = new ArrayList<>();
        for (Member m : g.members.values()) list.add(personBean(g, m));
        return list;
    }

    static Map<String, Object> shields(Map<String, Object> bean, Group g) {
        bean.put("phoneShielded", g.shield[0]);
        bean.put("wechatShielded", g.shield[1]);
        bean.put("qqShielded", g.shield[2]);
        bean.put("emailShielded", g.shield[3]);
        bean.put("defaultMembershipFee", g.fee);
        bean.put("trialDays", 0);
        return bean;
    }

    Map<String, Object> groupBean(Group g, Member me) {
        return shields(m("groupsId", g.id, "name", g.name, "imgPath", url(g.img), "level", 1, "status", 1,
                "nickName", me.nickname, "imageSendType", g.imageSendType, "groupsTypes", g.industry,
                "membersType", me.type, "membersList", persons(g)), g);
    }

    Map<String, Object> groupInfoBean(Group g, Member me) {
        return shields(m("id", g.id, "groupName", g.name, "groupIcon", url(g.img), "username", me.nickname,
                "tag", me.type, "sendImageType", g.imageSendType, "membersList", persons(g)), g);
    }

    Map<String, Object> keywordBean(Group g, int i) {
        String w = g.keywords.get(i);
        boolean latin = w.matches("\\p{ASCII}+");
        // the chat's KeywordDetector reads the pinyin as syllables split by spaces
        StringBuilder py = new StringBuilder();
        for (char c : w.toCharArray()) py.append(' ').append(pinyin(String.valueOf(c)));
        return m("banId", i + 1, "groupsId", g.id, "banWord", w, "enWord", latin ? w.toLowerCase() : "",
                "pinyin", latin ? "" : py.toString().trim().replaceAll(" +", " "));
    }

    Map<String, Object> chargeBean(Group g, Member m) {
        LocalDate today = LocalDate.now();
        int remain = today.lengthOfMonth() - today.getDayOfMonth() + 1;
        boolean monthPaid = !m.paidUntil.isBefore(today.withDayOfMonth(today.lengthOfMonth()));
        return m("status", paid(m) ? 0 : 1, "userId", m.userId, "groupsId", g.id, "expirationDate", day(m.paidUntil),
                "curMonthRenewFee", monthPaid ? 0.0 : round2(g.fee * remain / today.lengthOfMonth()),
                "nextMonthRenewFee", g.fee, "curMonthRemainDays", remain);
    }

    Map<String, Object> fileBean(FileRec f) {
        int count = 0;
        for (FileRec o : files.values()) if (o.parentId == f.id && "FOLDER".equals(f.type)) count++;
        return m("fileId", f.id, "groupsId", f.groupId, "fileType", f.type, "fileKey", f.key, "fileName", f.name,
                "createTime", f.createTime, "fileCount", count, "createBy", f.createBy, "fileSize", f.size, "fileUrl", f.url);
    }

    Map<String, Object> todoBean(Todo t) {
        return m("todoId", t.id, "userImgPath", url(users.get(t.userId).img), "groupsId", t.groupId, "createBy", t.createBy,
                "content", t.name, "status", t.status, "handleBy", t.handleBy, "resultFlag", t.resultFlag);
    }

    static Map<String, Object> page(List<?> all, int page, int size) {
        size = Math.max(1, size);
        page = Math.max(1, page);
        int from = Math.min(all.size(), (page - 1) * size);
        return m("content", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "currentPage", page,
                "totalPages", Math.max(1, (all.size() + size - 1) / size));
    }

    Map<String, Object> groupNote(Group g, int type, Member actor) {
        return m("type", type, "groupsId", g.id, "groupsLogo", url(g.img), "groupsName", g.name, "userNickName", actor.nickname);
    }

    void edit(Group g, User actor, int type, String content) {
        im.event(g, actor.id, "IM:EditGroup", m("type", type, "content", content));
    }

    void memberInfo(Group g, User actor, Member t, int type, Map<String, Object> content) {
        im.event(g, actor.id, "IM:GroupUserInfo", m("groupId", g.id, "userId", t.userId, "type", type, "content", GSON.toJson(content)));
    }

    // ---- accounts

    Object authCode(BackendServer.Req r, User me) {
        String phone = phone(r.s("phone"));
        int type = r.i("type");
        User u = byPhone(phone);
        if (type < 1 || type > 3) throw new Fail("参数错误");
        if (type == 1 && u != null) throw new Fail("该手机号已注册");
        if (type != 1 && u == null) throw new Fail("该手机号未注册");
        String code = random(4, "0123456789"); // the code screens take 4 digits, whatever "length" says
        smsCodes.put(phone + "|" + type, code);
        System.out.println("SMS to " + phone + " type " + type + ": " + code);
        return null;
    }

    Object textAuthCode(BackendServer.Req r, User me) {
        String ts = trim(r.s("timestamp"));
        if (ts.isEmpty()) throw new Fail("参数错误");
        String code = random(4, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        captchas.put(ts, code);
        return Base64.getEncoder().encodeToString(captchaPng(code));
    }

    Object regist(BackendServer.Req r, User me) {
        String phone = phone(r.s("phone"));
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        String pwd = password(r.s("password"));
        useCode(phone, 1, r.s("code"));
        newUser(phone, null, pwd, "用户" + phone.substring(7));
        return null;
    }

    Object registByAccount(BackendServer.Req r, User me) {
        String acc = r.s("account");
        if (acc == null || !acc.matches("^[a-zA-Z][a-zA-Z0-9]{5,19}$"))
            throw new Fail("请输入以字母开头并且长度在6~20个字内的字母数字组合用户名");
        String ts = trim(r.s("timestamp")), cap = captchas.get(ts);
        if (cap == null || !cap.equalsIgnoreCase(trim(r.s("code")))) throw new Fail("图形验证码错误");
        if (byAccount(acc) != null) throw new Fail("该用户名已被注册");
        String pwd = password(r.s("password"));
        captchas.remove(ts);
        newUser(null, acc, pwd, acc);
        return null;
    }

    Object resetPassword(BackendServer.Req r, User me) {
        User u = byPhone(phone(r.s("phone")));
        if (u == null) throw new Fail("该手机号未注册");
        String pwd = password(r.s("password"));
        useCode(u.phone, 3, r.s("code"));
        u.password = pwd;
        accessTokens.values().removeIf(id -> id == u.id);
        return null;
    }

    /** oauth/token, password grant: "phone|2|1|" or "account|0|1|" with the password, "phone|2|2|" with an SMS code. */
    Object token(BackendServer.Req r, User me) {
        if (!"password".equals(r.s("grant_type"))) return m("code", "unsupported_grant_type", "sub_msg", "不支持的授权方式");
        String[] u = trim(r.s("username")).split("\\|");
        String pwd = r.s("password");
        User user = u.length > 1 && "0".equals(u[1]) ? byAccount(u[0]) : byPhone(u[0]);
        if (u.length > 2 && "2".equals(u[2])) {
            String key = u[0] + "|2";
            if (user == null || pwd == null || !pwd.equals(smsCodes.get(key))) return m("code", "invalid_grant", "sub_msg", "验证码错误");
            smsCodes.remove(key);
        } else if (user == null || user.password == null || !user.password.equals(pwd)) {
            return m("code", "invalid_grant", "sub_msg", "用户名或密码错误");
        }
        return m("access_token", issueToken(user), "token_type", "bearer");
    }

    Object version(BackendServer.Req r, User me) {
        if (r.i("code", 0) < latestVersion) {
            return bean(2, "发现新版本", m("updateContent", updateContent,
                    "downloadUrl", downloadUrl != null ? downloadUrl : base + "files/app.apk"));
        }
        return null;
    }

    Object userInfo(BackendServer.Req r, User me) {
        Bean b = bean(0, null, userBean(me));
        b.put("token", me.imToken);
        b.put("qnDocumentToken", me.qnToken);
        return b;
    }

    Object updatePwd(BackendServer.Req r, User me) {
        if (me.password == null || !me.password.equals(r.s("oldPwd"))) throw new Fail("原密码错误");
        me.password = password(r.s("newPwd"));
        return null;
    }

    Object balance(BackendServer.Req r, User me) {
        return m("coin", me.coin);
    }

    Object userImage(BackendServer.Req r, User me) {
        byte[] f = r.files.get("file");
        if (f == null) throw new Fail("请选择图片");
        me.img = putBlob(f, r.fileNames.get("file"));
        return url(me.img);
    }

    Object sysImage(BackendServer.Req r, User me) {
        String key = trim(r.s("image"));
        if (!sysHeads.contains(key)) throw new Fail("请选择头像");
        me.img = key;
        return url(key);
    }

    Object nickname(BackendServer.Req r, User me) {
        String n = trim(r.s("nickname"));
        if (n.isEmpty()) throw new Fail("个人昵称不能为空");
        me.nickname = n;
        return null;
    }

    Object sysHeadImg(BackendServer.Req r, User me) {
        return m("domainName", base + "files/", "imgKey", sysHeads);
    }

    Object feedback(BackendServer.Req r, User me) {
        String c = trim(r.s("content"));
        if (c.isEmpty()) throw new Fail("意见反馈内容不能空");
        feedback.add(me.id + ": " + c);
        System.out.println("feedback from " + me.id + ": " + c);
        return null;
    }

    // ---- the feature vote page (VoteActivity puts the access token into its sessionStorage "im15_user")

    static final String[] FEATURES = {"群投票", "群公告", "消息置顶", "阅后即焚"};
    final Map<Integer, Integer> votes = new HashMap<>();

    /** feature (optional) casts or moves the caller's vote; answers every feature's votes and the caller's choice. */
    Object vote(BackendServer.Req r, User me) {
        if (!trim(r.s("feature")).isEmpty()) {
            int f = r.i("feature");
            if (f < 0 || f >= FEATURES.length) throw new Fail("参数错误");
            votes.put(me.id, f);
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < FEATURES.length; i++) {
            int n = 0;
            for (int v : votes.values()) if (v == i) n++;
            list.add(m("name", FEATURES[i], "votes", n, "mine", Integer.valueOf(i).equals(votes.get(me.id))));
        }
        return list;
    }

    static byte[] votingPage() {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1\"><title>新功能投票</title><style>li{padding:12px;border-bottom:1px solid #eee}button{float:right}"
                + "</style></head><body><ul id=\"list\"></ul><script>function vote(f){var t=sessionStorage.getItem('im15_user');"
                + "if(!t)return;var x=new XMLHttpRequest();x.open('POST','api/vote');x.setRequestHeader('Authorization','bearer '+t);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){"
                + "var b=JSON.parse(x.responseText);if(b.status){alert(b.errorMsg);return;}"
                + "document.getElementById('list').innerHTML=b.data.map(function(v,i){return '<li>'+v.name+' '+v.votes+'票'"
                + "+(v.mine?' ✓':'<button onclick=\"vote('+i+')\">投票</button>')+'</li>';}).join('');};"
                + "x.send(f==null?'':'feature='+f);}vote(null);</script></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- groups

    Object groupList(BackendServer.Req r, User me) {
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(me.id)) list.add(groupBean(g, g.members.get(me.id)));
        return list;
    }

    Object groupInfoList(BackendServer.Req r, User me) {
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(me.id)) list.add(groupInfoBean(g, g.members.get(me.id)));
        return list;
    }

    /** The page GroupTypeActivity shows: each group type calls the app's bridge android.setGroupType(its code). */
    static byte[] selectTypePage() {
        String[] types = {"亲友", "同学", "同事", "兴趣", "其他"};
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>群类型</title><style>a{display:block;padding:16px;"
                + "border-bottom:1px solid #eee;color:#333;text-decoration:none}</style></head><body>");
        for (int i = 0; i < types.length; i++) {
            sb.append("<a href=\"javascript:android.setGroupType('").append(i + 1).append("')\">").append(types[i]).append("</a>");
        }
        return sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    Object createGroup(BackendServer.Req r, User me) {
        String name = trim(r.s("name"));
        if (name.length() < 2) throw new Fail("请输入正确的群名称");
        Group g = newGroup(me, name);
        g.info = trim(r.s("information"));
        g.industry = trim(r.s("industryCode"));
        g.tag = r.i("groupsTag", 0);
        if (r.files.containsKey("file")) g.img = putBlob(r.files.get("file"), r.fileNames.get("file"));
        return groupBean(g, g.members.get(me.id));
    }

    Object groupData(BackendServer.Req r, User me) {
        Group g = group(r);
        return m("groupsId", g.id, "name", g.name, "imgPath", url(g.img), "information", g.info, "regionCode", 0,
                "industryCode", g.industry, "userId", g.ownerId, "groupsTypes", g.industry, "groupsTag", g.tag, "status", 1,
                "messageAudit", g.imageSendType == 1 ? 0 : 1, "level", 1, "imageSendType", g.imageSendType,
                "shareUrl", base + "share/group/" + g.id);
    }

    Object groupHead(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        byte[] f = r.files.get("file");
        if (f == null) throw new Fail("请选择图片");
        g.img = putBlob(f, r.fileNames.get("file"));
        edit(g, me, 2, url(g.img));
        return url(g.img);
    }

    Object groupName(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        String n = trim(r.s("name"));
        if (n.isEmpty()) throw new Fail("群聊名称不能为空");
        g.name = n;
        edit(g, me, 1, n);
        return null;
    }

    Object groupIntro(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        String n = trim(r.s("information"));
        if (n.isEmpty()) throw new Fail("群聊简介内容不可空");
        g.info = n;
        edit(g, me, 3, n);
        return null;
    }

    Object imageSendType(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        int t = r.i("type");
        if (t < 1 || t > 3) throw new Fail("参数错误");
        g.imageSendType = t;
        edit(g, me, 4, String.valueOf(t));
        return null;
    }

    Object active(BackendServer.Req r, User me) {
        Group g = group(r);
        member(g, me);
        Member t = target(g, r, null);
        t.active = 1;
        t.activeTime = LocalDateTime.now().format(TIME);
        return null;
    }

    Object exitGroup(BackendServer.Req r, User me) {
        Group g = group(r);
        Member m = member(g, me);
        if (m.type == 3) throw new Fail("群主不能退出群聊,请解散群聊");
        g.members.remove(me.id);
        // the app shows byManager 0 as "removed by a manager" and any other value as "left"
        im.event(g, me.id, "IM:ExitGroup", m("byManager", 1, "exitUserNickname", m.nickname));
        return null;
    }

    Object dissolve(BackendServer.Req r, User me) {
        Group g = group(r);
        Member owner = owner(g, me);
        for (int id : g.members.keySet()) {
            if (id != me.id) im.system(id, 2, m("groupsLogo", url(g.img), "groupsName", g.name, "groupsOwnerNick", owner.nickname));
        }
        groups.remove(g.id);
        files.values().removeIf(f -> f.groupId == g.id);
        todos.values().removeIf(t -> t.groupId == g.id);
        return null;
    }

    // ---- members

    /** Adds u at once when a manager invites, else files a join request for the managers. */
    void invite(Group g, User u, String nickname, Member actor) {
        if (g.members.containsKey(u.id)) return;
        if (actor.type >= 2) {
            addMember(g, u, nickname, 1);
            im.event(g, actor.userId, "IM:JoinGroup", m("userNickname", nickname));
            return;
        }
        for (Todo t : todos.values()) if (t.groupId == g.id && t.userId == u.id && t.status == 0) return;
        Todo t = new Todo();
        t.id = nextId++;
        t.groupId = g.id;
        t.createBy = actor.userId;
        t.userId = u.id;
        t.name = nickname;
        todos.put(t.id, t);
        for (Member m : g.members.values()) {
            if (m.type >= 2) im.system(m.userId, 0, m("groupsId", g.id, "userHead", url(u.img), "userName", nickname,
                    "fromUserNickName", actor.nickname));
        }
    }

    static String contactNick(int cmd, String name) {
        if (cmd == 2) return MALE[RND.nextInt(MALE.length)];
        if (cmd == 3) return FEMALE[RND.nextInt(FEMALE.length)];
        if (cmd == 4) return pinyin(name);
        return name;
    }

    /** memberArray "phone:name, phone:name"; cmd names the new members: 0 contact name, 2/3 a random name, 4 pinyin. */
    Object addList(BackendServer.Req r, User me) {
        Group g = group(r);
        Member actor = member(g, me);
        int cmd = r.i("cmd", 0), added = 0;
        for (String item : trim(r.s("memberArray")).split(",")) {
            int c = item.indexOf(':');
            String phone = (c < 0 ? item : item.substring(0, c)).replaceAll("[^0-9]", "").replaceFirst("^86(?=1[0-9]{10}$)", "");
            String name = c < 0 ? "" : item.substring(c + 1).trim();
            if (!phone.matches("1[0-9]{10}")) continue;
            String nick = contactNick(cmd, name.isEmpty() ? phone.substring(7) : name);
            User u = byPhone(phone);
            if (u == null) u = newUser(phone, null, null, nick);
            invite(g, u, nick, actor);
            added++;
        }
        if (added == 0) throw new Fail("请输入正确手机号码");
        return null;
    }

    /** Makes sure the phone has an account (named name) and sends it the welcome text; data is the user id. */
    Object addNew(BackendServer.Req r, User me) {
        String phone = phone(r.s("phone")), name = trim(r.s("name"));
        User u = byPhone(phone);
        if (u == null) {
            if (name.isEmpty()) throw new Fail("请输入姓名");
            u = newUser(phone, null, null, name);
        }
        String welcome = trim(r.s("welcome"));
        if (!welcome.isEmpty()) System.out.println("SMS to " + phone + ": " + welcome);
        return u.id;
    }

    Object inviteUsers(BackendServer.Req r, User me) {
        Group g = group(r);
        Member actor = member(g, me);
        List<User> list = new ArrayList<>();
        for (String id : trim(r.s("userIds")).split(",")) {
            User u = id.trim().matches("[0-9]+") ? users.get(Integer.parseInt(id.trim())) : null;
            if (u == null) throw new Fail("用户不存在");
            list.add(u);
        }
        for (User u : list) invite(g, u, u.nickname, actor);
        return null;
    }

    Object removeUser(BackendServer.Req r, User me) {
        Group g = group(r);
        Member actor = manager(g, me);
        Member t = target(g, r, actor);
        g.members.remove(t.userId);
        im.event(g, me.id, "IM:ExitGroup", m("byManager", 0, "exitUserNickname", t.nickname));
        im.system(t.userId, 1, groupNote(g, 2, actor));
        return null;
    }

    Object setManager(BackendServer.Req r, User me, boolean add) {
        Group g = group(r);
        Member actor = owner(g, me);
        Member t = target(g, r, actor);
        if (add == (t.type == 2)) throw new Fail(add ? "该成员已是管理员" : "该成员不是管理员");
        t.type = add ? 2 : 1;
        memberInfo(g, me, t, 2, m("memberType", t.type));
        im.system(t.userId, 1, groupNote(g, add ? 0 : 1, actor));
        return null;
    }

    Object memberNick(BackendServer.Req r, User me, String field) {
        Group g = group(r);
        Member actor = member(g, me);
        Member t = target(g, r, null);
        if (t != actor && actor.type <= t.type) throw new Fail("无权对该成员进行操作");
        String n = trim(r.s(field));
        if (n.isEmpty()) throw new Fail("群成员昵称不能为空");
        t.nickname = n;
        memberInfo(g, me, t, 1, m("newNickName", n));
        return null;
    }

    // ---- bans

    Object banPerson(BackendServer.Req r, User me) {
        Group g = group(r);
        Member t = target(g, r, manager(g, me));
        int minutes = r.i("time");
        if (minutes < 0) throw new Fail("参数错误");
        t.banUntil = minutes == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + minutes * 60000L;
        im.event(g, me.id, "IM:Gag", m("targetUserId", t.userId, "gagStatus", 1));
        return null;
    }

    Object unbanPerson(BackendServer.Req r, User me) {
        Group g = group(r);
        Member t = target(g, r, manager(g, me));
        t.banUntil = 0;
        im.event(g, me.id, "IM:Gag", m("targetUserId", t.userId, "gagStatus", 0));
        return null;
    }

    Object banAll(BackendServer.Req r, User me, boolean on) {
        Group g = group(r);
        manager(g, me);
        g.allBanned = on;
        im.event(g, me.id, "IM:AllGag", m("gagStatus", on ? 1 : 0));
        return null;
    }

    /** userId "" asks about the caller; time is the remaining seconds (0 with gag 1 = for ever). */
    Object banStatus(BackendServer.Req r, User me) {
        Group g = group(r);
        Member m = trim(r.s("userId")).isEmpty() ? member(g, me) : target(g, r, null);
        member(g, me);
        boolean gag = banned(m);
        long time = !gag || m.banUntil == Long.MAX_VALUE ? 0 : (m.banUntil - System.currentTimeMillis() + 999) / 1000;
        return m("gag", gag ? 1 : 0, "time", time, "allBanned", g.allBanned ? 1 : 0);
    }

    // ---- shielding

    Object keywords(BackendServer.Req r, User me) {
        Group g = group(r);
        member(g, me);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < g.keywords.size(); i++) list.add(keywordBean(g, i));
        return list;
    }

    /** banWordJson: a JSON list of words (or of ShieldKeywordBean objects); it replaces the group's list. */
    Object setKeywords(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        List<String> words = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(trim(r.s("banWordJson"))).getAsJsonArray()) {
                String w = e.isJsonObject() ? (e.getAsJsonObject().has("banWord") ? e.getAsJsonObject().get("banWord")
                        : e.getAsJsonObject().get("enWord")).getAsString() : e.getAsString();
                if (!trim(w).isEmpty() && !words.contains(w.trim())) words.add(w.trim());
            }
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
        if (words.size() > 200) throw new Fail("自定义屏蔽关键字已达200个上限");
        g.keywords.clear();
        g.keywords.addAll(words);
        edit(g, me, 7, "");
        return null;
    }

    Object shield(BackendServer.Req r, User me, int which) {
        Group g = group(r);
        manager(g, me);
        int on = r.i("isShield");
        if (on != 0 && on != 1) throw new Fail("参数错误");
        g.shield[which] = on;
        edit(g, me, 6, new String[]{"phone", "wechat", "qq", "email"}[which] + ":" + on);
        return null;
    }

    // ---- fees and trades (payments never complete here)

    Object setCharge(BackendServer.Req r, User me) {
        Group g = group(r);
        owner(g, me);
        double fee;
        try {
            fee = round2(Double.parseDouble(trim(r.s("groupCharge"))));
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的金额");
        }
        if (fee < 0 || fee > 100000) throw new Fail("请输入正确的金额");
        g.feeType = r.i("type", 0);
        g.fee = fee;
        edit(g, me, 8, String.valueOf(fee));
        return null;
    }

    Object payState(BackendServer.Req r, User me) {
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            Member m = g.members.get(me.id);
            if (m != null && m.type != 3 && g.fee > 0) list.add(chargeBean(g, m));
        }
        return list;
    }

    Object payStatus(BackendServer.Req r, User me) {
        Group g = group(r);
        owner(g, me);
        List<Object> list = new ArrayList<>();
        for (Member m : g.members.values()) {
            if (m.type == 3) continue;
            int p = g.fee > 0 && !paid(m) ? 0 : 1;
            list.add(m("userId", m.userId, "membersNickname", m.nickname, "payStatus", p, "membershipFee", g.fee,
                    "payTime", m.payTime, "expirationDate", day(m.paidUntil), "isDeleted", false, "status", p,
                    "groupsId", g.id, "membersId", m.id));
        }
        return page(list, r.i("page", 1), r.i("size", 2000)).get("content");
    }

    Object informPay(BackendServer.Req r, User me) {
        Group g = group(r);
        owner(g, me);
        if (g.fee <= 0) throw new Fail("本群未设置收费");
        for (Member m : g.members.values()) {
            if (m.type != 3 && !paid(m)) im.system(m.userId, 4, m("groupsId", g.id + "", "expirationDate", day(m.paidUntil)));
        }
        return null;
    }

    /** An order for the fee due (this month's rest, plus next month when isNext or nothing is due now). */
    Object trade(BackendServer.Req r, User me) {
        Group g = group(r);
        Member m = member(g, me);
        if (m.type == 3) throw new Fail("群主无需缴费");
        if (g.fee <= 0) throw new Fail("本群未设置收费");
        String payType = trim(r.s("payType"));
        if (!payType.equals("11") && !payType.equals("21")) throw new Fail("请选择支付方式");
        Map<String, Object> c = chargeBean(g, m);
        double cur = (Double) c.get("curMonthRenewFee");
        double amount = round2(cur == 0 ? g.fee : cur + ("true".equals(r.s("isNext")) ? g.fee : 0));
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + random(6, "0123456789");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> param;
        if (payType.equals("11")) {
            String biz = GSON.toJson(m("out_trade_no", no, "total_amount", String.format("%.2f", amount),
                    "subject", g.name + "群费", "product_code", "QUICK_MSECURITY_PAY"));
            // The order string is signed with an MD5 of itself and has no sign_type, and app_id is
            // a fixed word. Alipay's app-pay strings carry sign_type RSA2 and an RSA signature
            // made with the merchant's private key.
            String s = "app_id=backend&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + ts + "&version=1.0";
            param = m("payParamStr", s + "&sign=" + md5(s));
        } else {
            String prepay = "wx" + hex(28), nonce = hex(16);
            // The map has no package field, although the signed string includes
            // package=Sign=WXPay. WeChat's app payment request carries that field, and its MD5
            // sign is taken with the merchant key appended, which this string lacks.
            param = m("appid", "backend", "partnerid", "backend", "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                    "sign", md5("appid=backend&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=backend&prepayid=" + prepay + "&timestamp=" + ts));
        }
        return m("payType", payType, "outTradeNo", no, "appPayParam", param);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- files (folders sit at the top level, parentId 0)

    FileRec file(Group g, BackendServer.Req r) {
        FileRec f = files.get(r.i("fileId"));
        if (f == null || f.groupId != g.id) throw new Fail("文件不存在");
        return f;
    }

    FileRec newFile(Group g, User me, String type, String name, int parent) {
        FileRec f = new FileRec();
        f.id = nextId++;
        f.groupId = g.id;
        f.createBy = me.id;
        f.type = type;
        f.name = name;
        f.parentId = parent;
        f.createTime = LocalDateTime.now().format(TIME);
        files.put(f.id, f);
        return f;
    }

    FileRec folder(Group g, int id) {
        FileRec f = files.get(id);
        if (f == null || f.groupId != g.id || !"FOLDER".equals(f.type)) throw new Fail("文件夹不存在");
        return f;
    }

    Object fileList(BackendServer.Req r, User me) {
        Group g = group(r);
        member(g, me);
        int parent = r.i("parentId", 0);
        List<Object> list = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            List<FileRec> all = new ArrayList<>(files.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                FileRec f = all.get(i);
                if (f.groupId == g.id && f.parentId == parent && "FOLDER".equals(f.type) == (pass == 0)) list.add(fileBean(f));
            }
        }
        return page(list, r.i("page", 1), r.i("size", 20));
    }

    Object folders(BackendServer.Req r, User me) {
        Group g = group(r);
        member(g, me);
        List<Object> list = new ArrayList<>();
        for (FileRec f : files.values()) if (f.groupId == g.id && "FOLDER".equals(f.type)) list.add(fileBean(f));
        return list;
    }

    String folderName(Group g, String name, int except) {
        name = trim(name);
        if (name.isEmpty()) throw new Fail("文件夹名称不能空");
        for (FileRec f : files.values()) {
            if (f.groupId == g.id && "FOLDER".equals(f.type) && f.id != except && f.name.equals(name)) throw new Fail("文件夹名称已存在");
        }
        return name;
    }

    Object createFolder(BackendServer.Req r, User me) {
        // FolderPresenter sends the name as groupsId and the group id as fileName
        String gid = trim(r.s("groupsId")), name = r.s("fileName");
        if (!gid.matches("[0-9]+") && trim(name).matches("[0-9]+")) {
            r.p.put("groupsId", name.trim());
            name = gid;
        }
        Group g = group(r);
        manager(g, me);
        newFile(g, me, "FOLDER", folderName(g, name, 0), 0);
        return null;
    }

    Object renameFile(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        FileRec f = file(g, r);
        String name = "FOLDER".equals(f.type) ? folderName(g, r.s("fileName"), f.id) : trim(r.s("fileName"));
        if (name.isEmpty()) throw new Fail("文件名称不能空");
        f.name = name;
        return null;
    }

    Object moveFile(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        FileRec f = file(g, r);
        if ("FOLDER".equals(f.type)) throw new Fail("文件夹不能移动");
        int parent = r.i("parentId", 0);
        if (parent != 0) folder(g, parent);
        f.parentId = parent;
        return null;
    }

    Object deleteFile(BackendServer.Req r, User me) {
        Group g = group(r);
        Member m = member(g, me);
        FileRec f = file(g, r);
        if (m.type < 2 && f.createBy != me.id) throw new Fail("只有群主或管理员可进行操作");
        files.remove(f.id);
        for (Iterator<FileRec> it = files.values().iterator(); it.hasNext(); ) if (it.next().parentId == f.id) it.remove();
        return null;
    }

    Object uploadFile(BackendServer.Req r, User me) {
        Group g = group(r);
        member(g, me);
        String p = trim(r.s("parentId"));
        int parent = p.matches("[0-9]+") ? Integer.parseInt(p) : 0;
        if (parent != 0) folder(g, parent);
        String name = trim(r.s("fileName"));
        if (name.isEmpty()) throw new Fail("找不到指定文件");
        String type = trim(r.s("fileType"));
        if (type.isEmpty() || type.equals("FOLDER")) type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "file";
        FileRec f = newFile(g, me, type, name, parent);
        f.key = r.s("fileKey");
        f.url = r.s("fileUrl") != null ? r.s("fileUrl") : url(f.key);
        f.size = r.l("fileSize", f.key != null && blobs.containsKey(f.key) ? (long) blobs.get(f.key).length : 0L);
        return fileBean(f);
    }

    // ---- join requests

    Object todoList(BackendServer.Req r, User me) {
        Group g = group(r);
        manager(g, me);
        List<Object> list = new ArrayList<>();
        List<Todo> all = new ArrayList<>(todos.values());
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).groupId == g.id) list.add(todoBean(all.get(i)));
        return page(list, r.i("page", 1), r.i("size", 15));
    }

    /** result 1 agrees (the applicant joins under nickname), 0 refuses. */
    Object handleTodo(BackendServer.Req r, User me) {
        Todo t = todos.get(r.i("todoId"));
        Group g = t == null ? null : groups.get(t.groupId);
        if (g == null) throw new Fail("申请不存在");
        Member actor = manager(g, me);
        if (t.status != 0) throw new Fail("该申请已处理");
        int result = r.i("result");
        String nick = trim(r.s("nickname"));
        if (result == 1 && nick.isEmpty()) throw new Fail("请设置该用户群昵称");
        t.status = 1;
        t.handleBy = me.id;
        t.resultFlag = result == 1 ? 1 : 0;
        if (result == 1) invite(g, users.get(t.userId), nick, actor);
        return todoBean(t);
    }

    // ---- Qiniu-style uploads: the form upload (POST / with token, optional key, file) and, for files over the
    // SDK's putThreshold, the resumable one (mkblk/<blockSize>, bput/<ctx>/<offset>, mkfile/<size>[/key/<b64>]...)

    void upToken(String token) {
        // Any token equal to some user's qnToken passes, and the deadline and scope in its policy
        // are never read. Qiniu instead checks the token's signature and rejects an expired token
        // with 401.
        for (User u : users.values()) if (u.qnToken.equals(token)) return;
        throw new Fail(401, "bad token");
    }

    Object saveUpload(String key, byte[] data) {
        String hash = etag(data);
        key = key != null && !key.isEmpty() ? key : hash;
        blobs.put(key, data);
        return m("key", key, "hash", hash);
    }

    Object upload(BackendServer.Req r, User me) {
        upToken(r.s("token"));
        if (!r.files.containsKey("file")) throw new Fail(400, "file is empty");
        return saveUpload(r.s("key"), r.files.get("file"));
    }

    Object chunk(BackendServer.Req r) {
        upToken(trim(r.auth).replaceFirst("^UpToken ", ""));
        String[] p = r.path.split("/");
        if (p[0].equals("mkfile")) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : r.text().split(",")) {
                ByteArrayOutputStream b = blocks.remove(ctx.trim());
                if (b == null) throw new Fail(701, "bad ctx");
                all.write(b.toByteArray(), 0, b.size());
            }
            String key = null;
            // Only the key pair of the mkfile path is read, and other pairs are skipped. Qiniu
            // also takes mimeType and x: variables there.
            for (int i = 2; i + 1 < p.length; i += 2) {
                if (p[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            }
            if (p.length < 2 || !p[1].equals(String.valueOf(all.size()))) throw new Fail(400, "size mismatch");
            return saveUpload(key, all.toByteArray());
        }
        // The blockSize of mkblk/<blockSize> is not compared with the body, and the offset in
        // bput/<ctx>/<offset> is ignored, so each chunk is appended to its block whatever offset
        // it names. Qiniu holds a block to its declared size and rejects a chunk whose offset
        // differs from the bytes already received.
        ByteArrayOutputStream b = p[0].equals("mkblk") ? new ByteArrayOutputStream() : blocks.remove(p.length > 1 ? p[1] : "");
        if (b == null) throw new Fail(701, "bad ctx");
        b.write(r.body, 0, r.body.length);
        String ctx = hex(32);
        blocks.put(ctx, b);
        CRC32 crc = new CRC32();
        crc.update(r.body);
        // This answer has no expired_at field, which Qiniu's mkblk and bput answers carry.
        return m("ctx", ctx, "checksum", etag(r.body), "crc32", crc.getValue(), "offset", b.size(), "host", base.replaceFirst("/$", ""));
    }

    /** Qiniu's etag: SHA-1 of the data (or of the SHA-1s of its 4 MB blocks), prefixed and URL-safe Base64. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (data.length <= block) {
                out.write(0x16);
                out.write(sha.digest(data));
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) all.write(sha.digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
                out.write(0x96);
                out.write(sha.digest(all.toByteArray()));
            }
            return Base64.getUrlEncoder().encodeToString(out.toByteArray());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
