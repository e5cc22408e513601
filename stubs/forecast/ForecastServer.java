// Stand-in for the forecast server that ForecastFetcher asks, which can't be reached from here.
// It answers GET /weatherapi/locationforecast/1.8/?lat=...;lon=... with a small XML whose first
// value="..." is the temperature in °C of the place in places.txt nearest to lat/lon.
package forecast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ForecastServer {

	/** Listens on 127.0.0.1:80, the port that the app's address implies, until stopped. */
	public static HttpServer start() throws IOException {
		List<String> places = Files.readAllLines(Paths.get("stubs/forecast/places.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/weatherapi/locationforecast/1.8/", exchange -> answer(exchange, places));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, List<String> places) throws IOException {
		Map<String, Double> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("[;&]")) {
			String[] kv = pair.split("=", 2);
			try {
				double value = Double.parseDouble(kv[1]);
				if (Double.isFinite(value)) {
					query.put(kv[0], value);
				}
			} catch (RuntimeException e) {
			}
		}
		byte[] body;
		int status;
		if (query.containsKey("lat") && query.containsKey("lon")) {
			String[] nearest = nearest(places, query.get("lat"), query.get("lon"));
			status = 200;
			// Only one time element with one temperature is sent, while a real locationforecast
			// answer holds many time steps with further fields.
			body = ("<weatherdata><product><time><location latitude=\"" + nearest[1] + "\" longitude=\""
					+ nearest[2] + "\"><temperature unit=\"celsius\" value=\"" + nearest[3]
					+ "\"/></location></time></product></weatherdata>").getBytes(StandardCharsets.UTF_8);
		} else {
			status = 400;
			body = "lat and lon are required".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The place whose distance on an equirectangular projection is smallest. */
	private static String[] nearest(List<String> places, double lat, double lon) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String line : places) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] place = line.trim().split("\\s+");
			double dLat = lat - Double.parseDouble(place[1]);
			double dLon = (lon - Double.parseDouble(place[2])) * Math.cos(Math.toRadians(lat));
			double distance = dLat * dLat + dLon * dLon;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}
}
