/*
 * Copies each location update into the activity's latitude and longitude, which the forecast task
 * reads on its next run. The provider enable, disable and status callbacks do nothing.
 */
package com.velrotix.thermometer6;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocationUpdateListener implements LocationListener {

	final ThermometerActivity activity;
	public LocationUpdateListener(ThermometerActivity activity){
		this.activity=activity;
}
    @Override
    public final void onLocationChanged(Location loc){
    	// A null location is skipped, which leaves the previous coordinates in place.
    	if(loc!=null){
        	activity.latitude=loc.getLatitude();
        	activity.longitude=loc.getLongitude();
    	}
    }

    @Override
    public final void onProviderDisabled(String provider){
    }

    @Override
    public final void onProviderEnabled(String provider){
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras){
    }
}
