/*
 * Two string key constants; each value is the constant's own name in camel case.
 */
package lt.tallatix.klientas.tools;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
