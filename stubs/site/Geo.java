// Part of the site's stand-in server (not the real site): people nearby (geo.php?w=nearby[&nb_new=<km>]), found from the
// locations the members' apps post to notifications.php (la/lo).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Geo extends Op {
    static final int RANGE_KM = 50;

    public Geo() {
        super("/geo.php");
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double dla = Math.toRadians(la2 - la1), dlo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dla / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dlo / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Rows [id, name, main photo slot (0 none), last active, {lat, long}], nearest first, within nb_new km (default 50). */
    @Override
    protected void handle(Req q) {
        User me = q.user;
        if (me == null || !q.p("w").equals("nearby")) {
            q.json(q.reply(me == null ? 1 : 3));
            return;
        }
        int range = q.i("nb_new", 0) > 0 ? q.i("nb_new", 0) : RANGE_KM;
        List<User> near = new ArrayList<>();
        if (me.lat != null) {
            for (User u : Store.db.users.values()) {
                if (u != me && !u.deactivated && u.lat != null && km(me.lat, me.lon, u.lat, u.lon) <= range) near.add(u);
            }
            near.sort((a, b) -> Double.compare(km(me.lat, me.lon, a.lat, a.lon), km(me.lat, me.lon, b.lat, b.lon)));
        }
        JsonArray rows = new JsonArray();
        for (User u : near) {
            JsonArray r = new JsonArray();
            JsonObject at = new JsonObject();
            User.Photo p = u.mainPhoto();
            r.add(u.id);
            r.add(u.login);
            r.add(p == null ? 0 : p.slot);
            r.add(u.lastActive);
            at.addProperty("lat", u.lat);
            at.addProperty("long", u.lon);
            r.add(at);
            rows.add(r);
        }
        JsonObject o = q.ok(), data = new JsonObject();
        o.add("all_nearby", rows);
        o.addProperty("vip", me.vip());
        o.addProperty("kreditai", me.kreditai);
        o.addProperty("bankas", me.bankas);
        o.addProperty("server_time", Store.now());
        data.addProperty("nearby", rows.size());
        data.add("messages", new JsonArray());
        o.add("data", data);
        q.json(o);
    }
}
