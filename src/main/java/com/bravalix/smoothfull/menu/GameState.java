package com.bravalix.smoothfull.menu;

import com.bravalix.smoothfull.app.Settings2;

/**
 * Information about how game is going at the moment.
 */
public final class GameState {

	// names of the level effects
	public static String[] effectNames = new String[] { "Poor Visibility...",
		"Reversed Gravity...", "Normal Gravity...", "Hi Gravity", "Low Gravity",
		"Speed Up...", "Speed Down...", "Beamed...", "Inverse Control...",
		"Normal Control..." };

	/**
	 * A scene loads: set by startRace and message 3, cleared by message 8 once the scene has loaded.
	 */
	public static boolean loading = true;

	/**
	 * Progress bar steps.
	 */
	private static int fastStep = 12;
	private static int slowStep = 24;

	public static int progress = 0;
	public static float progressExact = 0;

	public static boolean paused = false;

	public static int attempts = 0;

	/**
	 * Texture quality settings.
	 */
	public static int qualityMedium = 3;
	public static int qualityHigh = 1;
	public static int qualityLow = 2;
	/**
	 * The numbers do not rank the qualities: high is 1, low is 2 and medium is 3.
	 */
	public static int quality = qualityHigh;

	/**
	 * Music modes.
	 */
	public static int musicOn = 1;
	public static int musicOff = 2;
	public static int musicMode = musicOff;

	public static int defaultMode = 1;

	public static boolean loadRequested = false;

	public static int lastLevel = -1;

	public static int pendingLevel = -1;

	public static int avatarRes = -1;

	/**
	 * Index of the current level.
	 */
	public static int currentLevel = 0;

	public static int speedPercent = 0;

	/**
	 * Menu, pause or level info shown at the moment? The race steps and takes touches only while false.
	 */
	public static boolean inMenu = true;

	public static boolean newGame = false;

	public static boolean touchHeld = false;

	public static String gameTitle = "Need for Speed";

	static int itemDelay = 1000;
	static int firstItemDelay = 3500;
	//
	static String secondsText = new String();
	static String hundredthsText = new String();
	static String emptyTime = new String("--:--:--");

	/**
	 * Formats a time as "m:ss:hh" (minutes, seconds, hundredths).
	 */
	public static String formatTime(int time) {
		// Time is counted in ticks, Settings2.framesPerSecond per second. Example with 100 per
		// second: 6543 gives 1 minute, 5 seconds and 43 hundredths, shown as 1:05:43.
		int min = time / (60 * Settings2.framesPerSecond);
		int sec = (time - min * (60 * Settings2.framesPerSecond))
				/ Settings2.framesPerSecond;
		// Hundredths are scaled from the remaining ticks, so the formatting works for any tick
		// rate, not only 100.
		int hun = (int) (100.0f / Settings2.framesPerSecond * ((time
				- min * (60 * Settings2.framesPerSecond) - (sec * Settings2.framesPerSecond))
				% Settings2.framesPerSecond));

		// Seconds and hundredths are zero-padded to two digits; minutes are not padded.
		if (sec >= 10) {
			secondsText = String.valueOf(sec);
		} else {
			secondsText = "0" + String.valueOf(sec);
		}

		if (hun >= 10) {
			hundredthsText = String.valueOf(hun);
		} else {
			hundredthsText = "0" + String.valueOf(hun);
		}
		String formattedTime = new String(String.valueOf(min) + ":"
				+ secondsText + ":" + hundredthsText);

		return formattedTime;
	}

	/**
	 * Advances the progress by one step.
	 */
	public static void addStep() {
		if (Settings2.showFps) {
			progress += fastStep;
		} else {
			progress += slowStep;
		}

		// Keeps the exact value in sync so a later addScaledStep continues from the stepped value.
		progressExact = progress;
	}

	/**
	 * Progress scaled.
	 * @param timeFactor 
	 */
	public static void addScaledStep(float timeFactor) {
		// Accumulates as a float so fractional steps are not lost; progress is truncated toward
		// zero.
		progressExact += fastStep * timeFactor;
		progress = (int) progressExact;
	}

	/**
	 * @return index of the current level
	 */
	public static int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * "--:--:--" or the formatted best time of the current level.
	 */
	public static String getCurrentTimeText() {
		LevelStore.getInstance();
		int bestTime = LevelStore.getBestTime(currentLevel);
		String text;
		// A level with no recorded time shows "--:--:--" instead of a formatted time.
		if (bestTime == LevelStore.noRecord)
			text = emptyTime;
		else
			text = GameState.formatTime(bestTime);
		return text;
	}

	/**
	 * Formatted medal time for a medal type.
	 */
	public static String formatMedalTime(int medalType) {
		String time;
		// Same mapping as LevelData: 0 is gold, 1 silver and 2 bronze.
		if (medalType == 2)
			time = formatTime(LevelData.bronzeTime);
		else if (medalType == 1)
			time = formatTime(LevelData.silverTime);
		else
			time = formatTime(LevelData.goldTime);
		return time;
	}
}
