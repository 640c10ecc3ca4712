// Part of the site's stand-in server (not the real site): marking the notifications read (anketa_c.php w=notifi); the
// operations of what other members do (Mail, Profiles, Gifts) queue them.
package site;

public final class Notices extends Op {
    public Notices() {
        super("/anketa_c.php?w=notifi");
    }

    @Override
    protected void handle(Req q) {
        if (q.user == null) q.json(q.reply(1));
        else read(q);
    }

    /** ra=true: every notification read; t: those of a type; ni: that one. */
    static void read(Req q) {
        for (User.Note n : q.user.notes) {
            if (q.p("ra").equals("true") || n.type.equals(q.p("t")) || String.valueOf(n.id).equals(q.p("ni"))) n.read = true;
        }
        q.json(q.ok());
    }
}
