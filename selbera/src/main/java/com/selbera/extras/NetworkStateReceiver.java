package com.selbera.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

/**
 * Registered by ActivityMain for CONNECTIVITY_CHANGE; posts the new state on EventBus.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's extras are ignored. Connectivity is checked again, so each broadcast posts
		// the state as it is now.
		EventBus.getDefault().post(new NetworkStateChanged(Utils.isConnectedToInternet(context)));
	}
}
