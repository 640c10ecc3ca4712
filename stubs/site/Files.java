// Part of the site's stand-in server (not the real site): letters' attachments. Upload (upl_file.php, under the mhash that
// pastas.php?w=get_mhash gave), the list of files received (pastas.php?w=files, via Mail) and downloads (file.php, d.php,
// thumb.php: the stored bytes; a request whose cookies name a member gets only the files it sent or received).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Files extends Op {
    static final List<Att> files = new ArrayList<>();
    private static int nextId = 1;

    /** An uploaded file; sent once a letter names its mhash. */
    static final class Att {
        int id, from, to;
        String name, hash;
        byte[] data;
        long date;
        boolean sent, seen, removed;
    }

    public Files() {
        super("/upl_file.php", "/file.php", "/d.php", "/thumb.php");
    }

    @Override
    protected void handle(Req q) {
        if (q.path.equals("/upl_file.php")) {
            upload(q);
            return;
        }
        Att a = null;
        for (Att f : files) if (f.id == Mail.parse(q.p("id")) && f.sent) a = f;
        if (a == null || q.user != null && q.user.id != a.from && q.user.id != a.to) {
            q.notFound();
            return;
        }
        if (q.user != null && q.user.id == a.to && !a.seen) {
            a.seen = true;
            Mail.counts(q.user);
        }
        q.bytes(a.name.matches("(?i).*\\.(jpe?g|png|gif)") ? Images.type(a.data) : "application/octet-stream", a.data);
    }

    /** att=1, id_to, hash (the mhash), Filedata. */
    private static void upload(Req q) {
        Req.Part file = q.files.get("Filedata");
        User to = Store.db.user(q.i("id_to", 0));
        Integer owner = Mail.mhashes.get(q.p("hash"));
        if (q.user == null || file == null || to == null || owner == null || owner != q.user.id) {
            q.json(q.reply(q.user == null ? 1 : 2));
            return;
        }
        Att a = new Att();
        a.id = nextId++;
        a.from = q.user.id;
        a.to = to.id;
        a.name = file.filename == null || file.filename.isEmpty() ? "byla" : file.filename;
        a.hash = q.p("hash");
        a.data = file.data;
        a.date = Store.now();
        files.add(a);
        JsonObject o = q.ok(), result = new JsonObject();
        result.addProperty("ok", 1);
        o.add("result", result);
        q.json(o);
    }

    /** The file the sender uploaded for this recipient under the mhash, now sent; the mhash is used up. */
    static Att byHash(String hash, User from, User to) {
        if (!Integer.valueOf(from.id).equals(Mail.mhashes.remove(hash))) return null;
        for (Att a : files) {
            if (hash.equals(a.hash) && a.from == from.id && a.to == to.id && !a.sent) {
                a.sent = true;
                return a;
            }
        }
        return null;
    }

    /** pastas.php?w=files&p: the files u received, newest first. */
    static JsonObject list(Req q, User u) {
        List<Att> mine = new ArrayList<>();
        int size = 0;
        for (int i = files.size() - 1; i >= 0; i--) {
            Att a = files.get(i);
            if (a.to == u.id && a.sent && !a.removed) {
                mine.add(a);
                size += a.data.length;
            }
        }
        // The new client asks for p=0: the first page.
        int p = Math.max(1, q.i("p", 1)), mp = Math.max(1, (mine.size() + Mail.PAGE - 1) / Mail.PAGE);
        JsonObject o = q.ok();
        o.addProperty("mhash", "");
        o.add("mlist", new JsonArray());
        JsonArray fl = new JsonArray();
        for (int i = (p - 1) * Mail.PAGE; i < Math.min(mine.size(), p * Mail.PAGE); i++) {
            Att a = mine.get(i);
            User f = Store.db.user(a.from);
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(a.id));
            e.addProperty("fname", a.name);
            e.addProperty("from_name", f.login + ", " + f.age());
            e.addProperty("loco", "");
            e.addProperty("date", Mail.time(a.date));
            e.addProperty("size", a.data.length);
            e.addProperty("new", a.seen ? 0 : 1);
            fl.add(e);
        }
        o.add("fl", fl);
        o.addProperty("af", mine.size());
        o.addProperty("st", size);
        o.addProperty("p", p);
        o.addProperty("mp", mp);
        return o;
    }

    static void remove(User u, int id) {
        for (Att a : files) if (a.id == id && a.to == u.id) a.removed = true;
    }

    static int unseen(User u) {
        int n = 0;
        for (Att a : files) if (a.to == u.id && a.sent && !a.seen && !a.removed) n++;
        return n;
    }
}
