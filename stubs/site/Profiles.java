// Part of the site's stand-in server (not the real site): a member's profile (anketa_new.php), its sub-pages
// (anketa.php: comments, friends, gifts, votes, who saw me) and the actions on it (anketa_c.php).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Profiles extends Op {
    static final int PAGE = 10;

    /** A profile comment; show 0 until the profile's owner activates it. */
    static final class Comment {
        int id, profile, author, show;
        String text;
        long time;
    }

    /** A friendship or an invitation to one (from invited to, with a message). */
    static final class Friend {
        int from, to;
        String msg;
        boolean accepted;
    }

    /** Who saw whose profile: viewed id → viewer id → {count, last time}. */
    static final Map<Integer, Map<Integer, long[]>> views = new LinkedHashMap<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Friend> friends = new ArrayList<>();
    /** Votes {voter, target, like 1/0, year, month}, and the months a member bought ("id:year:month"). */
    static final List<int[]> votes = new ArrayList<>();
    static final Set<String> boughtMonths = new HashSet<>();
    /** The credits a locked month of votes costs. */
    static final int MONTH_PRICE = 5;
    private static int nextComment = 1;

    public Profiles() {
        super("/anketa_new.php", "/anketa.php?w=komentarai", "/anketa.php?w=draugai", "/anketa.php?w=dovaneles",
                "/anketa.php?w=balsai", "/anketa.php?w=kas-mate", "/anketa_c.php?w=komentarai", "/anketa_c.php?w=draugai",
                "/anketa_c.php?w=ivertinimas", "/anketa_c.php?w=kas-mate");
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
    }

    /** "Name, age", as the lists show a member. */
    static String nameAge(User u) {
        return u.login + ", " + u.age();
    }

    /** The user an id parameter names: "self" or empty is the logged-in one. */
    static User target(Req q, String key) {
        String id = q.p(key);
        if (id.isEmpty() || id.equals("self")) return q.user;
        try {
            User u = Store.db.user(Integer.parseInt(id.trim()));
            return u == null || u.deactivated ? null : u;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject usersInfo() {
        JsonObject info = new JsonObject(), online = new JsonObject();
        for (User u : Store.db.users.values()) if (Store.now() - u.lastActive < 600) online.addProperty("" + u.id, 1);
        info.add("online", online);
        return info;
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) {
            q.json(q.reply(1));
            return;
        }
        if (q.path.equals("/anketa_new.php")) profile(q);
        else if (q.path.equals("/anketa.php")) page(q);
        else action(q);
    }

    /** anketa_new.php?id&w=apie-mane: the whole profile; a view of another's profile is recorded for "who saw me". */
    private static void profile(Req q) {
        User u = target(q, "id");
        if (u == null) {
            q.json(q.reply(2));
            return;
        }
        if (u != q.user) {
            Map<Integer, long[]> seen = views.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            long[] v = seen.computeIfAbsent(q.user.id, k -> new long[2]);
            v[0]++;
            v[1] = Store.now();
            u.counts.put("sawme", u.count("sawme") + 1);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", "" + u.id);
        info.addProperty("sex", "" + u.sex);
        info.addProperty("vardas", u.login);
        info.addProperty("nick", u.login);
        info.addProperty("age", u.age());
        info.addProperty("gimdat", u.bdate == null ? "" : u.bdate.toString());
        info.addProperty("horoskopas", u.zodiac());
        info.addProperty("loc", "");
        for (String k : new String[] {"statusas", "vaikai", "kalbos", "issilavinimas", "uzsiemimas", "ugis", "svoris",
                "sudejimas", "akys", "plaukai", "plaukai2", "rukymas", "gerimas"}) info.addProperty(k, "0");
        info.addProperty("iesko", 0);
        info.addProperty("norai", 0);
        int[] likes = new int[2];
        for (int[] v : votes) if (v[1] == u.id) likes[v[2]]++;
        long visits = 0;
        for (long[] v : views.getOrDefault(u.id, new LinkedHashMap<>()).values()) visits += v[0];
        JsonObject stats = new JsonObject();
        stats.addProperty("patinka", "" + likes[1]);
        stats.addProperty("nepatinka", "" + likes[0]);
        stats.addProperty("taskai", "" + u.taskai);
        stats.addProperty("apsilankymai", "" + visits);
        stats.addProperty("lankesi", date(u.lastActive));
        stats.addProperty("sukurta", date(u.registered));
        stats.addProperty("atnaujinta", date(u.registered));
        JsonObject other = new JsonObject();
        other.addProperty("foto", u.photos.size());
        other.addProperty("album", "" + Albums.photoCount(u.id));
        other.addProperty("friends", friendsOf(u.id).size());
        other.addProperty("comments", "" + visibleComments(u.id, q.user.id).size());
        JsonObject data = new JsonObject();
        data.add("user_info", info);
        data.addProperty("online", Store.now() - u.lastActive < 600 ? 1 : 0);
        data.addProperty("gifts", "" + Gifts.received(u.id).size());
        data.add("stats", stats);
        data.add("private_stats", new JsonArray());
        data.add("foto", new JsonArray());
        data.add("other_info", other);
        data.add("about", new JsonObject());
        JsonObject o = q.ok();
        o.add("data", data);
        q.json(o);
    }

    static List<Integer> friendsOf(int id) {
        List<Integer> l = new ArrayList<>();
        for (Friend f : friends) {
            if (f.accepted && f.from == id) l.add(f.to);
            else if (f.accepted && f.to == id) l.add(f.from);
        }
        return l;
    }

    /** The owner sees every comment; others the shown ones and their own. Newest first. */
    static List<Comment> visibleComments(int profile, int viewer) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments)
            if (c.profile == profile && (c.show == 1 || viewer == profile || c.author == viewer)) l.add(0, c);
        return l;
    }

    private static void page(Req q) {
        User u = target(q, "id");
        if (u == null) {
            q.json(q.reply(2));
            return;
        }
        int p = Math.max(1, q.i("p", 1));
        JsonObject o = q.ok(), data = new JsonObject();
        o.add("data", data);
        switch (q.p("w")) {
            case "komentarai": {
                JsonArray list = new JsonArray();
                List<Comment> all = visibleComments(u.id, q.user.id);
                for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
                    Comment c = all.get(i);
                    User a = Store.db.user(c.author);
                    JsonObject e = new JsonObject();
                    e.addProperty("comment_id", "" + c.id);
                    e.addProperty("user_id", "" + c.author);
                    e.addProperty("user_name", a == null ? "" : nameAge(a));
                    e.addProperty("loco", "");
                    e.addProperty("comment_date", date(c.time));
                    e.addProperty("comment_text", c.text);
                    e.addProperty("show", "" + c.show);
                    list.add(e);
                }
                data.add("comments", list);
                break;
            }
            case "draugai": {
                // Flags without a value: &invites (invitations to me), &inactives (none are kept inactive).
                String key = q.has("invites") ? "invites" : q.has("inactives") ? "inactives" : "friends";
                List<JsonObject> rows = new ArrayList<>();
                for (Friend f : friends) {
                    boolean invite = !f.accepted && f.to == u.id && u == q.user;
                    boolean friend = f.accepted && (f.from == u.id || f.to == u.id);
                    if (!(key.equals("invites") ? invite : key.equals("friends") && friend)) continue;
                    User other = Store.db.user(f.from == u.id ? f.to : f.from);
                    JsonObject e = new JsonObject();
                    e.addProperty("id", other.id);
                    e.addProperty("vardas", invite ? nameAge(other) : other.login);
                    e.addProperty("amzius", other.age());
                    e.addProperty("loco", "");
                    if (invite) e.addProperty("msg", f.msg);
                    rows.add(e);
                }
                JsonArray list = new JsonArray();
                for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) list.add(rows.get(i));
                data.add(key, list);
                data.addProperty("pages", Math.max(1, (rows.size() + PAGE - 1) / PAGE));
                break;
            }
            case "dovaneles":
                if (!q.p("d").isEmpty() && u == q.user) Gifts.delete(u.id, q.i("d", 0));
                Gifts.list(data, u.id, p);
                break;
            case "balsai":
                balsai(q, o);
                return;
            case "kas-mate":
                kasMate(q, data, p);
                break;
            default:
                q.json(q.reply(3));
                return;
        }
        data.add("users_info", usersInfo());
        q.json(o);
    }

    /** The last 12 months of votes for me; months before the current one are locked unless VIP or bought. */
    private static void balsai(Req q, JsonObject o) {
        User u = q.user;
        LocalDate now = LocalDate.now();
        if (q.has("buy_year") && q.has("buy_month") && u.kreditai >= MONTH_PRICE
                && boughtMonths.add(u.id + ":" + q.i("buy_year", 0) + ":" + q.i("buy_month", 0))) u.kreditai -= MONTH_PRICE;
        JsonObject results = new JsonObject(), voters = new JsonObject(), b = new JsonObject();
        for (int back = 0; back < 12; back++) {
            LocalDate m = now.minusMonths(back);
            int[] n = new int[2];
            JsonArray who = new JsonArray();
            for (int[] v : votes) {
                if (v[1] != u.id || v[3] != m.getYear() || v[4] != m.getMonthValue()) continue;
                n[v[2]]++;
                User voter = Store.db.user(v[0]);
                JsonObject e = new JsonObject();
                e.addProperty("voter_id", v[0]);
                e.addProperty("vote", v[2]);
                e.addProperty("voter_fname", voter.login);
                e.addProperty("voter_age", voter.age());
                e.addProperty("voter_loc", "");
                who.add(e);
            }
            boolean available = back == 0 || u.vip() == 1 || boughtMonths.contains(u.id + ":" + m.getYear() + ":" + m.getMonthValue());
            JsonObject r = new JsonObject();
            r.addProperty("likes", n[1]);
            r.addProperty("dislikes", n[0]);
            r.addProperty("metai", m.getYear());
            r.addProperty("available", available);
            results.add("" + m.getMonthValue(), r);
            if (available) voters.add("" + m.getMonthValue(), who);
        }
        b.add("results", results);
        b.add("voters", voters);
        o.add("balsavimas", b);
        o.addProperty("kreditai", u.kreditai);
        q.json(o);
    }

    /** Views of my profile: 5 days back (10 for VIP), o=0 newest first, o=1 most views first; VIP viewers are hidden
     * from members who are not VIP. */
    private static void kasMate(Req q, JsonObject data, int p) {
        User u = q.user;
        boolean vip = u.vip() == 1, diamond = u.diamond > 0;
        long from = Store.now() - (vip || diamond ? 10 : 5) * 86400L;
        List<Map.Entry<Integer, long[]>> rows = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : views.getOrDefault(u.id, new LinkedHashMap<>()).entrySet())
            if (e.getValue()[1] >= from) rows.add(e);
        final int by = q.i("o", 0) == 1 ? 0 : 1;
        rows.sort((a, b) -> Long.compare(b.getValue()[by], a.getValue()[by]));
        int vips = 0, offline = 0;
        long all = 0;
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            User v = Store.db.user(rows.get(i).getKey());
            if (v.vip() == 1) vips++;
            if (Store.now() - v.lastActive >= 600) offline++;
            all += rows.get(i).getValue()[0];
            if (i < (p - 1) * PAGE || i >= p * PAGE) continue;
            JsonObject e = new JsonObject();
            int type = v.vip() == 1 && !vip && !diamond ? 2 : 0;
            e.addProperty("user_id", type == 0 ? v.id : 0);
            e.addProperty("user_name", type == 0 ? nameAge(v) : "");
            e.addProperty("count", rows.get(i).getValue()[0]);
            e.addProperty("date", date(rows.get(i).getValue()[1]));
            e.addProperty("loc", "");
            e.addProperty("user_type", type);
            list.add(e);
        }
        data.addProperty("is_vip", vip);
        data.addProperty("is_diamond", diamond);
        data.addProperty("new", u.count("sawme"));
        data.addProperty("ofline", offline);
        data.addProperty("vip", vips);
        data.addProperty("all", all);
        data.addProperty("pages", Math.max(1, (rows.size() + PAGE - 1) / PAGE));
        data.add("online", list);
        u.counts.remove("sawme");
    }

    private static void action(Req q) {
        User me = q.user, u = target(q, "id");
        String f = q.p("f");
        switch (q.p("w")) {
            case "komentarai": {
                if (f.equals("add")) {
                    String text = q.p("cmsg").trim();
                    if (u == null) q.json(q.reply(2));
                    else if (u == me) q.json(q.reply(7));
                    else if (text.isEmpty()) q.json(q.reply(3));
                    else {
                        Comment c = new Comment();
                        c.id = nextComment++;
                        c.profile = u.id;
                        c.author = me.id;
                        c.text = text;
                        c.time = Store.now();
                        comments.add(c);
                        u.counts.put("comment", u.count("comment") + 1);
                        JsonArray who = new JsonArray();
                        who.add(me.id);
                        who.add(me.login);
                        Store.db.note(u, "comment", who, null);
                        q.json(q.ok());
                    }
                    return;
                }
                Comment c = null;
                for (Comment x : comments) if (x.id == q.i("cid", 0)) c = x;
                if (c == null) q.json(q.reply(4));
                else if (f.equals("activate") && c.profile == me.id) {
                    c.show = 1;
                    q.json(q.ok());
                } else if (f.equals("delete") && (c.profile == me.id || c.author == me.id)) {
                    comments.remove(c);
                    q.json(q.ok());
                } else q.json(q.reply(3));
                return;
            }
            case "draugai": {
                if (u == null) {
                    q.json(q.reply(2));
                    return;
                }
                Friend link = null;
                for (Friend x : friends)
                    if (x.from == me.id && x.to == u.id || x.from == u.id && x.to == me.id) link = x;
                JsonArray who = new JsonArray();
                who.add(me.id);
                who.add(me.login);
                if (f.equals("invite")) {
                    if (u == me) q.json(q.reply(6));
                    else if (link != null) q.json(q.reply(link.accepted ? 3 : 4));
                    else {
                        link = new Friend();
                        link.from = me.id;
                        link.to = u.id;
                        link.msg = q.p("msg");
                        friends.add(link);
                        u.counts.put("finvite", u.count("finvite") + 1);
                        Store.db.note(u, "finvite", who, null);
                        q.json(q.ok());
                    }
                    return;
                }
                if (link == null || !f.equals("remove") && (link.accepted || link.to != me.id)) {
                    q.json(q.reply(3));
                    return;
                }
                if (f.equals("accept")) link.accepted = true;
                else friends.remove(link);
                if (!f.equals("remove")) me.counts.remove("finvite");
                Store.db.note(u, f.equals("accept") ? "cmf_finvite" : f.equals("reject") ? "rej_finvite" : "rem_friend", who, null);
                q.json(q.ok());
                return;
            }
            case "ivertinimas": {
                LocalDate now = LocalDate.now();
                if (u == null) q.json(q.reply(2));
                else if (u == me) q.json(q.reply(4));
                else {
                    for (int[] v : votes) {
                        if (v[0] == me.id && v[1] == u.id) {
                            q.json(q.reply(3));
                            return;
                        }
                    }
                    votes.add(new int[] {me.id, u.id, f.equals("like") ? 1 : 0, now.getYear(), now.getMonthValue()});
                    u.counts.put("likes", u.count("likes") + 1);
                    if (f.equals("like")) Store.db.note(u, "vote", null, null);
                    q.json(q.ok());
                }
                return;
            }
            case "kas-mate":
                if (f.equals("clear")) views.remove(me.id);
                q.json(q.ok());
                return;
            default:
                q.json(q.reply(3));
        }
    }
}
