/*
 * Click handler for the inside button: it clears the activity's showOutside flag, so the next
 * frame draws the battery reading.
 */
package com.velrotix.thermometer6;

import android.view.View;

final class InsideModeListener implements View.OnClickListener {

		final ThermometerActivity activity;
    	InsideModeListener(ThermometerActivity activity){
    		this.activity=activity;
    	}
            @Override
            public final void onClick(View v) {
                activity.showOutside=false;
            }
}
