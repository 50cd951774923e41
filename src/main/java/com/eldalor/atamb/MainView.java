package com.eldalor.atamb;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

/**
 * Main view controller class 
 */
public class MainView extends Activity implements View.OnClickListener, SensorEventListener {
	// Sound IDs
	final private static int SOUND_WAVE1 = R.raw.audio1;
	final private static int SOUND_WAVE2 = R.raw.audio2;
	
	// Members
	private MediaPlayer FPlayer = null;
	private SensorManager FSMgr = null;
	private Sensor FSensor = null;
	
	private void PlaySound(int AID) {
		// Releasing the previous player first means a new trigger cuts off a sound still playing
		// instead of overlapping it.
		if (FPlayer != null)
			FPlayer.release();
		
		FPlayer = MediaPlayer.create(this, AID);
		FPlayer.start();

		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vib != null)
			vib.vibrate(100);
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        // Get the accelerometer
        FSMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
        FSensor = FSMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        // All audio effects come in the media volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Handle click events
        View v = findViewById(R.id.img);
        v.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
        if (FPlayer != null) {
        	FPlayer.release();
        	FPlayer = null;
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Paired with onPause, so readings arrive only while the activity is in the foreground.
    	FSMgr.registerListener(this, FSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	FSMgr.unregisterListener(this);
    }

	@Override
	public void onClick(View v) {
		// We clicked the main screen!
		PlaySound(SOUND_WAVE2);
	}
	
	// Sensor events
	final private float SENSOR_DIFF = 8; // tolerance for sensor differences
	/**
	 * Previous reading of x, y and z. It stays null until the first event, which only stores
	 * values and never plays a sound.
	 */
	private float[] FAccVals = null; // old values
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// NOP
	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		// This is where the magic happens
		if (FAccVals != null) {
			for (int i = 0; i < 3; i++) {
				// Detect a large enough difference
				float d = FAccVals[i] - se.values[i];
				if (d < 0)
					d = -d;
				
				// The tolerance is per axis, in m/s². A previous x of 1.0 and a new x of -7.5 give
				// 8.5, which triggers.
				if (d > SENSOR_DIFF) {
					PlaySound(SOUND_WAVE1);
					// Stop at the first axis over tolerance so one event plays at most one sound.
					break;
				}
			}
		}
		
		// Store new values
		FAccVals = se.values.clone();
	}
}
