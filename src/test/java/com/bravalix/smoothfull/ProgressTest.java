/*
 * Plays levels through the running app and checks what the menus, toasts and dialogs show against
 * LevelStore's states and records. Each test starts from the default store and leaves it that way.
 * finish fakes a completed run by filling the scene's event history from the avatar's splits and
 * sending message 11. The dialog helpers read Robolectric's record of shown dialogs, so a dialog
 * can be matched by any part of its message or button labels.
 */
package com.bravalix.smoothfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.menu.LevelStore;
import com.bravalix.smoothfull.ribbon.GameLoop;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Level choice, level load, results and progress, lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProgressTest {

	/** The store as a fresh process has it before it reads its file; other tests get it back clean. */
	@Before
	@After
	public void freshStore() {
		LevelStoreTest.freshStore();
	}

	@Test
	public void levelGridShowsStatesAndLoadsOnlyPlayableLevels() {
		// medals of an earlier session: gold and bronze in lessons 1 and 2, silver in Easy 1
		LevelStore.updateLevelState(0, 5);
		// Tutorial 1 gets gold, tutorial 2 bronze and Easy 1 silver. Easy 1 and 2 together give 2
		// + 0 = 2 stars, one short of three, so Easy 3 keeps state 7.
		LevelStore.updateLevelState(1, 0);
		LevelStore.updateLevelState(6, 4);
		Smooth a = start();
		Host.click(a, "Play");
		Host.click(a, "Easy Levels");
		assertTrue(Host.buttons(a), Host.buttons(a).contains(
				"[Easy 1\n★★☆\nplay] [Easy 2\n☆☆☆\nplay] [Easy 3\n☆☆☆\nlocked] [Easy 4\n☆☆☆\nlocked]"));
		// The title's pending level, which clicks on locked levels must leave unchanged.
		int title = GameState.pendingLevel;
		Host.click(a, "Easy 3");
		assertEquals("Get 3 stars in level 1 & 2 to unlock...", toast());
		Host.click(a, "Easy 4");
		assertEquals("Get 4 stars in the previous row of levels to unlock...", toast());
		assertEquals(title, GameState.pendingLevel);
		assertFalse(loadingBar(a.getWindow().getDecorView()));
		assertTrue(Host.buttons(a).contains("[Easy 1"));

		Host.click(a, "<Back>");
		Host.click(a, "Play");
		Host.click(a, "Tutorial");
		assertTrue(Host.buttons(a), Host.buttons(a).contains("[Tut 1\n★★★\nplay] [Tut 2\n★☆☆\nplay] [Tut 3\n☆☆☆\nplay]"));
		Host.click(a, "Tut 4");
		assertEquals("Selected Tutorial: 4 ", toast());
		// A playable level shows the loading bar until its scene is ready.
		assertTrue(loadingBar(a.getWindow().getDecorView()));
		Host.frames(a, () -> Host.buttons(a).contains("[Play against Gold]"));
		assertFalse(loadingBar(a.getWindow().getDecorView()));
		assertEquals(R.raw.tut04_07, GameState.pendingLevel);
		// The info panel's medal times are the avatar's last split times each speed factor, for
		// index 3 (Tut 4), truncated by time().
		int avatar = a.renderer.getScene().avatarSplits.last();
		assertTrue(Host.buttons(a), Host.buttons(a).contains("[Totorial 4: \nNeed for Speed \n(No. of Rounds: 2) \n\n"
				+ "Times needed: \nGold (★★★): " + time(avatar * LevelData.getGoldSpeed(3))
				+ " \nSilver (★★☆): " + time(avatar * LevelData.getSilverSpeed(3))
				+ " \nBronze (★☆☆): " + time(avatar * LevelData.getBronzeSpeed(3))
				+ " \n\nPersonal Best: \nPB (☆☆☆): --:--:--"));
		assertTrue(Host.buttons(a).endsWith(
				"[Play against Gold] [Play against Silver] [Play against Bronze] [<Quit Level>] "));
		// The lesson's help dialog shows together with the info.
		assertTrue(text(dialog("Lesson 4: ")).startsWith("Lesson 4: "));
	}

	@Test
	public void resultsUpdateStatesRecordAndFileThatARestartReadsBack() {
		Smooth a = start();
		Host.open(a, "Easy Levels", "Easy 2");
		assertTrue(Host.buttons(a).contains("[Level Easy 2: "));
		// Easy levels bring no lesson dialog.
		assertNull(dialog("Lesson"));
		GameLoop scene = a.renderer.getScene();

		// finished runs (message 11) with times between the medal times: bronze, then silver
		finish(a, (LevelData.getSilverSpeed(7) + LevelData.getBronzeSpeed(7)) / 2);
		assertTrue(text(dialog("Result-")), text(dialog("Result-")).startsWith("[Result-Time: "
				+ time(scene.eventHistory.last()) + "\n\n3rd Place! Bronze Medal!\n\n"));
		assertTrue(text(dialog("Result-")).endsWith("New Personal Best!\nYour PB is visualized by the red avatar.] [Ok] "));
		assertEquals(0, LevelStore.getLevelState(7));
		assertTrue(Host.buttons(a).contains("PB (★☆☆): " + time(scene.eventHistory.last()) + " \n"));
		int bronze = scene.eventHistory.last();
		finish(a, (LevelData.getGoldSpeed(7) + LevelData.getSilverSpeed(7)) / 2);
		assertTrue(text(dialog("Result-")).contains("\n\n2nd Place! Silver Medal!\n\n"));
		assertTrue(text(dialog("Result-")).contains("New Personal Best!\nOld PB: " + time(bronze) + " (-"));
		assertEquals(4, LevelStore.getLevelState(7));
		assertTrue(Host.buttons(a).contains("PB (★★☆): " + time(scene.eventHistory.last()) + " \n"));
		// Silver on Easy 2 with nothing on Easy 1 is two stars, so nothing unlocks yet.
		assertNull(dialog("New Levels unlocked!"));

		// the real race, with no input, rides the avatar's line: gold, and the third level opens
		int silver = scene.eventHistory.last();
		Host.click(a, "Play against Gold");
		// With no input, the race runs to its end; the third result dialog marks that end. Gold
		// makes 0 + 3 stars, which opens Easy 3 (level 8).
		Host.frames(a, () -> count("Result-") == 3);
		int gold = scene.eventHistory.last();
		assertTrue(gold < silver);
		assertTrue(text(dialog("Result-")).startsWith("[Result-Time: " + time(gold) + "\n\nRace Won! Gold Medal!"));
		assertTrue(text(dialog("Result-")).contains("New Personal Best!\nOld PB: " + time(silver)));
		assertTrue(text(dialog("New Levels unlocked!")).startsWith("[New Levels unlocked!"));
		assertEquals(5, LevelStore.getLevelState(7));
		assertEquals(3, LevelStore.getLevelState(8));
		List<Object> run = new ArrayList<>(scene.eventHistory.values);
		// The gold run's splits become the scene's best splits.
		assertEquals(run, scene.bestSplits.values);
		assertTrue(Host.buttons(a).contains("PB (★★★): " + time(gold) + " \n"));

		// a slower run loses and leaves state and record alone
		finish(a, LevelData.getBronzeSpeed(7) + 0.1f);
		assertTrue(text(dialog("Result-")).contains("\n\nRace lost!\n\n"));
		assertTrue(text(dialog("Result-")).contains("Missed your Personal Best!\nOld PB: " + time(gold) + " (+"));
		assertEquals(5, LevelStore.getLevelState(7));
		assertEquals(gold, LevelStore.getBestTime(7));

		Host.click(a, "<Quit Level>");
		clickDialog(dialog("Quit Level?"), "Yes");
		Host.click(a, "Play");
		Host.click(a, "Easy Levels");
		String grid = "[Easy 1\n☆☆☆\nplay] [Easy 2\n★★★\nplay] [Easy 3\n☆☆☆\nplay] [Easy 4\n☆☆☆\nlocked]";
		assertTrue(Host.buttons(a), Host.buttons(a).contains(grid));

		// a new start of the app reads the file back: grid, PB and the best run
		LevelStoreTest.freshStore();
		// With the in-memory store dropped, the new activity's grid, PB and best splits can only
		// come from the file written during the races.
		Smooth b = start();
		Host.click(b, "Play");
		Host.click(b, "Easy Levels");
		assertTrue(Host.buttons(b), Host.buttons(b).contains(grid));
		Host.click(b, "Easy 2");
		Host.frames(b, () -> Host.buttons(b).contains("[Play against Gold]"));
		assertTrue(Host.buttons(b).contains("PB (★★★): " + time(gold) + " \n"));
		assertEquals(run, b.renderer.getScene().bestSplits.values);
	}

	@Test
	public void lessonsShowTheirHelpOnFallAndFinishAndLeadToTheNext() {
		Smooth a = start();
		Host.open(a, "Tutorial", "Tut 5");
		assertEquals(1, count("Lesson 5: "));

		// over the edge: the lesson's help again, back to the level info
		Host.click(a, "Play against Gold");
		// Waits until the race is under way, then moves the ball to z = -5 so it falls, and waits
		// for the menu.
		Host.frames(a, () -> !GameState.newGame && !GameState.inMenu);
		a.renderer.getScene().ball.position.z = -5;
		Host.frames(a, () -> GameState.inMenu);
		assertEquals("   Over the edge...   ", toast());
		// The fall shows the lesson's help a second time.
		assertEquals(2, count("Lesson 5: "));
		assertTrue(Host.buttons(a).contains("[Play against Gold]"));

		Host.click(a, "Play against Gold");
		Host.frames(a, () -> dialog("Well Done!") != null);
		assertTrue(text(dialog("Well Done!")).endsWith("[Play Again] [Next Lesson] "));
		clickDialog(dialog("Well Done!"), "Play Again");
		assertEquals(3, count("Lesson 5: "));
		assertNull(dialog("Well Done!"));

		// Message 11 sent directly, with no race run, still brings the Well Done dialog.
		a.uiHandler.sendEmptyMessage(11);
		shadowOf(Looper.getMainLooper()).idle();
		clickDialog(dialog("Well Done!"), "Next Lesson");
		assertEquals("Selected Tutorial: 6 ", toast());
		Host.frames(a, () -> Host.buttons(a).contains("[Play against Gold]"));
		assertEquals(R.raw.tut6_05, GameState.pendingLevel);
		assertTrue(Host.buttons(a).contains("[Totorial 6: "));
		assertEquals(1, count("Lesson 6: "));

		// the last lesson ends with the congratulation instead
		finish(a, 1.0f);
		assertTrue(text(dialog("Congratulations!")).startsWith("[Congratulations!\n\nYou completed the tutorial"));
		assertNull(dialog("Well Done!"));
	}

	/** Starts the app and lets the end of the title's loading run before any click. */
	static Smooth start() {
		Smooth a = Host.start();
		Host.frames(a, () -> !loadingBar(a.getWindow().getDecorView()));
		return a;
	}

	/** Sends the finish (message 11) for a run that took the avatar's splits times factor. */
	static void finish(Smooth a, float factor) {
		GameLoop scene = a.renderer.getScene();
		scene.eventHistory.clear();
		for (int i = 0; i < scene.avatarSplits.values.size(); i++) {
			// Each split is scaled and truncated, so a split of 1000 with factor 1.1 becomes 1100.
			// The history is cleared first so that only this run counts.
			scene.eventHistory.values.add((int) (scene.avatarSplits.valueAt(i) * factor));
		}
		a.uiHandler.sendEmptyMessage(11);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String time(float t) {
		return GameState.formatTime((int) t);
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static boolean loadingBar(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (loadingBar(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return v instanceof ProgressBar && v.isShown();
	}

	/** The text of a dialog: its message, then its views' buttons. */
	static String text(AlertDialog d) {
		if (d == null) {
			// Null gives an empty text, so a check on a missing dialog fails on the text rather
			// than throwing.
			return "";
		}
		CharSequence message = shadowOf(d).getMessage();
		// Button labels follow the message in Host's bracketed form.
		return (message == null ? "" : message.toString()) + Host.buttons(d.getWindow().getDecorView());
	}

	/** The latest showing dialog whose text holds the given text. */
	static AlertDialog dialog(String part) {
		AlertDialog found = null;
		// Goes through every shown dialog and keeps the last match, so the newest showing one
		// wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && text((AlertDialog) d).contains(part)) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** How many dialogs with the given text were shown. */
	static int count(String part) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Counts dismissed dialogs too, so each appearance adds one.
			n += d instanceof AlertDialog && text((AlertDialog) d).contains(part) ? 1 : 0;
		}
		return n;
	}

	static void clickDialog(AlertDialog d, String label) {
		// The label is the failure message when no dialog matched.
		assertNotNull(label, d);
		Host.find(d.getWindow().getDecorView(), label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
