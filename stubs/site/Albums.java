// Part of the site's stand-in server (not the real site): photo albums: folders with privacy and password, photos
// uploaded to them (ajax/api_albupl.php), their pictures (/m/ and /b/ paths), descriptions and comments.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Albums extends Op {
    static final int PAGE = 20;

    /** A folder; dir 1 is every member's first folder, dir 2 ("(>P<)") holds the profile photos, the rest are made
     * from 3 up. show: 0 all, 1 friends, 2 hidden, 3 password. comment 0: comments allowed. */
    static final class Folder {
        int owner, dir, show, comment;
        String name, password = "";
    }

    static final class Photo {
        int id, owner, dir;
        String md, desc = "";
        byte[] data;
    }

    /** A comment on a photo of member owner: an album photo by its id, or a profile photo by its slot. */
    static final class Comment {
        int id, photo, owner, author;
        String text;
        long time;
    }

    static final List<Folder> folders = new ArrayList<>();
    static final List<Photo> photos = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    /** Photo ids have three characters or more: the app takes shorter ones for profile photo slots. */
    private static int nextPhoto = 100, nextComment = 1;

    public Albums() {
        super("/albumas.php", "/albumas_new.php", "/albumas_c.php", "/albumas_comments.php", "/ajax/api_albupl.php",
                "/m/", "/b/");
    }

    static int photoCount(int owner) {
        int n = 0;
        for (Photo p : photos) if (p.owner == owner) n++;
        return n;
    }

    /** The member's folders, the first one and the profile photos' one made on first use. */
    static List<Folder> foldersOf(int owner) {
        List<Folder> l = new ArrayList<>();
        for (Folder f : folders) if (f.owner == owner) l.add(f);
        if (l.isEmpty()) {
            for (int dir = 1; dir <= 2; dir++) {
                Folder f = new Folder();
                f.owner = owner;
                f.dir = dir;
                f.name = dir == 1 ? "Nuotraukos" : "(>P<)";
                folders.add(f);
                l.add(f);
            }
        }
        return l;
    }

    static Folder folder(int owner, int dir) {
        for (Folder f : foldersOf(owner)) if (f.dir == dir) return f;
        return null;
    }

    static Photo photo(int id) {
        for (Photo p : photos) if (p.id == id) return p;
        return null;
    }

    /** An album photo, or under 100 the profile photo of that slot of member aid, as dir 2 lists it. */
    static Photo photo(int id, int aid) {
        if (id >= 100) return photo(id);
        if (Store.db.user(aid) == null) return null;
        for (Photo p : photosIn(folder(aid, 2))) if (p.id == id) return p;
        return null;
    }

    /** In dir 2 the profile photos: id the slot, md the hash that s.php/b.php/m.php serve. */
    static List<Photo> photosIn(Folder f) {
        List<Photo> l = new ArrayList<>();
        if (f.dir == 2) {
            for (User.Photo s : Store.db.user(f.owner).photos) {
                Photo p = new Photo();
                p.id = s.slot;
                p.owner = f.owner;
                p.dir = 2;
                p.md = Photos.hash(f.owner, s.slot);
                p.desc = s.comment;
                p.data = s.data;
                l.add(p);
            }
        }
        for (Photo p : photos) if (p.owner == f.owner && p.dir == f.dir) l.add(p);
        return l;
    }

    /** 0 if the viewer may open the folder, else the error (4 friends only, 5 hidden, 6 password, 7 wrong password). */
    static int access(Folder f, User viewer, String pass) {
        if (f.owner == viewer.id || f.show == 0) return 0;
        if (f.show == 1) return Profiles.friendsOf(f.owner).contains(viewer.id) ? 0 : 4;
        if (f.show == 2) return 5;
        return pass.isEmpty() ? 6 : pass.equals(f.password) ? 0 : 7;
    }

    @Override
    protected void handle(Req q) {
        if (q.path.startsWith("/m/") || q.path.startsWith("/b/")) {
            // /m/<md0>/<md1>/<owner>_<md>.jpg
            String file = q.path.substring(q.path.lastIndexOf('/') + 1);
            Photo found = null;
            for (Photo p : photos) if (file.equals(p.owner + "_" + p.md + ".jpg")) found = p;
            // or a profile photo of dir 2, named by its hash
            User.Photo slot = found != null || !file.endsWith(".jpg") ? null
                    : Photos.byHash(file.substring(file.indexOf('_') + 1, file.length() - 4));
            byte[] data = found != null ? found.data : slot != null ? slot.data : null;
            if (data == null) q.notFound();
            else q.bytes(Images.type(data), data);
            return;
        }
        User me = q.user;
        if (me == null) {
            q.json(q.reply(1));
            return;
        }
        switch (q.path) {
            case "/albumas_c.php":
                change(q, me);
                return;
            case "/albumas_comments.php": {
                Photo p = photo(q.i("pid", 0), q.i("aid", me.id));
                if (p == null || access(folder(p.owner, p.dir), me, q.p("pass")) != 0) {
                    q.json(q.reply(3));
                    return;
                }
                JsonObject o = q.ok();
                o.addProperty("pc", p.desc);
                JsonArray l = new JsonArray();
                for (Comment c : comments) {
                    if (c.photo != p.id || c.owner != p.owner) continue;
                    User a = Store.db.user(c.author);
                    JsonObject e = new JsonObject();
                    e.addProperty("cid", c.id);
                    e.addProperty("uid", "" + c.author);
                    e.addProperty("user_id", "" + c.author);
                    e.addProperty("vardas", a == null ? ">D<" : a.login);
                    e.addProperty("age", a == null ? 0 : a.age());
                    e.addProperty("loc", "");
                    e.addProperty("time", Profiles.date(c.time));
                    e.addProperty("text", c.text);
                    l.add(e);
                }
                o.add("l", l);
                o.add("users_info", Profiles.usersInfo());
                q.json(o);
                return;
            }
            case "/ajax/api_albupl.php": {
                Req.Part file = q.files.get("Filedata");
                Folder f = folder(me.id, q.i("dir", 1));
                if (f != null && f.dir == 2) {
                    int slot = 1;
                    while (slot <= 16 && Photos.find(me, slot) != null) slot++;
                    q.json(Photos.upload(me, slot, file) == 0 ? q.ok() : q.reply(3));
                    return;
                }
                if (file == null || file.data.length == 0 || f == null) {
                    q.json(q.reply(3));
                    return;
                }
                Photo p = new Photo();
                p.id = nextPhoto++;
                p.owner = me.id;
                p.dir = f.dir;
                p.md = Store.random(8);
                p.data = file.data;
                photos.add(p);
                q.json(q.ok());
                return;
            }
            default:
                view(q, me);
        }
    }

    /** albumas.php / albumas_new.php ?aid&dir&pass&p: dir 0 lists the folders, another dir its photos. */
    private static void view(Req q, User me) {
        User owner = Profiles.target(q, "aid");
        if (owner == null) {
            q.json(q.reply(2));
            return;
        }
        JsonObject o = q.ok(), l = new JsonObject();
        int dir = q.i("dir", 0), p = Math.max(1, q.i("p", 1));
        if (dir == 0) {
            JsonArray list = new JsonArray();
            for (Folder f : foldersOf(owner.id)) {
                int count = photosIn(f).size();
                if (owner != me && (count == 0 || f.show == 2)) continue;
                JsonObject e = new JsonObject();
                e.addProperty("dir", f.dir);
                e.addProperty("name", f.name);
                e.addProperty("count", count);
                e.addProperty("show", f.show);
                e.addProperty("locked", owner != me && f.show == 3 ? 1 : 0);
                e.addProperty("comment", f.comment);
                if (owner == me) e.addProperty("password", f.password);
                list.add(e);
            }
            l.add("folders", list);
            o.addProperty("lp", 1);
        } else {
            Folder f = folder(owner.id, dir);
            int error = f == null ? 3 : access(f, me, q.p("pass"));
            if (error != 0) {
                q.json(q.reply(error));
                return;
            }
            List<Photo> all = photosIn(f);
            JsonArray list = new JsonArray();
            for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
                Photo ph = all.get(i);
                int cc = 0;
                for (Comment c : comments) if (c.photo == ph.id && c.owner == ph.owner) cc++;
                JsonObject e = new JsonObject();
                e.addProperty("id", "" + ph.id);
                e.addProperty("md", ph.md);
                e.addProperty("desc", ph.desc);
                e.addProperty("cc", "" + cc);
                list.add(e);
            }
            l.add("fotos", list);
            o.addProperty("lp", Math.max(1, (all.size() + PAGE - 1) / PAGE));
        }
        o.add("l", l);
        q.json(o);
    }

    /** albumas_c.php f=create_folder/edit_folder/remove_folder/remove_photo/move_photo/add_comment/remove_comment/
     * change_photo_comment. */
    private static void change(Req q, User me) {
        Folder f = folder(me.id, q.i("dir", -1));
        Photo p = photo(q.i("pid", 0), q.i("aid", me.id));
        switch (q.p("f")) {
            case "create_folder": {
                if (q.p("fname").trim().isEmpty()) break;
                int max = 2;
                for (Folder x : foldersOf(me.id)) max = Math.max(max, x.dir);
                f = new Folder();
                f.owner = me.id;
                f.dir = max + 1;
                f.name = q.p("fname").trim();
                folders.add(f);
                q.json(q.ok());
                return;
            }
            case "edit_folder":
                if (f == null) break;
                if (!q.p("fname").trim().isEmpty()) f.name = q.p("fname").trim();
                if (q.has("sp")) f.show = Math.max(0, Math.min(3, q.i("sp", 0)));
                if (q.has("cp")) f.comment = q.i("cp", 0);
                if (q.has("pass")) f.password = q.p("pass");
                q.json(q.ok());
                return;
            case "remove_folder":
                if (f == null || f.dir <= 2) break;
                for (Photo x : photosIn(f)) x.dir = 1;
                folders.remove(f);
                q.json(q.ok());
                return;
            case "remove_photo":
            case "move_photo":
                for (String id : q.all("pl[]")) {
                    Photo x = photo(Integer.parseInt(id.trim()));
                    if (x == null && q.p("f").equals("remove_photo")) // a profile photo of dir 2, by its slot
                        me.photos.remove(Photos.find(me, Integer.parseInt(id.trim())));
                    if (x == null || x.owner != me.id) continue;
                    if (q.p("f").equals("remove_photo")) photos.remove(x);
                    else if (f != null) x.dir = f.dir;
                }
                q.json(q.ok());
                return;
            case "change_photo_comment":
                if (p == null || p.owner != me.id) break;
                if (p.dir == 2) Photos.find(me, p.id).comment = q.p("msg");
                else p.desc = q.p("msg");
                q.json(q.ok());
                return;
            case "add_comment": {
                if (p == null || q.p("cmsg").trim().length() < 5 || folder(p.owner, p.dir).comment != 0
                        || access(folder(p.owner, p.dir), me, q.p("pass")) != 0) break;
                Comment c = new Comment();
                c.id = nextComment++;
                c.photo = p.id;
                c.owner = p.owner;
                c.author = me.id;
                c.text = q.p("cmsg").trim();
                c.time = Store.now();
                comments.add(c);
                User owner = Store.db.user(p.owner);
                if (owner != me) {
                    JsonArray who = new JsonArray();
                    who.add(me.id);
                    who.add(me.login);
                    who.add("" + p.id);
                    Store.db.note(owner, "comment_album", who, p.md);
                }
                q.json(q.ok());
                return;
            }
            case "remove_comment":
                for (Comment c : comments) {
                    if (c.id != q.i("cid", 0)) continue;
                    if (c.author == me.id || c.owner == me.id) {
                        comments.remove(c);
                        q.json(q.ok());
                        return;
                    }
                }
                break;
            default:
        }
        q.json(q.reply(3));
    }
}
