/*
 * Reacts to each incoming push message by optionally asking the server for the current inbox count
 * and posting a notification, then always requesting a single location update. The request is made
 * only when the session allows notifications, the message is not "0" and isNotificationVisible
 * returns false. It sends the cookie, the agent and the stored latitude and longitude. A
 * notification is posted only when the returned inbox count exceeds the count kept in the session,
 * and tapping it opens MainMenu.
 */
package lt.tallatix.klientas;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import lt.tallatix.klientas.pojo.notification.Notification;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    String message;
    private static final int NOTIFICATION_ID = 1;

    public static final long VALANDA = 1000 * 60 * 30;          //30 min
    public static final long PENKIOLIKA_MIN = 1000 * 60 * 15;
    private static  long timeToUpdate = VALANDA;
    public MyGcmListenerService() {
    }

    @Override
    public void onMessageReceived(String s, Bundle bundle) {
        // The "message" value is read from the payload; a value of "0" skips the server request.
        message = bundle.getString("message");
        final Session session = new Session(getBaseContext());
        if (session.notifyMe() &&!message.equals("0") && !isNotificationVisible()) {
            APIService mAPIService;
            mAPIService = ApiUtils.getAPIService();
            // Mode 0 is private; the coordinates are read from this preference file under
            // "latitude" and "longitude", and the literal default is sent when a key is absent.
            SharedPreferences sp = getApplicationContext().getSharedPreferences("TALLATIX",
                    0);
            mAPIService.notification(session.getCookie(), session.getAgent(), sp.getString("latitude", "nulis"), sp.getString("longitude", "nulis")).enqueue(new Callback<Notification>() {
                @Override
                public void onResponse(Call<Notification> call, Response<Notification> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Any exception while reading the body, such as a null body or null
                            // data, is printed, and no notification is posted.
                            if (response.body().getData().getInbox() > session.getInbox()) {
                                sendNotification(response.body().getData().getInbox());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }

                // Failures are ignored, with no retry and no notification.
                @Override
                public void onFailure(Call<Notification> call, Throwable t) {

                }
            });
        }
        // Runs for every message, whether or not the server request was made.
        updateLocation();
    }

    private boolean isNotificationVisible() {
        Intent notificationIntent = new Intent(getBaseContext(),
                MainMenu.class);
        // FLAG_NO_CREATE makes getActivity return null instead of creating a PendingIntent, so
        // this returns true only if one for MainMenu with request code 1 already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 1,
                notificationIntent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null)
            return false;

        return true;
    }

    private void sendNotification(int count) {
        Intent intent = new Intent(this, MainMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; the CLEAR_TOP flag above
        // removes any activities above an existing MainMenu.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The text ending depends on count: 1 or less takes "ą", 2 to 9 take "us", and 10 or more
        // take "ų", so a count of 5 gives "Gavote 5 pranešimus!".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.sirdis_pinta)
                .setContentTitle("Ieškok.lt")
                .setContentText("Gavote " + count + " pranešim" + (count > 1 ? count > 9 ? "ų" : "us" : "ą") + "!")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Because the id is fixed, each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Asks MyIntentService, through MyBroadcastReicever, for one location update, as GeoNetoliese does.
     */
    private void updateLocation() {
        sendBroadcast(new Intent("lt.tallatix.klientas.intent.SINGLE_LOC_UPDATE"));
    }
}
