/*
 * Checks ThermometerActivity on Robolectric: the view tree it builds, the inside reading from
 * battery broadcasts, how the drawn column is held within the scale, the location-settings prompt,
 * the rating dialog on back, and process death on destroy. frame() draws through drawThermometer
 * onto a recording canvas, so the tests read its first drawn text and rectangle. COMMENTED_FILE is
 * deleted after every test, because whether it exists changes what back does.
 */
package com.velrotix.thermometer6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ThermometerActivityTest {

	private final File commented = new File(ThermometerActivity.COMMENTED_FILE);

	@After
	public void deleteCommentedFile() {
		commented.delete();
	}

	/** Draws one frame of the activity's screen and returns the canvas that recorded it. */
	static ShadowCanvas frame(ThermometerActivity activity) {
		Canvas canvas = new Canvas();
		// drawThermometer is called directly instead of waiting for the view to draw, so the frame
		// reflects the fields set just before.
		activity.drawThermometer(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void startShowsThermometerButtonsAndAdBanner() {
		ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ThermometerView);
		ViewGroup buttons = (ViewGroup) activity.insideButton.getParent();
		assertSame(buttons, activity.outsideButton.getParent());
		// The content view holds the ThermometerView first and a layout second; that layout's
		// first child is the button bar and its second child wraps the ad banner.
		ViewGroup layout = (ViewGroup) content.getChildAt(1);
		assertSame(buttons, layout.getChildAt(0));
		assertTrue(((ViewGroup) layout.getChildAt(1)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void batteryBroadcastSetsInsideReading() {
		ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
		// The battery reports tenths of a degree: 253 draws as 25 C and 77 F.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 253));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Inside  25 C  /  77 F ", frame(activity).getDrawnTextEvent(0).text);

		// Switching to outside and back must redraw the stored inside value, not reset it.
		activity.outsideButton.performClick();
		activity.insideButton.performClick();
		assertEquals("Inside  25 C  /  77 F ", frame(activity).getDrawnTextEvent(0).text);
	}

	@Test
	public void columnIsHeldBetweenStubAndTopOfScale() {
		ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
		float middle = activity.screenHeight / 2, scale = activity.scale;

		// -15 tenths is -1.5 °C, which draws as -1 C and as 29 F (-1.5 * 1.8 + 32 = 29.3).
		activity.insideTemp = -15;
		ShadowCanvas canvas = frame(activity);
		assertEquals("Inside  -1 C  /  29 F ", canvas.getDrawnTextEvent(0).text);
		// The expected top follows the drawing's geometry: a base at middle + 242·scale, minus
		// 500/990 of a 472·scale span, minus a further 40·scale.
		assertEquals(middle + 242 * scale - 472 * scale * 500 / 990 - 40 * scale, canvas.getDrawnRect(0).top, 0.01f);

		activity.insideTemp = -600;
		// Far below the scale, the column is held at 20 of the 990 steps and doesn't fall under
		// the stub.
		assertEquals(middle + 242 * scale - 20 * (472 * scale) / 990 - 40 * scale, frame(activity).getDrawnRect(0).top, 0.01f);

		activity.insideTemp = 600;
		// Far above the scale, the top is pinned at the full span: 242 - 472 = -230, less the same
		// 40·scale.
		assertEquals(middle - 230 * scale - 40 * scale, frame(activity).getDrawnRect(0).top, 0.01f);
	}

	@Test
	public void locationOffOpensLocationSettings() {
		ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
		// No network provider is enabled by default, so setup launches the location settings
		// screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		ActivityController<ThermometerActivity> controller = Robolectric.buildActivity(ThermometerActivity.class);
		// The provider must be enabled before setup() runs onCreate, hence buildActivity and not
		// setupActivity.
		shadowOf(controller.get().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertNull(shadowOf(controller.setup().get()).getNextStartedActivity());
	}

	@Test
	public void backAsksForRatingUntilRated() throws Exception {
		// FileWriter doesn't create missing folders, so the parent folder is made before the rate
		// button writes the file.
		commented.getParentFile().mkdirs();
		ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
		// Clears the settings intent from startup, so the next started activity is the store one.
		shadowOf(activity).clearNextStartedActivities();

		// With no COMMENTED_FILE, back shows the rating dialog and doesn't finish.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.textView1)).getText().toString().startsWith("Hello users"));
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ThermometerActivity.toCommentedXml("true"), new String(Files.readAllBytes(commented.toPath()), "UTF-8"));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velrotix.thermometer6", store.getDataString());
		assertFalse(activity.isFinishing());

		// Now that the file exists, back finishes at once and opens no new dialog.
		activity.onBackPressed();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());

		commented.delete();
		activity = Robolectric.setupActivity(ThermometerActivity.class);
		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		// button2 declines: the dialog closes and the activity finishes.
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyEndsTheProcess() {
		// Destroying the activity must kill its own process, which ShadowProcess records.
		Robolectric.buildActivity(ThermometerActivity.class).setup().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
