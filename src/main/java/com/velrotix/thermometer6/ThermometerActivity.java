/*
 * Builds a screen that draws a thermometer for either the battery temperature or the outside
 * forecast temperature. Ad and button layouts sit on top of it. Listeners, the battery receiver
 * and the forecast task write into this activity's fields, and drawThermometer reads them on every
 * frame, so a change shows without any explicit refresh. onCreate must run first, because it sets
 * the screen size, scale, paints and bitmaps that drawing uses. Pressing back either shows a rate
 * dialog or finishes, depending on whether a marker file exists.
 */
package com.velrotix.thermometer6;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ThermometerActivity extends Activity {

	/**
	 * Set to true by the forecast task once an outside value has been parsed; until then the
	 * outside mode shows a waiting message.
	 */
	public boolean hasData;
	float screenWidth;
	float screenHeight;
	/**
	 * Ratio of screen width to the 480-pixel design width that all drawing coordinates are written
	 * in.
	 */
	float scale;
	// temperatures are kept in tenths of a degree Celsius
	int insideTemp;
	int outsideTemp;
	/**
	 * Both stay 0 until the first location update, and the forecast task uses a latitude of 0 as
	 * its "no fix" signal.
	 */
	double latitude;
	double longitude;
	/**
	 * Chooses which reading drawThermometer shows; it starts false, so the battery reading is
	 * shown first.
	 */
	public boolean showOutside;
	private AdView adView;
	Paint textPaint;
	Paint darkRedPaint;
	Paint mediumRedPaint;
	Paint brightRedPaint;
	Paint lightRedPaint;
	Paint sparePaint;
	Paint spareOverlayPaint;
	Typeface font;
	public Bitmap thermometerBitmap;
	public Bitmap overlayBitmap;
	public Bitmap backgroundBitmap;
	Button insideButton;
	Button outsideButton;
	Dialog rateDialog;
	/**
	 * Registered in onCreate for battery-changed broadcasts and never unregistered here.
	 */
	private BroadcastReceiver batteryReceiver = new TemperatureReceiver(this);
	static final String COMMENTED_FILE = "/data/data/com.velrotix.thermometer6/commented.xml";
	/**
	 * Wraps the text in a single commented element under an XML declaration with UTF-8 and
	 * standalone set; the serializer escapes the text. Any serializer error is rethrown unchecked.
	 */
	static String toCommentedXml(String text) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "commented");
		serializer.text(text);
		serializer.endTag("", "commented");
		serializer.endDocument();
		return writer.toString();
	  } catch (Exception e) {
	    throw new RuntimeException(e);
	  }
	}
	
	/**
	 * Only checks that the marker file exists; an exception while checking is logged and counted
	 * as no file.
	 */
	private static boolean hasCommentedFile(){
		File commentedFile;
		try{

		commentedFile=new File(COMMENTED_FILE);
		if(commentedFile.exists()){
			return true;
		}
		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}
	
	public final void fetchWeather(){
		new ForecastTask(this).execute();
	}
	
	/**
	 * Fills the screen with a solid colour and then draws the background and the overlay. On top
	 * of these it draws a red column whose top depends on the chosen temperature, and then the
	 * thermometer image and a label. The column's bottom sits at screenHeight/2 + 242*scale. Its
	 * height is 472*scale across 990 tenths, from -51.5 to 47.5 degrees. Example with scale 1 and
	 * screenHeight 800: the bottom is 642, and a reading of 200 gives 642 - 472*715/990 ≈ 301.
	 */
	public final void drawThermometer(Canvas canvas){

		float topLocation;
		canvas.drawARGB(255,0,118,163);
		canvas.drawBitmap(backgroundBitmap,0,0,null);
		canvas.drawBitmap(overlayBitmap,0,screenHeight/2 - 320*scale - 40*scale,null);
		// Highest allowed top, exactly 472*scale above the bottom, which caps the column at 47.5
		// degrees.
		float min=screenHeight/2 - 320*scale + 90*scale;
		if(showOutside){
			canvas.save();
			canvas.restore();
			topLocation=screenHeight/2 + 320*scale -78*scale - 472*scale*(outsideTemp + 515)/990;
			// This bound equals the column bottom, so it is only passed below -51.5 degrees; the
			// top is then placed about 9.5*scale above the bottom.
			if(topLocation>screenHeight/2 - 320*scale + 562*scale){
				topLocation=screenHeight/2 + 320*scale - 78*scale - 20*(472*scale)/990;
			}
			
			if(topLocation<min){
				topLocation=min;
			}
			// Four strips share the same height and right edge but start further right each time,
			// so each one paints over part of the one before and leaves bands of shade. All are
			// shifted up by 40*scale.
			canvas.drawRect(208*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,brightRedPaint);
			canvas.drawRect(227*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,mediumRedPaint);
			canvas.drawRect(231*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,darkRedPaint);
			canvas.drawRect(252*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,lightRedPaint);
			canvas.drawBitmap(thermometerBitmap,0 ,screenHeight/2 - 320*scale - 40*scale,null);
			if(hasData){
				// Integer division truncates toward zero: 125 tenths shows as 12 C, and 32 +
				// 1.8*12.5 = 54.5 shows as 54 F.
				canvas.drawText("Outside  " + (outsideTemp/10) + " C  /  " + (int)(32 + 1.8 * outsideTemp / 10.0) + " F ", screenWidth/2,screenHeight*0.05f, textPaint);
			}else{
				canvas.drawText("receiving data...", screenWidth/2, screenHeight*0.05f, textPaint);
			}
		}else if(!showOutside){
			canvas.save();
			
			canvas.restore();

			topLocation=screenHeight/2 + 320*scale - 78*scale - 472*scale*(insideTemp + 515)/990;
			if(topLocation>screenHeight/2 - 320*scale + 562*scale){
				topLocation=screenHeight/2 + 320*scale - 78*scale - 20*(472*scale)/990;
			}
			if(topLocation<min){
				topLocation=min;
			}

			canvas.drawRect(208*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,brightRedPaint);
			canvas.drawRect(227*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,mediumRedPaint);
			canvas.drawRect(231*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,darkRedPaint);
			canvas.drawRect(252*scale,topLocation - 40*scale,275*scale,screenHeight/2 + 320*scale - 78*scale - 40*scale,lightRedPaint);
			canvas.drawBitmap(thermometerBitmap,0 ,screenHeight/2 - 320*scale - 40*scale,null);
			
			canvas.drawText("Inside  " + (insideTemp/10) + " C  /  " + (int)(32 + 1.8 * insideTemp / 10.0) + " F ", screenWidth/2,screenHeight*0.05f, textPaint);
		}
	}

	@Override
	public void onBackPressed(){
		
		// With no marker file, back opens the rate dialog instead of leaving, and the exit button
		// then finishes the activity.
		if(!hasCommentedFile()){
			rateDialog = new Dialog(this);
			rateDialog.setContentView(R.layout.message);
			rateDialog.setTitle("Rate");
			rateDialog.setCancelable(true);
			TextView tv1=rateDialog.findViewById(R.id.textView1);
			tv1.setText("Hello users, If you like Thermometer please give 5 stars. Your sustained support is the source of our improvement. ");

			final Button rateButton=rateDialog.findViewById(R.id.button1);
			final Button exitButton=rateDialog.findViewById(R.id.button2);
			
			// The button listeners are attached after show(), which works because clicks are only
			// handled later on the UI thread.
			rateDialog.show();
			rateButton.setOnClickListener(new FirstDialogButtonListener(this));
			exitButton.setOnClickListener(new RateDialogListener(this));
		}else{
			finish();
		}
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The custom view fills the window; the layouts added later with addContentView are
		// stacked above it.
		setContentView(new ThermometerView(this, this));
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		screenHeight=getResources().getDisplayMetrics().heightPixels;
		// When the metrics report zero, a 320x480 screen is assumed so that scale never becomes 0.
		if(screenWidth==0){
			screenWidth=320;
		}
		if(screenHeight==0){
			screenHeight=480;
		}
		// For example, a 720-pixel-wide screen gives a scale of 1.5, so the 480x640 artwork is
		// drawn at 720x960.
		scale=screenWidth/480;
		
		// Battery-changed is a sticky broadcast, so the current temperature arrives soon after
		// this registration.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ViewGroup.LayoutParams lp2=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(this);
		LinearLayout layout2 = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The outer layout is vertical and bottom-aligned, and holds the button row above the ad
		// container.
		layout.setGravity(Gravity.BOTTOM);
		layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		layout2.setLayoutParams(lp2);
		layout2.addView(adView,lp);
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout2.setGravity(Gravity.RIGHT);
		AdRequest ar=new AdRequest();
		adView.loadAd(ar);
		
		adView.setGravity(Gravity.RIGHT);
		insideButton = new Button(this);
		outsideButton = new Button(this);

		insideButton.setLayoutParams(lp2);
		outsideButton.setLayoutParams(lp2);


		textPaint=new Paint();
		darkRedPaint=new Paint();
		brightRedPaint=new Paint();
		mediumRedPaint=new Paint();
		lightRedPaint=new Paint();
		spareOverlayPaint=new Paint();
		sparePaint=new Paint();
		insideButton.setBackgroundResource(R.drawable.ins);
		outsideButton.setBackgroundResource(R.drawable.out);

		thermometerBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.term);
		thermometerBitmap=Bitmap.createScaledBitmap(thermometerBitmap, (int)(480*scale),(int)(640 * scale),true);
		overlayBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bgt);
		overlayBitmap=Bitmap.createScaledBitmap(overlayBitmap, (int)(480*scale),(int)(640 * scale),true);

		backgroundBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg34);
		// The background uses a taller 854-unit design height than the 640-unit thermometer and
		// overlay.
		backgroundBitmap=Bitmap.createScaledBitmap(backgroundBitmap, (int)(480*scale),(int)(854*scale),true);
		font=Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		textPaint.setTextSize((int)(30*scale));
		textPaint.setARGB(255, 60, 40, 40);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(font);
		darkRedPaint.setARGB(255, 105, 11, 15);
		brightRedPaint.setARGB(255, 254, 26, 27);
		mediumRedPaint.setARGB(255, 163, 15, 18);
		lightRedPaint.setARGB(255, 223, 13, 18);
		LinearLayout tempHorizontalLayout = new LinearLayout(this);
		tempHorizontalLayout.setLayoutParams(lp);
		tempHorizontalLayout.addView(insideButton);

		tempHorizontalLayout.addView(outsideButton);
		layout.addView(tempHorizontalLayout, lp2);
		layout.addView(layout2,lp2);
		this.addContentView(layout, lp);
		//click listeners
		final View.OnClickListener insideListener=new InsideModeListener(this); 
		final View.OnClickListener outsideListener=new OutsideModeListener(this);
		new EmptyClickListener(this);	

        LocationManager mlocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        LocationListener mlocListener = new LocationUpdateListener(this);
         // When the network location provider is off, the system location settings screen is
         // opened, but updates are still requested right after.
         if(!mlocManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
               Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               startActivityForResult(intent, 0);
         }
         // A minimum time and distance of zero ask for every update the provider sends.
         mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, mlocListener);
		//button listeners

		insideButton.setOnClickListener(insideListener);
		outsideButton.setOnClickListener(outsideListener);
		// The first task usually finds no location yet, so it skips the download and starts
		// another task, and this repeats until coordinates arrive.
		fetchWeather();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
       	// Ends the whole process after the normal teardown, which also stops any forecast task
       	// still running and the receiver and listener registered in onCreate.
       	android.os.Process.killProcess(android.os.Process.myPid());
	}	
}
