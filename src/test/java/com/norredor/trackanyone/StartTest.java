/*
 * Runs the launcher activity with Robolectric's native graphics, so the first screen can be drawn
 * into a real bitmap. The test gathers the visible texts and saves a 480x800 PNG under target. It
 * then checks that a missing name is refused with an error and no activity started. A complete
 * form must register against the backend, store the user in preferences and open the dashboard. A
 * second launch must skip straight to the dashboard.
 */
package com.norredor.trackanyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.utils.PrefrenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1 and the README's start: the launcher against the backend replacement. Prints the texts the
 * first screen shows and saves it as target/start-screen.png, then registers through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherRegistersAUserAndOpensTheDashboard() throws Exception {
		// The backend and its proxy settings must be in place before the activity makes any call.
		TestSupport.startBackend();
		RegistrationActivity screen = Robolectric.setupActivity(RegistrationActivity.class);
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("First screen shows: " + texts);
		// The tree is measured and laid out at the bitmap's size before drawing, so the views have
		// bounds that fit the picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
		assertTrue(texts.contains("Register"));

		EditText name = screen.findViewById(R.id.name_et);
		EditText mobile = screen.findViewById(R.id.mobile_et);
		// A leading 7 keeps these numbers apart from the other tests' prefixes. The rest is
		// nanoTime modulo one billion, padded to nine digits.
		String number = String.format("7%09d", System.nanoTime() % 1000000000L);
		mobile.setText(number);
		screen.findViewById(R.id.register_bt).performClick();
		assertEquals("Enter Name", name.getError().toString());
		// Validation failed, so no activity was started.
		assertNull(nextStarted(screen));

		name.setText("Ravi");
		screen.findViewById(R.id.register_bt).performClick();
		// Registration finishes asynchronously, and the activity finishes itself once it is done.
		TestSupport.idleUntil(screen::isFinishing);
		assertEquals(DashBoardActivity.class.getName(), nextStarted(screen));
		UserInfo stored = new PrefrenceManager(screen).getUserDetails();
		assertEquals("Ravi", stored.getUserName());
		assertEquals(number, stored.getMobileNo());
		// The backend answers a known number with the id it gave.
		assertEquals(TestSupport.register(RuntimeEnvironment.getApplication(), "Ravi", number), stored.getUserId());

		// Registered now: the launcher goes straight to the dashboard.
		RegistrationActivity again = Robolectric.setupActivity(RegistrationActivity.class);
		// The user is already stored in preferences, so the launcher finishes at once.
		assertTrue(again.isFinishing());
		assertEquals(DashBoardActivity.class.getName(), nextStarted(again));
	}

	/** The shown text of each visible TextView, or its hint where it has no text. */
	private static void collectTexts(View view, List<String> texts) {
		// Returning here skips the whole subtree, so children of a hidden group are never
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Falls back to the hint only when the text is empty. Empty or missing values are left
			// out.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Robolectric removes the intent it returns from the queue, so each call yields the next
		// start, or null when none is left.
		return next == null ? null : next.getComponent().getClassName();
	}
}
