/*
 * Contact-us screen that relies on the template activity's setup, looks up its form widgets, tints
 * the clear and send buttons brown and reads the saved language code. The options-menu callback
 * then uses that code to choose a localized title for a custom action bar, so onCreate must have
 * run first. Tapping the home icon goes back to MainActivity.
 */
package com.fenlera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.common.activities.TemplateContactUsActivity;
import com.common.helpers.Utils;

public class ContactUsActivity extends TemplateContactUsActivity {
	private Button btnClearAll;
	private Button btnClearMessageDetails;
	private EditText etName;
	private EditText etEmail;
	private Spinner spCountries;
	private TextView tvISD;
	private EditText etPhone;
	private Spinner spContactUsType;
	private EditText etMessage;
	private CheckBox ckbResponseRequired;
	private Button btnSend;
	/**
	 * Stays empty until onCreate reads the preference; the action bar title lookup builds a
	 * resource name from it.
	 */
	private String languageCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		btnClearAll = (Button) findViewById(R.id.btnClearAll);
		btnClearMessageDetails = (Button) findViewById(R.id.btnClearMessage);
		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		spCountries = (Spinner) findViewById(R.id.spCountries);
		tvISD = (TextView) findViewById(R.id.etISD);
		etPhone = (EditText) findViewById(R.id.etPhone);
		spContactUsType = (Spinner) findViewById(R.id.spContactUsType);
		etMessage = (EditText) findViewById(R.id.etMessage);
		ckbResponseRequired = (CheckBox) findViewById(R.id.ckbResponseRequired);
		btnSend = (Button) findViewById(R.id.btnSend);


		btnClearAll.setTextColor(getResources().getColor(R.color.brown));
		btnClearMessageDetails.setTextColor(getResources().getColor(R.color.brown));
		btnSend.setBackgroundColor(getResources().getColor(R.color.brown));

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Falls back to "ar" when no language has been saved, which makes the title resource
		// "title_contactus_ar".
		languageCode = sharedPreferences.getString("languagePreference", "ar");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Looked up only after setCustomView, because the title TextView is part of the inflated
		// actionbar layout.
		TextView textView = (TextView) findViewById(R.id.customActionBar);

		// The prefix plus the code, e.g. "title_contactus_en", names the string resource that is
		// read by name.
		textView.setText(Utils.getStringResourceByName(this, "title_contactus_" + languageCode));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:

				Intent intent = new Intent(this, MainActivity.class);

				// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity, so
				// pressing back does not return to this form.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				this.startActivity(intent);

				return true;
			default:
				break;
		}

		// Any other item goes to the template's handling.
		return super.onOptionsItemSelected(item);
	}

}
