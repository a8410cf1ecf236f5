/*
 * The host's part for running the app here: starts the content server stand-in, creates
 * StartActivity under Robolectric, lets its download finish, starts the MainActivity intent that
 * it sent and prints the text that each screen shows. Run it with the README's start command.
 */
package contentserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlera.MainActivity;
import com.fenlera.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/server/data"));
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			Intent main = download(start);
			printScreen(start);
			if (main != null) {
				MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
				for (int i = 0; i < 100; i++) {
					idle();
				}
				printScreen(activity);
			}
		} finally {
			server.stop();
		}
	}

	/** Waits until StartActivity opens the next screen (returned) or shows an error (null). */
	public static Intent download(StartActivity start) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 1000 && next == null && !start.findViewById(com.fenlera.R.id.tvErrorMessage).isShown(); i++) {
			idle();
			next = shadowOf(start).getNextStartedActivity();
		}
		return next;
	}

	/** Runs what the main thread has due, then gives the app's background threads a moment. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Thread.sleep(10);
	}

	private static void printScreen(Activity activity) {
		System.out.println("==== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
