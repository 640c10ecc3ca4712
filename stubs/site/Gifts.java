// Part of the site's stand-in server (not the real site): virtual gifts. The catalogue is the data file gifts.txt beside
// this class; each gift's picture is a plain placeholder of one colour. A member may give another one gift a day.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class Gifts extends Op {
    static final long COOLDOWN = 86400;

    /** A gift given: from 0 when anonymous. */
    static final class Given {
        int id, from, to, gift;
        String msg, filename;
        long time;
    }

    /** Catalogue: id → {catid, price, colour}. */
    static final Map<Integer, int[]> catalogue = new LinkedHashMap<>();
    static final List<Given> given = new ArrayList<>();
    /** "giver:receiver" → when the last gift went, for the daily limit (anonymous gifts count too). */
    static final Map<String, Long> last = new LinkedHashMap<>();
    private static int nextId = 1;

    public Gifts() throws IOException {
        super("/gifts.php", "/gifts_c.php", "/is_gift_allowed.php", "/gifts/");
        for (String line : Files.readAllLines(Paths.get("stubs/site/gifts.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 4) continue;
            catalogue.put(Integer.parseInt(f[0]), new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    Integer.parseInt(f[3], 16)});
        }
    }

    static List<Given> received(int to) {
        List<Given> l = new ArrayList<>();
        for (Given g : given) if (g.to == to) l.add(0, g);
        return l;
    }

    static void delete(int to, int id) {
        given.removeIf(g -> g.to == to && g.id == id);
    }

    /** anketa.php?w=dovaneles: page p of the gifts a member received, newest first. */
    static void list(JsonObject data, int to, int p) {
        List<Given> all = received(to);
        JsonArray gifts = new JsonArray();
        for (int i = (p - 1) * Profiles.PAGE; i < Math.min(all.size(), p * Profiles.PAGE); i++) {
            Given g = all.get(i);
            User from = Store.db.user(g.from);
            JsonObject e = new JsonObject();
            e.addProperty("id", "" + g.id);
            e.addProperty("from_id", g.from);
            e.addProperty("from_name", from == null ? "" : from.login);
            e.addProperty("msg", g.msg);
            e.addProperty("filename", g.filename);
            gifts.add(e);
        }
        data.add("gifts", gifts);
        JsonObject info = Profiles.usersInfo();
        info.addProperty("gifts_page", p);
        info.addProperty("gifts_max_page", Math.max(1, (all.size() + Profiles.PAGE - 1) / Profiles.PAGE));
        info.add("gifts", new JsonArray());
        data.add("users_info", info);
    }

    @Override
    protected void handle(Req q) throws IOException {
        if (q.path.startsWith("/gifts/")) {
            image(q);
            return;
        }
        User me = q.user;
        if (me == null) {
            q.json(q.reply(1));
            return;
        }
        JsonObject o = q.ok();
        if (q.path.equals("/gifts.php")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, int[]> e : catalogue.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("id", e.getKey());
                g.addProperty("filename", "gift" + e.getKey() + ".png");
                g.addProperty("catid", e.getValue()[0]);
                g.addProperty("price", e.getValue()[1]);
                list.add(g);
            }
            o.add("gifts", list);
            o.addProperty("vip", me.vip());
            o.addProperty("diamond", me.diamond);
            o.addProperty("kreditai", me.kreditai);
            q.json(o);
            return;
        }
        User to = Profiles.target(q, q.path.equals("/gifts_c.php") ? "uid" : "id");
        if (to == null || to == me) {
            q.json(q.reply(2));
            return;
        }
        Long at = last.get(me.id + ":" + to.id);
        long wait = at == null ? 0 : Math.max(0, at + COOLDOWN - Store.now());
        if (q.path.equals("/is_gift_allowed.php")) {
            o.addProperty("timeout", wait);
            o.addProperty("is_vip", me.vip() == 1);
            o.addProperty("is_diamond", me.diamond > 0);
            q.json(o);
            return;
        }
        int[] gift = catalogue.get(q.i("gi", 0));
        if (!"send".equals(q.p("w")) || gift == null || wait > 0) q.json(q.reply(3));
        else if (me.kreditai < gift[1]) q.json(q.reply(6));
        else {
            me.kreditai -= gift[1];
            Given g = new Given();
            g.id = nextId++;
            // Anonymous giving is for VIP and diamond members only.
            g.from = "true".equals(q.p("anon")) && (me.vip() == 1 || me.diamond > 0) ? 0 : me.id;
            g.to = to.id;
            g.gift = q.i("gi", 0);
            g.filename = "gift" + g.gift + ".png";
            g.msg = q.p("text");
            g.time = Store.now();
            given.add(g);
            last.put(me.id + ":" + to.id, g.time);
            JsonArray who = new JsonArray();
            who.add(g.from);
            who.add(g.from == 0 ? "" : me.login);
            Store.db.note(to, "gifts", who, null);
            o.addProperty("kreditai", me.kreditai);
            q.json(o);
        }
    }

    /** /gifts/gift<id>.png: the placeholder picture of a catalogue gift. */
    private static void image(Req q) throws IOException {
        String name = q.path.substring("/gifts/".length());
        int[] gift = null;
        if (name.matches("gift\\d+\\.png")) gift = catalogue.get(Integer.parseInt(name.replaceAll("\\D", "")));
        if (gift == null) {
            q.notFound();
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, new Color(gift[2]).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        q.bytes("image/png", out.toByteArray());
    }
}
