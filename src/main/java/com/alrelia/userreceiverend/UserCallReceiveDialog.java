/*
 * Shows an incoming caller's number and message on a screen that can appear over the lock screen.
 * Both strings come from the starting intent's extras under the Constant keys and are put into two
 * text views.
 */
package com.alrelia.userreceiverend;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.Utilities.Constant;
import com.ralneza.alrelia.R;

public class UserCallReceiveDialog extends Activity {

	TextView txtNumber;
	TextView txtMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the window show above the keyguard and dismiss a non-secure one, so a locked phone
		// still shows the message.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.user_call_receive_dialog);
		txtNumber = findViewById(R.id.text_number);
		txtMessage = findViewById(R.id.text_message);
		txtNumber.setText(getIntent().getStringExtra(Constant.INCOMING_CALL_NUMBER));
		txtMessage.setText(getIntent().getStringExtra(Constant.INCOMING_CALL_MESSAGE));
	}
}
