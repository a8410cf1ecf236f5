package com.fenlera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

public class SettingsAndContactTest extends AppTest {

	private static SettingsActivity openSettings(MainActivity main, ShadowActivity.IntentForResult[] request) {
		shadowOf(main).clickMenuItem(R.id.action_settings);
		request[0] = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, request[0].intent).setup().get();
	}

	@Test
	public void choosingALanguageInSettingsRestartsTheAppInIt() throws Exception {
		MainActivity main = openMain("en");
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		SettingsActivity settings = openSettings(main, request);
		settings.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(request[0].intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertNull(shadowOf(main).getNextStartedActivity());

		settings = openSettings(main, request);
		ListPreference language = (ListPreference) settings.findPreference("languagePreference");
		assertEquals("Choose the language", language.getTitle());
		assertEquals("English", language.getSummary());
		language.setValue("da");
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());

		StartActivity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
		assertEquals("Læser", ((TextView) start.findViewById(R.id.tvAppName)).getText().toString());
		MainActivity danish = Robolectric.buildActivity(MainActivity.class, start(start)).setup().get();
		assertEquals("Læser", ((TextView) danish.findViewById(R.id.customActionBar)).getText().toString());
		assertEquals("Afsnit 1", ((android.widget.ExpandableListView) danish.getSupportFragmentManager()
				.findFragmentById(R.id.leftFragment).getView()).getExpandableListAdapter().getGroup(0));
	}

	private static ContactUsActivity openContactUs() throws InterruptedException {
		MainActivity main = openMain("en");
		shadowOf(main).clickMenuItem(R.id.action_contactus);
		return Robolectric.buildActivity(ContactUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static EditText field(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
		return field;
	}

	private static String isd(Activity activity) {
		return ((TextView) activity.findViewById(R.id.etISD)).getText().toString();
	}

	@Test
	public void aValidContactFormSendsAnEmail() throws Exception {
		ContactUsActivity contact = openContactUs();
		ShadowLooper.idleMainLooper();
		assertEquals("Contact us", ((TextView) contact.findViewById(R.id.customActionBar)).getText().toString());
		Spinner countries = (Spinner) contact.findViewById(R.id.spCountries);
		String denmark = new Locale("", "DK").getDisplayCountry();
		countries.setSelection(((ArrayAdapter<String>) countries.getAdapter()).getPosition(denmark));
		ShadowLooper.idleMainLooper();
		assertEquals("+45", isd(contact));

		field(contact, R.id.etName, "Ann");
		field(contact, R.id.etEmail, "ann@example.org");
		field(contact, R.id.etPhone, "12345678");
		field(contact, R.id.etMessage, "Hello");
		((Spinner) contact.findViewById(R.id.spContactUsType)).setSelection(1);
		contact.findViewById(R.id.ckbResponseRequired).performClick();
		contact.findViewById(R.id.btnSend).performClick();

		Intent email = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "contact@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Message from the app: Question", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello\n\nPhone: " + denmark + ": (+45) 12345678\nName: Ann\nEmail: ann@example.org\nA response is requested.",
				email.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(contact).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theContactFormMarksWhatIsMissingAndClears() throws Exception {
		ContactUsActivity contact = openContactUs();
		EditText name = field(contact, R.id.etName, "");
		EditText email = field(contact, R.id.etEmail, "");
		EditText message = field(contact, R.id.etMessage, "");
		contact.findViewById(R.id.btnSend).performClick();
		assertEquals("Enter name", name.getError().toString());
		assertEquals("Enter email", email.getError().toString());
		assertEquals("Enter feedback", message.getError().toString());

		field(contact, R.id.etName, "Ann");
		field(contact, R.id.etEmail, "ann@example");
		field(contact, R.id.etMessage, "Hello");
		contact.findViewById(R.id.btnSend).performClick();
		assertNull(name.getError());
		assertEquals("Email not valid", email.getError().toString());
		assertNull(shadowOf(contact).getNextStartedActivity());

		contact.findViewById(R.id.btnClearMessage).performClick();
		assertEquals("", message.getText().toString());
		assertEquals("Ann", name.getText().toString());
		field(contact, R.id.etPhone, "123");
		contact.findViewById(R.id.btnClearAll).performClick();
		assertEquals("", name.getText().toString() + email.getText() + ((EditText) contact.findViewById(R.id.etPhone)).getText());
		assertNull(email.getError());
	}
}
