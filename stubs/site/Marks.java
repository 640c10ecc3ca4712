// Part of the site's stand-in server (not the real site): bookmarked profiles, w=pazymetos-anketos of anketa.php (the
// list: p, oo=1 online only) and of anketa_c.php (f=add id=<user>; f=edit id=<record> msg; f=remove id=<record>).
// Other w values of these paths belong to the profile operations: merged, that Op hands this w to list() and act().
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Marks extends Op {
    static final int PAGE = 20;
    /** Every bookmark, {record id, owner, target}, in the order made; notes by record id. */
    private static final List<int[]> marks = new ArrayList<>();
    private static final Map<Integer, String> notes = new HashMap<>();
    private static int nextId = 1;

    public Marks() {
        super("/anketa.php?w=pazymetos-anketos", "/anketa_c.php?w=pazymetos-anketos");
    }

    @Override
    protected void handle(Req q) throws Exception {
        if (!"pazymetos-anketos".equals(q.p("w"))) q.json(q.reply(3));
        else if (q.user == null) q.json(q.reply(1));
        else if (q.path.equals("/anketa.php")) list(q);
        else act(q);
    }

    /** The bookmarks of the user, newest first; a deleted member shows without an age. */
    static void list(Req q) throws Exception {
        List<int[]> all = new ArrayList<>();
        for (int[] m : marks) {
            User u = Store.db.user(m[2]);
            if (m[1] == q.user.id && (!"1".equals(q.p("oo")) || u != null && !u.deactivated && Lists.online(u))) all.add(0, m);
        }
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE), p = Math.max(1, Math.min(q.i("p", 1), pages));
        JsonArray profiles = new JsonArray();
        JsonObject online = new JsonObject();
        for (int[] m : all.subList((p - 1) * PAGE, Math.min(all.size(), p * PAGE))) {
            User u = Store.db.user(m[2]);
            boolean gone = u == null || u.deactivated;
            JsonObject e = new JsonObject();
            e.addProperty("id", "" + m[0]);
            e.addProperty("anketa", "" + m[2]);
            e.addProperty("vardas", gone ? "-" : u.login + ", " + u.age());
            e.addProperty("vietove", gone ? "" : Locations.city(u.l2));
            e.addProperty("info", notes.getOrDefault(m[0], ""));
            profiles.add(e);
            if (!gone && Lists.online(u)) online.addProperty("" + u.id, 1);
        }
        JsonObject data = new JsonObject(), info = new JsonObject();
        info.add("online", online);
        data.add("profiles", profiles);
        data.addProperty("mp", pages);
        data.add("users_info", info);
        JsonObject o = q.ok();
        o.add("data", data);
        q.json(o);
    }

    /** Errors: 2 no such member or bookmark, 3 unknown f. Adding one already there changes nothing. */
    static void act(Req q) {
        int id = q.i("id", 0);
        int[] mark = null;
        for (int[] m : marks) if (m[1] == q.user.id && m[0] == id) mark = m;
        switch (q.p("f")) {
            case "add":
                User u = Store.db.user(id);
                if (u == null || u.deactivated || u == q.user) {
                    q.json(q.reply(2));
                    return;
                }
                for (int[] m : marks) if (m[1] == q.user.id && m[2] == id) mark = m;
                if (mark == null) marks.add(new int[]{nextId++, q.user.id, id});
                break;
            case "edit":
            case "remove":
                if (mark == null) {
                    q.json(q.reply(2));
                    return;
                }
                if (q.p("f").equals("edit")) notes.put(mark[0], q.p("msg"));
                else marks.remove(mark);
                break;
            default:
                q.json(q.reply(3));
                return;
        }
        q.json(q.ok());
    }
}
