/*
 * Static helpers shared by the feed, income and purchase tests: they read token and id from member
 * maps, post feeds, read points and store init data in SessionPrefs. Every backend call uses the
 * member's login token, so the map must come from signIn or register on the same StandInRule.
 */
package com.sysaza.activity.feed;

import com.google.gson.Gson;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Setup for the feed, income and purchase screen tests, through the backend stand-in. */
public final class FeedFixture {

    /** A JPEG holding only its start and end markers. */
    public static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /**
     * Only static helpers; no instances.
     */
    private FeedFixture() {
    }

    /**
     * Returns null if the map has no "loginToken" entry.
     */
    public static String token(Map<?, ?> member) {
        return (String) member.get("loginToken");
    }

    public static String id(Map<?, ?> member) {
        return (String) member.get("memberId");
    }

    /**
     * Keeps the member's init data from the stand-in in the session, as Home does after its init
     * task; the pairs given replace fields the stand-in holds no state for (e.g. the income level).
     */
    @SuppressWarnings("unchecked")
    public static InitEntity init(StandInRule server, Map<?, ?> member, Object... replaced) throws Exception {
        // Copies the backend's data into a new LinkedHashMap, so the replacements below change
        // only the copy and the field order is kept.
        Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) server.backend()
                .post(token(member), "/init/info.php").get("data"));
        // Replacements are read as key/value pairs, e.g. ("privateType", 2) sets one field. An odd
        // count throws at replaced[i + 1], and a non-String key throws a ClassCastException.
        for (int i = 0; i < replaced.length; i += 2) {
            data.put((String) replaced[i], replaced[i + 1]);
        }
        // JSON round trip so the InitEntity is built the same way the app parses its init answer.
        Gson gson = new Gson();
        InitEntity entity = gson.fromJson(gson.toJson(data), InitEntity.class);
        // Must run before any screen starts, since the screens read the init data from the
        // session.
        SessionPrefs.getInstance().setInitEntity(entity);
        return entity;
    }

    /** Posts a feed ("public", "private" or "limit") with a picture as the member; returns its id. */
    @SuppressWarnings("unchecked")
    public static String feed(StandInRule server, Map<?, ?> owner, String open, String... fields) throws Exception {
        // Every feed carries the minimal JPEG as its "pic" part.
        Map<String, byte[]> files = new HashMap<>();
        files.put("pic", JPEG);
        // The form starts with the "event" pair and the open type, then the caller's fields in
        // order. For example, ("payPoints", "100") gives event, private, payPoints, 100.
        String[] all = new String[fields.length + 2];
        all[0] = "event";
        all[1] = open;
        System.arraycopy(fields, 0, all, 2, fields.length);
        Map<String, Object> answer = server.backend().post(token(owner), "/feed/feedAdd.php", files, all);
        return (String) ((Map<String, Object>) answer.get("data")).get("feedId");
    }

    /** The member's points as the stand-in holds them. */
    public static int points(StandInRule server, Map<?, ?> member) throws Exception {
        // Points come back from JSON as a Number of unknown subtype, so they are read through
        // Number.intValue.
        return ((Number) ((Map<?, ?>) server.backend().post(token(member), "/init/info.php").get("data"))
                .get("points")).intValue();
    }
}
