package com.velrotix.thermometer6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.sun.net.httpserver.HttpServer;

import forecast.ForecastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

	/** Idles the main looper until a forecast has arrived, for five seconds at most. */
	static void awaitForecast(ThermometerActivity activity) throws InterruptedException {
		// 100 rounds of 50 ms give the five-second cap, and idling the main looper lets posted
		// results reach the activity so that hasData can turn true. On timeout it returns quietly
		// and leaves the failure to the next assertion.
		for (int i = 0; i < 100 && !activity.hasData; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void locationFixBringsOutsideReading() throws Exception {
		HttpServer server = ForecastServer.start();
		try {
			ThermometerActivity activity = Robolectric.setupActivity(ThermometerActivity.class);
			activity.outsideButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Before any fix arrives, outside mode draws the waiting text.
			assertEquals("receiving data...", ThermometerActivityTest.frame(activity).getDrawnTextEvent(0).text);

			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(59.95);
			fix.setLongitude(10.7);
			shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
			awaitForecast(activity);
			// Oslo, -3.5 °C in places.txt
			assertEquals("Outside  -3 C  /  25 F ", ThermometerActivityTest.frame(activity).getDrawnTextEvent(0).text);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedRequestGivesNoValueAndKeepsLastResponse() throws Exception {
		ForecastFetcher.lastResponse = "earlier";
		// Nothing listens yet, so the request fails and both slots of the two-element result stay
		// null.
		assertArrayEquals(new String[2], ForecastFetcher.fetchForecast(59.91, 10.75));
		HttpServer server = ForecastServer.start();
		try {
			// The server answers an error status to coordinates that are not numbers.
			assertArrayEquals(new String[2], ForecastFetcher.fetchForecast(Double.NaN, Double.NaN));
		} finally {
			server.stop(0);
		}
		// lastResponse was set to "earlier" beforehand, so this shows that neither failed call
		// overwrote it.
		assertEquals("earlier", ForecastFetcher.lastResponse);
	}

	@Test
	public void errorStatusClosesTheConnection() throws Exception {
		// A raw socket on the app's port takes the server's place, so the test writes the reply
		// byte by byte and can see the client close.
		try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread fetch = new Thread(() -> ForecastFetcher.fetchForecast(59.91, 10.75));
			fetch.start();
			try (Socket connection = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				while (!in.readLine().isEmpty()) {
					// reads the request up to its blank line
				}
				connection.getOutputStream().write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\n\r\n".getBytes());
				// The five-second timeout stops the read from hanging forever if the client never
				// closes.
				connection.setSoTimeout(5000);
				// The client closes its end once the request has failed.
				assertEquals(-1, in.read());
			}
			// join waits for fetchForecast to return before the socket is released.
			fetch.join();
		}
	}
}
