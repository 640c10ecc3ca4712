// Part of the site's stand-in server (not the real site): the hot line, short public messages (karstoji_linija.php list,
// karstoji_linija_c.php send_message/ignite/report/delete, anketa.php?w=hotline one member's messages). Posting is free, with a cooldown per member; deleting is VIP only.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HotLine extends Op {
    static final int PAGE = 20, COOLDOWN = 300, REPORTS_TO_HIDE = 3;
    private static final List<Msg> msgs = new ArrayList<>();
    /** When each member may post next (unix seconds). */
    private static final Map<Integer, Long> nextPost = new HashMap<>();
    private static int nextId = 1;

    static final class Msg {
        int id, user, rating;
        String text;
        long time;
        final Set<Integer> igniters = new HashSet<>(), reporters = new HashSet<>();
    }

    public HotLine() {
        super("/karstoji_linija.php", "/karstoji_linija_c.php", "/anketa.php?w=hotline");
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) q.json(q.reply(1));
        else if (q.path.equals("/karstoji_linija.php")) list(q);
        else if (q.path.equals("/anketa.php")) member(q);
        else act(q);
    }

    /** p: page; s: 0 everyone, 1 women, 2 men; o: 0 newest first, 1 hottest first. */
    private static void list(Req q) {
        int s = q.i("s", 0);
        List<Msg> shown = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            User a = Store.db.user(m.user);
            if (a == null || a.deactivated || m.reporters.size() >= REPORTS_TO_HIDE || s > 0 && a.sex != s) continue;
            shown.add(m);
        }
        if (q.i("o", 0) == 1) shown.sort((x, y) -> y.rating - x.rating);
        int pages = Math.max(1, (shown.size() + PAGE - 1) / PAGE), p = Math.max(1, q.i("p", 1));
        JsonArray list = new JsonArray();
        JsonObject online = new JsonObject();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Msg m : shown.subList(Math.min(shown.size(), (p - 1) * PAGE), Math.min(shown.size(), p * PAGE))) {
            User a = Store.db.user(m.user);
            JsonObject o = new JsonObject(), u = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("msg_id", m.id);
            o.addProperty("msg", m.text);
            o.addProperty("time", f.format(new Date(m.time * 1000)));
            o.addProperty("rating", m.rating);
            o.addProperty("vip", a.vip() == 1);
            o.addProperty("can_ignite", !m.igniters.contains(q.user.id));
            u.addProperty("name", a.login);
            u.addProperty("age", a.age());
            u.addProperty("loc", "");
            o.add("user", u);
            list.add(o);
            if (Store.now() - a.lastActive < 900) online.addProperty(String.valueOf(a.id), true);
        }
        JsonObject o = q.ok();
        o.addProperty("puslapiai", pages);
        o.add("zinutes", list);
        o.add("online", online);
        o.addProperty("kreditai", q.user.kreditai);
        long wait = wait(q.user);
        if (wait > 0) o.addProperty("timeout", wait);
        q.json(o);
    }

    /** id: the member whose messages are listed, newest first. */
    private static void member(Req q) {
        JsonArray list = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (m.user != q.i("id", 0) || m.reporters.size() >= REPORTS_TO_HIDE) continue;
            JsonObject o = new JsonObject();
            o.addProperty("msg_id", m.id);
            o.addProperty("msg", m.text);
            o.addProperty("time", f.format(new Date(m.time * 1000)));
            o.addProperty("rating", m.rating);
            o.addProperty("can_ignite", m.user != q.user.id && !m.igniters.contains(q.user.id));
            list.add(o);
        }
        JsonObject o = q.ok();
        o.add("hotline", list);
        q.json(o);
    }

    private static long wait(User u) {
        Long t = nextPost.get(u.id);
        return t == null ? 0 : Math.max(0, t - Store.now());
    }

    /** Errors: 2 wrong command, 4 wait (with timeout) or not VIP to delete, 5 no such message, 6 empty, 7 already ignited. */
    private static void act(Req q) {
        String w = q.p("w");
        User u = q.user;
        if (w.equals("send_message")) {
            String text = q.p("msg").trim();
            JsonObject o = q.reply(text.isEmpty() ? 6 : wait(u) > 0 ? 4 : 0);
            if (o.get("error").getAsInt() == 4) o.addProperty("timeout", wait(u));
            if (o.get("error").getAsInt() == 0) {
                Msg m = new Msg();
                m.id = nextId++;
                m.user = u.id;
                m.text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
                m.time = Store.now();
                msgs.add(m);
                nextPost.put(u.id, m.time + COOLDOWN);
            }
            o.addProperty("kreditai", u.kreditai);
            q.json(o);
            return;
        }
        Msg m = null;
        for (Msg x : msgs) if (x.id == q.i("msg_id", 0)) m = x;
        int error;
        if (!w.equals("ignite") && !w.equals("report") && !w.equals("delete")) error = 2;
        else if (m == null) error = 5;
        else if (w.equals("ignite")) error = m.user == u.id ? 2 : m.igniters.add(u.id) ? 0 : 7;
        else if (w.equals("report")) error = m.user == u.id ? 2 : 0;
        else error = m.user != u.id ? 2 : u.vip() == 0 ? 4 : 0;
        if (error == 0 && w.equals("ignite")) m.rating++;
        if (error == 0 && w.equals("report")) m.reporters.add(u.id);
        if (error == 0 && w.equals("delete")) msgs.remove(m);
        q.json(q.reply(error));
    }
}
