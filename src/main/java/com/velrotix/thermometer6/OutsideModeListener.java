/*
 * Click handler for the outside button: it sets the activity's showOutside flag, so the next frame
 * draws the forecast reading.
 */
package com.velrotix.thermometer6;

import android.view.View;

final class OutsideModeListener implements View.OnClickListener {

		final ThermometerActivity activity;
    	OutsideModeListener(ThermometerActivity activity){
    		this.activity=activity;
    	}
            @Override
            public final void onClick(View v) {
                activity.showOutside=true;
            }
}
