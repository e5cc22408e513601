/*
 * Receives battery status broadcasts and stores the battery temperature as the activity's inside
 * reading.
 */
package com.velrotix.thermometer6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TemperatureReceiver extends BroadcastReceiver {

    final ThermometerActivity activity;
    
    TemperatureReceiver(ThermometerActivity activity){
    	this.activity=activity;
    }
    @Override
    public final void onReceive(Context c, Intent intent) {

			// The extra is in tenths of a degree Celsius, the same unit as insideTemp; a missing
			// extra gives 0.
			activity.insideTemp = intent.getIntExtra("temperature", 0);

		}
}
