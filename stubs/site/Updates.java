// Part of the site's stand-in server (not the real site): the notifications poll (counters, events, location, VIP state),
// push token registration, and mailings. The mailings and the system notices are the data file mailings.txt beside
// this class.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Updates extends Op {
    private static final String[] COUNTS = {"new_mails", "inbox", "finvite", "files", "comment", "likes", "sawme", "nearby"};

    public Updates() throws IOException {
        super("/notifications.php", "/gcm.php", "/get_mailings.php");
        for (String line : Files.readAllLines(Paths.get("stubs/site/mailings.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("notice") && f.length == 2) Mail.sysmails.add(f[1]);
            if (!f[0].equals("mailing") || f.length < 5) continue;
            JsonObject m = new JsonObject();
            m.addProperty("id", f[1]);
            m.addProperty("title", f[2]);
            m.addProperty("date", f[3]);
            m.addProperty("content", f[4]);
            Store.db.mailings.add(m);
        }
    }

    @Override
    protected void handle(Req q) {
        if (q.path.equals("/gcm.php")) gcm(q);
        else if (q.path.equals("/get_mailings.php")) mailings(q);
        else notifications(q);
    }

    /** la/lo: a location, "r" hides it, "nulis" (unknown) changes nothing. vip_end=1 (GET) gets the same reply. */
    private static void notifications(Req q) {
        User u = q.user;
        if (u == null) {
            q.json(q.reply(1));
            return;
        }
        if ("r".equals(q.p("la"))) {
            u.lat = u.lon = null;
            u.locTime = Store.now();
        } else if (q.has("la") && q.has("lo")) {
            try {
                double la = Double.parseDouble(q.p("la")), lo = Double.parseDouble(q.p("lo"));
                // Members this one newly comes near have a new person nearby on their next poll.
                for (User v : Store.db.users.values()) {
                    if (v == u || v.lat == null || Geo.km(la, lo, v.lat, v.lon) > Geo.RANGE_KM) continue;
                    if (u.lat == null || Geo.km(u.lat, u.lon, v.lat, v.lon) > Geo.RANGE_KM) v.counts.put("nearby", v.count("nearby") + 1);
                }
                u.lat = la;
                u.lon = lo;
                u.locTime = Store.now();
            } catch (NumberFormatException e) {
                // "nulis": no location known
            }
        }
        JsonObject o = q.ok();
        o.addProperty("noads", u.vip());
        o.addProperty("bankas", u.bankas);
        o.addProperty("kreditai", u.kreditai);
        o.addProperty("nearby", u.count("nearby"));
        o.addProperty("vip", u.vip());
        o.addProperty("diamond", u.diamond);
        o.addProperty("taskai", u.taskai);
        o.addProperty("vip_end", u.vipEnd);
        o.add("messages", new JsonArray());
        JsonObject data = new JsonObject(), md = new JsonObject();
        for (String k : COUNTS) data.addProperty(k, u.count(k));
        data.addProperty("mail_ban", u.mailBan);
        JsonArray list = new JsonArray();
        for (User.Note n : u.notes) {
            if (n.read) continue;
            JsonObject e = new JsonObject();
            e.addProperty("id", n.id);
            e.addProperty("type", n.type);
            if (n.content != null) e.add("content", n.content);
            if (n.md != null && n.content != null && n.content.size() > 2) md.addProperty(n.content.get(2).getAsString(), n.md);
            list.add(e);
        }
        data.add("notifications", list);
        o.add("data", data);
        o.add("photos_md", md);
        // New mail and new people nearby are news since the last poll; the other counters are kept by their handlers.
        u.counts.remove("new_mails");
        u.counts.remove("nearby");
        q.json(o);
    }

    /** k: the push token; taken, but not kept, as no push is ever sent from here. */
    private static void gcm(Req q) {
        if (q.p("k").isEmpty()) {
            q.json(q.reply(1));
            return;
        }
        q.json(q.ok());
    }

    /** GET: the first mailing this member has not closed, if any (none: no "mailing" key). POST a=1&mid&v: closed. */
    private static void mailings(Req q) {
        JsonObject o = q.ok();
        if ("1".equals(q.p("a"))) {
            if (q.user != null) q.user.closedMailings.add(q.p("mid"));
        } else {
            for (JsonObject m : Store.db.mailings) {
                if (q.user == null || !q.user.closedMailings.contains(m.get("id").getAsString())) {
                    o.add("mailing", m);
                    break;
                }
            }
        }
        q.json(o);
    }
}
