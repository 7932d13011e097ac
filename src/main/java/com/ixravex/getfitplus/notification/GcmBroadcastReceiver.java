package com.ixravex.getfitplus.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each incoming broadcast to GcmIntentService under a wake lock, so the device cannot sleep
 * before the service starts. The lock is held until completeWakefulIntent is called with the same
 * intent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context _context, Intent _intent) {
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName componentName = new ComponentName(
				_context.getPackageName(), GcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(_context, (_intent.setComponent(componentName)));
		// Reports success back to an ordered broadcast once the service has been started.
		setResultCode(Activity.RESULT_OK);
	}
}
