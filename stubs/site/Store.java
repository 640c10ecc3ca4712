// Part of the site's stand-in server (not the real site): the state, in memory. Server runs every operation holding
// Store.db's lock, so plain maps do.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public static final Store db = new Store();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** sid cookie → user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** ieskoklt_login cookie (remember-me token of auto-login) → user id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Mailings, each {id, title, date, content}, from mailings.txt (Updates reads it at the start). */
    public final List<JsonObject> mailings = new ArrayList<>();
    private int nextId = 100001, nextNote = 1001;

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Characters outside Latin-1 become "?" first: the app's login form is sent in Latin-1, registration in UTF-8. */
    public static String hash(String password) {
        try {
            String folded = new String(password.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
            byte[] d = MessageDigest.getInstance("SHA-256").digest(folded.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public User add(String login, String password, String email) {
        User u = new User(nextId++);
        u.login = login;
        u.passHash = password == null ? null : hash(password);
        u.email = email;
        u.registered = u.lastActive = now();
        users.put(u.id, u);
        hosts(u.id);
        return u;
    }

    public User user(int id) {
        return users.get(id);
    }

    /** By login name or e-mail, ignoring case. */
    public User byLogin(String s) {
        for (User u : users.values()) {
            if (s.equalsIgnoreCase(u.login) || s.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    public User byFb(String key) {
        for (User u : users.values()) if (key.equals(u.fbKey)) return u;
        return null;
    }

    /** The user of the request's sid (or bare token), else of its ieskoklt_login; deactivated ones only if asked. */
    public User auth(Req q, boolean evenDeactivated) {
        List<String> sids = new ArrayList<>(q.cookie("sid"));
        sids.addAll(q.cookie(""));
        User u = null;
        for (String s : sids) if (u == null && sessions.containsKey(s)) u = users.get(sessions.get(s));
        for (String s : q.cookie("ieskoklt_login")) if (u == null && tokens.containsKey(s)) u = users.get(tokens.get(s));
        if (u == null || u.deactivated && !evenDeactivated) return null;
        u.lastActive = now();
        return u;
    }

    /** Opens a session: a new sid, and the remember-me token the request already holds for this user or a new one. */
    public void logIn(Req q, User u) {
        String sid = random(16), token = null;
        sessions.put(sid, u.id);
        for (String s : q.cookie("ieskoklt_login")) if (Integer.valueOf(u.id).equals(tokens.get(s))) token = s;
        if (token == null) tokens.put(token = random(20), u.id);
        q.setCookie("sid", sid);
        q.setCookie("ieskoklt_login", token);
        u.lastActive = now();
    }

    /** Ends the sessions and remember-me tokens the request carries. */
    public void logOut(Req q) {
        for (String s : q.cookie("sid")) sessions.remove(s);
        for (String s : q.cookie("")) sessions.remove(s);
        for (String s : q.cookie("ieskoklt_login")) tokens.remove(s);
    }

    /** Queues an event for notifications.php; content is [user id, name, photo id] or null, md the album photo's. */
    public User.Note note(User to, String type, JsonArray content, String md) {
        User.Note n = new User.Note();
        n.id = nextNote++;
        n.type = type;
        n.content = content;
        n.md = md;
        to.notes.add(n);
        return n;
    }

    /** The member's own hosts (uploads go to <id>.profiles.example and <id>.members.example) join the hosts file. */
    private static void hosts(int id) {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) return;
        try {
            Files.write(Paths.get(file), ("127.0.0.1 " + id + ".profiles.example " + id + ".members.example\n")
                    .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
