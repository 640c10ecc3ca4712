/*
 * Fetches a GCM token for this install and posts it to the server with the session's cookie and
 * user agent and the device's Android ID. It then subscribes the token to each topic in TOPICS and
 * records in default shared preferences whether those steps ran without an exception. In every
 * case it ends by sending a local "registrationComplete" broadcast, so listeners can read that
 * flag. onHandleIntent runs on the IntentService worker thread, which keeps the blocking getToken
 * and subscribe calls off the main thread.
 */
package lt.tallatix.klientas;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;

import lt.tallatix.klientas.tools.Session;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry is subscribed as /topics/ followed by its name.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // The name labels the service's worker thread.
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token;

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            sendRegistrationToServer(token);
            subscribeTopics(token);
            // Set once the token was fetched, the POST was started and every subscribe call
            // returned; the POST finishes later on its own and does not change this flag.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

        } catch (Exception e) {
            // Any failure while fetching the token or subscribing, including the IOException from
            // subscribeTopics, leaves the flag false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        try {
            // Sent after either branch, so receivers must read sentTokenToServer to tell success
            // from failure.
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(final String k) {

        getApplicationContext().getSharedPreferences("TALLATIX", MODE_PRIVATE);
        Session session = new Session(getBaseContext());

        // The request is asynchronous: this method returns before the server answers, and the only
        // handling of the reply is printing an error.
        Ion.with(getBaseContext())
                .load("POST", "https://api.dating.example/gcm.php")
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("k", k)
                .setBodyParameter("aid", android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // subscribe blocks and may throw IOException, which ends the loop and reaches the
            // catch in onHandleIntent.
            pubSub.subscribe(token,"/topics/" + topic, null);
        }
    }

}
