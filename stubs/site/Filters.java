// Part of the site's stand-in server (not the real site): a member's saved filters of the online list
// (user_filters.php?i=1; user_filters_c.php f=add n / f=edit fid n a1 a2 s l1 l2 ph o m / f=remove fid).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Filters extends Op {
    /** Filters by owner's id, in the order made. */
    private static final Map<Integer, List<Filter>> filters = new HashMap<>();
    private static int nextFid = 1;

    /** A new filter has every field 0 ("unset") until it is edited; f is the photo flag (sent as ph). */
    static final class Filter {
        int fid, s, l1, l2, a1, a2, f, o, m;
        String fname;
    }

    public Filters() {
        super("/user_filters.php", "/user_filters_c.php");
    }

    static List<Filter> of(User u) {
        return filters.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    static Filter find(User u, int fid) {
        for (Filter f : of(u)) if (f.fid == fid) return f;
        return null;
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) {
            q.json(q.reply(1));
            return;
        }
        if (q.path.equals("/user_filters.php")) {
            JsonArray l = new JsonArray();
            for (Filter f : of(q.user)) {
                JsonObject e = new JsonObject();
                e.addProperty("fid", f.fid);
                e.addProperty("fname", f.fname);
                e.addProperty("s", f.s);
                e.addProperty("l1", f.l1);
                e.addProperty("l2", f.l2);
                e.addProperty("a1", f.a1);
                e.addProperty("a2", f.a2);
                e.addProperty("f", f.f);
                e.addProperty("o", f.o);
                e.addProperty("m", f.m);
                l.add(e);
            }
            JsonObject o = q.ok();
            o.add("l", l);
            q.json(o);
            return;
        }
        String name = q.p("n").trim();
        Filter f = find(q.user, q.i("fid", 0));
        switch (q.p("f")) {
            case "add":
                if (name.isEmpty()) {
                    q.json(q.reply(2));
                    return;
                }
                f = new Filter();
                f.fid = nextFid++;
                f.fname = name;
                of(q.user).add(f);
                break;
            case "edit":
                if (f == null) {
                    q.json(q.reply(2));
                    return;
                }
                if (!name.isEmpty()) f.fname = name;
                f.a1 = Math.max(0, q.i("a1", 0));
                f.a2 = Math.max(0, q.i("a2", 0));
                f.s = q.i("s", 0);
                f.l1 = Math.max(0, q.i("l1", 0));
                f.l2 = Math.max(0, q.i("l2", 0));
                f.f = q.i("ph", 0);
                f.o = q.i("o", 0);
                f.m = q.i("m", 0);
                break;
            case "remove":
                if (f != null) of(q.user).remove(f);
                break;
            default:
                q.json(q.reply(3));
                return;
        }
        q.json(q.ok());
    }
}
