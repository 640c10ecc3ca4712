// Part of the site's stand-in server (not the real site): a member and what the site keeps about them.
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class User {
    public final int id;
    public String login, passHash, email, fbKey;
    /** 1 female, 2 male; 0 unknown. */
    public int sex;
    public LocalDate bdate;
    public int l1, l2;
    /** Unix seconds; VIP while in the future. diamond is the second premium tier. */
    public long vipEnd;
    public int diamond, kreditai, bankas, taskai;
    public boolean deactivated, mailBan;
    public long registered, lastActive;
    /** Own photos, slots 1..16; index 0 of the list is the main photo. */
    public final List<Photo> photos = new ArrayList<>();
    /** Last location (null when unknown or hidden with "r"), and when it came. */
    public Double lat, lon;
    public long locTime;
    /** Counters under the keys of notifications.php "data" (new_mails, inbox, finvite, sawme, ...), kept by the handlers. */
    public final Map<String, Integer> counts = new HashMap<>();
    public final List<Note> notes = new ArrayList<>();
    public final Set<String> closedMailings = new HashSet<>();
    /** Ids of the members this one blocked (their letters are refused). */
    public final Set<Integer> blocked = new HashSet<>();
    /** The four VIP privacy options of vip_settings.php, by name, 0/1. */
    public final Map<String, Integer> vipSettings = new HashMap<>();

    public static final class Photo {
        public int slot;
        public byte[] data;
        public boolean visible = true;
        public String comment = "";
    }

    /** An event for notifications.php "data.notifications": type, content [user id, name, photo id] or null. */
    public static final class Note {
        public int id;
        public String type, md;
        public JsonArray content;
        public boolean read;
    }

    User(int id) {
        this.id = id;
    }

    public int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    public int vip() {
        return vipEnd > Store.now() ? 1 : 0;
    }

    public int age() {
        return bdate == null ? 0 : Period.between(bdate, LocalDate.now()).getYears();
    }

    /** The sign's place in the app's zodiac array (1 Aries ... 12 Pisces), 0 without a birth date. */
    public int zodiac() {
        if (bdate == null) return 0;
        int m = bdate.getMonthValue();
        // the day of each month on which a sign begins: January's is Aquarius (11), December's Capricorn (10)
        int[] begins = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
        return (m + (bdate.getDayOfMonth() < begins[m - 1] ? 8 : 9)) % 12 + 1;
    }

    /** The user_data the login replies carry; bdate in unix seconds. */
    public JsonObject userData() {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", id);
        d.addProperty("vip", vip());
        d.addProperty("sex", sex);
        d.addProperty("age", age());
        d.addProperty("bdate", bdate == null ? 0 : bdate.toEpochDay() * 86400);
        return d;
    }

    public Photo mainPhoto() {
        for (Photo p : photos) if (p.visible && p.data != null) return p;
        return null;
    }
}
