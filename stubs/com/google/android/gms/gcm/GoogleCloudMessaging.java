// Stand-in for GCM / Instance ID (not served by Maven Central): no push server; tokens are made on the device.
// The registration id is a random UUID kept per app in SharedPreferences until unregister; as the service does, the
// registration and the unregistration are each answered to the app in a com.google.android.c2dm.intent.REGISTRATION
// broadcast ("registration_id", "unregistered").
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final SharedPreferences prefs;
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registration_id", id).commit();
        }
        answer("registration_id", id);
        return id;
    }

    public void unregister() throws IOException {
        prefs.edit().remove("registration_id").commit();
        answer("unregistered", context.getPackageName());
    }

    private void answer(String key, String value) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra(key, value));
    }
}
