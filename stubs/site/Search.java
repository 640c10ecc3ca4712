// Part of the site's stand-in server (not the real site): the detailed search (paieska.php). The criteria (in_*) are
// kept under a search id cid, so later pages come by cid and p; the fields members have here are matched (name and
// nick against the login name, sex, age, country, city, photo, recent activity), the others are ignored.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Search extends Op {
    static final int PAGE = 20;
    /** "Active users only" = active within this many days. */
    static final long ACTIVE_DAYS = 7;
    /** cid → {owner id, criteria}. */
    private static final Map<Integer, Object[]> searches = new HashMap<>();
    private static int nextCid = 1;

    public Search() {
        super("/paieska.php");
    }

    @Override
    protected void handle(Req q) throws Exception {
        if (q.user == null) {
            q.json(q.reply(1));
            return;
        }
        Object[] s = searches.get(q.i("cid", 0));
        int cid = q.i("cid", 0);
        if (s == null || !s[0].equals(q.user.id)) {
            Map<String, String> c = new HashMap<>();
            for (String k : q.params.keySet()) if (k.startsWith("in_")) c.put(k, q.p(k).trim());
            searches.put(cid = nextCid++, s = new Object[]{q.user.id, c});
        }
        @SuppressWarnings("unchecked") Map<String, String> c = (Map<String, String>) s[1];
        int l1 = i(c, "in_l1"), l2 = i(c, "in_l2");
        List<User> all = Lists.members(i(c, "in_sex"), i(c, "in_age1"), i(c, "in_age2"), Math.max(0, l1), Math.max(0, l2),
                i(c, "in_foto") == 1);
        String name = c.getOrDefault("in_name", "").toLowerCase(), nick = c.getOrDefault("in_nick", "").toLowerCase();
        all.removeIf(u -> !u.login.toLowerCase().contains(name) || !u.login.toLowerCase().contains(nick)
                || l1 == -1 && u.l1 != 0 || l2 == -1 && u.l2 != 0
                || i(c, "in_act") == 1 && Store.now() - u.lastActive > ACTIVE_DAYS * 86400);
        if (i(c, "in_order") == 1) all.sort(Comparator.comparingLong((User u) -> -u.registered));
        int pages = Lists.pages(all, PAGE), p = Math.max(1, Math.min(q.i("p", 1), pages));
        List<User> l = Lists.page(all, p, PAGE);
        JsonArray rows = new JsonArray();
        for (User u : l) {
            JsonArray r = new JsonArray();
            r.add("" + u.id);
            r.add(u.login + ", " + u.age());
            r.add(Locations.city(u.l2));
            rows.add(r);
        }
        JsonObject o = q.ok();
        o.addProperty("cid", cid);
        o.addProperty("page", p);
        o.addProperty("pages", pages);
        o.add("ulist", rows);
        o.add("users_info", Lists.usersInfo(l));
        q.json(o);
    }

    private static int i(Map<String, String> c, String k) {
        try {
            return Integer.parseInt(c.getOrDefault(k, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
