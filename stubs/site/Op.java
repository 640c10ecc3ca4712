// Part of the site's stand-in server (not the real site): a group of operations. Each subclass of this package (with a
// no-argument constructor) is found by Server at start; a path ending in "/" is a prefix, and "/a.php?w=x" takes only the
// requests of /a.php whose w is x. handle() runs under Store.db's lock.
package site;

public abstract class Op {
    final String[] paths;

    protected Op(String... paths) {
        this.paths = paths;
    }

    protected abstract void handle(Req q) throws Exception;
}
