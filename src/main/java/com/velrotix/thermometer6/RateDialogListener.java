/*
 * Handles the dialog's exit button by closing the rate dialog and then finishing the activity.
 */
package com.velrotix.thermometer6;

import android.view.View;

final class RateDialogListener implements View.OnClickListener {

    		final ThermometerActivity activity;
        	RateDialogListener(ThermometerActivity activity){
        		this.activity=activity;
        	}
                @Override
                public final void onClick(View v) {
            		// onBackPressed assigns rateDialog before attaching this listener, so it is
            		// set by the time a click arrives.
            		activity.rateDialog.cancel();

            		activity.finish();
                }
}
