package com.fenlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenlera.db.DBAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Locale;

public class StartActivityTest extends AppTest {

	private static String text(StartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private static String explanation(DBAdapter db, int no, String code) {
		Cursor cursor = db.getParagraph(no, code);
		String explanation = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_EXPLANATION));
		cursor.close();
		return explanation;
	}

	@Test
	public void firstStartDownloadsTheLanguageAndOpensMainActivity() throws Exception {
		setLanguage("da");
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("Læser", text(activity, R.id.tvAppName));
		assertTrue(text(activity, R.id.tvLoading).startsWith("Indlæser..."));

		Intent next = start(activity);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals(19, count(db.getAllSections("da")));
		assertEquals(191, count(db.getAllParagraphs("da")));
		assertEquals(4, count(db.getAllWords("da")));
		assertEquals(0, count(db.getAllParagraphs("en")));
		assertEquals("<p>Paragraf 16 fortæller om <b>lyset</b>.</p>", explanation(db, 16, "da"));
		assertEquals(3, db.getBuild("da"));
		db.close();
	}

	@Test
	public void aFirstStartTakesTheDeviceLanguageOrElseEnglish() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Locale.setDefault(new Locale("da"));
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("Læser", text(activity, R.id.tvAppName));
		start(activity);

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		Locale.setDefault(Locale.FRANCE);
		activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("Reader", text(activity, R.id.tvAppName));
		start(activity);
	}

	@Test
	public void onlyANewerLatestDownloadsAgain() throws Exception {
		setLanguage("en");
		start(Robolectric.buildActivity(StartActivity.class).setup().get());

		editData("en", "Paragraph 1 speaks", "Paragraph one speaks");
		start(Robolectric.buildActivity(StartActivity.class).setup().get());
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		assertTrue(explanation(db, 1, "en").contains("Paragraph 1 speaks"));

		editData("en", "\"latest\": \"3\"", "\"latest\": \"4\"");
		Intent next = start(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		db.open();
		assertTrue(explanation(db, 1, "en").contains("Paragraph one speaks"));
		assertEquals(4, db.getBuild("en"));
		db.close();
	}

	@Test
	public void withoutNetworkOrServerOnlyStoredContentOpensMainActivity() throws Exception {
		setLanguage("tr");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNull(start(activity));
		assertEquals("Ağ bağlantısı yok. İnternete bağlanıp uygulamayı yeniden başlatın.", text(activity, R.id.tvErrorMessage));

		shadowOf(cm).setActiveNetworkInfo(network);
		start(Robolectric.buildActivity(StartActivity.class).setup().get());
		server.stop();
		assertNotNull(start(Robolectric.buildActivity(StartActivity.class).setup().get()));
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent next = start(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aFailingOrStoppedServerShowsTheErrorText() throws IOException, InterruptedException {
		setLanguage("en");
		editData("en", "\"sections\": [", "\"sections\": [[");
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNull(start(activity));
		assertTrue(text(activity, R.id.tvErrorMessage).startsWith("The content could not be updated"));

		server.stop();
		activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNull(start(activity));
		assertTrue(text(activity, R.id.tvErrorMessage).startsWith("The content could not be updated"));
	}
}
