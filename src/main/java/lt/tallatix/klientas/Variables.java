/*
 * Holds the shared duration, in milliseconds, of the circular screen animations.
 */
package lt.tallatix.klientas;

public class Variables {
    public static int TRANSITION_TIME = 350; // milliseconds
}
