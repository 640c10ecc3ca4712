// Part of the site's stand-in server (not the real site): a group of operations. Each subclass of this package (with a
// no-argument constructor) is found by Server at start; a path ending in "/" is a prefix, and "/a.php?w=x" takes only the
// requests of /a.php whose w is x. handle() runs under Store.db's lock.
package site;

public abstract class Op {
    final String[] paths;

    protected Op(String... paths) {
        this.paths = paths;
    }

    /** Where groups share a path, each takes the requests it accepts (e.g. by `w`); a group that does not say takes the rest. */
    protected boolean accepts(Req q) {
        return true;
    }

    boolean choosy() {
        try {
            getClass().getDeclaredMethod("accepts", Req.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    protected abstract void handle(Req q) throws Exception;
}
