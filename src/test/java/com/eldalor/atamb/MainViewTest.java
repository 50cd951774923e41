/*
 * Robolectric tests of the MainView activity. They check its launch entry, layout, title and music
 * volume stream, and that tapping the image plays audio2 while cutting off the previous sound.
 * They also check that an accelerometer change plays audio1, what counts as a shake, and that
 * sensor listening and playback follow the activity lifecycle. setUp hooks media-player creation
 * and registers a fake accelerometer before building the activity, so each test sees every player
 * in order.
 */
package com.eldalor.atamb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {
	/**
	 * Filled by the create listener in creation order, so index 0 is the first sound a test
	 * triggers.
	 */
	private final List<ShadowMediaPlayer> FPlayers = new ArrayList<>();
	private final Sensor FSensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager FSMgr;
	private ActivityController<MainView> FCtl;
	private MainView FView;

	@Before
	public void setUp() {
		// The phone's side: media it can play and an accelerometer
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> FPlayers.add(shadow));
		FSMgr = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		FSMgr.addSensor(FSensor);
		// setup() runs create, start and resume, so the sensor listener is already registered when
		// a test body begins.
		FCtl = Robolectric.buildActivity(MainView.class).setup();
		FView = FCtl.get();
	}

	private void shake(float... AVals) {
		FSMgr.sendSensorEventToListeners(SensorEventBuilder.newBuilder(FSensor, AVals).build());
	}

	private void assertPlays(int AIndex, int AID) {
		assertEquals(AID, FPlayers.get(AIndex).getSourceResId());
		assertEquals(State.STARTED, FPlayers.get(AIndex).getState());
		// Each sound is also expected to vibrate for 100 ms.
		assertEquals(100, shadowOf(FView.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void startShowsMainLayout() {
		assertEquals(MainView.class.getName(), FView.getPackageManager().getLaunchIntentForPackage(FView.getPackageName()).getComponent().getClassName());
		assertEquals(R.id.wnd, ((ViewGroup) FView.findViewById(android.R.id.content)).getChildAt(0).getId());
		assertTrue(FView.findViewById(R.id.img) instanceof ImageView);
		assertEquals(FView.getString(R.string.AppName), FView.getTitle().toString());
		assertEquals(AudioManager.STREAM_MUSIC, FView.getVolumeControlStream());
	}

	@Test
	public void tapPlaysAudio2AndCutsPreviousSound() {
		FView.findViewById(R.id.img).performClick();
		assertPlays(0, R.raw.audio2);
		FView.findViewById(R.id.img).performClick();
		// The second tap ends the first player before starting a new one.
		assertEquals(State.END, FPlayers.get(0).getState());
		assertPlays(1, R.raw.audio2);
	}

	@Test
	public void shakePlaysAudio1() {
		shake(0, 0, 0);
		// Only z changes, by 8.5, which is above the 8 tolerance shown in shakeRules.
		shake(0, 0, 8.5f);
		assertPlays(0, R.raw.audio1);
	}

	@Test
	public void shakeRules() {
		shake(20, 20, 20); // first reading is only stored
		shake(12, 28, 20); // 8 is within tolerance
		shake(4, 36, 20); // measured from the previous reading
		assertTrue(FPlayers.isEmpty());
		// Differences from (4, 36, 20) are 9 on each axis, all above 8.
		shake(-5, 45, 29); // over tolerance on every axis: one sound
		assertEquals(1, FPlayers.size());
	}

	@Test
	public void listensOnlyInForegroundAndReleasesOnDestroy() {
		assertTrue(FSMgr.hasListener(FView, FSensor));
		shake(0, 0, 0);
		FCtl.pause();
		assertFalse(FSMgr.hasListener(FView));
		// While paused, no listener receives this reading, so no player is created.
		shake(20, 20, 20);
		assertTrue(FPlayers.isEmpty());
		FCtl.resume();
		assertTrue(FSMgr.hasListener(FView, FSensor));
		FView.findViewById(R.id.img).performClick();
		FCtl.pause().stop().destroy();
		// Destroying the activity ends the player left from the tap.
		assertEquals(State.END, FPlayers.get(0).getState());
	}
}
