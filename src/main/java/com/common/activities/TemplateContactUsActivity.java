/*
 * Presents a contact form and hands the finished message to an email app through a send chooser.
 * onCreate binds the views and builds two maps between ISO country codes and their display names.
 * It fills the country spinner from the sorted names, and picking a country looks its code up in a
 * string-array resource to show the dial prefix. send checks name, email and message, builds
 * subject and body from format string resources, and passes them to sendFeedbackMessage. clearAll
 * returns the form to the same starting state that onCreate sets up.
 */
package com.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TemplateContactUsActivity extends AppCompatActivity {

	private Spinner spCountries;
	private ArrayAdapter<String> adapter;
	private Spinner spContactUsType;
	private Button btnClearAll;
	private Button btnClearMessageDetails;
	private Button btnSend;
	private EditText etName;
	private EditText etEmail;
	private EditText etMessage;
	private EditText etPhone;
	private TextView tvISD;
	private CheckBox ckbResponseRequired;
	/**
	 * Maps an ISO country code to its display name; its values fill the country spinner.
	 */
	private Map<String, String> codeCountry;
	/**
	 * Reverse of codeCountry, from display name to ISO code, so a spinner item can be turned back
	 * into a code for getCountryDialCode.
	 */
	private Map<String, String> countryCode;
	/**
	 * Raw entries of the countryCodes array, scanned in order by getCountryDialCode.
	 */
	private List<String> ISDs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus_activity);

		btnClearAll = (Button) findViewById(R.id.btnClearAll);
		btnClearMessageDetails = (Button) findViewById(R.id.btnClearMessage);

		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		this.spCountries = (Spinner) findViewById(R.id.spCountries);
		this.tvISD = (TextView) findViewById(R.id.etISD);
		this.etPhone = (EditText) findViewById(R.id.etPhone);
		this.spContactUsType = (Spinner) findViewById(R.id.spContactUsType);
		this.etMessage = (EditText) findViewById(R.id.etMessage);
		this.ckbResponseRequired = (CheckBox) findViewById(R.id.ckbResponseRequired);
		this.btnSend = (Button) findViewById(R.id.btnSend);

		String[] codes = this.getResources().getStringArray(R.array.countryCodes);
		// Arrays.asList gives a fixed-size list backed by the resource array.
		this.ISDs = Arrays.asList(codes);
		this.codeCountry = new HashMap<String, String>();
		this.countryCode = new HashMap<String, String>();

		// new Locale("", code) carries only a country, so getDisplayCountry names it in the
		// default locale's language. Blank names and names already stored are skipped, so the
		// first code for a given name wins and both maps stay one-to-one.
		for (String countryCode : Locale.getISOCountries()) {
			Locale locale = new Locale("", countryCode);
			if (!locale.getDisplayCountry().trim().isEmpty() && !codeCountry.containsValue(locale.getDisplayCountry())) {
				codeCountry.put(locale.getCountry().trim(), locale.getDisplayCountry().trim());
				this.countryCode.put(locale.getDisplayCountry().trim(), locale.getCountry().trim());
			}
		}
		// Sorting the display names gives an alphabetical spinner; the HashMap's own order is not
		// kept.
		List<String> spinnerArray = new ArrayList<String>(codeCountry.values());
		Collections.sort(spinnerArray);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCountries.setAdapter(adapter);

		// Preselects the device's own country; ArrayAdapter.getPosition returns -1 when that name
		// is not among the items.
		int spinnerPosition = adapter.getPosition(Locale.getDefault().getDisplayCountry());
		spCountries.setSelection(spinnerPosition);
		// If the default country has no entry in countryCode, get returns null and no array entry
		// matches. getCountryDialCode then returns "", so the label shows just "+".
		this.tvISD.setText("+" + getCountryDialCode(this.countryCode.get(Locale.getDefault().getDisplayCountry())));

		this.spCountries.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Goes from display name to ISO code to dial code; if the array held "44,GB",
				// selecting the name mapped to "GB" would show "+44".
				String selectedCountry = (String) spCountries.getSelectedItem();
				tvISD.setText("+" + getCountryDialCode(countryCode.get(selectedCountry)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	// Each entry of the country code array is "dialCode,countryId"
	public String getCountryDialCode(String countryId) {
		// Linear scan that returns the first field of the first entry whose trimmed second field
		// equals countryId. It returns "" when nothing matches, including when countryId is null.
		// The returned dial code is not trimmed.
		String dialCode = "";
		for (int i = 0; i < this.ISDs.size(); i++) {
			// Every entry must contain a comma; one without it throws
			// ArrayIndexOutOfBoundsException at dialCodeAndCountry[1].
			String[] dialCodeAndCountry = this.ISDs.get(i).split(",");
			if (dialCodeAndCountry[1].trim().equals(countryId)) {
				dialCode = dialCodeAndCountry[0];
				break;
			}
		}
		return dialCode;
	}

	/**
	 * Restores the form to the state onCreate leaves it in: empty text, the default country and
	 * its dial code, the first contact type, the box unchecked, no error markers, and focus on the
	 * name field.
	 */
	public void clearAll(View v) {
		this.etName.setText("");
		this.etEmail.setText("");
		int spinnerPosition = adapter.getPosition(Locale.getDefault().getDisplayCountry());
		this.spCountries.setSelection(spinnerPosition);
		this.tvISD.setText("+" + getCountryDialCode(this.countryCode.get(Locale.getDefault().getDisplayCountry())));
		this.etPhone.setText("");
		this.etMessage.setText("");
		this.spContactUsType.setSelection(0);
		this.ckbResponseRequired.setChecked(false);
		this.etName.setError(null);
		this.etEmail.setError(null);
		this.etPhone.setError(null);
		this.etMessage.setError(null);
		this.etName.requestFocus();
	}

	/**
	 * Clears only the message text and its error, leaving the contact details in place.
	 */
	public void clearMessage(View v) {
		this.etMessage.setText("");
		this.etMessage.setError(null);
		this.etMessage.requestFocus();
	}

	public void send(View v) {

		// Every check below runs even after an earlier one fails, so each invalid field gets its
		// error marker in one tap. isValid ends true only when no check set it to false.
		boolean isValid = true;

		if (this.etName.getText().toString().isEmpty()) {
			this.etName.setError("Enter name");
			isValid = false;
		} else {
			this.etName.setError(null);
			isValid = true;
		}

		if (this.etEmail.getText().toString().isEmpty()) {
			this.etEmail.setError("Enter email");
			isValid = false;
		} else {
			// Requires only that a "." and an "@" appear somewhere in the text: "a@b" fails and
			// "a.b@c" passes.
			if ((this.etEmail.getText().toString().contains(".")) && (this.etEmail.getText().toString().contains("@"))) {
				this.etEmail.setError(null);
			} else {
				this.etEmail.setError("Email not valid");
				isValid = false;
			}
		}

		if (this.etMessage.getText().toString().isEmpty()) {
			this.etMessage.setError("Enter feedback");
			isValid = false;
		} else {
			this.etMessage.setError(null);
		}

		if (isValid) {

			String name = this.etName.getText().toString();
			String email = this.etEmail.getText().toString();
			String phone = "";
			// The phone is optional; when filled it becomes "<country name>: (+44) 12345", and
			// otherwise the body gets an empty string.
			if (!this.etPhone.getText().toString().isEmpty()) {
				phone = this.spCountries.getSelectedItem().toString() + ": (" + this.tvISD.getText().toString() + ") " + this.etPhone.getText().toString();
			}
			String message = this.etMessage.getText().toString();
			String contactType = this.spContactUsType.getSelectedItem().toString();
			boolean responseRequired = this.ckbResponseRequired.isChecked();

			String subject = formatSubject(contactType);
			String body = formatMessage(name, email, message, responseRequired, phone);

			sendFeedbackMessage(subject, body);

		}

	}

	/**
	 * The subject format resource takes the contact type as its only argument.
	 */
	protected String formatSubject(String contactUsType) {
		return String.format(this.getResources().getString(R.string.contactus_messagesubject_format), contactUsType);
	}

	/**
	 * Arguments go in the order message, phone, name, email, response text, and the body format
	 * resource's placeholders must follow that order.
	 */
	protected String formatMessage(String name, String email, String message, boolean responseRequired, String phone) {
		return String.format(this.getResources().getString(R.string.contactus_messagebody_format), message, phone,
				name, email, getResponseString(responseRequired));
	}

	/**
	 * Turns the checkbox state into one of two string resources used in the body.
	 */
	protected String getResponseString(boolean responseRequired) {
		if (responseRequired) {
			return this.getResources().getString(R.string.contactus_messagebody_responseyes);
		} else {
			return this.getResources().getString(R.string.contactus_messagebody_responseno);
		}
	}

	/**
	 * Builds a plain-text ACTION_SEND intent addressed to the recipient from a string resource. It
	 * is wrapped in an untitled chooser so the user picks the app that sends it.
	 */
	public void sendFeedbackMessage(String subject, String message) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { this.getString(R.string.contactus_sendto_mail) });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(email, null));
	}

}
