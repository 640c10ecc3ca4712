// Part of the site's stand-in server (not the real site): the carousel, like or skip members (karusele.php candidates and
// statistics, karusele_c.php w=action a=1 like / a=2 skip).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Carousel extends Op {
    static final int PAGE = 20;
    /** voter → (member voted on → liked), in voting order. */
    private static final Map<Integer, Map<Integer, Boolean>> votes = new HashMap<>();

    public Carousel() {
        super("/karusele.php", "/karusele_c.php");
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) q.json(q.reply(1));
        else if (q.path.equals("/karusele_c.php")) vote(q);
        else if (q.has("w")) stats(q);
        else candidates(q);
    }

    private static Map<Integer, Boolean> of(int voter) {
        Map<Integer, Boolean> m = votes.get(voter);
        if (m == null) votes.put(voter, m = new LinkedHashMap<>());
        return m;
    }

    /** in_sex (or sex), l1/l2 (-1 any), f_age..to_age, limit; members already voted on are left out. */
    private static void candidates(Req q) {
        int sex = q.i("in_sex", q.i("sex", 0)), l1 = q.i("l1", -1), l2 = q.i("l2", -1), from = q.i("f_age", 0),
                to = q.i("to_age", 200), limit = Math.max(1, q.i("limit", 5));
        Map<Integer, Boolean> mine = of(q.user.id);
        JsonArray list = new JsonArray();
        for (User u : Store.db.users.values()) {
            if (list.size() >= limit) break;
            if (u == q.user || u.deactivated || mine.containsKey(u.id) || sex > 0 && u.sex != sex || l1 > 0 && u.l1 != l1
                    || l2 > 0 && u.l2 != l2 || u.age() < from || u.age() > to) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.id);
            o.addProperty("name", u.login);
            o.addProperty("age", u.age());
            o.addProperty("city", "");
            list.add(o);
        }
        JsonObject o = q.ok();
        o.add("member", list);
        o.addProperty("kreditai", q.user.kreditai);
        q.json(o);
    }

    private static void vote(Req q) {
        User u = Store.db.user(q.i("uid", 0));
        int a = q.i("a", 0);
        if (!q.p("w").equals("action") || a != 1 && a != 2) q.json(q.reply(3));
        else if (u == null || u == q.user) q.json(q.reply(2));
        else {
            of(q.user.id).put(u.id, a == 1);
            q.json(q.ok());
        }
    }

    /**
     * w=patinku&stats=1: everyone who voted on me; with taip=1 those who liked me, with ne=1 those who skipped me.
     * w=abipuse: mutual likes. Each page carries all_votes and likedme, the votes on me.
     */
    private static void stats(Req q) {
        int me = q.user.id, all = 0, liked = 0;
        List<User> list = new ArrayList<>();
        boolean mutual = q.p("w").equals("abipuse"), yes = q.has("taip"), no = q.has("ne");
        for (Map.Entry<Integer, Map<Integer, Boolean>> e : votes.entrySet()) {
            Boolean v = e.getValue().get(me);
            User u = Store.db.user(e.getKey());
            if (v == null || u == null || u.deactivated) continue;
            all++;
            if (v) liked++;
            if (mutual ? v && Boolean.TRUE.equals(of(me).get(u.id)) : yes ? v : !no || !v) list.add(u);
        }
        int last = Math.max(1, (list.size() + PAGE - 1) / PAGE), p = Math.max(1, q.i("p", 1));
        JsonArray members = new JsonArray();
        for (User u : list.subList(Math.min(list.size(), (p - 1) * PAGE), Math.min(list.size(), p * PAGE))) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.id);
            o.addProperty("name", u.login);
            o.addProperty("age", u.age());
            members.add(o);
        }
        JsonObject o = q.ok();
        o.addProperty("page", p);
        o.addProperty("last", last);
        o.addProperty("all_votes", all);
        o.addProperty("likedme", liked);
        o.add("member", members);
        q.json(o);
    }
}
