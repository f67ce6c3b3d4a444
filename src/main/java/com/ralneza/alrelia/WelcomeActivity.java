/*
 * Shows a welcome screen whose one button opens the contacts screen and closes this one, and logs
 * an app activation to the Facebook SDK on each resume.
 */
package com.ralneza.alrelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.AppEventsLogger;

public class WelcomeActivity extends Activity implements View.OnClickListener{

	Button btn_contacts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);
		// initView must run before setListeners, or btn_contacts is still null when the listener
		// is attached.
		initView();
		initData();
		setListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();

		AppEventsLogger.activateApp(this, getString(R.string.app_id));

	}

	private void initView(){
		btn_contacts = findViewById(R.id.button_contacts);
	}

	private void initData(){
		

	}
	
	private void setListeners(){
		btn_contacts.setOnClickListener(this);
	}

	public void onClick(View view) {
		Intent i = new Intent(this, ActivityContacts.class);
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back from contacts does not return
        // here.
        finish();
		
	}
}
