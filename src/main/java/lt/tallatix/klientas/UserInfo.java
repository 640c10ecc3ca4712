/*
 * Holds the current user id and an owner flag in static fields shared across the process.
 * setOwner(String) sets the flag by comparing the given id with the stored one.
 */
package lt.tallatix.klientas;

import android.app.Activity;

public class UserInfo extends Activity{

	public static String getUser_id() {return user_id;}
	public static void setUser_id(String user_id) {UserInfo.user_id = user_id;}
	
	private static String user_id = "";
	private static String loc1;
	private static String loc2;
	private static String bank;
	private static String vip;
	private static String sex;
	private static String age;
	private static boolean owner = false;
	
	public static boolean isOwner() {return owner;}
	public static void setOwner(boolean owner) {UserInfo.owner = owner;}
	public static void setOwner(String id)
	{
		// The comparison is exact and case-sensitive; a null id throws NullPointerException.
		if(id.equals(user_id))
			owner = true;
		else
			owner = false;
	}
}
