// Part of the site's stand-in server (not the real site): own profile photos in slots 1..16 (anketa.php?w=anketos_foto,
// pfu2.php upload, nuotraukos_c.php edit/delete/order) and the photo bytes by hash (s.php, b.php, m.php, i.php?set=).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class Photos extends Op {
    private static final SecureRandom RANDOM = new SecureRandom();

    public Photos() {
        super("/anketa.php", "/pfu2.php", "/nuotraukos_c.php", "/s.php", "/b.php", "/m.php", "/i.php");
    }

    @Override
    protected boolean accepts(Req q) {
        return !q.path.equals("/anketa.php") || "anketos_foto".equals(q.p("w"));
    }

    @Override
    protected void handle(Req q) {
        if (q.path.endsWith("/s.php") || q.path.endsWith("/b.php") || q.path.endsWith("/m.php") || q.path.endsWith("/i.php")) {
            image(q);
        } else if (q.user == null) {
            q.json(q.reply(1));
        } else if (q.path.equals("/anketa.php")) {
            if ("anketos_foto".equals(q.p("w"))) list(q);
            else q.notFound();
        } else if (q.path.equals("/pfu2.php")) {
            q.json(q.reply(upload(q.user, q.i("foto", 0), q.files.get("Filedata"))));
        } else {
            edit(q, q.user);
        }
    }

    /** The own photos, position = place in the list (0 is the main photo). */
    static void list(Req q) {
        JsonArray a = new JsonArray();
        for (User.Photo p : q.user.photos) {
            JsonObject e = new JsonObject();
            e.addProperty("foto", p.slot);
            e.addProperty("visible", p.visible ? 1 : 0);
            e.addProperty("position", q.user.photos.indexOf(p));
            e.addProperty("report", 0);
            e.addProperty("report-time", 0);
            e.addProperty("comment", p.comment);
            e.addProperty("foto_hash", hash(q.user.id, p.slot));
            a.add(e);
        }
        JsonObject o = q.ok(), data = new JsonObject();
        data.add("f_list", a);
        o.add("data", data);
        o.addProperty("photo_banned", false);
        q.json(o);
    }

    /** A new photo in a free slot 1..16, or new bytes for a slot in use; 2 without a file or a valid slot. */
    static int upload(User u, int slot, Req.Part file) {
        if (file == null || file.data.length == 0 || slot < 1 || slot > 16) return 2;
        User.Photo p = find(u, slot);
        if (p == null) {
            p = new User.Photo();
            p.slot = slot;
            u.photos.add(p);
        }
        p.data = file.data;
        return 0;
    }

    /** w=edit f=update fn v [cmsg], w=edit f=delete fn, w=order fn[] (the slots in their new order, first = main). */
    private static void edit(Req q, User u) {
        if ("order".equals(q.p("w"))) {
            List<User.Photo> order = new ArrayList<>();
            for (String s : q.all("fn[]")) {
                User.Photo p = find(u, parse(s));
                if (p != null && !order.contains(p)) order.add(p);
            }
            for (User.Photo p : u.photos) if (!order.contains(p)) order.add(p);
            u.photos.clear();
            u.photos.addAll(order);
            q.json(q.ok());
            return;
        }
        User.Photo p = find(u, q.i("fn", 0));
        if (p == null || !"edit".equals(q.p("w"))) {
            q.json(q.reply(2));
            return;
        }
        if ("delete".equals(q.p("f"))) {
            u.photos.remove(p);
        } else {
            p.visible = q.i("v", 1) > 0;
            if (q.has("cmsg")) p.comment = q.p("cmsg");
        }
        q.json(q.ok());
    }

    /** set = hex(t-id) "-" hex(t+98) "-" hex(t+slot+96), t random in [id+99, id+999]: any such triple names (id, slot). */
    static String hash(int id, int slot) {
        int t = id + 99 + RANDOM.nextInt(901);
        return Integer.toHexString(t - id) + "-" + Integer.toHexString(t + 98) + "-" + Integer.toHexString(t + slot + 96);
    }

    private static void image(Req q) {
        User.Photo p = byHash(q.p("set"));
        if (p == null || p.data == null) q.notFound();
        else q.bytes(Images.type(p.data), p.data);
    }

    /** The photo that a hash names, or null. */
    static User.Photo byHash(String set) {
        String[] parts = set.split("-");
        try {
            int t = Integer.parseInt(parts[1], 16) - 98;
            User u = Store.db.user(t - Integer.parseInt(parts[0], 16));
            if (u != null && !u.deactivated) return find(u, Integer.parseInt(parts[2], 16) - t - 96);
        } catch (RuntimeException e) {
            // not a photo hash
        }
        return null;
    }

    static User.Photo find(User u, int slot) {
        for (User.Photo p : u.photos) if (p.slot == slot) return p;
        return null;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
