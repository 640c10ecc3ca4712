/*
 * Reacts to an instance ID token refresh by starting RegistrationIntentService, and does nothing
 * else.
 */
package lt.tallatix.klientas;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {

        startService(new Intent(this, RegistrationIntentService.class));
    }
}
