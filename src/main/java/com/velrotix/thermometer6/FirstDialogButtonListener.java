/*
 * Closes the rate dialog, saves toCommentedXml("true") to COMMENTED_FILE and then opens the store
 * listing for the activity's own package; a failed write only prints its stack trace, so the store
 * page still opens.
 */
package com.velrotix.thermometer6;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Records that the user rated, so back no longer shows the dialog, and opens the app's store page.
 */
final class FirstDialogButtonListener implements View.OnClickListener {

    		final ThermometerActivity activity;
        	FirstDialogButtonListener(ThermometerActivity activity){
        		this.activity=activity;
        	}
                @Override
                public final void onClick(View v) {
            		activity.rateDialog.cancel();
            		// FileWriter replaces any earlier content, and the test reads the file back
            		// expecting exactly toCommentedXml("true").
            		try (FileWriter writer = new FileWriter(ThermometerActivity.COMMENTED_FILE)) {
            			writer.write(ThermometerActivity.toCommentedXml("true"));
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                }
}
