/*
 * Starts the activity through Host.start with the title state cleared, then checks what the start
 * left behind: the latest alert dialog, the static licence flag, the title level's grid sizes and
 * bounds, its avatar's splits and the main menu's button text.
 */
package com.bravalix.smoothfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.bravalix.smoothfull.app.LicenseChecker;
import com.bravalix.smoothfull.geometry.ChunkMesh;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app starts, the licence check refuses, the main menu shows over the title scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void startsToTheMainMenuOverTheTitleScene() {
		// Clearing the static title state first makes the later non-null check prove that this
		// start loaded it, not an earlier test in the same run.
		Smooth.titleState = null;
		Smooth activity = Host.start();

		AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(licence.isShowing());
		assertTrue(shadowOf(licence).getMessage().toString().contains("not licensed"));
		assertEquals("Buy app", licence.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(LicenseChecker.licensed);

		// The title level (9 x 24 x 4, tiles from (1, 1, 1) to (7, 22, 1)) and its avatar run.
		assertTrue(Smooth.titleState != null);
		ChunkMesh grid = Smooth.titleState.level.grid;
		// Nine boxed values in one list comparison: a failure prints them all, sizes first, then
		// min and max for x, y and z.
		assertEquals(Arrays.asList(9, 24, 4, 1, 7, 1, 22, 1, 1), Arrays.asList(grid.sizeX, grid.sizeY,
				grid.sizeZ, grid.minX, grid.maxX, grid.minY, grid.maxY, grid.minZ, grid.maxZ));
		assertTrue(Smooth.titleState.avatarSplits.last() > 0);

		String menu = Host.buttons(activity);
		// The last three entries have no closing bracket, so they match those buttons whatever
		// follows their label.
		for (String button : new String[] {"[Play]", "[Help]", "[<Exit>]", "[Music & Sound", "[Graphics", "[Performance"}) {
			assertTrue(menu, menu.contains(button));
		}
	}
}
