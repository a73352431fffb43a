package com.bravalix.smoothfull.menu;

import com.bravalix.smoothfull.R;

/**
 * Level resources, level numbers and medal speeds.
 */
public final class LevelData {

	/**
	 * Medal times are set from outside this class; formatTime expects them in the same units as
	 * level times.
	 */
	public static int goldTime;
	public static int silverTime;
	public static int bronzeTime;

	/**
	 * 0 gold, 1 silver, 2 bronze; any other value is treated as gold by the getters below.
	 */
	private static int medalType = 0;

	static String toSilverText = "to Silver";
	static String toBronzeText = "to Bronze";
	static String toGoldText = "to Gold";

	static String bronzePrefix = " Bronze: ";
	static String silverPrefix = " Silver: ";
	static String goldPrefix = " Gold: ";

	/**
	 * Raw resources of all level files: tutorial, easy and hard levels.
	 */
	public static final int[] levelRawRes = {
	// TUTORIAL
			R.raw.tutorial1neu_09, // tutorial1
			R.raw.tutorial2_07, // tutorial2
			R.raw.tut3_06, // tutorial3
			R.raw.tut04_07, // tutorial4
			R.raw.tutorial5_03, // tutorial5
			R.raw.tut6_05, // tutorial6
			// EASY
			R.raw.e01_platforms1, // e01
			R.raw.e02_jumpway2, // e02
			R.raw.e03_quaterpipesonmass2, // e03
			R.raw.e04_bowling, // e04
			R.raw.e05_gettheloop, // e05
			R.raw.e06_jumpway, // e06
			R.raw.e07_platforms2, // e07
			R.raw.e08_theknot_reversed, // e08
			R.raw.e09_halfpipe1, // e09
			R.raw.e10_the_pipe1, // e10
			R.raw.e11_labyrinth1, // e11
			R.raw.e12_crazy03, // e12
			R.raw.e13_gettheloop_reversed, // e13
			R.raw.e14_halfpipe2, // e14
			R.raw.e15_roof_of_glas_reversed, // e15
			// HARD levels
			R.raw.h01_parymid, // h01
			R.raw.h02_ontheedge, // h02
			R.raw.h03_playground2, // h03
			R.raw.h04_parymid_reversed, // h04
			R.raw.h05_playground_tunnel1, // h05
			R.raw.h06_the_pipe2, // h06
			R.raw.h07_acht, // h07
			R.raw.h08_playground2_reversed, // h08
			R.raw.h09_quaterpipes_on_mass, // h09
			R.raw.h10_upordown, // h10
			R.raw.h11_labyrinth2, // h11
			R.raw.h12_crazy_reverse, // h12
			R.raw.h13_garvity_reverse, // h13
			R.raw.h14_playground_tunnel1_reversed, // h14
			R.raw.h15_thin,

	};

	/**
	 * Must stay index-aligned with levelRawRes: entry i is the avatar run for level i.
	 */
	public static final int[] avatarRawRes = {
	// Tutorial
			R.raw.tutorial1_avatar, // 1
			R.raw.tutorial2_avatar, // 2
			R.raw.tut3_avatar, // 3
			R.raw.tut04_avatar, // 4
			R.raw.tutorial5_avatar, // 5
			R.raw.tut6_avatar, // 6
			// Easy levels
			R.raw.e01_platforms1_avatar, // 1
			R.raw.e02_jumpway2_avatar, // 2
			R.raw.e03_quaterpipesonmass2_avatar, // 3
			R.raw.e04_bowling_avatar, // 4
			R.raw.e05_gettheloop_avatar, // 5
			R.raw.e06_jumpway_avatar, // 6
			R.raw.e07_platforms2_avatar, // 7
			R.raw.e08_theknot_reversed_avatar, // 8
			R.raw.e09_halfpipe1_avatar, // 9
			R.raw.e10_the_pipe1_avatar, // 10
			R.raw.e11_labyrinth1_avatar, // 11
			R.raw.e12_crazy_avatar, // 12
			R.raw.e13_gettheloop_reversed_avatar, // 13
			R.raw.e14_halfpipe2_avatar, // 14
			R.raw.e15_roof_of_glas_reversed_avatar, // 15
			// Hard levels
			R.raw.h01_parymid_avatar, // 1
			R.raw.h02_ontheedge_avatar, // 2
			R.raw.h03_playground2_avatar, // 3
			R.raw.h04_parymid_reversed_avatar, // 4
			R.raw.h05_playground_tunnel1_avatar, // 5
			R.raw.h06_the_pipe2_avatar, // 6
			R.raw.h07_acht_avatar, // 7
			R.raw.h08_playground2_reversed_avatar, // 8
			R.raw.h09_quaterpipes_on_mass_avatar, // 9
			R.raw.h10_upordown_avatar, // 10
			R.raw.h11_labyrinth2_avatar, // 11
			R.raw.h12_crazy_reverse_avatar, // 12
			R.raw.h13_garvity_reverse_avatar, // 13
			R.raw.h14_playground_tunnel1_reversed_avatar, // 14
			R.raw.h15_thin_avatar, // 15

	};

	/**
	 * Number of each level within its group (tutorial, easy, hard).
	 */
	public static int[] levelNumbers = { 1, 2, 3, 4, 5, 6, 
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 
	};

