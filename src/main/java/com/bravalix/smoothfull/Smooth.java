/*
 * Hosts the GL game view and the menu overlay, and wires up one GameMessageHandler that
 * MessageBus, MainMenu, MessageSender, LicenseChecker and SceneRenderer all receive. onCreate
 * builds the menu, renderer and touch listener, then requests the title race through startRace.
 * startRace only sets GameState flags; the handler's message 8 later stores the loaded scene and
 * opens the main menu. Accelerometer readings become renderer.tilt, using the rotation that
 * message 0 caches. showTimes and showResults turn the current scene's event history and split
 * tables into overlay text and a results dialog, and showResults updates LevelStore's unlocks and
 * records.
 */
package com.bravalix.smoothfull;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.bravalix.smoothfull.app.LicenseChecker;
import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.SceneRenderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.ribbon.GameLoop;
import com.bravalix.smoothfull.menu.Dialogs;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.menu.LevelStore;
import com.bravalix.smoothfull.menu.MainMenu;
import com.bravalix.smoothfull.menu.MessageSender;
import com.bravalix.smoothfull.menu.MusicPlayer;
import com.bravalix.smoothfull.menu.SoundPlayer;
import com.bravalix.smoothfull.menu.ToastManager;

/**
 * The main activity class.
 */
public class Smooth extends Activity implements SensorEventListener {

	/** Scene of the title video race. */
	public static GameLoop titleState;

	/**
	 * Set by message 8 for every level load and put back by message 4.
	 */
	static GameLoop previousState;

	/**
	 * Message 8 compares GameState.pendingLevel with this resource to tell the title load from a
	 * level load.
	 */
	static int titleVideoRes = R.raw.title11_lowres;

	/**
	 * Created in onResume and by message 13 while music is on; it stays null until one of them
	 * runs.
	 */
	public static MusicPlayer musicPlayer;

	public static SoundPlayer soundPlayer;

	/**
	 * Prefix placed before each time column in the overlay.
	 */
	static String padding = "     ";

	final boolean soundEnabled = true;

	SceneRenderer renderer;

	LicenseChecker soundEffects;

	Context context;

	/** Open the main menu once the first scene is loaded. */
	boolean pendingIntro = false;

	/**
	 * Written by message 0. Until then it is 0, which matches Surface.ROTATION_0 in
	 * onSensorChanged.
	 */
	int rotation;

	/** Sensor manager handles accelerometer callbacks. */
	private SensorManager sensorManager;

	private Sensor accelerometer;

	private MessageSender messageSender;

	/**
	 * Contains game logic & controller for menu drawing.
	 */
	MainMenu menuView;

	ToastManager toast;

	/**
	 * Holds messages intended for the UI thread.
	 */
	Handler uiHandler = new GameMessageHandler(this);

	/**
	 * Because super is not called, the back key no longer finishes the activity.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		pendingIntro = true;

		// MessageBus.notifyCompatibilityIssue uses this handler without a null check, so it is
		// published before the other objects are built.
		MessageBus.handler = uiHandler;
		soundEffects = new LicenseChecker(context, uiHandler);

		final Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();

		LevelStore.getInstance();
		LevelStore.loadFromFile(context);

		menuView = new MainMenu(this, uiHandler, width, height);
		menuView.refreshLevelGrid();

		messageSender = new MessageSender(uiHandler);

		toast = new ToastManager(this);

		// findViewById below can only find the GL view once this content view is set, so these
		// steps must stay in this order.
		setContentView(MainMenu.overlayView);

		// Create an OpenGL view.
		final GLSurfaceView mainView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
		renderer = new SceneRenderer(this, uiHandler);
		mainView.setRenderer(renderer); 

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mainView.setOnTouchListener(new GameTouchListener(this));

		// show loading spinner once from beginning
		GameState.progress = 0;
		menuView.startLoading();

		// The title race runs with FPS and grid on; message 3 later sets both from the quality
		// setting.
		Settings2.showFps = true;
		Settings2.showGrid = true;
		// This only requests the title load. Message 8 completes it and, because pendingIntro is
		// true, opens the main menu.
		startRace(titleVideoRes, R.raw.titel_avatar);
	}

	/** Start actual playing state (game loop). */
	public static void startRace(int levelRes, int avatarRes) {
		// The load itself happens elsewhere when loadRequested is seen. Setting inMenu keeps
		// touches routed to menu messages while loading.
		GameState.inMenu = true;
		GameState.loading = true;
		GameState.progress = 0;
		GameState.pendingLevel = levelRes;
		GameState.avatarRes = avatarRes;
		GameState.lastLevel = GameState.defaultMode;
		GameState.loadRequested = true;
	}

