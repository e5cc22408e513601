/*
 * A click listener whose onClick does nothing; it only keeps a reference to the activity it was
 * built with.
 */
package com.velrotix.thermometer6;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

		final ThermometerActivity activity;
    	EmptyClickListener(ThermometerActivity activity){
    		this.activity=activity;
    	}
            @Override
            public final void onClick(View v) {
            }
}
