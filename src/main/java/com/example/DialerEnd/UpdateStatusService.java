/*
 * IntentService whose handler has an empty body, so queued intents are consumed with no effect;
 * the no-argument constructor names the worker thread.
 */
package com.example.DialerEnd;

import android.app.IntentService;
import android.content.Intent;

public class UpdateStatusService extends IntentService {

	public UpdateStatusService() {
		super("UpdateStatusService");
	}

	public UpdateStatusService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}
}