	/**
	 * The speed arrays are indexed by the global level index and hold 36 entries, matching
	 * levelNumbers. Gold is the tightest factor.
	 */
	private static float goldSpeeds[] = new float[] {
			// TUTORIAL
			1.03f, // 1
			1.03f, // 2
			1.05f, // 3
			1.03f, // 4
			1.05f, // 5
			1.03f, // 6
			// EASY
			1.05f, // 1
			1.02f, // 2
			1.03f, // 3
			1.05f, // 4
			1.07f, // 5
			1.03f, // 6
			1.05f, // 7
			1.05f, // 8
			1.05f, // 9
			1.06f, // 10
			1.04f, // 11
			1.05f, // 12
			1.05f, // 13
			1.07f, // 14
			1.04f, // 15
			// HARDER
			1.03f, // 1
			1.05f, // 2
			1.07f, // 3
			1.07f, // 4
			1.07f, // 5
			1.07f, // 6
			1.20f, // 7
			1.07f, // 8
			1.07f, // 9
			1.06f, // 10
			1.08f, // 11
			1.05f, // 12
			1.07f, // 13
			1.12f, // 14
			1.07f, // 15
	};

	/**
	 * Each silver factor lies between the gold and bronze factors of the same level.
	 */
	private static float silverSpeeds[] = new float[] {
			// TUTORIAL
			1.10f, // 1
			1.10f, // 2
			1.12f, // 3
			1.10f, // 4
			1.09f, // 5
			1.07f, // 6
			// EASY
			1.15f, // 1
			1.08f, // 2
			1.08f, // 3
			1.12f, // 4
			1.12f, // 5
			1.10f, // 6
			1.10f, // 7
			1.14f, // 8
			1.10f, // 9
			1.14f, // 10
			1.12f, // 11
			1.10f, // 12
			1.10f, // 13
			1.12f, // 14
			1.09f, // 15
			// HARDER
			1.08f, // 1
			1.10f, // 2
			1.12f, // 3
			1.12f, // 4
			1.12f, // 5
			1.12f, // 6
			1.30f, // 7
			1.12f, // 8
			1.12f, // 9
			1.08f, // 10
			1.16f, // 11
			1.10f, // 12
			1.12f, // 13
			1.19f, // 14
			1.12f, // 15
	};

	/**
	 * Bronze is the loosest factor; for example the tutorial level at index 0 uses 1.03 for gold,
	 * 1.10 for silver and 1.20 for bronze.
	 */
	private static float bronzeSpeeds[] = new float[] {
			// TUTORIAL
			1.20f, // 1
			1.20f, // 2
			1.30f, // 3
			1.18f, // 4
			1.15f, // 5
			1.10f, // 6
			// EASY
			1.30f, // 1
			1.20f, // 2
			1.13f, // 3
			1.23f, // 4
			1.23f, // 5
			1.15f, // 6
			1.20f, // 7
			1.23f, // 8
			1.18f, // 9
			1.23f, // 10
			1.23f, // 11
			1.18f, // 12
			1.18f, // 13
			1.23f, // 14
			1.17f, // 15
			// HARDER
			1.18f, // 1
			1.18f, // 2
			1.23f, // 3
			1.23f, // 4
			1.23f, // 5
			1.30f, // 6
			1.40f, // 7
			1.23f, // 8
			1.19f, // 9
			1.23f, // 10
			1.25f, // 11
			1.23f, // 12
			1.23f, // 13
			1.30f, // 14
			1.23f, // 15
	};

	/**
	 * Set the medal type (0 gold, 1 silver, 2 bronze).
	 */
	public static void setMedalType(int type) {
		medalType = type;
	}

	/**
	 * Current medal type.
	 */
	public static int getMedalType() {
		return medalType;
	}

	/**
	 * Provide level number for a level, 0 if out of range.
	 */
	public static int getLevelNumber(int levelNr) {
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
		if (levelNr >= levelNumbers.length)
			return 0;
		else
			return levelNumbers[levelNr];
	}

	/**
	 * Speed factor of the gold medal for a level.
	 */
	public static float getGoldSpeed(int levelNr) {
		// Unlike getLevelNumber, there is no range check, so an out-of-range index throws.
		return goldSpeeds[levelNr];
	}

	/**
	 * Prefix text for the current medal type.
	 */
	public static String getMedalPrefix() {
		String medalPrefix;
		switch (medalType) {
			case 1 : medalPrefix = silverPrefix; break;
			case 2 : medalPrefix = bronzePrefix; break;
			default : medalPrefix = goldPrefix; break;
		}
		return medalPrefix;
	}

	/**
	 * "to ..." text for the current medal type.
	 */
	public static String getMedalToText() {
		String medalToText;
		switch (medalType) {
			case 1 : medalToText = toSilverText; break;
			case 2 : medalToText = toBronzeText; break;
			default : medalToText = toGoldText; break;
		}
		return medalToText;
	}

	/**
	 * Speed factor of the silver medal for a level.
	 */
	public static float getSilverSpeed(int levelNr) {
		return silverSpeeds[levelNr];
	}

	/**
	 * Speed factor of the bronze medal for a level.
	 */
	public static float getBronzeSpeed(int levelNr) {
		return bronzeSpeeds[levelNr];
	}

	/**
	 * Speed factor of the current medal type for a level.
	 */
	public static float getSpeedForMedal(int levelNr) {
		float speedForMedal;
		// Unknown medal types fall back to gold, matching getMedalPrefix and getMedalToText.
		switch (medalType) {
			case 1 : speedForMedal = silverSpeeds[levelNr]; break;
			case 2 : speedForMedal = bronzeSpeeds[levelNr]; break;
			default : speedForMedal = goldSpeeds[levelNr]; break;
		}
		return speedForMedal;
	}

	/**
	 * Number of levels.
	 */
	public static int getLevelCount() {
		return levelNumbers.length;
	}

}
