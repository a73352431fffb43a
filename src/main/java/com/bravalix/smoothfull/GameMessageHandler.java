/*
 * Turns integer message codes into UI, sound and scene changes for the Smooth activity, running on
 * the looper of the thread that built it. GameTouchListener posts codes 7, 25 and 26, MessageBus
 * posts 30, and other holders of the activity's uiHandler post the rest. Most cases read and write
 * static flags in GameState, Settings2, MainMenu and Smooth, so loading, menu and touch state are
 * switched here. A level load starts with message 3, which calls Smooth.startRace to set request
 * flags only. Message 8 then stores the loaded scene as the title or race scene and clears the
 * loading flag.
 */
package com.bravalix.smoothfull;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.bravalix.smoothfull.app.SceneRenderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.menu.Dialogs;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.Layout;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.menu.MainMenu;
import com.bravalix.smoothfull.menu.MusicPlayer;
import com.bravalix.smoothfull.menu.SoundPlayer;
import com.bravalix.smoothfull.menu.StyledButton;
import com.bravalix.smoothfull.ribbon.TileEffects;

/** Handles game and listener messages on the UI thread. */
final class GameMessageHandler extends Handler {

	/**
	 * Activity whose renderer, menu view, toast and context the cases drive.
	 */
	final Smooth activity;

	GameMessageHandler(Smooth aTarget) {
		// The no-argument Handler constructor binds to the looper of the creating thread; Smooth
		// builds this handler in a field initializer, so messages run on the activity's thread.
		super();
		activity = aTarget;
	}

