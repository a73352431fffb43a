/*
 * Exercises LevelStore's statics with no activity running. freshStore runs before and after each
 * test and clears the private singleton by reflection, so getInstance rebuilds the defaults.
 * states() joins the 36 level states as digits to compare with DEFAULTS, and run() builds split
 * lists for the record calls. The file test deletes and rewrites "highscores" in the app's
 * storage.
 */
package com.bravalix.smoothfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelStore;
import com.bravalix.smoothfull.ribbon.IntHistory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LevelStore's rules: unlocking, state changes, records and the "highscores" file. */
@RunWith(RobolectricTestRunner.class)
public class LevelStoreTest {
	/**
	 * Blocks of 6, 15 and 15 levels. State 3 marks an open level without a medal, 7 the third
	 * level of a block's first row, and 1 the other locked levels. The tests use 0, 4 and 5 for
	 * bronze, silver and gold.
	 */
	static final String DEFAULTS = "333333" + "337111111111111" + "337111111111111";

	/** Drops the store so the next getInstance builds the defaults, as a new process does. */
	static void freshStore() {
		try {
			Field instance = LevelStore.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		LevelStore.getInstance();
	}

	@Before
	@After
	public void fresh() {
		freshStore();
	}

	static String states() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 36; i++) {
			out.append(LevelStore.getLevelState(i));
		}
		return out.toString();
	}

	static IntHistory run(int... splits) {
		IntHistory run = new IntHistory();
		for (int split : splits) {
			run.values.add(split);
		}
		return run;
	}

	@Test
	public void starsOfTheFirstTwoOpenTheThirdAndFourStarsOfARowOpenTheNextRow() {
		assertEquals(DEFAULTS, states());
		// Silver on level 6 is two stars, one short of the three that open level 8, so the call
		// reports no unlock.
		assertFalse(LevelStore.updateLevelState(6, 4));
		assertEquals(7, LevelStore.getLevelState(8));
		assertTrue(LevelStore.updateLevelState(7, 0));
		assertEquals("333333" + "403111111111111" + "337111111111111", states());
		// Bronze on level 8 makes the row 2 + 1 + 1 = 4 stars, which opens levels 9 to 11.
		assertTrue(LevelStore.updateLevelState(8, 0));
		assertEquals("333333" + "400333111111111" + "337111111111111", states());
		// Gold (3 stars) plus bronze opens level 23 and the next row at once.
		assertTrue(LevelStore.updateLevelState(21, 5));
		assertTrue(LevelStore.updateLevelState(22, 0));
		assertEquals("333333" + "400333111111111" + "503333111111111", states());
		assertFalse(LevelStore.updateLevelState(0, 5));
	}

	@Test
	public void aStateOnlyRisesToABetterMedalAndLockedLevelsStayLocked() {
		// level, medal state asked for, state after
		int[] steps = { 0, 0, 0, 0, 4, 4, 0, 0, 4, 0, 5, 5, 0, 4, 5, 0, 0, 5,
				1, 4, 4, 1, 5, 5, 2, 0, 0, 2, 5, 5, 9, 5, 1, 8, 5, 7 };
		// Rank is bronze 0 < silver 4 < gold 5, which is not numeric order. State 3 falls to 0 on
		// a first bronze, yet a bronze after silver keeps 4. Locked levels 9 (state 1) and 8
		// (state 7) ignore gold.
		for (int i = 0; i < steps.length; i += 3) {
			LevelStore.updateLevelState(steps[i], steps[i + 1]);
			assertEquals("step " + i / 3, steps[i + 2], LevelStore.getLevelState(steps[i]));
		}
	}

	@Test
	public void aLevelHasNoRecordUntilAFinishedRunIsStored() {
		assertEquals("99:59:00", GameState.formatTime(LevelStore.noRecord));
		assertEquals(LevelStore.noRecord, LevelStore.getBestTime(6));
		assertEquals(LevelStore.noRecord, LevelStore.getBestTime(36));
		GameState.currentLevel = 6;
		assertEquals("--:--:--", GameState.getCurrentTimeText());
		IntHistory back = run(1);
		// A failed getRecord still empties the list it was handed.
		assertFalse(LevelStore.getRecord(back, 6));
		assertTrue(back.values.isEmpty());
		assertFalse(LevelStore.setRecord(6, run()));

		// The best time is the run's last split.
		assertTrue(LevelStore.setRecord(6, run(100, 250)));
		assertEquals(250, LevelStore.getBestTime(6));
		assertEquals(GameState.formatTime(250), GameState.getCurrentTimeText());
		assertFalse(LevelStore.setRecord(6, run()));
		assertTrue(LevelStore.getRecord(back, 6));
		assertEquals(Arrays.asList(100, 250), back.values);
		assertFalse(LevelStore.setRecord(36, run(5)));
		assertFalse(LevelStore.getRecord(back, 36));
	}

	@Test
	public void theFileHoldsCountStatesTimesAndRunsAndAMissingFileChangesNothing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.deleteFile("highscores");
		assertFalse(LevelStore.loadFromFile(context));
		assertEquals(DEFAULTS, states());

		LevelStore.updateLevelState(6, 5);
		LevelStore.setRecord(6, run(100, 250));
		assertTrue(LevelStore.saveToFile(context));
		// Layout: level count, state count and states, time count and best times, then for each
		// level a split count and its splits, then end of file.
		try (DataInputStream in = new DataInputStream(context.openFileInput("highscores"))) {
			assertEquals(36, in.readInt());
			assertEquals(36, in.readInt());
			StringBuilder states = new StringBuilder();
			for (int i = 0; i < 36; i++) {
				states.append(in.readInt());
			}
			assertEquals("333333" + "533111111111111" + "337111111111111", states.toString());
			assertEquals(36, in.readInt());
			for (int i = 0; i < 36; i++) {
				assertEquals(i == 6 ? 250 : LevelStore.noRecord, in.readInt());
			}
			for (int i = 0; i < 36; i++) {
				assertEquals(i == 6 ? 2 : 0, in.readInt());
				if (i == 6) {
					assertEquals(100, in.readInt());
					assertEquals(250, in.readInt());
				}
			}
			assertEquals(-1, in.read());
		}

		// a file of fewer levels fills the leading entries and leaves the rest at the defaults
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput("highscores", 0))) {
			// Trace: 2 levels; states 5 and 0; times 300 and 400; level 0 has split 300, and level
			// 1 has splits 150 and 400.
			for (int value : new int[] { 2, 2, 5, 0, 2, 300, 400, 1, 300, 2, 150, 400 }) {
				out.writeInt(value);
			}
		}
		freshStore();
		assertTrue(LevelStore.loadFromFile(context));
		assertEquals("50" + DEFAULTS.substring(2), states());
		assertEquals(400, LevelStore.getBestTime(1));
		assertEquals(LevelStore.noRecord, LevelStore.getBestTime(6));
		IntHistory back = new IntHistory();
		assertTrue(LevelStore.getRecord(back, 1));
		assertEquals(Arrays.asList(150, 400), back.values);

		context.deleteFile("highscores");
		assertFalse(LevelStore.loadFromFile(context));
		assertEquals("50" + DEFAULTS.substring(2), states());
	}
}
