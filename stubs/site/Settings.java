// Part of the site's stand-in server (not the real site): the members one has blocked (settings.php?w=blocked[&unblock=<id>]),
// by id; when each was blocked is not kept.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.TreeSet;

public final class Settings extends Op {
    public Settings() {
        super("/settings.php");
    }

    @Override
    protected void handle(Req q) {
        User u = q.user;
        if (u == null || !"blocked".equals(q.p("w"))) {
            q.json(q.reply(1));
            return;
        }
        JsonObject o = q.ok();
        if (q.has("unblock")) o.addProperty("unblocked", u.blocked.remove(q.i("unblock", 0)) ? 1 : 0);
        JsonArray list = new JsonArray();
        for (int id : new TreeSet<>(u.blocked)) {
            User other = Store.db.user(id);
            JsonObject e = new JsonObject();
            e.addProperty("kas", String.valueOf(id));
            e.addProperty("laikas", "");
            e.addProperty("vardas", other == null ? "" : other.login);
            e.addProperty("amzius", other == null ? 0 : other.age());
            e.addProperty("vieta", "");
            list.add(e);
        }
        o.add("blocked", list);
        q.json(o);
    }
}
