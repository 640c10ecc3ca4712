package lt.tallatix.klientas.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The logged-in user as the login in Main stored it: prefs "TALLATIX" (id, vip, vip_end, inbox,
 * sawme, cookies sid and cvalue, kalba) and the per-user prefs "TALLATIX_<id>".
 */
public class Session {
    private final Context context;
    private final SharedPreferences shared;
    private final SharedPreferences userShared;

    public Session(Context context) {
        this.context = context;
        shared = context.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
        userShared = context.getSharedPreferences("TALLATIX_" + getId(), Context.MODE_PRIVATE);
    }

    /**
     * The same cookies Requests sends: ieskoklt_login, sid (only when known), lnx and version.
     */
    public String getCookie() {
        String sid = shared.getString("sid", "");
        PackageInfo info = getPackageInfo();
        return "ieskoklt_login=" + shared.getString("cvalue", "") + (sid.length() > 0 ? "; sid=" + sid : "")
                + "; lnx=" + shared.getString("kalba", "lt") + "; version=Android-" + (info != null ? info.versionCode : 0);
    }

    public String getAgent() {
        PackageInfo info = getPackageInfo();
        return "Android: " + Build.VERSION.RELEASE + "; Device: " + Build.MODEL + "; "
                + (info != null ? "App version:" + info.versionName + "; Version code:" + info.versionCode
                : "App version: (not found); Version code: (not found)") + ";";
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getId() {
        return shared.getString("id", "");
    }

    public boolean isVip() {
        return shared.getInt("vip", 0) > 0;
    }

    public void setVip(Integer vip) {
        shared.edit().putInt("vip", vip).apply();
    }

    /**
     * In seconds; the prefs keep milliseconds, as VipNaryste writes them.
     */
    public long getVipEnd() {
        return shared.getLong("vip_end", 0) / 1000;
    }

    public void setVipEnd(Integer vipEnd) {
        shared.edit().putLong("vip_end", vipEnd * 1000L).apply();
    }

    public int getInbox() {
        return shared.getInt("inbox", 0);
    }

    public void setInbox(Integer inbox) {
        shared.edit().putInt("inbox", inbox).apply();
    }

    public int getSawme() {
        return shared.getInt("sawme", 0);
    }

    public void setSawme(Integer sawme) {
        shared.edit().putInt("sawme", sawme).apply();
    }

    public void setNoads(Integer noads) {
        userShared.edit().putInt("noads", noads).apply();
    }

    /**
     * The notifications switch of Settings.
     */
    public boolean notifyMe() {
        return userShared.getBoolean("getnotifications", true);
    }

    /**
     * The "nearby" switch of Settings: when off, the location is not shared.
     */
    public boolean showMyLocation() {
        return userShared.getBoolean("netoliese", true);
    }

    public void setShowMyLocation(boolean show) {
        userShared.edit().putBoolean("netoliese", show).apply();
    }

    /**
     * The nearby search range in km.
     */
    public int getRange() {
        return userShared.getInt("range", 10);
    }

    public void setRange(int range) {
        userShared.edit().putInt("range", range).apply();
    }
}
