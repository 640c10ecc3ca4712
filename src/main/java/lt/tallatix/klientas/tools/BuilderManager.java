/*
 * Eagerly built singleton reached through getInstance; the private constructor keeps it the only
 * instance.
 */
package lt.tallatix.klientas.tools;

public class BuilderManager {
    private static int colorResourceIndex;
    private static int stringResourceIndex;
    private static int imageResourceIndex;

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static BuilderManager ourInstance = new BuilderManager();

    public static BuilderManager getInstance() {
        return ourInstance;
    }

    private BuilderManager() {
    }
}
