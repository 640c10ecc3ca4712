// Part of the site's stand-in server (not the real site): a member's main photo by user id (get_minifoto.php?id&width).
// The photo is sent as stored (no scaling to width); a member without one gets a 404.
package site;

public final class Images extends Op {
    public Images() {
        super("/get_minifoto.php");
    }

    @Override
    protected void handle(Req q) {
        User u = Store.db.user(q.i("id", 0));
        User.Photo p = u == null || u.deactivated ? null : u.mainPhoto();
        if (p == null) q.notFound();
        else q.bytes(type(p.data), p.data);
    }

    static String type(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return "image/jpeg";
    }
}
