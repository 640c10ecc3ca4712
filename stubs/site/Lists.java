// Part of the site's stand-in server (not the real site): lists of members computed from the stored users: online
// (online.php, with a saved filter uf), new members (nauji_nariai.php) and today's birthdays (gimtadieniai.php).
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Lists extends Op {
    /** Online = active within this many seconds; new = registered within this many days, at most NEW of them. */
    static final long ONLINE = 15 * 60, NEW_DAYS = 30;
    static final int NEW = 60;

    public Lists() {
        super("/online.php", "/nauji_nariai.php", "/gimtadieniai.php");
    }

    @Override
    protected void handle(Req q) throws Exception {
        if (q.user == null) {
            q.json(q.reply(1));
            return;
        }
        if (q.path.equals("/online.php")) online(q);
        else if (q.path.equals("/nauji_nariai.php")) newMembers(q);
        else birthdays(q);
    }

    static boolean online(User u) {
        return Store.now() - u.lastActive < ONLINE;
    }

    /** Active members that match sex (0 all), ages (0 no limit), country/city (0 any), photo; by last activity. */
    static List<User> members(int sex, int from, int to, int l1, int l2, boolean photo) {
        List<User> l = new ArrayList<>();
        for (User u : Store.db.users.values()) {
            if (u.deactivated || sex != 0 && u.sex != sex || from > 0 && u.age() < from || to > 0 && u.age() > to
                    || l1 != 0 && u.l1 != l1 || l2 != 0 && u.l2 != l2 || photo && u.mainPhoto() == null) continue;
            l.add(u);
        }
        l.sort(Comparator.comparingLong((User u) -> -u.lastActive));
        return l;
    }

    /** {"<id>":1} for the online ones, as users_info.online. */
    static JsonObject tags(List<User> l) {
        JsonObject o = new JsonObject();
        for (User u : l) if (online(u)) o.addProperty("" + u.id, 1);
        return o;
    }

    static JsonObject usersInfo(List<User> l) {
        JsonObject o = new JsonObject();
        o.add("online", tags(l));
        return o;
    }

    /** Page p (1-based, clamped) of n rows. */
    static List<User> page(List<User> l, int p, int n) {
        return l.subList(Math.min(l.size(), (p - 1) * n), Math.min(l.size(), p * n));
    }

    static int pages(List<User> l, int n) {
        return Math.max(1, (l.size() + n - 1) / n);
    }

    /** p, sex, age_from, age_to, np (0 = 30); uf = a saved filter of the user, which then decides alone. */
    private static void online(Req q) throws Exception {
        int n = q.i("np", 0) > 0 ? q.i("np", 0) : 30;
        Filters.Filter f = Filters.find(q.user, q.i("uf", 0));
        List<User> all = f == null ? members(q.i("sex", 0), q.i("age_from", 0), q.i("age_to", 0), 0, 0, false)
                : members(f.s, f.a1, f.a2, f.l1, f.l2, f.f == 1);
        all.removeIf(u -> !online(u));
        if (f != null && f.o == 1) all.sort(Comparator.comparingLong((User u) -> -u.registered));
        int pages = pages(all, n), p = Math.max(1, Math.min(q.i("p", 1), pages));
        List<User> l = page(all, p, n);
        JsonArray list = new JsonArray();
        for (User u : l) {
            JsonObject e = new JsonObject();
            e.addProperty("id", u.id);
            e.addProperty("vardas", u.login);
            e.addProperty("name", u.login);
            e.addProperty("age", u.age());
            e.addProperty("loco", Locations.city(u.l2));
            list.add(e);
        }
        int women = 0, men = 0;
        for (User u : Store.db.users.values()) {
            if (!u.deactivated && online(u) && u.sex == 1) women++;
            if (!u.deactivated && online(u) && u.sex == 2) men++;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("female_online", "" + women);
        stats.addProperty("male_online", "" + men);
        JsonObject o = q.ok();
        o.addProperty("page", p);
        o.addProperty("last_page", pages);
        o.add("users_list", list);
        o.add("users_info", usersInfo(l));
        o.add("online_stats", stats);
        q.json(o);
    }

    /** s, age_from, age_to: the newest registrations, newest first. */
    private static void newMembers(Req q) throws Exception {
        List<User> l = members(q.i("s", 0), q.i("age_from", 0), q.i("age_to", 0), 0, 0, false);
        l.removeIf(u -> Store.now() - u.registered > NEW_DAYS * 86400);
        l.sort(Comparator.comparingLong((User u) -> -u.registered));
        l = page(l, 1, NEW);
        JsonArray list = new JsonArray();
        for (User u : l) {
            JsonObject e = new JsonObject();
            e.addProperty("id", u.id);
            e.addProperty("name", u.login);
            e.addProperty("age", u.age());
            e.addProperty("loc", Locations.city(u.l2));
            list.add(e);
        }
        JsonObject o = q.ok();
        o.add("l", list);
        o.add("users_info", usersInfo(l));
        q.json(o);
    }

    /** sex, age_from, age_to, p: members born on today's month and day; rows [id, name, name, age, city]. */
    private static void birthdays(Req q) throws Exception {
        LocalDate today = LocalDate.now();
        List<User> all = members(q.i("sex", 0), q.i("age_from", 0), q.i("age_to", 0), 0, 0, false);
        all.removeIf(u -> u.bdate == null || u.bdate.getMonthValue() != today.getMonthValue()
                || u.bdate.getDayOfMonth() != today.getDayOfMonth());
        int pages = pages(all, 30), p = Math.max(1, Math.min(q.i("p", 1), pages));
        List<User> l = page(all, p, 30);
        JsonArray rows = new JsonArray();
        for (User u : l) {
            JsonArray r = new JsonArray();
            r.add("" + u.id);
            r.add(u.login);
            r.add(u.login);
            r.add("" + u.age());
            r.add(Locations.city(u.l2));
            rows.add(r);
        }
        JsonObject o = q.ok();
        o.addProperty("page", p);
        o.addProperty("last", pages);
        o.addProperty("kreditai", q.user.kreditai);
        o.add("member", rows);
        o.add("online", tags(l));
        q.json(o);
    }
}
