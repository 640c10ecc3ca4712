/*
 * Shared constants and helpers: in-app purchase product IDs for the VIP periods with their title
 * string resources, a license key string, and small string helpers, including one that formats a
 * user's name, age and location.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.tallatix.klientas.R;

public class Statics {
	public static final String VIP_WEEK = "tallatix_app_vip_week";
	public static final String VIP_MONTH = "tallatix_app_vip_month";
	public static final String VIP_YEAR = "tallatix_app_vip_year";
	public static final String VIP_3_MONTHS = "tallatix_app_vip_3_months";
	public static String playLicenseString = "MIIBIjANBgkqhkiG9w0ESHCPWQHWGU4SEPORLsUTNQNTzmJNZCu1xMRl9hjjh6Wt4ZSsg+ETOQ2DjcMum0X4Zh0g5HvSdu8XPl+omVPghVRW+erpqwABPEse9MoDCeM0PDe24gVtBX8/teoOBMiaaRL5aYviqZt2bOUVMSWDQdoulKy2YrImfMrddwXFMwbcqoA14QVgrXUeXAD6zwoCqLZSByGfrD4Klc2rOpT3pC82W0xJeRPJRBJ9qVq6byBueSIcgpQ8DoGtgSsrtVFTw2dqQ4MEIEMxWQNVCiTv2yi6Ye1uvoRc93hY4QehJdGSk8XjeRKkFAyjWZ0gU5O2m7JWfsgvxEa8BCHm2Dbflun47Wx6tPWNyKjp2D50MVFy4qJOEMLZ";

	/**
	 * Builds a new list on each call, ordered week, month, three months, year.
	 */
	public static List<String> vipPurchaseArray() {
		List<String> vipArray = new ArrayList<String>();
		vipArray.add(VIP_WEEK);
		vipArray.add(VIP_MONTH);
		vipArray.add(VIP_3_MONTHS);
		vipArray.add(VIP_YEAR);
		return vipArray;
	}

	public static Map<String, Integer> getVipPurchaseNames() {
		Map<String, Integer> names = new HashMap<String, Integer>();
		names.put(VIP_WEEK, R.string.vip_p_title_week);
		names.put(VIP_MONTH, R.string.vip_p_title_month);
		names.put(VIP_3_MONTHS, R.string.vip_p_title_3_months);
		names.put(VIP_YEAR, R.string.vip_p_title_year);
		return names;
	}

	/**
	 * Returns true when the trimmed string is empty; a null argument throws NullPointerException.
	 */
	public static boolean isStringValid(String string) {
		return string.trim().isEmpty();
	}

	public static String clearString(String string) {
		return string.trim();
	}

	/**
	 * Builds "name (age + year_letter + space + location)" and always adds the parentheses, so
	 * with only a name the result is "name ()"; context is used only when age is non-empty.
	 */
	public static String makeUserInfo(String name, String age,
			String location, Context context) {
		String result = "";

		if (name != null)
			result += name;

		result += " (";

		if (age != null && !age.isEmpty()) {
			result += age;
			result += context.getString(R.string.year_letter);
		}

		// The space is added only when both age and location are present.
		if (age != null && !age.isEmpty() && location != null
				&& !location.isEmpty())
			result += " ";

		if (location != null && !location.isEmpty())
			result += location;

		result += ")";

		return result;
	}
}
