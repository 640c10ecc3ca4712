// Part of the site's stand-in server (not the real site): the members one has blocked (settings.php?w=blocked[&unblock=<id>]).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class Settings extends Op {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());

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
        if (q.has("unblock")) o.addProperty("unblocked", u.blocked.remove(q.i("unblock", 0)) != null ? 1 : 0);
        JsonArray list = new JsonArray();
        for (java.util.Map.Entry<Integer, Long> b : u.blocked.entrySet()) {
            User other = Store.db.user(b.getKey());
            JsonObject e = new JsonObject();
            e.addProperty("kas", String.valueOf(b.getKey()));
            e.addProperty("laikas", TIME.format(Instant.ofEpochSecond(b.getValue())));
            e.addProperty("vardas", other == null ? "" : other.login);
            e.addProperty("amzius", other == null ? 0 : other.age());
            e.addProperty("vieta", "");
            list.add(e);
        }
        o.add("blocked", list);
        q.json(o);
    }
}