	/** Switches from the loaded scene to the main menu. */
	static void showMainMenu(Smooth smooth) {
		GameState.inMenu = true;
		smooth.menuView.hideTextPanel();
		smooth.menuView.hideLevelGrid();
		// activeButton is set before the click so the click acts on the main button as the active
		// one.
		MainMenu.activeButton = MainMenu.mainButton;
		MainMenu.mainButton.performClick();
		smooth.menuView.hideAllPanels();

		try {
			// Blocks the calling thread, which is the UI thread when called from the handler, for
			// half a second before the menu appears.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		MainMenu.showMenu();
	}

	/** Shows results for a finished race. */
	final void showResults() {
		int currentLevel = GameState.currentLevel;

		// Each medal threshold is the splits scale times the level's speed, truncated to int; for
		// example, 2.0 × 30.5 gives 61.
		int goldTime = (int) (renderer.getScene().avatarSplits.getScale()
				* LevelData.getGoldSpeed(currentLevel));
		int silverTime = (int) (renderer.getScene().avatarSplits.getScale()
				* LevelData.getSilverSpeed(currentLevel));
		int bronzeTime = (int) (renderer.getScene().avatarSplits.getScale()
				* LevelData.getBronzeSpeed(currentLevel));

		/** Previous time for this level. */
		final int previousTime = LevelStore
				.getInstance().getBestTime(
						GameState.currentLevel);

		/** Current time for this level. */
		final int currentTime = renderer.getScene().eventHistory
				.getElapsedTime();

		boolean newPB = false;
		boolean gold = false;
		boolean silver = false;
		boolean bronze = false;

		// All comparisons are strict, so matching a threshold or the old best exactly does not
		// count.
		if (currentTime < previousTime) {
			newPB = true;
		}

		if (currentTime < goldTime) {
			gold = true;
		}

		if (currentTime < silverTime) {
			silver = true;
		}

		if (currentTime < bronzeTime) {
			bronze = true;
		}

		final int levelInGrid = GameState.currentLevel;

		/** Old times for this level. */
		final int previous = LevelStore
				.getInstance().getBestTime(
						GameState.currentLevel);

		/** Gold time for this level. */
		final int gold1 = (int) (renderer.getScene().avatarSplits
				.getScale() * LevelData.getGoldSpeed(levelInGrid));

		/** Silver time for this level. */
		final int silver1 = (int) (renderer.getScene().avatarSplits
				.getScale() * LevelData
				.getSilverSpeed(levelInGrid));

		/** Bronze time for this level. */
		final int bronze1 = (int) (renderer.getScene().avatarSplits
				.getScale() * LevelData
				.getBronzeSpeed(levelInGrid));

		// The text is HTML, which Html.fromHtml turns into styled text for the dialog; the if/else
		// chain below reports only the best medal reached.
		String message3 = "Result-Time: "
				+ GameState.formatTime(currentTime);

		if (gold) {
			message3 += "<br><br>Race Won! Gold Medal!<br><br>";
			message3 += "Time needed for Gold: "
					+ GameState.formatTime(gold1);
			message3 += "<font color=\"green\"> (-"
					+ GameState.formatTime(gold1 - currentTime)
					+ ")</font>";
		} else if (silver) {
			message3 += "<br><br>2nd Place! Silver Medal!<br><br>";
			message3 += "Time needed for Gold: "
					+ GameState.formatTime(gold1);
			message3 += " <font color=\"red\"> (+"
					+ GameState.formatTime(currentTime - gold1)
					+ ")</font>";
			message3 += "<br>Time needed for Silver: "
					+ GameState.formatTime(silver1);
			message3 += " <font color=\"green\"> (-"
					+ GameState.formatTime(silver1 - currentTime)
					+ ")</font>";
		} else if (bronze) {
			message3 += "<br><br>3rd Place! Bronze Medal!<br><br>";
			message3 += "Time needed for Silver: "
					+ GameState.formatTime(silver1);
			message3 += " <font color=\"red\"> (+"
					+ GameState.formatTime(currentTime - silver1)
					+ ")</font>";
			message3 += "<br>Time needed for Bronze: "
					+ GameState.formatTime(bronze1);
			message3 += " <font color=\"green\"> (-"
					+ GameState.formatTime(bronze1 - currentTime)
					+ ")</font>";
		} else {
			message3 += "<br><br>Race lost!<br><br>";
			message3 += "Time needed for Bronze: "
					+ GameState.formatTime(bronze1);
			// -(bronze1 - currentTime) equals currentTime - bronze1; for example, 70 against a
			// bronze time of 65 shows +5.
			message3 += " <font color=\"red\">(+"
					+ GameState.formatTime(-(bronze1 - currentTime))
					+ ")</font>";
		}

		if (newPB) {
			message3 += "<br><br>New Personal Best!";

			// With no stored record there is no old time to compare, so the red avatar is
			// explained instead.
			if (previous != LevelStore.noRecord) {
				message3 += "<br>Old PB: "
						+ GameState.formatTime(previous);
				message3 += " <font color=\"green\">(-"
						+ GameState.formatTime(previous - currentTime)
						+ ")</font>";
			} else {
				message3 += "<br>Your PB is visualized by the <font color=\"red\">red avatar</font>.";
			}
		} else {
			message3 += "<br><br> Missed your Personal Best!";
			message3 += "<br>Old PB: " + GameState.formatTime(previous);
			message3 += " <font color=\"red\">(+"
					+ GameState.formatTime(-previous + currentTime)
					+ ")</font>";
		}

		Dialogs.showDialog(this, Html.fromHtml(message3),
				false);

		// The state value passed depends on the medal. The unlock message appears only when
		// updateLevelState returns true.
		if (gold) {
			if (LevelStore.getInstance().updateLevelState(
					currentLevel, 5)) {
				final String message = "New Levels unlocked!"
						+ "\n\nGo for them" + "\n or "
						+ "\n try to beat your personal best (red avatar)..."
						+ "\n...that's fun!";
				Dialogs.showMessage(this, message);

			}

		} else if (silver) {
			if (LevelStore.getInstance().updateLevelState(
					currentLevel, 4)) {
				final String message = "New Levels unlocked!"
						+ "\n\nGo for them" + "\n or "
						+ "\n try to beat your personal best (red avatar)..."
						+ "\n...that's fun!";
				Dialogs.showMessage(this, message);

			}

		} else if (bronze) {
			if (LevelStore.getInstance().updateLevelState(
					currentLevel, 0)) {
				final String message = "New Levels unlocked!"
						+ "\n\nGo for them" + "\n or "
						+ "\n try to beat your personal best (red avatar)..."
						+ "\n...that's fun!";
				Dialogs.showMessage(this, message);
			}

		}

		if (newPB) {
			// The finished run's event history becomes the level record before it is saved below.
			LevelStore.getInstance().setRecord(currentLevel,
					renderer.getScene().eventHistory);
		}

		// updated level info
		if (gold || bronze || silver || newPB) {
			// Saved only when a medal or new best changed something. bestSplits is then reloaded,
			// so the red avatar and showTimes use the new best.
			LevelStore.getInstance().saveToFile(this);
			LevelStore.getInstance().getRecord(
					renderer.getScene().bestSplits,
					GameState.currentLevel);
			menuView.refreshLevelGrid();
			MainMenu.refreshHudTexts();
			menuView.showLevelInfo();
		}
	}

	/** Updates the time differences shown in the in-game overlay. */
	final void showTimes() {
		boolean showBest = false;

		boolean medalAhead = false;
		boolean bestAhead = false;

		GameLoop scene = renderer.getScene();
		int currentLevel = GameState.getCurrentLevel();
		// index of the latest recorded event
		int lastIndex = scene.eventHistory.values
				.size() - 1;

		int elapsedTime = scene.eventHistory
				.getElapsedTime();

		String newTime = "Time\n" + padding
				+ GameState.formatTime(elapsedTime);
		String medalText = padding;
		String bestText = padding;

		// medalDiff is the medal speed times the distance at the latest event, minus the elapsed
		// time. For example, 2 × 40 − 75 = 5 is shown with a minus sign, and medalAhead is set.
		if (scene.avatarSplits != null) {
			float currentDistance = scene.avatarSplits
					.valueAt(lastIndex);

			// positive medalDiff = time left for the distance covered so far
			int medalDiff = (int) (LevelData
					.getSpeedForMedal(currentLevel) * currentDistance - elapsedTime);

			// Show time rank
			if (medalDiff >= 0) {
				medalAhead = true;
				medalText = medalText + "-"
						+ GameState.formatTime(medalDiff);
			} else {
				medalText = medalText
						+ "+"
						+ GameState.formatTime(-medalDiff);
			}

		}

		// prevDiff compares the best run's time at the same event index with the current elapsed
		// time; a positive value means the current run is ahead.
		if (scene.bestSplits != null) {
			/** Previous time for this level. */
			final int prevTime = LevelStore.getInstance()
					.getBestTime(GameState.currentLevel);

			// The best-time column is filled only when a record exists; otherwise it stays as
			// padding and showBest stays false.
			if (prevTime != LevelStore.noRecord) {
				showBest = true;

				/** Time left to PB. */
				int prevDiff = scene.bestSplits
						.valueAt(lastIndex) - elapsedTime;

				// Show time rank
				if (prevDiff >= 0) {
					bestAhead = true;
					bestText = bestText + "-"
							+ GameState.formatTime(prevDiff);
				} else {
					bestText = bestText
							+ "+"
							+ GameState.formatTime(-prevDiff);
				}

			}

		}

		// Columns left as bare padding appear when the scene has no splits.
		MainMenu.inGameOverlay.showFeedback(medalAhead,
				bestAhead, newTime, medalText, bestText, showBest);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		soundEffects.verify();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Music and sounds are released only when they are on and players exist; onResume makes
		// new players rather than restarting the old ones.
		super.onPause();
		// The listener is registered again in onResume, so no sensor events arrive while paused.
		sensorManager.unregisterListener(this);

		// handle music player
		if (GameState.musicMode == GameState.musicOn && musicPlayer != null) {
			musicPlayer.stopMusic();
			soundPlayer.release();
		}

		// After a pause, touches go to menu messages until message 0 or 1 clears inMenu.
		GameState.inMenu = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_GAME);

		// handle music player
		if (GameState.musicMode == GameState.musicOn) {
			// Each resume makes new players, because onPause released the previous ones.
			musicPlayer = new MusicPlayer(this);
			soundPlayer = new SoundPlayer(this);
		}

		Renderer.warmupFrames = 50;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float angle;

		// ROTATION_0 uses -x, ROTATION_180 uses x, ROTATION_270 uses -y, and any other rotation
		// uses y, each scaled by tiltScale; for example, x = 2 at ROTATION_0 with scale 0.5 gives
		// -1.
		switch (rotation) {
		case Surface.ROTATION_0: {
			angle = -event.values[0] * Settings2.tiltScale;
			break;
		}

		case Surface.ROTATION_180: {
			angle = event.values[0] * Settings2.tiltScale;
			break;
		}

		case Surface.ROTATION_270: {
			angle = -event.values[1] * Settings2.tiltScale;
			break;
		}

		default: {
			angle = event.values[1] * Settings2.tiltScale;
			break;
		}

		}

		this.renderer.tilt = angle;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