	@Override
	public final void handleMessage(Message msg) {

		// Read once, so every sound decision in one message sees the same music mode.
		final boolean musicPlaying = GameState.musicMode == GameState.musicOn;

		switch (msg.what) {
		case 0: {
			// restart the current scene
			final WindowManager wm = (WindowManager) activity.context
					.getSystemService(Context.WINDOW_SERVICE);
			// The cached rotation decides which accelerometer axis and sign onSensorChanged uses
			// for tilt.
			activity.rotation = wm.getDefaultDisplay().getRotation();

			// Clearing dragging stops a drag held in the previous run from steering the restarted
			// scene.
			activity.renderer.dragging = false;
			MainMenu.refreshHudTexts();

			activity.renderer.getScene().ball.reset();
			activity.renderer.getScene().restart();
			activity.renderer.getScene().ball.body.activate();

			GameState.newGame = true;
			GameState.inMenu = false;

			Settings2.counter = 0;

			break;

		}

		case 1: {
			// resume after pause
			activity.renderer.getScene().ball.halt();
			activity.renderer.getScene().ball.body.activate();

			// With inMenu false, GameTouchListener sends touches to steering instead of to menu
			// messages.
			GameState.inMenu = false;
			MainMenu.showHudTopBar();

			break;
		}

		case 3: {
			// FPS and grid display follow the quality setting: both on for high quality, both off
			// for any other value.
			if (GameState.quality == GameState.qualityHigh) {
				Settings2.showFps = true;
				Settings2.showGrid = true;
			} else {
				Settings2.showFps = false;
				Settings2.showGrid = false;
			}

			// The new level's tile effects take the settings as they are as their defaults, so a
			// fog or bounce still running on the old scene is undone first.
			activity.renderer.getScene().ball.effects.restoreDefaults();
			// The level and avatar resources are picked by currentLevel, so it must be a valid
			// index into both LevelData arrays.
			GameState.loading = true;
			Smooth.startRace(LevelData.levelRawRes[GameState.currentLevel], LevelData.avatarRawRes[GameState.currentLevel]);
			break;
		}

		case 4: {
			// The race scene saved as previousState when it loaded (message 8) is set back.
			if (Smooth.previousState != null) {
				// Before any race has loaded, previousState is null and the current scene stays.
				activity.renderer.setScene(Smooth.previousState);
			}
			GameState.touchHeld = false;
			break;
		}

		case 5: {
			// Same as case 4, but for the title scene stored by message 8.
			if (Smooth.titleState != null) {
				activity.renderer.setScene(Smooth.titleState);
			}
			break;
		}

		case 7: {
			// Sent on every touch-down while in the menu; each one adds the screen width to the
			// renderer's frame counter.
			SceneRenderer.frameCounter += Layout.width;
			break;
		}

		case 8: {
			// scene loaded
			if (GameState.pendingLevel == Smooth.titleVideoRes) {
				Smooth.titleState = activity.renderer.getScene();
			} else {
				Smooth.previousState = activity.renderer
						.getScene();

				MainMenu.refreshHudTexts();
				activity.menuView.showLevelInfo();
			}

			GameState.loading = false;

			// pendingIntro is set in onCreate, so the main menu opens automatically only after the
			// first load.
			if (activity.pendingIntro) {
				activity.pendingIntro = false;
				Smooth.showMainMenu(activity);
			}

			GameState.touchHeld = false;

			try {
				// The handler's thread sleeps one second before progress is marked complete.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			GameState.progress = 100;

			// Lesson help appears only for tutorial levels, which have an index below
			// tutorialCount, and never over the title scene.
			if (GameState.getCurrentLevel() < Settings2.tutorialCount
					&& activity.renderer.getScene() != Smooth.titleState) {
				Dialogs.showLessonHelp(activity.context);
			}

			break;
		}

		case 9: {
			if (musicPlaying) {
				Smooth.soundPlayer.playPingDelay();
			}

			// showTimes rebuilds the time differences from the scene's event history.
			activity.showTimes();
			activity.renderer.hideActionTextLater();
			break;
		}

		case 10: {
			if (musicPlaying) {
				Smooth.soundPlayer.playPingDelay();
			}

			MainMenu.inGameOverlay.updateRoundText();

			/** Stage progress indicator: [current stage] of [total stages]. */
			String roundInfo = "Round "
					+ (TileEffects.roundCount + 1 - TileEffects.stage) + " of "
					+ TileEffects.roundCount;

			if (musicPlaying) {
				// Stages 1 and 2 each get their own sound; other stages play only the ping.
				if (TileEffects.stage == 1) {
					Smooth.soundPlayer.playSound(27);
				}

				if (TileEffects.stage == 2) {
					Smooth.soundPlayer.playSound(28);
				}
			}

			// The round counts up as the stage counts down. With roundCount 3, stage 3 shows
			// "Round 1 of 3" and stage 1 shows "Round 3 of 3".
			MainMenu.inGameOverlay.showActionText(roundInfo);

			activity.renderer.hideActionTextSoon();
			break;
		}

		case 11: {
			// race finished
			if (musicPlaying) {
				Smooth.soundPlayer.playSound(23);
			}

			// The last tutorial level (tutorialCount - 1) gets the completion message. Earlier
			// tutorial levels get the level-complete dialog, and real levels get neither.
			if (GameState.getCurrentLevel() < Settings2.tutorialCount) {
				// last tutorial level
				if (GameState.getCurrentLevel() == Settings2.tutorialCount - 1) {
					Dialogs.showMessage(
							activity.context,
							"Congratulations!"
									+ "\n"
									+ "\n"
									+ "You completed the tutorial successfully. Now start the real game, achieve medals, unlock new levels & have fun!"
									+ "\n"
									+ "\n"
									+ "To start, go back to level selection menu and "
									+ "choose an easy or hard level...");
				} else {
					Dialogs.showLevelComplete(
							activity.context,
							MainMenu.selectLevelButton);
				}
			}

			// showResults decides medals, may unlock levels and saves a new record before the menu
			// returns to level selection.
			activity.showResults();

			// go back to level selection
			MainMenu.levelButton.performClick();
			GameState.touchHeld = false;
			break;
		}

		case 12: {
			// Sent when the ball leaves the track; the padding spaces widen the toast.
			activity.toast.showMessage("   " + "Over the edge..."
					+ "   ");

			if (GameState.getCurrentLevel() < Settings2.tutorialCount) {
				Dialogs.showLessonHelp(activity.context);
			}

			// go back to level selection
			MainMenu.levelButton.performClick();
			GameState.touchHeld = false;
			break;
		}

		case 13: {
			// music mode changed
			if (GameState.musicMode == GameState.musicOn) {
				// With music on, fresh players replace any old ones, and the break skips the
				// release code below.
				Smooth.musicPlayer = new MusicPlayer(
						activity.context);
				Smooth.soundPlayer = new SoundPlayer(
						activity.context);
				break;
			}

			// The players may be null if no player has been created yet, hence the checks.
			if (Smooth.musicPlayer != null) {
				Smooth.musicPlayer.stopMusic();
			}

			if (Smooth.soundPlayer != null) {
				Smooth.soundPlayer.release();
			}

			break;

		}

		case 14: {
			// The prompt button is clicked only while no music player exists.
			if (Smooth.musicPlayer == null) {
				MainMenu.musicPromptButton.performClick();
			}
			break;
		}

		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24: {
			// in-game effects: sound and effect name
			if (musicPlaying) {
				// Codes 15 to 24 each map to one sound number. The effect name below is shown even
				// with sound off.
				final SoundPlayer sounds = Smooth.soundPlayer;
				switch (msg.what) {
				case 15:
					sounds.playSound(11);
					break;
				case 16:
					sounds.playSound(7);
					break;
				case 17:
					sounds.playSound(6);
					break;
				case 18:
					sounds.playSound(9);
					break;
				case 19:
					sounds.playSound(8);
					break;
				case 20:
					sounds.playSound(2);
					break;
				case 21:
					sounds.playSound(3);
					break;
				case 22:
					sounds.playSound(20);
					break;
				case 23:
					sounds.playSound(5);
					break;
				case 24:
					sounds.playSound(4);
					break;
				default:
					break;
				}
			}

			// Code 15 reads index 0 and code 24 reads index 9, so effectNames needs at least ten
			// entries.
			MainMenu.inGameOverlay
					.showActionText(GameState.effectNames[msg.what - 15]);
			activity.renderer.hideActionTextSoon();
			break;
		}

		case 25: {
			// Touch-down in the menu hides the panels, but not over the title scene or when no
			// scene exists.
			GameState.touchHeld = true;

			if (activity.renderer.getScene() != null
					&& activity.renderer.getScene() != Smooth.titleState) {
				activity.menuView.hideTextPanel();
				activity.menuView.hideAllPanels();
			}

			break;
		}

		case 26: {
			// Touch-up reverses case 25 under the same scene check.
			GameState.touchHeld = false;

			if (activity.renderer.getScene() != null
					&& activity.renderer.getScene() != Smooth.titleState) {
				MainMenu.showTextPanel();
				MainMenu.showMenu();
			}

			break;
		}

		case 27: {
			MainMenu.showHudTopBar();
			break;
		}

		case 29: {
			MainMenu.inGameOverlay.hideActionText();
			break;
		}

		case 30: {
			final Context alertContext = activity.context;
			// The dialog cannot be cancelled, so the only way out is Exit, whose listener casts
			// this context to Activity and finishes it.
			final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					alertContext);

			final StyledButton message = new StyledButton(
					alertContext,
					"Compatibility Issues..."
							+ "\n"
							+ "\nPlease exit other running programs and try again in low quality mode.\n"
							+ "If this message appears again, your system is not compatible to "
							+ "Smooth 3D. Sorry...",
					10007, false, 0);

			alertBuilder.setCancelable(false).setPositiveButton("Exit",
					new FinishOnClickListener(alertContext));

			final AlertDialog alert = alertBuilder.create();
			// The message text is carried by the styled button's view, set as the dialog body.
			alert.setView(message.button);
			alert.show();
			break;
		}

		// Cases 31 to 40 only play a sound while music mode is on; 32 plays the delayed ping like
		// cases 9 and 10.
		case 31: {
			if (musicPlaying) {
				Smooth.soundPlayer.playSound(21);
			}
			break;
		}

		case 32: {
			if (musicPlaying) {
				Smooth.soundPlayer.playPingDelay();
			}
			break;
		}

		case 33: {
			// result of the performance test
			final Context alertContext = activity.context;
			// The average frame rate is the accumulator divided by the sample count; for example,
			// 900 over 30 samples gives 30, which is compared with perfTestMinFps.
			if (Settings2.fpsAccumulator / Settings2.frameSamples < Settings2.perfTestMinFps) {
				Dialogs.showLabeledMessage(alertContext,
						"Performance Test"
								+ "\n"
								+ "\nFAILED"
								+ "\n"
								+ "\nSorry, but your mobile may be too slow to play this game.\n"
								+ "It will run, but maybe slowly...",
						"What a shame!");
			} else {
				Dialogs.showLabeledMessage(alertContext,
						"Performance Test"
								+ "\n"
								+ "\nPASSED"
								+ "\n"
								+ "\nYour mobile is fast enough!"
								+ "\n Have Fun!",
						"Yeah!");
			}

			// The main menu opens after either result dialog.
			Smooth.showMainMenu(activity);
			break;
		}

		case 34: {
			Smooth.showMainMenu(activity);
			break;
		}

		case 35: {
			if (musicPlaying) {
				Smooth.soundPlayer.playSound(25);
			}
			break;
		}

		case 36: {
			if (musicPlaying) {
				Smooth.soundPlayer.playSound(26);
			}
			break;
		}

		case 39: {
			if (musicPlaying) {
				Smooth.soundPlayer.playSound(24);
			}
			break;
		}

		case 40: {
			if (musicPlaying) {
				Smooth.soundPlayer.playSound(26);
			}
			break;
		}

		// Codes with no case here, such as 2, 6 and 28, are ignored.
		default:
			break;

		}
	}

}
