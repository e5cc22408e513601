/*
 * Runs one full session end to end and keeps screenshots: a battery broadcast feeds the inside
 * frame, then the outside button and a simulated fix make the app fetch from the local
 * ForecastServer before the second frame is saved. The system properties temperature, lat and lon
 * override the defaults of 253 tenths, 59.91 and 10.75.
 */
package com.velrotix.thermometer6;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import forecast.ForecastServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on Robolectric, playing the device's battery and location, and writes the
 * Inside and Outside frames to target/. Run on demand:
 * mvn -B test -Dtest=ThermometerRun -Dtemperature=253 -Dlat=59.91 -Dlon=10.75
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermometerRun {

	@Test
	public void run() throws Exception {
		HttpServer server = ForecastServer.start();
		try {
			ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("temperature", Integer.getInteger("temperature", 253)));
			// Idling runs the broadcast receiver before the frame is captured.
			shadowOf(Looper.getMainLooper()).idle();
			save(activity, "inside");

			activity.outsideButton.performClick();
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(Double.parseDouble(System.getProperty("lat", "59.91")));
			fix.setLongitude(Double.parseDouble(System.getProperty("lon", "10.75")));
			shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
			// This waits five seconds at most; the outside frame is saved either way, showing
			// whatever text was drawn by then.
			ForecastTest.awaitForecast(activity);
			save(activity, "outside");
		} finally {
			server.stop(0);
		}
	}

	private static void save(ThermometerActivity activity, String name) throws IOException {
		View screen = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the whole decor view, not just drawThermometer, also captures the buttons and
		// the banner; real pixels depend on the NATIVE graphics mode set on the class.
		screen.draw(new Canvas(frame));
		// FileOutputStream doesn't create the target folder, so it must already exist.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frame: " + file.getAbsolutePath());
	}
}
