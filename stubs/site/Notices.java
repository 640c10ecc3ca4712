// Part of the site's stand-in server (not the real site): what other members do that reaches a member as notifications
// (friend invitations and their answers, a profile comment, a like), and marking the notifications read
// (anketa_c.php w=notifi).
package site;

import com.google.gson.JsonArray;

public final class Notices extends Op {
    public Notices() {
        super("/anketa_c.php");
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) q.json(q.reply(1));
        else if (q.p("w").equals("notifi")) read(q);
        else if (q.p("w").equals("draugai")) friends(q);
        else if (q.p("w").equals("komentarai") || q.p("w").equals("ivertinimas")) remark(q);
        else q.json(q.reply(2));
    }

    /** ra=true: every notification read; t: those of a type; ni: that one. */
    static void read(Req q) {
        for (User.Note n : q.user.notes) {
            if (q.p("ra").equals("true") || n.type.equals(q.p("t")) || String.valueOf(n.id).equals(q.p("ni"))) n.read = true;
        }
        q.json(q.ok());
    }

    /**
     * f=invite counts in the invited one's "finvite"; accept and reject answer an invitation from id (cmf_finvite,
     * rej_finvite to the inviter); remove ends a friendship (rem_friend to the other). Errors: 1 no such member or self.
     */
    static void friends(Req q) {
        User u = q.user, other = Store.db.user(q.i("id", 0));
        if (other == null || other == u) {
            q.json(q.reply(1));
            return;
        }
        JsonArray who = new JsonArray();
        who.add(u.id);
        who.add(u.login);
        String f = q.p("f");
        if (f.equals("invite")) {
            if (other.invitedBy.add(u.id)) add(other, "finvite", 1);
        } else if ((f.equals("accept") || f.equals("reject")) && u.invitedBy.remove(other.id)) {
            add(u, "finvite", -1);
            if (f.equals("accept")) {
                u.friends.add(other.id);
                other.friends.add(u.id);
            }
            Store.db.note(other, f.equals("accept") ? "cmf_finvite" : "rej_finvite", who, null);
        } else if (f.equals("remove") && u.friends.remove(other.id)) {
            other.friends.remove(u.id);
            Store.db.note(other, "rem_friend", who, null);
        }
        q.json(q.ok());
    }

    /** A profile comment (f=add, cmsg) counts in the owner's "comment"; a like (f=like) is a "vote" notification. */
    static void remark(Req q) {
        User to = Store.db.user(q.i("id", 0));
        if (to == null || to == q.user || q.p("w").equals("komentarai") && (!q.p("f").equals("add") || q.p("cmsg").trim().isEmpty())) {
            q.json(q.reply(1));
            return;
        }
        if (q.p("w").equals("komentarai")) add(to, "comment", 1);
        else if (q.p("f").equals("like")) Store.db.note(to, "vote", null, null);
        q.json(q.ok());
    }

    private static void add(User u, String key, int n) {
        u.counts.put(key, Math.max(0, u.count(key) + n));
    }
}
