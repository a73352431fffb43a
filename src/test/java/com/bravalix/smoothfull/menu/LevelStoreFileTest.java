package com.bravalix.smoothfull.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravalix.smoothfull.ribbon.IntHistory;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LevelStore's "highscores" file: what one start saves, the next start reads back. */
@RunWith(RobolectricTestRunner.class)
public class LevelStoreFileTest {

	/** A new start: the store's tables back to their defaults. */
	static void restart() throws Exception {
		Field instance = LevelStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LevelStore.getInstance();
	}

	/** Leaves the defaults to the tests that follow in this JVM. */
	@After
	public void defaults() throws Exception {
		restart();
	}

	@Test
	public void savedProgressIsReadBackAtTheNextStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		restart();
		// The first start finds no file and keeps the defaults: levels 6, 7 open, 8 locked (7).
		assertFalse(LevelStore.loadFromFile(context));
		assertEquals(Arrays.asList(3, 3, 7), Arrays.asList(LevelStore.getLevelState(6),
				LevelStore.getLevelState(7), LevelStore.getLevelState(8)));

		// Gold and silver on levels 6 and 7 unlock level 8; level 7 gets a run with two splits.
		LevelStore.updateLevelState(6, 5);
		LevelStore.updateLevelState(7, 4);
		IntHistory run = new IntHistory();
		run.values.addAll(Arrays.asList(100, 250));
		LevelStore.setRecord(7, run);
		assertTrue(LevelStore.saveToFile(context));

		restart();
		assertTrue(LevelStore.loadFromFile(context));
		assertEquals(Arrays.asList(5, 4, 3), Arrays.asList(LevelStore.getLevelState(6),
				LevelStore.getLevelState(7), LevelStore.getLevelState(8)));
		assertEquals(250, LevelStore.getBestTime(7));
		assertEquals(LevelStore.noRecord, LevelStore.getBestTime(6));
		IntHistory read = new IntHistory();
		assertTrue(LevelStore.getRecord(read, 7));
		assertEquals(Arrays.asList(100, 250), read.values);
		assertFalse(LevelStore.getRecord(read, 6));
	}
}
