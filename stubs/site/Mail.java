// Part of the site's stand-in server (not the real site): mail. Reads (pastas.php: inbox, correspondences, archive,
// conversation, history, files, contacts, sysmails, get_mhash) and actions (pastas_c.php: send, delete, archive, mark
// answered, spam, block, delete files). Each side of a message keeps its own state (deleted, archived copy).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mail extends Op {
    /** Messages a page of a list or a conversation holds. */
    static final int PAGE = 10;
    static final List<Msg> msgs = new ArrayList<>();
    /** System notices (pastas.php?w=sysmails comes without cookies): the same for everyone, from mailings.txt (Updates
     * reads it at the start). */
    static final List<String> sysmails = new ArrayList<>();
    /** mhash (from get_mhash) → its owner's id; the upload and the send that follow name it. */
    static final Map<String, Integer> mhashes = new HashMap<>();
    private static long lastRtime;

    /** A letter; side 0 is the sender's, 1 the recipient's. rtime (unix seconds, unique) is its key. */
    static final class Msg {
        int from, to;
        String text;
        long rtime, rt;
        Files.Att att;
        boolean answered, spam;
        final boolean[] deleted = new boolean[2], archived = new boolean[2], archDeleted = new boolean[2];

        int side(int user) {
            return user == from ? 0 : 1;
        }

        int other(int user) {
            return user == from ? to : from;
        }

        boolean has(int user, boolean archive) {
            if (user != from && user != to) return false;
            int s = side(user);
            return archive ? archived[s] && !archDeleted[s] : !deleted[s];
        }
    }

    public Mail() {
        super("/pastas.php", "/pastas_c.php");
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) {
            q.json(q.path.equals("/pastas.php") && "sysmails".equals(q.p("w")) ? sysmails(q) : q.reply(1));
            return;
        }
        if (q.path.equals("/pastas_c.php")) {
            q.json(act(q, q.user));
            return;
        }
        String w = q.p("w");
        // Retrofit sends w="correspondences&op=true" encoded as one value.
        boolean op = "true".equals(q.p("op")) || w.endsWith("&op=true");
        if (w.startsWith("correspondences")) w = "correspondences";
        JsonObject o;
        switch (w) {
            case "inbox": o = inbox(q, q.user); break;
            case "correspondences": o = list(q, q.user, false, op); break;
            case "archive": o = list(q, q.user, true, false); break;
            case "conversation": o = conversation(q, q.user, false); break;
            case "archive_msgs": o = conversation(q, q.user, true); break;
            case "history": o = history(q, q.user); break;
            case "files": o = Files.list(q, q.user); break;
            case "contacts": o = contacts(q, q.user); break;
            case "sysmails": o = sysmails(q); break;
            case "get_mhash": {
                o = q.ok();
                String h = Store.random(12);
                mhashes.put(h, q.user.id);
                o.addProperty("mhash", h);
                break;
            }
            default: o = q.reply(3);
        }
        q.json(o);
    }

    // ---- reads

    /** Unanswered letters to u, grouped by sender, the latest sender first. */
    private static JsonObject inbox(Req q, User u) {
        Map<Integer, List<Msg>> by = new LinkedHashMap<>();
        int unread = 0;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (m.to != u.id || m.answered || !m.has(u.id, false)) continue;
            if (!by.containsKey(m.from)) by.put(m.from, new ArrayList<>());
            by.get(m.from).add(0, m);
            unread++;
        }
        List<Integer> partners = new ArrayList<>(by.keySet());
        int p = Math.max(1, q.i("p", 1)), mp = Math.max(1, (partners.size() + PAGE - 1) / PAGE);
        JsonObject o = page(q, p, mp), ul = new JsonObject();
        o.addProperty("mc", String.valueOf(unread));
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(partners.size(), p * PAGE); i++) {
            User f = Store.db.user(partners.get(i));
            JsonObject row = partner(f, false);
            List<Msg> ms = by.get(f.id);
            row.addProperty("rm_t", ms.get(ms.size() - 1).rtime);
            JsonArray a = new JsonArray();
            for (Msg m : ms) a.add(message(m));
            row.add("msgs", a);
            list.add(row);
            ul.addProperty(String.valueOf(f.id), f.login);
        }
        ul.addProperty(String.valueOf(u.id), u.login);
        o.add("ul", ul);
        o.add("mlist", list);
        o.add("users_info", online(list));
        return o;
    }

    /** One row per partner with the last message: all correspondences, those u wrote to (op), or the archive. */
    private static JsonObject list(Req q, User u, boolean archive, boolean op) {
        Map<Integer, Msg> last = new LinkedHashMap<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (!m.has(u.id, archive) || last.containsKey(m.other(u.id))) continue;
            if (op && !wrote(u.id, m.other(u.id))) continue;
            last.put(m.other(u.id), m);
        }
        List<Msg> rows = new ArrayList<>(last.values());
        int p = Math.max(1, q.i("p", 1)), mp = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        JsonObject o = page(q, p, mp);
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) {
            Msg m = rows.get(i);
            User f = Store.db.user(m.other(u.id));
            JsonObject row = partner(f, true);
            row.addProperty("rm_t", String.valueOf(lastFrom(f.id, u.id)));
            row.addProperty("lm_t", String.valueOf(m.rtime));
            JsonObject last1 = new JsonObject();
            last1.addProperty("from_user_id", String.valueOf(m.from));
            last1.addProperty("msg", m.text);
            last1.addProperty("msg_text", m.text);
            last1.addProperty("time", time(m.rtime));
            last1.addProperty("msg_time", time(m.rtime));
            last1.addProperty("attachments", m.att == null ? "0" : "1");
            row.add("msgs", last1);
            list.add(row);
        }
        o.add("mlist", list);
        o.add("users_info", online(list));
        return o;
    }

    /** The newest page of the messages with user2, newest first; lm_t is the cursor for history. */
    private static JsonObject conversation(Req q, User u, boolean archive) {
        User f = Store.db.user(q.i("user2", 0));
        if (f == null) return q.reply(2);
        List<Msg> all = between(u.id, f.id, archive, Long.MAX_VALUE);
        JsonObject o = q.ok();
        o.addProperty("mhash", "");
        JsonObject ml = partner(f, false);
        ml.addProperty("f_id", f.id);
        JsonArray a = new JsonArray();
        for (int i = 0; i < Math.min(PAGE, all.size()); i++) a.add(message(all.get(i)));
        ml.add("msgs", a);
        o.add("mlist", ml);
        o.addProperty("nomore", all.size() > PAGE ? 0 : 1);
        o.addProperty("lm_t", all.isEmpty() ? "" : String.valueOf(all.get(Math.min(PAGE, all.size()) - 1).rtime));
        o.addProperty("rm_t", lastFrom(f.id, u.id));
        JsonArray one = new JsonArray();
        one.add(ml);
        o.add("users_info", online(one));
        return o;
    }

    /** The page before cursor lt (archive=1: of the archived copies), newest first. */
    private static JsonObject history(Req q, User u) {
        long lt;
        try {
            lt = Long.parseLong(q.p("lt").trim());
        } catch (NumberFormatException e) {
            lt = Long.MAX_VALUE;
        }
        List<Msg> all = between(u.id, q.i("user2", 0), "1".equals(q.p("archive")), lt);
        JsonObject o = q.ok();
        o.addProperty("mhash", "");
        JsonArray a = new JsonArray();
        for (int i = 0; i < Math.min(PAGE, all.size()); i++) a.add(message(all.get(i)));
        o.add("mlist", a);
        o.addProperty("nomore", all.size() > PAGE ? 0 : 1);
        o.addProperty("lm_t", all.isEmpty() ? "" : String.valueOf(all.get(Math.min(PAGE, all.size()) - 1).rtime));
        return o;
    }

    /** The members u has corresponded with (the recipients a new letter can go to). */
    private static JsonObject contacts(Req q, User u) {
        JsonObject o = q.ok();
        JsonArray list = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            User f = Store.db.user(m.other(u.id));
            if (!m.has(u.id, false) || seen.contains(f.id) || f.deactivated) continue;
            seen.add(f.id);
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(f.id));
            c.addProperty("name", f.login);
            c.addProperty("age", String.valueOf(f.age()));
            c.addProperty("loc", "");
            c.addProperty("sex", String.valueOf(f.sex));
            list.add(c);
        }
        o.add("ulist", list);
        return o;
    }

    private static JsonObject sysmails(Req q) {
        JsonObject o = q.ok();
        JsonArray list = new JsonArray();
        for (String s : sysmails) {
            JsonObject m = new JsonObject();
            m.addProperty("content", s);
            list.add(m);
        }
        o.add("mlist", list);
        return o;
    }

    // ---- actions

    private static JsonObject act(Req q, User u) {
        String w = q.p("w"), f = q.p("f");
        User u2 = Store.db.user(q.i("u2", 0));
        long mt = q.i("mt", 0);
        switch (w) {
            case "siusti":
                return send(q, u, u2);
            case "trinti":
            case "trinti_am": {
                boolean arch = w.equals("trinti_am");
                int n = 0;
                for (Msg m : msgs) {
                    boolean one = f.equals(arch ? "rem_a_msg" : "rem_msg") && m.rtime == mt;
                    boolean all = f.equals(arch ? "rem_a_all" : "rem_all") && u2 != null && m.other(u.id) == u2.id;
                    if (!m.has(u.id, arch) || !one && !all) continue;
                    if (arch) m.archDeleted[m.side(u.id)] = true;
                    else m.deleted[m.side(u.id)] = true;
                    n++;
                }
                counts(u);
                return q.reply(n > 0 ? 0 : f.startsWith("rem_") ? 2 : 3);
            }
            case "archyvuoti": {
                Msg m = find(u, mt);
                if (m == null) return q.reply(2);
                m.archived[m.side(u.id)] = true;
                m.archDeleted[m.side(u.id)] = false;
                return q.ok();
            }
            case "atsakytas":
                for (String id : q.all("smsgs[]")) answered(u.id, parse(id));
                counts(u);
                return q.ok();
            case "slamstas": {
                Msg m = find(u, mt);
                if (m == null || m.to != u.id) return q.reply(2);
                m.spam = true;
                m.answered = true;
                System.out.println("[site] spam reported by member " + u.id + " about member " + m.from);
                counts(u);
                return q.ok();
            }
            case "blokuoti":
                if (u2 == null) return q.reply(2);
                if (u2 == u) return q.reply(4);
                return q.reply(u.blocked.add(u2.id) ? 0 : 3);
            case "bylos":
                for (String id : q.all("files[]")) Files.remove(u, parse(id));
                counts(u);
                return q.ok();
            default:
                return q.reply(3);
        }
    }

    /** newLetterErrors: 2 no recipient, 3 too short, 4 they blocked you, 5 you blocked them, 8 inactive, 10 no file. */
    private static JsonObject send(Req q, User u, User to) {
        String text = q.p("msg");
        if (to == null || to == u) return q.reply(2);
        if (text.trim().length() < 5) return q.reply(3);
        if (to.blocked.contains(u.id)) return q.reply(4);
        if (u.blocked.contains(to.id)) return q.reply(5);
        if (to.deactivated) return q.reply(8);
        Files.Att att = null;
        if ("1".equals(q.p("attachment"))) {
            att = Files.byHash(q.p("mhash"), u, to);
            if (att == null) return q.reply(10);
        }
        Msg m = new Msg();
        m.from = u.id;
        m.to = to.id;
        m.text = html(text);
        m.rtime = lastRtime = Math.max(Store.now(), lastRtime + 1);
        m.rt = q.i("rt", 0);
        m.att = att;
        msgs.add(m);
        answered(u.id, to.id);
        to.counts.put("new_mails", to.count("new_mails") + 1);
        counts(to);
        counts(u);
        return q.ok();
    }

    // ---- helpers

    /** The letters from `from` to `to` become answered. */
    private static void answered(int to, int from) {
        for (Msg m : msgs) if (m.to == to && m.from == from) m.answered = true;
    }

    /** The counters notifications.php reports: unanswered letters and unseen files. */
    static void counts(User u) {
        int n = 0;
        for (Msg m : msgs) if (m.to == u.id && !m.answered && m.has(u.id, false)) n++;
        u.counts.put("inbox", n);
        u.counts.put("files", Files.unseen(u));
    }

    private static boolean wrote(int me, int other) {
        for (Msg m : msgs) if (m.from == me && m.to == other && m.has(me, false)) return true;
        return false;
    }

    private static long lastFrom(int from, int to) {
        long t = 0;
        for (Msg m : msgs) if (m.from == from && m.to == to) t = m.rtime;
        return t;
    }

    /** A message u holds (in the inbox or the archive) by its rtime. */
    private static Msg find(User u, long mt) {
        for (Msg m : msgs) if (m.rtime == mt && (m.has(u.id, false) || m.has(u.id, true))) return m;
        return null;
    }

    /** The messages of u and other that u holds, older than `before`, newest first. */
    private static List<Msg> between(int u, int other, boolean archive, long before) {
        List<Msg> l = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (m.other(u) == other && m.has(u, archive) && m.rtime < before) l.add(m);
        }
        return l;
    }

    /** f_name, f_age (null or "" for a deleted profile), loc, active. */
    private static JsonObject partner(User f, boolean intAge) {
        JsonObject o = new JsonObject();
        o.addProperty("f_id", String.valueOf(f.id));
        o.addProperty("f_name", f.login);
        if (f.deactivated) {
            if (intAge) o.add("f_age", JsonNull.INSTANCE);
            else o.addProperty("f_age", "");
        } else if (intAge) o.addProperty("f_age", f.age());
        else o.addProperty("f_age", String.valueOf(f.age()));
        o.addProperty("loc", "");
        o.addProperty("active", !f.deactivated);
        return o;
    }

    private static JsonObject message(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("from", String.valueOf(m.from));
        o.addProperty("msg", m.text);
        o.addProperty("time", time(m.rtime));
        o.addProperty("rtime", m.rtime);
        o.addProperty("att", m.att == null ? 0 : m.att.id);
        if (m.att != null) {
            o.addProperty("att_name", m.att.name);
            o.addProperty("att_fn", m.att.name);
        }
        return o;
    }

    /** Members of the rows active in the last 10 minutes. */
    private static JsonObject online(JsonArray rows) {
        JsonObject on = new JsonObject(), info = new JsonObject();
        for (JsonElement r : rows) {
            User f = Store.db.user(parse(r.getAsJsonObject().get("f_id").getAsString()));
            if (f != null && !f.deactivated && Store.now() - f.lastActive < 600) on.addProperty(String.valueOf(f.id), 1);
        }
        info.add("online", on);
        return info;
    }

    private static JsonObject page(Req q, int p, int mp) {
        JsonObject o = q.ok();
        o.addProperty("mhash", "");
        o.addProperty("p", p);
        o.addProperty("mp", mp);
        return o;
    }

    static String time(long unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(unix * 1000));
    }

    /** Plain text as the site shows it: escaped, line breaks as <br/>. */
    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
