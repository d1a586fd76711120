package com.sysaza.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend logic (the server behind WebServiceHostCenter's hosts): one
 * handler per path and "event" field, answering the envelope {"s","sysDesc","lts","data"} with
 * the Gson names of the app's entity classes. State lives in memory: members (registered through
 * /user/register.php after an SMS code check; passwords RSA-decrypted with rsa-private.b64),
 * login and api tokens, profiles and photos, likes, blocks, quick messages, feeds and unlocks,
 * points, greetings, chat rooms, heartbeat events, calls and their billing, reports and contact
 * messages, uploaded files. Lists only a server holds come from the files in data/.
 */
public final class Backend {

    // ---------------------------------------------------------------- request and answer

    public static final class Req {
        String path;
        String host;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Member me;

        String f(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }
    }

    public static final class Part {
        final String fileName;
        final String type;
        final byte[] data;

        Part(String fileName, String type, byte[] data) {
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    static final class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        Object json;
        byte[] bytes;
    }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    // ---------------------------------------------------------------- state

    static final class Member {
        String id, account, countryCode, passwordHash, nickname, birthday, gender, cityId;
        String brief = "", autoReply = "", loginToken, apiToken;
        long seq, registerTs, lastSeen;
        int points, earned, voiceCall = 1, videoCall = 1, interestMine, vip, paid, views;
        final List<String> pics = new ArrayList<>();
        final Map<String, Long> likes = new LinkedHashMap<>();
        final Map<String, Long> blocks = new LinkedHashMap<>();
        final Set<String> dislikes = new HashSet<>(), subs = new HashSet<>(), favorites = new HashSet<>();
        final Map<String, Integer> unread = new HashMap<>();
        final Map<String, String> quickMsgs = new LinkedHashMap<>();
    }

    static final class Msg {
        String id, from, to, msg;
        int type;
        long ts;
    }

    static final class Feed {
        String id, owner, open, target, pic, video, contents, offset;
        int payPoints;
        long ts;
        final Set<String> likes = new HashSet<>(), dislikes = new HashSet<>();
    }

    static final class Call {
        String id, caller, callee, state = "call", agoraToken;
        int type, price, paid;
        long startTs;
    }

    static final class Event {
        long seq;
        String to;
        Map<String, Object> body;
    }

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final Set<String> unlocks = new HashSet<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>(), mobileCountry = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private final Set<String> usedPurchases = new HashSet<>();
    private final Map<String, Integer> spent = new HashMap<>();
    public final List<Map<String, Object>> reports = new ArrayList<>(), contacts = new ArrayList<>(), appEvents = new ArrayList<>();
    private long lastSeq;
    private int nextMemberId = 200000;

    public final JsonObject settings; private final JsonObject countries, iap;
    private final JsonArray reportTypes, stickers, boomMessages;
    private final PrivateKey rsaKey;
    private final int pageSize;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> handlers = new HashMap<>();

    /** Paths that answer without a login token. */
    private static final Set<String> OPEN = new HashSet<>(List.of("/init/versionControl.php", "/init/appEvent.php",
            "/init/updEvent.php#apiError", "/user/login.php", "/user/register.php", "/user/setMobile.php",
            "/user/forgotPwd.php", "/file/countryCode.php", "/file/contact.php#contact", "/file/picSet.php#contact"));

