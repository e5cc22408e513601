/*
 * Downloads the forecast for a coordinate and pulls out the first quoted value that follows
 * "value=". Both slots of the returned array get that same text. Both stay null when the request
 * fails or no quoted value is found.
 */
package com.velrotix.thermometer6;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ForecastFetcher {
	/**
	 * Holds the raw body of the last successful request; a failed request leaves the earlier body
	 * in place.
	 */
	static String lastResponse = "";
    public static final String[] fetchForecast(double lat, double lon){

            DefaultHttpClient client = new DefaultHttpClient();
            // Latitude and longitude are appended as decimal strings and separated by a semicolon
            // in the query.
            HttpGet get = new HttpGet("http://api.yr.no/weatherapi/locationforecast/1.8/?lat=" + lat + ";lon=" + lon);
            get.addHeader("deviceId", "term");
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            String[] results = new String[2];
            try {
    			lastResponse=client.execute(get, responseHandler);
    	        // Only the first "value=" in the whole response is used; for a body containing
    	        // value="12.5" the result is "12.5".
    	        int start=lastResponse.indexOf("value=");
    	        if(start >= 0){
    	        	// When no quote follows, indexOf gives -1 and the +1 turns it into 0, which
    	        	// the next check treats as not found.
    	        	int openingQuote = lastResponse.indexOf("\"", start+1)+1;
    	        	int closingQuote = openingQuote > 0 ? lastResponse.indexOf("\"", openingQuote) : -1;
    	        	if(closingQuote >= 0){
    	        		results[0] = lastResponse.substring(openingQuote, closingQuote);
    	        		results[1] = lastResponse.substring(openingQuote, closingQuote);
    	        	}
    	        }
    		} catch (ClientProtocolException e) {
    		} catch (IOException e) {
    		} finally {
    	        // The connection manager is shut down on every path, because each call builds its
    	        // own client.
    	        client.getConnectionManager().shutdown();
    		}
            return results;
    }
}
