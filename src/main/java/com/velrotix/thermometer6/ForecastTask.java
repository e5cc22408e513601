/*
 * Runs the forecast download off the UI thread and stores the parsed outside temperature in the
 * activity. When no value was stored, it starts a new task once it finishes, so fetching repeats
 * until one succeeds.
 */
package com.velrotix.thermometer6;

import android.os.AsyncTask;

final class ForecastTask extends AsyncTask<Object, Object, Object> {

    	final ThermometerActivity activity;
    	ForecastTask(ThermometerActivity activity){
    		this.activity=activity;
    	}
    	
    	@Override
    	protected final void onPreExecute(){
    		super.onPreExecute();
    	}
    	    		
		@Override
		protected final Object doInBackground(Object... params) {
	        // A latitude of exactly 0 is taken to mean no location fix yet, so the network call is
	        // skipped.
	        if(activity.latitude!=0){	        
		        String outsideValue = ForecastFetcher.fetchForecast(activity.latitude, activity.longitude)[0];
		        if(outsideValue!=null){		       
		            try {
		            	Float outsideTemp=Float.valueOf(outsideValue);
		            	// Converted to tenths of a degree: "12.5" becomes 125, and "-3.4" becomes
		            	// -34 because the cast truncates toward zero.
		            	activity.outsideTemp=(int)(outsideTemp*10);
		            	activity.hasData=true;
		            } catch (NumberFormatException e) {
		            }
		        	
		        }
	        }
			return null;
		}

		@Override
		protected final void onPostExecute(Object result){
			super.onPostExecute(result);
	        // This runs on the UI thread. hasData is only ever set to true, so once a value is
	        // stored no further task is started from here.
	        if(!activity.hasData){
	            activity.fetchWeather();
	        }
			
		}
    }
