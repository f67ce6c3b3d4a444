/*
 * Lists every phone row in the contacts provider with its display name. On create it queries name
 * and number, wraps each row in a MyContact, and binds the list to a two-line list view through an
 * adapter that fills both lines.
 */
package com.ralneza.alrelia;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.DataModel.MyContact;

import java.util.ArrayList;

public class ActivityContacts extends Activity {

	ListView list_contacts;
	ArrayList<MyContact> contacts = new ArrayList<MyContact>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initView();
		initData();
	}

	private void initView(){
		list_contacts = findViewById(R.id.list_contacts);
	}

	private void initData(){
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// With a null cursor the list stays empty, but the adapter is still set.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Indexes 0 and 1 follow the projection order, so they are the name and then the
				// number.
				contacts.add(new MyContact(cursor.getString(0), cursor.getString(1), false));
			}
			cursor.close();
		}
		list_contacts.setAdapter(new ArrayAdapter<MyContact>(this,
				android.R.layout.simple_list_item_2, android.R.id.text1, contacts) {
			// The plain ArrayAdapter would write only the item's toString into text1; this
			// override puts the name in text1 and the number in text2 of the reused row.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				MyContact contact = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(contact.getContactName());
				((TextView) view.findViewById(android.R.id.text2)).setText(contact.getContactNumber());
				return view;
			}
		});
	}
}
