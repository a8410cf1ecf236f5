package com.fenlera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenlera.fragments.MainFragment;

import contentserver.AppLauncher;
import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the app as its host does: the content server stand-in serves a copy of stubs/server/data
 * that a test may change, and StartActivity downloads from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected File data;
	protected ContentServer server;

	protected interface Condition {
		boolean met();
	}

	@Before
	public void startServer() throws IOException {
		data = Files.createTempDirectory("content").toFile();
		for (File file : new File("stubs/server/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		server = new ContentServer(data);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void waitUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.met(); i++) {
			AppLauncher.idle();
		}
	}

	protected static void setLanguage(String code) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("languagePreference", code).commit();
	}

	protected void editData(String code, String from, String to) throws IOException {
		File file = new File(data, code + ".json");
		String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Files.write(file.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** Starts StartActivity and waits until it opens the next screen (returned) or shows an error. */
	protected static Intent start(StartActivity activity) throws InterruptedException {
		return AppLauncher.download(activity);
	}

	/** The app in the given language, as far as MainActivity with its drawer and first pages. */
	protected static MainActivity openMain(String code) throws InterruptedException {
		setLanguage(code);
		Intent next = start(Robolectric.buildActivity(StartActivity.class).setup().get());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int i = 0; i < 20; i++) {
			AppLauncher.idle();
		}
		return main;
	}

	/** The HTML shown by the pager's page for the given paragraph, once loaded. */
	protected static String page(final MainActivity main, final int contentNo) throws InterruptedException {
		final String[] html = new String[1];
		waitUntil(new Condition() {
			public boolean met() {
				for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
					if (fragment instanceof MainFragment && fragment.getView() != null
							&& fragment.getArguments().getInt("contentNo") == contentNo
							&& shadowOf((WebView) fragment.getView()).getLastLoadData() != null) {
						html[0] = shadowOf((WebView) fragment.getView()).getLastLoadData().data;
						return true;
					}
				}
				return false;
			}
		});
		return html[0];
	}
}
