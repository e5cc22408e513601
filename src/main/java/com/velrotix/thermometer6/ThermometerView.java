/*
 * A full-screen view that hands every draw to the activity's drawThermometer.
 */
package com.velrotix.thermometer6;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class ThermometerView extends View {
	
	final ThermometerActivity activity;
	public ThermometerView(ThermometerActivity activity, Context context) {
    super(context);
    this.activity=activity;
}
	@Override
	final public void onDraw(Canvas canvas){
			activity.drawThermometer(canvas);	
        // Invalidating from inside onDraw schedules another draw, so the view redraws continuously
        // and shows field changes made by listeners and tasks.
        invalidate();
	}
}
