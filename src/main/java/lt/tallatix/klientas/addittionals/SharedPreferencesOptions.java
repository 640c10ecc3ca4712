/*
 * Holds one public static String constant, SAW_ME_ORDERING, and nothing else.
 */
package lt.tallatix.klientas.addittionals;

public class SharedPreferencesOptions {

	public static final String SAW_ME_ORDERING = "saw_me_order";
	
}
