package lt.tallatix.klientas;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands every broadcast it is declared for to MyIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class MyBroadcastReicever extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setClass(context, MyIntentService.class));
	}
}