    Backend(File dir) throws Exception {
        settings = read(dir, "data/settings.json").getAsJsonObject();
        countries = read(dir, "data/countries.json").getAsJsonObject();
        iap = read(dir, "data/iap.json").getAsJsonObject();
        reportTypes = read(dir, "data/report-types.json").getAsJsonArray();
        stickers = read(dir, "data/stickers.json").getAsJsonArray();
        boomMessages = read(dir, "data/boom-messages.json").getAsJsonArray();
        byte[] key = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(dir, "rsa-private.b64").toPath()));
        rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        pageSize = num("pageSize");
        registerHandlers();
    }

    private static JsonElement read(File dir, String name) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    /** The SMS code last sent to a mobile (as the log shows it), for tests. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** How many requests for a path it has answered, for tests. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /**
     * Answers one form request in-process, as a client holding loginToken (null before login)
     * would get it over HTTPS; tests use it to act as another member.
     */
    public synchronized Map<String, Object> post(String loginToken, String path, String... fields) throws Exception {
        return post(loginToken, path, (Map<String, byte[]>) null, fields);
    }

    /**
     * As post, with file parts (field name to bytes; "video" an MP4, others a JPEG) as a multipart
     * request carries them; tests use it to post feeds as another member.
     */
    public synchronized Map<String, Object> post(String loginToken, String path, Map<String, byte[]> files,
            String... fields) throws Exception {
        Req r = new Req();
        if (files != null) {
            files.forEach((name, data) -> r.files.put(name, name.equals("video")
                    ? new Part(name + ".mp4", "video/mp4", data) : new Part(name + ".jpg", "image/jpeg", data)));
        }
        r.path = path;
        r.host = "api.service.example";
        if (loginToken != null) {
            r.headers.put("LOGINTOKEN", loginToken);
        }
        for (int i = 0; i < fields.length; i += 2) {
            r.fields.put(fields[i], fields[i + 1]);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> answer = (Map<String, Object>) handle(r).json;
        return answer;
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Answer handle(Req r) throws Exception {
        Answer a = new Answer();
        requests.merge(r.path, 1, Integer::sum);
        if (r.path.startsWith("/files/") || r.path.startsWith("/stickers/")) {
            return file(r, a);
        }
        if (r.path.startsWith("/rules/")) {
            a.type = "text/html; charset=utf-8";
            String title = r.path.substring(7).replace(".php", "").replace('_', ' ');
            a.bytes = ("<html><body><h1>" + title + "</h1><p>Stand-in page of the test backend.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            return a;
        }
        String event = r.f("event");
        Handler h = handlers.get(r.path + "#" + event);
        String key = r.path + "#" + event;
        if (h == null) {
            h = handlers.get(r.path);
            key = r.path;
        }
        if (h == null) {
            log("no handler: " + r.path + " event=" + event);
            a.status = 404;
            a.json = fail(-1, "Unknown request " + r.path + " " + event);
            return a;
        }
        r.me = findByToken(r.headers.get("LOGINTOKEN"));
        if (r.me != null) {
            r.me.lastSeen = System.currentTimeMillis();
        }
        checkToken(r);
        if (r.me == null && !OPEN.contains(key) && !OPEN.contains(r.path)) {
            a.json = r.path.equals("/chat/listen/") ? fail(-999, "Not logged in") : fail(-104, "Please log in again");
        } else {
            a.json = h.handle(r);
        }
        log(r.path + (event.isEmpty() ? "" : " " + event) + " -> s=" + ((Map<?, ?>) a.json).get("s"));
        return a;
    }

    private Member findByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return members.values().stream().filter(m -> token.equals(m.loginToken)).findFirst().orElse(null);
    }

    /**
     * The form "token" field is md5(api token, or the salt before login, + the values of the form
     * fields and the login headers ordered by name). A mismatch is only logged.
     */
    private void checkToken(Req r) {
        String token = r.fields.get("token");
        if (token == null) {
            return;
        }
        TreeMap<String, String> values = new TreeMap<>(r.fields);
        values.remove("token");
        for (String h : new String[]{"VERSION", "PHONEIMEI", "LOGINTOKEN", "LOCALE", "TIMEZONE"}) {
            values.put(h, r.headers.get(h));
        }
        StringBuilder text = new StringBuilder(r.me == null || r.me.apiToken == null ? "YOUR_TOKEN_SALT" : r.me.apiToken);
        values.values().forEach(text::append);
        if (!md5(text.toString()).equals(token)) {
            log("token mismatch on " + r.path);
        }
    }

    private void on(String path, String event, Handler h) {
        handlers.put(event == null ? path : path + "#" + event, h);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object data, Object... extra) {
        Map<String, Object> answer = m("s", 1, "sysDesc", "", "data", data);
        answer.putAll(m(extra));
        return answer;
    }

    private static Map<String, Object> fail(int s, String message) {
        return m("s", s, "sysDesc", message);
    }

    private int num(String name) {
        return settings.get(name).getAsInt();
    }

    private String str(String name) {
        return settings.get(name).getAsString();
    }

    private String url(Req r, String path) {
        return "https://" + r.host + path;
    }

    private synchronized long nextSeq() {
        lastSeq = Math.max(lastSeq + 1, System.currentTimeMillis());
        return lastSeq;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String s) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private String decryptPassword(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Member member(String id) {
        return id == null ? null : members.get(id);
    }

    /** The server's form of a number: dial code digits, then the number without leading zeros. */
    private static String mobile(String countryCode, String number) {
        return countryCode.replaceAll("\\D", "") + number.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    private Member byAccount(String account) {
        return members.values().stream().filter(m -> m.account.equals(account)).findFirst().orElse(null);
    }

    private <T> List<T> page(List<T> items, ToLongFunction<T> key, String cursor, String[] next) {
        long before = cursor == null || cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        List<T> out = items.stream().filter(i -> key.applyAsLong(i) < before)
                .sorted(Comparator.comparingLong(key).reversed()).limit(pageSize).collect(Collectors.toList());
        next[0] = out.size() == pageSize ? String.valueOf(key.applyAsLong(out.get(out.size() - 1))) : null;
        return out;
    }

    private String store(Req r, Part part, String extension) {
        String name = randomHex(8) + extension;
        uploads.put(name, part);
        return url(r, "/files/" + name);
    }

    private Answer file(Req r, Answer a) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("/stickers/")) {
            // A sticker image is a small square in a colour of its own.
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xFFFFFF));
            g.fillOval(8, 8, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            a.type = "image/png";
            a.bytes = out.toByteArray();
            return a;
        }
        Part part = uploads.get(name);
        if (part == null) {
            a.status = 404;
            a.bytes = new byte[0];
        } else {
            a.type = part.type;
            a.bytes = part.data;
        }
        return a;
    }

    private Member target(Req r) {
        return member(r.fields.containsKey("targetId") ? r.f("targetId") : r.f("memberId"));
    }

    private static String pic(Member x) {
        return x.pics.isEmpty() ? "" : x.pics.get(0);
    }

    private String age(Member x) {
        try {
            LocalDate born = LocalDate.parse(x.birthday, DateTimeFormatter.BASIC_ISO_DATE);
            return String.valueOf(Period.between(born, LocalDate.now()).getYears());
        } catch (Exception e) {
            return "";
        }
    }

    private static final String[] ZODIAC = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer",
            "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"};
    private static final int[] ZODIAC_START = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    private static String zodiac(Member x) {
        try {
            int month = Integer.parseInt(x.birthday.substring(4, 6));
            int day = Integer.parseInt(x.birthday.substring(6, 8));
            return day < ZODIAC_START[month - 1] ? ZODIAC[month - 1] : ZODIAC[month];
        } catch (Exception e) {
            return "";
        }
    }

    private String cityName(String cityId) {
        for (Map.Entry<String, JsonElement> country : countries.getAsJsonObject("city").entrySet()) {
            for (JsonElement city : country.getValue().getAsJsonArray()) {
                if (city.getAsJsonObject().get("cityId").getAsString().equals(cityId)) {
                    return city.getAsJsonObject().get("cityName").getAsString();
                }
            }
        }
        return "";
    }

    private static int online(Member x) {
        return System.currentTimeMillis() - x.lastSeen < 5 * 60_000 ? 1 : 0;
    }

    private List<Member> fans(Member x) {
        return members.values().stream().filter(o -> o.likes.containsKey(x.id)).collect(Collectors.toList());
    }

    private boolean blockedEither(Member a, Member b) {
        return a.blocks.containsKey(b.id) || b.blocks.containsKey(a.id);
    }

    private List<Member> others(Member me) {
        return members.values().stream().filter(o -> o != me && !blockedEither(me, o)).collect(Collectors.toList());
    }

    private void spend(Member from, Member to, int points) {
        from.points -= points;
        to.earned += points;
        spent.merge(from.id + ">" + to.id, points, Integer::sum);
        addEvent(to.id, m("task", "targetPointsCnt", "uId", to.id, "otherUId", from.id, "ts", nextSeq(),
                "point", spent.get(from.id + ">" + to.id)));
    }

    private int spentOn(Member from, Member to) {
        return spent.getOrDefault(from.id + ">" + to.id, 0);
    }

    private void addEvent(String to, Map<String, Object> body) {
        Event e = new Event();
        e.seq = nextSeq();
        e.to = to;
        e.body = body;
        events.add(e);
    }

    private String percent(int part, int whole) {
        return whole == 0 ? "0" : String.valueOf(part * 100 / whole);
    }

    /** Share of the members who wrote to x that x wrote back to. */
    private String replyRate(Member x) {
        Set<String> wrote = messages.stream().filter(g -> g.to.equals(x.id)).map(g -> g.from).collect(Collectors.toSet());
        long answered = wrote.stream().filter(o -> messages.stream().anyMatch(g -> g.from.equals(x.id) && g.to.equals(o))).count();
        return percent((int) answered, wrote.size());
    }

    private String ratingRate(Member x) {
        int likes = 0, all = 0;
        for (Feed f : feedsOf(x)) {
            likes += f.likes.size();
            all += f.likes.size() + f.dislikes.size();
        }
        return percent(likes, all);
    }

    private Map<String, Object> payPoints(Member x) {
        return m("unlockFeed", num("unlockFeedPoints"), "callVoice", num("callVoicePoints"), "callVideo", num("callVideoPoints"),
                "chatReplyFeed", 0, "chatMsg", num("chatMsgPoints"), "chatStickers", num("chatStickersPoints"),
                "stickers", m("c1", num("chatStickersPoints"), "d1", num("chatStickersPoints")));
    }

    private Map<String, Object> simpleProfile(Member me, Member x) {
        List<Object> tags = new ArrayList<>();
        if (System.currentTimeMillis() - x.registerTs < 7L * 86_400_000) {
            tags.add(m("text", "New", "colors", List.of("#FF7A9A", "#FFB199"), "iconUrl", ""));
        }
        return m("memberId", x.id, "nickname", x.nickname, "age", age(x), "gender", x.gender, "cityName", cityName(x.cityId),
                "fansCnt", String.valueOf(fans(x).size()), "isLike", me.likes.containsKey(x.id) ? 1 : 0,
                "block", me.blocks.containsKey(x.id) ? 1 : 0, "online", online(x), "pic", pic(x), "sPic", pic(x),
                "pictures", x.pics, "realVerify", 0, "subStatus", me.subs.contains(x.id) ? 1 : 0, "tags", tags,
                "privatePic", privatePics(me, x), "diamondStatus", x.vip);
    }

    private List<Object> privatePics(Member me, Member x) {
        return feedsOf(x).stream().filter(f -> !f.open.equals("public") && visible(me, f))
                .map(f -> m("feedId", f.id, "pic", unlocked(me, f) ? f.pic : "")).collect(Collectors.toList());
    }

    /** What a member shows of x; "block" tells whether x blocked the viewer. */
    private Map<String, Object> ppl(Member viewer, Member x) {
        List<Feed> own = feedsOf(x);
        Feed last = own.isEmpty() ? null : own.get(0);
        Feed lastPrivate = own.stream().filter(f -> !f.open.equals("public")).findFirst().orElse(null);
        return m("member_id", x.id, "nickname", x.nickname, "pic", pic(x), "sPic", pic(x), "gender", x.gender,
                "lastLoginTs", x.lastSeen, "real_verify", 0, "cover", x.pics.isEmpty() ? 0 : 1,
                "feedLastTs", last == null ? 0 : last.ts, "feedId", last == null ? "" : last.id, "privateData", 0,
                "privateFeedId", lastPrivate == null ? "" : lastPrivate.id, "payPoints", payPoints(x),
                "msgReplyRate", replyRate(x), "freePrivateFeed", 0, "block", x.blocks.containsKey(viewer.id) ? 1 : 0);
    }

    private Map<String, Object> pplOf(Member viewer, Set<String> ids) {
        Map<String, Object> map = new LinkedHashMap<>();
        ids.stream().map(this::member).filter(x -> x != null).forEach(x -> map.put(x.id, ppl(viewer, x)));
        return map;
    }

    private Map<String, Object> loginData(Member x) {
        return m("memberId", x.id, "loginToken", x.loginToken, "token", x.apiToken, "pic", pic(x));
    }

    private int profileComplete(Member x) {
        return !x.pics.isEmpty() && !x.nickname.isEmpty() && !x.brief.isEmpty() ? 1 : 0;
    }

    // ---------------------------------------------------------------- feeds

    private List<Feed> feedsOf(Member x) {
        List<Feed> list = feeds.values().stream().filter(f -> f.owner.equals(x.id)).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Feed f) -> f.ts).reversed());
        return list;
    }

    /** A "limit" feed shows only to its owner and its one target. */
    private static boolean visible(Member me, Feed f) {
        return !f.open.equals("limit") || f.owner.equals(me.id) || me.id.equals(f.target);
    }

    private boolean unlocked(Member me, Feed f) {
        return f.open.equals("public") || f.owner.equals(me.id) || unlocks.contains(me.id + "/" + f.id);
    }

    private Map<String, Object> feedJson(Member me, Feed f) {
        Member owner = member(f.owner);
        boolean open = unlocked(me, f);
        return m("memberId", owner.id, "memberPic", pic(owner), "nickname", owner.nickname, "feedId", f.id,
                "feedType", f.video == null ? 1 : 2, "feedContents", f.contents, "picCover", open ? f.pic : "",
                "videoCover", open && f.video != null ? f.pic : "", "pic", open ? f.pic : "",
                "video", open && f.video != null ? f.video : "", "offset", parseDouble(f.offset), "status", 1,
                "likeCnt", f.likes.size(), "dislikeCnt", f.dislikes.size(),
                "msgCnt", messages.stream().filter(g -> g.to.equals(owner.id) && g.ts > f.ts).count(), "pushStatus", 0,
                "ts", f.ts, "privateFeed", f.open.equals("public") ? 0 : 1, "unlockPoints", String.valueOf(f.payPoints),
                "unlockFeed", open ? 1 : 0, "feedStoryExpireTs", 0);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private Map<String, Object> feedList(Req r, Member owner, List<Feed> list, String lts) {
        Member me = r.me;
        String[] next = new String[1];
        List<Object> data = page(list, f -> f.ts, lts, next).stream().map(f -> feedJson(me, f)).collect(Collectors.toList());
        List<Feed> all = feedsOf(owner);
        return ok(data, "lts", next[0], "ratingRate", ratingRate(owner), "lastPostTs", all.isEmpty() ? 0 : all.get(0).ts,
                "nickname", owner.nickname, "sPic", pic(owner), "subEnable", 1, "subStatus", me.subs.contains(owner.id) ? 1 : 0,
                "subUrl", url(r, "/rules/subscription.php"), "viewCnt", owner.views, "showListBtn", owner == me ? 1 : 0,
                "unlockCnt", unlocks.stream().filter(u -> all.stream().anyMatch(f -> u.endsWith("/" + f.id))).count());
    }

    // ---------------------------------------------------------------- chat

    private static String roomId(String owner, String other) {
        return owner + "-" + other;
    }

    private List<Msg> room(Member me, String other) {
        return messages.stream().filter(g -> g.from.equals(me.id) && g.to.equals(other) || g.to.equals(me.id) && g.from.equals(other))
                .collect(Collectors.toList());
    }

    private static String other(Member me, Msg g) {
        return g.from.equals(me.id) ? g.to : g.from;
    }

    private Msg send(Member from, Member to, int type, String text) {
        Msg g = new Msg();
        g.id = "m" + nextSeq();
        g.ts = lastSeq;
        g.from = from.id;
        g.to = to.id;
        g.type = type;
        g.msg = text;
        messages.add(g);
        int unread = to.unread.merge(from.id, 1, Integer::sum);
        addEvent(to.id, m("task", "chat", "uId", roomId(to.id, from.id), "detailUId", g.id, "otherUId", from.id, "ts", g.ts,
                "roomMsg", text, "detailMsg", text, "type", type, "self", 0, "unread", unread,
                "favorite", to.favorites.contains(from.id) ? 1 : 0, "showPoints", String.valueOf(num("chatMsgPoints"))));
        return g;
    }

    private Map<String, Object> chatItem(Member me, String other, Msg last) {
        Member o = member(other);
        return m("uId", roomId(me.id, other), "otherUId", other, "msg", last.msg, "type", last.type, "ts", last.ts,
                "self", last.from.equals(me.id) ? 1 : 0, "unread", me.unread.getOrDefault(other, 0),
                "favorite", me.favorites.contains(other) ? 1 : 0, "subscribe", me.subs.contains(other) ? 1 : 0,
                "targetPointsCnt", spentOn(o, me), "newFeed", feedsOf(o).stream().anyMatch(f -> f.ts > last.ts) ? 1 : 0);
    }

    private Map<String, Object> badge(Member me) {
        int chat = me.unread.values().stream().mapToInt(Integer::intValue).sum();
        return m("chat", chat, "interestMine", me.interestMine, "total", chat + me.interestMine);
    }

    // ---------------------------------------------------------------- calls

    private Map<String, Object> callEvent(Call c, String to, String task) {
        Member from = member(to.equals(c.callee) ? c.caller : c.callee);
        return m("task", "call", "callTask", task, "userNO", to, "callId", c.id, "callType", c.type,
                "timeOutSec", num("callTimeoutSec"), "payPoints", String.valueOf(c.price), "agoraToken", c.agoraToken,
                "nextHeartSec", num("heartSec"), "nextPaySec", num("paySec"), "otherUId", from.id,
                "userInfo", m("nickname", from.nickname, "pic", pic(from), "userNO", from.id, "lastLoginTs", String.valueOf(from.lastSeen)),
                "description", List.of(from.nickname + " - " + (c.type == 2 ? "video" : "voice") + " call, " + c.price + " points per minute"),
                "purchaseUrl", "", "showPurchase", 0);
    }

    private Call call(Req r) {
        Call c = calls.get(r.f("callId"));
        return c != null && (c.caller.equals(r.me.id) || c.callee.equals(r.me.id)) && !c.state.equals("end") ? c : null;
    }

    private void endCall(Call c, String by) {
        c.state = "end";
        for (String who : new String[]{c.caller, c.callee}) {
            if (!who.equals(by)) {
                addEvent(who, callEvent(c, who, "end"));
            }
        }
        long seconds = c.startTs == 0 ? 0 : (System.currentTimeMillis() - c.startTs) / 1000;
        // the call's row in the chat room, as ChatRoomAdapter reads a type 17 message
        JsonObject row = new JsonObject();
        row.addProperty("callType", String.valueOf(c.type));
        row.addProperty("callTime", String.valueOf(seconds));
        row.addProperty("payPoints", String.valueOf(c.paid));
        row.addProperty("content", (c.type == 2 ? "Video" : "Voice") + " call");
        send(member(c.caller), member(c.callee), 17, row.toString());
        log("call " + c.id + " ended after " + seconds + " s");
    }

    // ---------------------------------------------------------------- handlers

    private void registerHandlers() {
        // init
        on("/init/versionControl.php", null, r -> {
            String version = r.headers.getOrDefault("VERSION", "0");
            // 1: older than the oldest version served (forced update), 2: an update is out.
            int status = compareVersions(version, str("minVersion")) < 0 ? 1 : compareVersions(version, str("latestVersion")) < 0 ? 2 : 0;
            return m("s", 1, "sysDesc", "", "versionStatus", status, "url", url(r, "/rules/update.php"));
        });
        on("/init/info.php", null, r -> ok(initEntity(r)));
        on("/init/appEvent.php", null, r -> {
            appEvents.add(new HashMap<>(r.fields));
            return ok(null);
        });
        on("/init/updEvent.php", "logout", r -> {
            r.me.loginToken = null;
            return ok(null);
        });
        on("/init/updEvent.php", "apiError", r -> {
            log("app reports an API error: " + r.f("path") + " " + r.f("result"));
            return ok(null);
        });

        // user
        on("/user/setMobile.php", "sendCode", r -> {
            String mobile = mobile(r.f("countryCode"), r.f("number"));
            boolean known = byAccount(mobile) != null;
            if (r.f("from").equals("1") && known) {
                return fail(-1, "This number is already registered");
            }
            if (r.f("from").equals("2") && !known) {
                return fail(-1, "No member has this number");
            }
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(mobile, code);
            mobileCountry.put(mobile, r.f("countryCode"));
            log("SMS code for " + mobile + ": " + code);
            return ok(m("countryCode", r.f("countryCode"), "mobile", mobile));
        });
        on("/user/setMobile.php", "chkCode", r -> {
            String mobile = r.f("mobile");
            if (!r.f("code").equals(smsCodes.get(mobile))) {
                return fail(-1, "The code is wrong");
            }
            smsCodes.remove(mobile);
            verified.add(mobile);
            return ok(m("countryCode", mobileCountry.get(mobile), "mobile", mobile));
        });
        on("/user/register.php", null, r -> {
            String account = r.f("account");
            String password = decryptPassword(r.f("password"));
            if (!verified.contains(account)) {
                return fail(-1, "Verify the mobile number first");
            }
            if (byAccount(account) != null) {
                return fail(-1, "This number is already registered");
            }
            if (password == null || password.isEmpty() || r.f("nickname").isEmpty()) {
                return fail(-1, "Password and nickname are needed");
            }
            Member x = new Member();
            x.id = String.valueOf(++nextMemberId);
            x.seq = nextSeq();
            x.registerTs = x.lastSeen = System.currentTimeMillis();
            x.account = account;
            x.countryCode = mobileCountry.get(account);
            x.passwordHash = sha256(password);
            x.nickname = r.f("nickname");
            x.birthday = r.f("birthday");
            x.gender = r.f("gender");
            x.cityId = r.f("cityId");
            x.points = num("startPoints");
            x.apiToken = randomHex(16);
            x.loginToken = randomHex(16);
            if (r.files.containsKey("pic")) {
                x.pics.add(store(r, r.files.get("pic"), ".jpg"));
            }
            verified.remove(account);
            members.put(x.id, x);
            log("registered member " + x.id + " (" + account + ")");
            return ok(loginData(x));
        });
        on("/user/login.php", null, r -> {
            Member x = byAccount(r.f("account"));
            if (x == null) {
                x = byAccount(mobile(r.f("countryCode"), r.f("account")));
            }
            String password = decryptPassword(r.f("password"));
            if (x == null || password == null || !sha256(password).equals(x.passwordHash)) {
                return fail(-2, "Wrong mobile number or password");
            }
            x.loginToken = randomHex(16);
            x.lastSeen = System.currentTimeMillis();
            return ok(loginData(x));
        });
        on("/user/forgotPwd.php", null, r -> {
            Member x = byAccount(r.f("account"));
            String password = decryptPassword(r.f("password"));
            if (x == null || !verified.remove(x.account)) {
                return fail(-1, "Verify the mobile number first");
            }
            if (password == null || password.isEmpty()) {
                return fail(-1, "A new password is needed");
            }
            x.passwordHash = sha256(password);
            x.loginToken = randomHex(16);
            return ok(loginData(x));
        });

        // lists held by the server
        on("/file/countryCode.php", null, r -> ok(countries));
        on("/file/contact.php", "getReportType", r -> ok(reportTypes));
        on("/chat/stickers/", null, r -> {
            JsonArray packs = stickers.deepCopy();
            for (JsonElement pack : packs) {
                pack.getAsJsonObject().addProperty("iconUrl", url(r, pack.getAsJsonObject().get("iconUrl").getAsString()));
                for (JsonElement s : pack.getAsJsonObject().getAsJsonArray("imgUrl")) {
                    s.getAsJsonObject().addProperty("uri", url(r, s.getAsJsonObject().get("uri").getAsString()));
                }
            }
            return ok(packs);
        });
        for (String type : new String[]{"vip", "points", "discountPoints"}) {
            on("/pay/iap.php", type, r -> {
                JsonArray promotions = iap.getAsJsonArray("promotionBtn").deepCopy();
                promotions.forEach(p -> p.getAsJsonObject().addProperty("url", url(r, p.getAsJsonObject().get("url").getAsString())));
                return ok(m("iapPoints", iap.get(type), "promotionBtn", promotions));
            });
        }
        on("/pay/gpCheckout.php", null, r -> {
            JsonObject purchase = JsonParser.parseString(r.f("gD")).getAsJsonObject();
            String product = purchase.has("productId") ? purchase.get("productId").getAsString()
                    : purchase.getAsJsonArray("productIds").get(0).getAsString();
            String token = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : r.f("gD");
            JsonObject item = null;
            for (String type : new String[]{"vip", "points", "discountPoints"}) {
                for (JsonElement e : iap.getAsJsonArray(type)) {
                    if (e.getAsJsonObject().get("productCode").getAsString().equals(product)) {
                        item = e.getAsJsonObject();
                    }
                }
            }
            if (item == null) {
                return fail(-1, "Unknown product " + product);
            }
            if (!usedPurchases.add(token)) {
                return fail(0, "This purchase was already credited");
            }
            r.me.points += item.get("points").getAsInt();
            r.me.paid = 1;
            if (item.get("subscription").getAsInt() == 1) {
                r.me.vip = 1;
            }
            // The member's app re-reads its init (points, VIP) on the heartbeat's refresh event.
            addEvent(r.me.id, m("task", "refresh", "uId", r.me.id, "ts", nextSeq()));
            log("member " + r.me.id + " bought " + product + ", points now " + r.me.points);
            return ok(null);
        });

        // profile and photos
        on("/file/fileShow.php", null, r -> {
            Member x = target(r);
            if (x == null) {
                return fail(-1, "No such member");
            }
            if (x != r.me) {
                x.views++;
            }
            String[] next = new String[1];
            List<Object> feedData = page(feedsOf(x).stream().filter(f -> visible(r.me, f)).collect(Collectors.toList()),
                    f -> f.ts, null, next).stream().map(f -> feedJson(r.me, f)).collect(Collectors.toList());
            List<Feed> own = feedsOf(x);
            Call busy = calls.values().stream().filter(c -> !c.state.equals("end") && (c.caller.equals(x.id) || c.callee.equals(x.id)))
                    .findFirst().orElse(null);
            Map<String, Object> data = m("memberId", x.id, "nickname", x.nickname, "age", age(x), "cityName", cityName(x.cityId),
                    "gender", x.gender, "lastLoginTs", x.lastSeen, "feedCnt", own.size(),
                    "privateFeedCnt", own.stream().filter(f -> !f.open.equals("public")).count(), "fansCnt", fans(x).size(),
                    "brief", x.brief, "isLike", r.me.likes.containsKey(x.id) ? 1 : 0, "pic", x.pics, "ratingRate", ratingRate(x),
                    "msgReplyRate", replyRate(x), "realVerify", 0, "online", online(x), "calling", busy == null ? 0 : 1,
                    "zodiac", zodiac(x), "voiceCall", x.voiceCall, "videoCall", x.videoCall, "autoReply", x.autoReply,
                    "callVoiceMin", num("callVoicePoints"), "callVideoMin", num("callVideoPoints"),
                    "privatePic", privatePics(r.me, x), "payPoints", payPoints(x), "block", r.me.blocks.containsKey(x.id) ? 1 : 0,
                    "privateData", 0, "privateAdminUrl", url(r, "/rules/private_admin.php"), "subEnable", 1,
                    "subStatus", r.me.subs.contains(x.id) ? 1 : 0, "subUrl", url(r, "/rules/subscription.php"));
            return ok(data, "feedData", feedData, "feedlts", next[0]);
        });
        on("/file/fileShow.php", "subscription", r -> {
            Member x = target(r);
            if (x == null || x == r.me) {
                return fail(-1, "No such member");
            }
            // The chat room asks for this member's own subscription card toward x: 1 once x has
            // subscribed, else 0 (the card can be sent to x as a type 11 message).
            return m("s", 1, "sysDesc", "", "subStatus", x.subs.contains(r.me.id) ? 1 : 0, "openSubLimit", "0",
                    "subTitle", r.me.nickname, "subImg", pic(r.me), "subUrl", url(r, "/rules/subscription.php"),
                    "subText", "Subscribe", "subContent", "");
        });
        on("/file/updFileEvent.php", "profile", r -> {
            if (r.fields.containsKey("nickname") && !r.f("nickname").isEmpty()) {
                r.me.nickname = r.f("nickname");
            }
            if (r.fields.containsKey("brief")) {
                r.me.brief = r.f("brief");
            }
            if (r.fields.containsKey("autoReply")) {
                r.me.autoReply = r.f("autoReply");
            }
            return ok(m("profileComplete", profileComplete(r.me)));
        });
        on("/file/updFileEvent.php", "setCall", r -> {
            r.me.voiceCall = r.f("voiceCall").equals("1") ? 1 : 0;
            r.me.videoCall = r.f("videoCall").equals("1") ? 1 : 0;
            return ok(null);
        });
        on("/file/updFileEvent.php", "block", r -> {
            Member x = target(r);
            if (x == null || x == r.me) {
                return fail(-1, "No such member");
            }
            r.me.blocks.put(x.id, nextSeq());
            return ok(null);
        });
        on("/file/updFileEvent.php", "unblock", r -> {
            r.me.blocks.remove(r.f("targetId"));
            return ok(null);
        });
        on("/file/updFileEvent.php", "like", r -> {
            Member x = target(r);
            if (x == null || x == r.me) {
                return fail(-1, "No such member");
            }
            if (r.me.likes.containsKey(x.id)) {
                return fail(-1, "You already like " + x.nickname);
            }
            long today = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (r.me.likes.values().stream().filter(t -> t >= today).count() >= num("likesPerDay")) {
                // The app counts down to this moment: epoch milliseconds, the next midnight.
                return m("s", 0, "sysDesc", "No likes left today", "waitTime", String.valueOf(today + 86_400_000L));
            }
            r.me.likes.put(x.id, nextSeq());
            r.me.dislikes.remove(x.id);
            x.interestMine++;
            addEvent(x.id, m("task", "like", "uId", x.id, "otherUId", r.me.id, "ts", lastSeq));
            String message = java.net.URLDecoder.decode(r.f("likeMsg"), "UTF-8");
            if (!message.isEmpty() && !blockedEither(r.me, x)) {
                send(r.me, x, 1, message);
            }
            return ok(null);
        });
        on("/file/updFileEvent.php", "dislike", r -> {
            Member x = target(r);
            if (x == null || x == r.me) {
                return fail(-1, "No such member");
            }
            r.me.likes.remove(x.id);
            r.me.dislikes.add(x.id);
            return ok(null);
        });
        on("/file/picSet.php", "add", r -> {
            if (!r.files.containsKey("pic")) {
                return fail(-1, "No picture");
            }
            if (r.me.pics.size() >= num("maxPics")) {
                return fail(-1, "No room for more pictures");
            }
            r.me.pics.add(store(r, r.files.get("pic"), ".jpg"));
            return ok(r.me.pics);
        });
        on("/file/picSet.php", "edit", r -> {
            if (!r.files.containsKey("pic")) {
                return fail(-1, "No picture");
            }
            String stored = store(r, r.files.get("pic"), ".jpg");
            if (r.me.pics.isEmpty()) {
                r.me.pics.add(stored);
            } else {
                r.me.pics.set(0, stored);
            }
            return ok(r.me.pics);
        });
        on("/file/picSet.php", "del", r -> {
            if (!r.me.pics.remove(r.f("path"))) {
                return fail(-1, "No such picture");
            }
            return ok(r.me.pics);
        });
        on("/file/picSet.php", "contact", r -> r.files.containsKey("pic")
                ? m("s", 1, "sysDesc", "", "contactPic", store(r, r.files.get("pic"), ".jpg")) : fail(-1, "No picture"));

        // quick messages
        on("/file/customMessage.php", "get", r -> ok(r.me.quickMsgs.entrySet().stream()
                .map(e -> m("msgId", e.getKey(), "msg", e.getValue())).collect(Collectors.toList())));
        on("/file/customMessage.php", "add", r -> {
            if (r.f("msg").isEmpty()) {
                return fail(-1, "The message is empty");
            }
            r.me.quickMsgs.put(String.valueOf(nextSeq()), r.f("msg"));
            return ok(null);
        });
        on("/file/customMessage.php", "edit", r -> {
            if (!r.me.quickMsgs.containsKey(r.f("msgId"))) {
                return fail(-1, "No such message");
            }
            r.me.quickMsgs.put(r.f("msgId"), r.f("msg"));
            return ok(null);
        });
        on("/file/customMessage.php", "del", r -> r.me.quickMsgs.remove(r.f("msgId")) == null ? fail(-1, "No such message") : ok(null));

        // reports and contact
        on("/file/contact.php", "report", r -> {
            if (target(r) == null) {
                return fail(-1, "No such member");
            }
            reports.add(m("from", r.me.id, "targetId", r.f("targetId"), "reportType", r.f("reportType"), "msg", r.f("msg")));
            log("report from " + r.me.id + " on " + r.f("targetId") + ": type " + r.f("reportType") + ", " + r.f("msg"));
            return ok(null);
        });
        on("/file/contact.php", "contact", r -> {
            if (r.f("question").isEmpty()) {
                return fail(-1, "The question is empty");
            }
            // Also sent from the SMS check, before any login.
            String from = r.me == null ? "" : r.me.id;
            contacts.add(m("from", from, "email", r.f("email"), "question", r.f("question"), "pic", r.f("pic")));
            log("contact message from " + from + " <" + r.f("email") + ">: " + r.f("question"));
            return ok(null);
        });

        // members lists
        on("/file/pool.php", "pool", r -> {
            List<Member> pool = others(r.me).stream().filter(o -> !o.gender.equals(r.me.gender)
                    && !r.me.likes.containsKey(o.id) && !r.me.dislikes.contains(o.id)).collect(Collectors.toList());
            return profiles(r, pool, o -> o.seq);
        });
        on("/file/pool.php", "fansList", r -> {
            Map<String, Object> answer = profiles(r, fans(r.me), o -> o.likes.get(r.me.id));
            r.me.interestMine = 0;
            answer.putAll(m("inviteCnt", 0, "inviteCode", r.me.id, "inviteEnable", num("inviteEnable")));
            return answer;
        });
        on("/file/pool.php", "followList", r -> profiles(r, r.me.likes.keySet().stream().map(this::member)
                .collect(Collectors.toList()), o -> r.me.likes.get(o.id)));
        on("/file/pool.php", "searchFollow", r -> profiles(r, r.me.likes.keySet().stream().map(this::member)
                .filter(o -> o.nickname.toLowerCase().contains(r.f("searchKey").toLowerCase())).collect(Collectors.toList()),
                o -> r.me.likes.get(o.id)));
        on("/file/blockList.php", null, r -> profiles(r, r.me.blocks.keySet().stream().map(this::member)
                .collect(Collectors.toList()), o -> r.me.blocks.get(o.id)));
        Map<String, Comparator<Member>> picks = new LinkedHashMap<>();
        picks.put("hot", Comparator.comparingInt((Member o) -> -fans(o).size()));
        picks.put("nearby", Comparator.comparingLong((Member o) -> -o.lastSeen));
        picks.put("call", Comparator.comparingLong((Member o) -> -o.lastSeen));
        picks.put("msg", Comparator.comparingInt((Member o) -> -Integer.parseInt(replyRate(o))));
        picks.put("new", Comparator.comparingLong((Member o) -> -o.registerTs));
        for (Map.Entry<String, Comparator<Member>> pick : picks.entrySet()) {
            on("/file/topPicks.php", pick.getKey(), r -> ok(others(r.me).stream().filter(o -> !o.gender.equals(r.me.gender))
                    .filter(o -> !pick.getKey().equals("nearby") || o.cityId.equals(r.me.cityId))
                    .filter(o -> !pick.getKey().equals("call") || o.voiceCall + o.videoCall > 0)
                    .sorted(pick.getValue()).limit(pageSize).map(o -> simpleProfile(r.me, o)).collect(Collectors.toList())));
        }

        // greetings: one message to several members who haven't talked with this one yet
        on("/file/greet.php", "msg", r -> greet(r, 1, r.f("msg")));
        on("/file/greet.php", "audio", r -> {
            JsonObject audio = new JsonObject();
            audio.addProperty("url", r.f("audioUri"));
            audio.addProperty("sec", parseInt(r.f("audioSec")));
            return r.f("audioUri").isEmpty() ? fail(-1, "The greeting is empty") : greet(r, 4, audio.toString());
        });

        // points
        on("/file/setPoints.php", "unlockFeed", r -> {
            Feed f = feeds.get(r.f("feedId"));
            if (f == null || !visible(r.me, f)) {
                return fail(-1, "No such feed");
            }
            if (!unlocked(r.me, f)) {
                if (r.me.points < f.payPoints) {
                    return fail(-99, "Not enough points");
                }
                spend(r.me, member(f.owner), f.payPoints);
                unlocks.add(r.me.id + "/" + f.id);
            }
            return ok(m("points", r.me.points));
        });
        on("/file/applyCash.php", "getApplyCash", r -> {
            double twd = r.me.earned * settings.get("pointsToTWD").getAsDouble();
            double usd = r.me.earned * settings.get("pointsToUSD").getAsDouble();
            String rules = url(r, "/rules/profit.php");
            return ok(m("applyCash", r.me.earned >= num("minApplyCash") ? "1" : "0", "callVideoPoints", String.valueOf(num("callVideoPoints")),
                    "callVoicePoints", String.valueOf(num("callVoicePoints")), "chatPayPoints", String.valueOf(num("chatMsgPoints")),
                    "greetMsgList", boomMessages, "privateApplyUrl", rules, "privateCallUrl", rules, "privateChatUrl", rules,
                    "privateFeedUrl", rules, "profitPoints", String.valueOf(r.me.earned), "profitPointsTWD", String.format("%.0f", twd),
                    "profitPointsUSD", String.format("%.2f", usd), "profitSubTWD", "0", "profitSubUSD", "0", "profitUrl", rules,
                    "subAmount", "0", "subAmountUrl", rules, "subCurreny", "TWD", "totalProfitTWD", String.format("%.0f", twd),
                    "totalProfitTxtTWD", String.format("NT$ %.0f", twd), "totalProfitTxtUSD", String.format("US$ %.2f", usd),
                    "totalProfitUSD", String.format("%.2f", usd)));
        });

        // feeds
        for (String open : new String[]{"public", "private", "limit"}) {
            on("/feed/feedAdd.php", open, r -> {
                Part pic = r.files.get("pic");
                if (pic == null || pic.data.length == 0) {
                    return fail(-1, "A feed needs a picture");
                }
                if (open.equals("limit") && member(r.f("targetId")) == null) {
                    return fail(-1, "No such member");
                }
                List<Feed> own = feedsOf(r.me);
                long wait = own.isEmpty() ? 0 : own.get(0).ts + num("feedPostWaitSec") * 1000L - System.currentTimeMillis();
                // Feed times are sequence numbers that may run ahead of the clock: no wait without a rule.
                if (num("feedPostWaitSec") > 0 && wait > 0) {
                    return fail(-1, "Wait " + (wait / 1000 + 1) + " s before the next feed");
                }
                Feed f = new Feed();
                f.id = "f" + nextSeq();
                f.ts = lastSeq;
                f.owner = r.me.id;
                f.open = open;
                f.target = open.equals("limit") ? r.f("targetId") : null;
                f.pic = store(r, pic, ".jpg");
                f.video = r.files.containsKey("video") ? store(r, r.files.get("video"), ".mp4") : null;
                f.contents = r.f("feedContents");
                f.offset = r.f("offset");
                f.payPoints = open.equals("public") ? 0 : r.f("payPoints").isEmpty() ? num("unlockFeedPoints") : Integer.parseInt(r.f("payPoints"));
                feeds.put(f.id, f);
                return ok(m("feedId", f.id, "feedPost", num("feedPostWaitSec") == 0 ? 1 : 0,
                        "feedPostWaitTime", f.ts + num("feedPostWaitSec") * 1000L, "pic", f.pic, "video", f.video));
            });
        }
        for (String from : new String[]{"file", "chat"}) {
            on("/feed/feedList.php", from, r -> {
                Member x = target(r);
                if (x == null) {
                    return fail(-1, "No such member");
                }
                return feedList(r, x, feedsOf(x).stream().filter(f -> visible(r.me, f)).collect(Collectors.toList()), r.f("lts"));
            });
        }
        on("/feed/feedList.php", "oneFeed", r -> {
            Feed f = feeds.get(r.f("feedId"));
            Member x = target(r);
            if (x == null) {
                return fail(-1, "No such member");
            }
            return feedList(r, x, f == null || !visible(r.me, f) || !f.owner.equals(x.id) ? List.of() : List.of(f), null);
        });
        on("/feed/feedPurchased.php", "purchased", r -> {
            Map<String, List<Feed>> byOwner = unlocks.stream().filter(u -> u.startsWith(r.me.id + "/"))
                    .map(u -> feeds.get(u.substring(u.indexOf('/') + 1))).filter(f -> f != null)
                    .collect(Collectors.groupingBy(f -> f.owner));
            List<List<Feed>> groups = new ArrayList<>(byOwner.values());
            String[] next = new String[1];
            List<Object> data = page(groups, g -> g.stream().mapToLong(f -> f.ts).max().orElse(0), r.f("lts"), next).stream()
                    .map(g -> {
                        Member o = member(g.get(0).owner);
                        // Type 1: unlocked in a chat room (its album holds them); 2: from the member's feeds.
                        int type = g.stream().anyMatch(f -> f.open.equals("limit")) ? 1 : 2;
                        return m("memberId", o.id, "nickname", o.nickname, "pic", pic(o), "sPic", pic(o), "type", type, "unlockFeedCnt", g.size());
                    }).collect(Collectors.toList());
            return ok(data, "lts", next[0]);
        });
        on("/feed/feedPurchased.php", "unlock", r -> {
            Member x = target(r);
            if (x == null) {
                return fail(-1, "No such member");
            }
            return feedList(r, x, feedsOf(x).stream().filter(f -> unlocks.contains(r.me.id + "/" + f.id))
                    .collect(Collectors.toList()), r.f("lts"));
        });
        on("/feed/updFeedEvent.php", "del", r -> {
            Feed f = feeds.get(r.f("feedId"));
            if (f == null || !f.owner.equals(r.me.id)) {
                return fail(-1, "No such feed");
            }
            feeds.remove(f.id);
            return ok(null);
        });
        for (String rating : new String[]{"like", "dislike"}) {
            on("/feed/updFeedEvent.php", rating, r -> {
                Feed f = feeds.get(r.f("feedId"));
                if (f == null || !visible(r.me, f)) {
                    return fail(-1, "No such feed");
                }
                f.likes.remove(r.me.id);
                f.dislikes.remove(r.me.id);
                (rating.equals("like") ? f.likes : f.dislikes).add(r.me.id);
                return ok(null);
            });
        }
        on("/feed/updFeedEvent.php", "replyPicAuth", r -> {
            Feed f = feeds.get(r.f("feedId"));
            Member x = target(r);
            if (f == null || x == null || !f.owner.equals(r.me.id)) {
                return fail(-1, "No such feed");
            }
            unlocks.add(x.id + "/" + f.id);
            return ok(null);
        });

        // calls
        on("/call/call.php", null, r -> {
            Member x = target(r);
            int type = r.f("callType").equals("2") ? 2 : 1;
            if (x == null || x == r.me || blockedEither(r.me, x)) {
                return fail(-1, "This member can't be called");
            }
            if ((type == 2 ? x.videoCall : x.voiceCall) != 1) {
                return fail(-1, x.nickname + " doesn't take " + (type == 2 ? "video" : "voice") + " calls");
            }
            if (calls.values().stream().anyMatch(c -> !c.state.equals("end") && (c.callee.equals(x.id) || c.caller.equals(x.id)))) {
                return fail(-1, x.nickname + " is on another call");
            }
            Call c = new Call();
            c.id = "c" + nextSeq();
            c.caller = r.me.id;
            c.callee = x.id;
            c.type = type;
            c.price = num(type == 2 ? "callVideoPoints" : "callVoicePoints");
            if (r.me.points < c.price) {
                return fail(-99, "Not enough points");
            }
            c.agoraToken = randomHex(16);
            calls.put(c.id, c);
            addEvent(x.id, callEvent(c, x.id, "call"));
            return ok(callEvent(c, r.me.id, "call"));
        });
        // The call ringing for this member, if any (a push message asks for it).
        on("/call/check.php", null, r -> {
            Call c = calls.values().stream().filter(k -> k.state.equals("call") && k.callee.equals(r.me.id)).findFirst().orElse(null);
            if (c == null) {
                return ok(null);
            }
            Member caller = member(c.caller);
            return ok(m("callId", c.id, "callType", c.type, "payPoints", String.valueOf(c.price), "timeOutSec", num("callTimeoutSec"),
                    "userInfo", m("memberId", caller.id, "nickname", caller.nickname, "avatarUrl", pic(caller))));
        });
        on("/call/catch.php", null, r -> {
            Call c = call(r);
            if (c == null || !c.callee.equals(r.me.id) || !c.state.equals("call")) {
                return fail(-1, "The call has ended");
            }
            c.state = "catch";
            addEvent(c.caller, callEvent(c, c.caller, "catch"));
            return ok(m("agoraToken", c.agoraToken));
        });
        on("/call/start.php", null, r -> {
            Call c = call(r);
            if (c == null || c.state.equals("call")) {
                return fail(-1, "The call has ended");
            }
            if (c.startTs == 0) {
                c.state = "start";
                c.startTs = System.currentTimeMillis();
                String other = c.caller.equals(r.me.id) ? c.callee : c.caller;
                addEvent(other, callEvent(c, other, "start"));
            }
            return ok(m("heartSec", num("heartSec"), "paySec", num("paySec")));
        });
        on("/call/heart.php", null, r -> {
            Call c = call(r);
            if (c == null) {
                return fail(-1, "The call has ended");
            }
            // -99 once the caller's points no longer pay the next minute
            return member(c.caller).points < c.price ? fail(-99, "Not enough points") : ok(m("heartSec", num("heartSec")));
        });
        on("/call/pay.php", null, r -> {
            Call c = call(r);
            if (c == null || c.startTs == 0) {
                return fail(-1, "The call has ended");
            }
            Member caller = member(c.caller);
            if (caller.points < c.price) {
                endCall(c, null);
                return fail(-99, "Not enough points");
            }
            spend(caller, member(c.callee), c.price);
            c.paid += c.price;
            c.agoraToken = randomHex(16);
            addEvent(c.callee, callEvent(c, c.callee, "pay"));
            if (caller.points < c.price) {
                // both are told that the caller's points won't pay the next minute
                for (String who : new String[]{c.caller, c.callee}) {
                    Map<String, Object> notice = callEvent(c, who, "notice");
                    notice.put("description", List.of("Points are running low"));
                    notice.put("showPurchase", who.equals(c.caller) ? 1 : 0);
                    addEvent(who, notice);
                }
            }
            return ok(m("paySec", num("paySec")));
        });
        on("/call/end.php", null, r -> {
            Call c = call(r);
            if (c != null) {
                endCall(c, r.me.id);
            }
            return ok(null);
        });

        // chat
        on("/chat/init/", null, r -> ok(m()));
        on("/chat/listen/", null, r -> {
            long since = r.f("ts").isEmpty() ? lastSeq : Long.parseLong(r.f("ts"));
            List<Map<String, Object>> list = events.stream().filter(e -> e.to.equals(r.me.id) && e.seq > since)
                    .map(e -> e.body).collect(Collectors.toList());
            Set<String> ids = new LinkedHashSet<>();
            list.forEach(e -> ids.add((String) e.get("otherUId")));
            return m("s", 1, "nextTs", String.valueOf(Math.max(since, lastSeq)), "ppl", pplOf(r.me, ids),
                    "data", m("badge", badge(r.me), "list", list));
        });
        on("/chat/sendMessage/", null, r -> {
            Member x = member(r.f("uId"));
            if (x == null || x == r.me) {
                return fail(-1, "No such member");
            }
            if (blockedEither(r.me, x)) {
                return fail(-2, "This member can't receive your messages");
            }
            int price = num("chatMsgPoints");
            if (r.me.points < price) {
                return fail(-99, "Not enough points");
            }
            boolean first = room(r.me, x.id).isEmpty();
            if (price > 0) {
                spend(r.me, x, price);
            }
            Msg g = send(r.me, x, Integer.parseInt(r.f("type")), r.f("msg"));
            if (first && !x.autoReply.isEmpty()) {
                send(x, r.me, 1, x.autoReply);
            }
            return m("s", 1, "sysDesc", "", "ts", g.ts, "uId", g.id);
        });
        on("/chat/list/", null, r -> {
            Map<String, Msg> last = new LinkedHashMap<>();
            messages.stream().filter(g -> g.from.equals(r.me.id) || g.to.equals(r.me.id))
                    .forEach(g -> last.put(other(r.me, g), g));
            String filter = r.f("filterType");
            List<Msg> rooms = last.entrySet().stream().filter(e -> member(e.getKey()) != null && !r.me.blocks.containsKey(e.getKey()))
                    .filter(e -> !filter.equals("Unread") || r.me.unread.getOrDefault(e.getKey(), 0) > 0)
                    .filter(e -> !filter.equals("Favorite") || r.me.favorites.contains(e.getKey()))
                    .filter(e -> !filter.equals("Points") || spentOn(member(e.getKey()), r.me) > 0)
                    .map(Map.Entry::getValue).collect(Collectors.toList());
            // Pinned (favourite) rooms head the first page; the others follow, paged by their last message.
            String[] next = new String[1];
            List<Msg> shown = r.f("lts").isEmpty() ? rooms.stream().filter(g -> r.me.favorites.contains(other(r.me, g)))
                    .sorted(Comparator.comparingLong((Msg g) -> -g.ts)).collect(Collectors.toList()) : new ArrayList<>();
            shown.addAll(page(rooms.stream().filter(g -> !r.me.favorites.contains(other(r.me, g))).collect(Collectors.toList()),
                    g -> g.ts, r.f("lts"), next));
            List<Map<String, Object>> data = shown.stream().map(g -> chatItem(r.me, other(r.me, g), g)).collect(Collectors.toList());
            Set<String> ids = data.stream().map(i -> (String) i.get("otherUId")).collect(Collectors.toSet());
            return ok(data, "lts", next[0] == null ? "" : next[0], "ppl", pplOf(r.me, ids));
        });
        on("/chat/room/", null, r -> {
            Member x = target(r);
            if (x == null || x == r.me) {
                return fail(-1, "No such member");
            }
            String[] next = new String[1];
            List<Object> data = page(room(r.me, x.id), g -> g.ts, r.f("cursor"), next).stream()
                    .map(g -> m("self", g.from.equals(r.me.id) ? 1 : 0, "uId", g.id, "otherUId", x.id, "type", g.type,
                            "ts", g.ts, "msg", g.msg)).collect(Collectors.toList());
            return ok(data, "cursor", next[0] == null ? "" : next[0], "ppl", pplOf(r.me, Set.of(x.id, r.me.id)),
                    "favorite", r.me.favorites.contains(x.id) ? 1 : 0, "showPoints", String.valueOf(num("chatMsgPoints")),
                    "subscribe", r.me.subs.contains(x.id) ? 1 : 0, "targetPointsCnt", spentOn(x, r.me),
                    "block", r.me.blocks.containsKey(x.id) ? 1 : 0);
        });
        on("/chat/clearUnread/", null, r -> {
            r.me.unread.remove(r.f("targetId"));
            return ok(m());
        });
        on("/chat/clearBadge/", null, r -> {
            if (r.f("type").startsWith("LIKE")) {
                r.me.interestMine = 0;
            } else {
                r.me.unread.clear();
            }
            return ok(m());
        });
        on("/chat/addFavorite/", null, r -> {
            if (target(r) == null) {
                return fail(-1, "No such member");
            }
            r.me.favorites.add(r.f("targetId"));
            return ok(m());
        });
        on("/chat/delFavorite/", null, r -> {
            r.me.favorites.remove(r.f("targetId"));
            return ok(m());
        });
        on("/chat/addPic/", null, r -> {
            Part pic = r.files.get("pic");
            if (pic == null) {
                return fail(-1, "No picture");
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(pic.data));
            String stored = store(r, pic, ".jpg");
            return m("s", 1, "sysDesc", "", "chatPic", stored, "pic", stored,
                    "picWidth", image == null ? 0 : image.getWidth(), "picHeight", image == null ? 0 : image.getHeight());
        });
        on("/chat/addAudio/", null, r -> {
            byte[] audio = Base64.getMimeDecoder().decode(r.f("audio"));
            if (audio.length == 0) {
                return fail(-1, "No audio");
            }
            return m("s", 1, "sysDesc", "", "url", store(r, new Part("audio.aac", "audio/aac", audio), ".aac"));
        });
    }

    private Map<String, Object> profiles(Req r, List<Member> list, ToLongFunction<Member> key) {
        String[] next = new String[1];
        return ok(page(list, key, r.f("lts"), next).stream().map(o -> simpleProfile(r.me, o)).collect(Collectors.toList()),
                "lts", next[0]);
    }

    private Map<String, Object> greet(Req r, int type, String text) {
        if (text.isEmpty()) {
            return fail(-1, "The greeting is empty");
        }
        if (r.me.points < num("greetPayPoints")) {
            return fail(-99, "Not enough points");
        }
        List<Member> targets = others(r.me).stream().filter(o -> !o.gender.equals(r.me.gender) && room(r.me, o.id).isEmpty())
                .sorted(Comparator.comparingLong((Member o) -> -o.lastSeen)).limit(num("greetTargets")).collect(Collectors.toList());
        if (targets.isEmpty()) {
            return fail(-1, "Nobody new to greet now");
        }
        r.me.points -= num("greetPayPoints");
        targets.forEach(o -> send(r.me, o, type, text));
        return m("s", 1, "sysDesc", "Sent to " + targets.size() + " members");
    }

    private Map<String, Object> initEntity(Req r) {
        Member me = r.me;
        List<Feed> own = feedsOf(me);
        long end = own.isEmpty() ? 0 : own.get(0).ts + num("feedPostWaitSec") * 1000L;
        long wait = Math.max(0, end - System.currentTimeMillis());
        List<String> topPics = members.values().stream().filter(o -> o != me && !o.pics.isEmpty())
                .sorted(Comparator.comparingInt((Member o) -> fans(o).size()).reversed()).limit(3).map(Backend::pic)
                .collect(Collectors.toList());
        List<String> prices = new ArrayList<>();
        settings.getAsJsonArray("payPointsList").forEach(p -> prices.add(p.getAsString()));
        return m("VIP", me.vip, "age", age(me), "discountPoints", me.paid == 0 ? 1 : 0, "feedPost", wait == 0 ? 1 : 0,
                "feedPostWaitTime", wait == 0 ? 0 : end, "freePointsTaskTs", 0, "freePointsUrl", url(r, "/rules/free_points.php"),
                "actSignUrl", url(r, "/rules/sign_in.php"), "gender", me.gender, "greetShow", 1, "greetMsgList", boomMessages,
                "greetPayPoints", num("greetPayPoints"), "inviteEnable", num("inviteEnable"), "iosVersionBeta", 0,
                "convertUrl", url(r, "/rules/convert.php"), "realVerify", 0, "nickname", me.nickname, "newFeedEnable", 1,
                "openSub", 0, "openSubLimit", 0, "paid", me.paid, "payPointsList", prices, "pic", pic(me),
                "upPic", me.pics.isEmpty() ? 0 : 1, "points", me.points, "profileComplete", profileComplete(me),
                "privateAdminUrl", url(r, "/rules/private_admin.php"), "privateData", 0, "privateType", 0,
                "topPicksEnable", 1, "topPicksPic", topPics, "videoCall", me.videoCall, "voiceCall", me.voiceCall,
                "videoLimitSec", num("videoLimitSec"), "fansCnt", fans(me).size(), "registerTs", me.registerTs, "notification", 1,
                "customizeMsgStatus", num("customizeMsgStatus"), "subMsgFlag", num("subMsgFlag"), "callStatus", num("callStatus"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
