// Part of the site's stand-in server (not the real site): blocking a member from the mail screens (pastas_c.php w=blokuoti u2);
// only until the mail operations, which block the same way, join it.
package site;

public final class Block extends Op {
    public Block() {
        super("/pastas_c.php");
    }

    @Override
    protected boolean accepts(Req q) {
        return "blokuoti".equals(q.p("w"));
    }

    @Override
    protected void handle(Req q) {
        User other = Store.db.user(q.i("u2", 0));
        if (q.user == null || !"blokuoti".equals(q.p("w")) || other == null || other == q.user) {
            q.json(q.reply(q.user == null ? 1 : 2));
            return;
        }
        q.user.blocked.add(other.id);
        q.json(q.ok());
    }
}
