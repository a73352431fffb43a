/*
 * Routes every menu button click by its view id. Ids of 1000 and above pick a level, which is
 * first checked against its stored state. Fixed ids switch panels, open dialogs or links, change
 * music and quality settings, or send empty messages to the game handler. Most cases only choose
 * the next panel by assigning MainMenu.gamePanel; after the switch, the old panel is hidden and
 * the new one shown. The toggle container is shown only with the main panel. A click that repeats
 * the previous id is dropped, and this clears the stored id so a third click goes through.
 */
package com.bravalix.smoothfull.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import com.bravalix.smoothfull.app.Settings2;

/**
 * One instance serves the buttons of a MainMenu and keeps no click state itself; the last clicked
 * id lives in the static MainMenu field.
 */
final class MenuClickListener implements View.OnClickListener {
	
	final MainMenu screen;

	MenuClickListener(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void onClick(View v) {
		// Compared against the static MainMenu.lastClickedId, so the "ignore second click" rule
		// is shared by all listeners, not per button.
		int clicked = v.getId();
		// Snapshot of the panel shown before this click, compared with MainMenu.gamePanel after
		// the switch to decide whether panels must be swapped.
		MenuSection previousPanel;

		// a second click on the same button is ignored
		if (MainMenu.lastClickedId == clicked) {
			// Resetting to -1 means only the immediate repeat is dropped: clicks A, A, A handle
			// the first and the third.
			MainMenu.lastClickedId = -1;
			return;
		}
		// Recorded before any level check, so even a blocked level click counts as the last click.
		MainMenu.lastClickedId = clicked;
		// Sent for every accepted click, before the level state check and before the switch on
		// ids.
		screen.gameHandler.sendEmptyMessage(7);

		previousPanel = MainMenu.gamePanel;

		// level buttons use ids from 1000 on
		if (clicked >= 1000) {
			// Example: id 1007 gives level index 7, which in LevelData's tables is the second easy
			// level.
			int levelPosition = clicked - 1000;
			// The returned instance is discarded; the state lookup below goes through a static
			// method.
			LevelStore.getInstance();
			boolean blocked;
			// States 0 and 3 to 6 open the level; 1, 2, 7 and any other value leave blocked true.
			switch (LevelStore.getLevelState(levelPosition)) {
			case 0:
			case 3:
			case 4:
			case 5:
			case 6:
				// Must be set before selectLevel, which reads the current level.
				GameState.currentLevel = levelPosition;
				MainMenu.selectLevel(screen);
				blocked = false;
				break;
			case 1:
				screen.toast
						.showMessage("Get 4 stars in the previous row of levels to unlock...");
				blocked = true;
				break;
			case 2: {
				// The shared Dialogs context is set first because the builder and the label are
				// both created from it.
				Dialogs.context = screen.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);
				StyledButton label = new StyledButton(Dialogs.context,
						"\nTo play this level: \n\nPlease purchase the full version.\n",
						10000, false, 0);
				// Not cancelable, so back presses and outside touches don't close it; only its two
				// buttons do.
				builder.setCancelable(false)
						.setNeutralButton("Full version", new IgnoreClickListener())
						.setNegativeButton("No, thanks", new DismissDialogListener());
				AlertDialog dialog = builder.create();
				// The StyledButton's view serves as the dialog body in place of a message text.
				dialog.setView(label.button);
				dialog.show();
				blocked = true;
				break;
			}
			case 7:
				screen.toast
						.showMessage("Get 3 stars in level 1 & 2 to unlock...");
				blocked = true;
				break;
			default:
				blocked = true;
				break;
			}

			// Returning here skips the panel swap and the toggle update at the end, so the current
			// panel stays on screen.
			if (blocked) {
				return;
			}
		}

		// A level click (id 1000 or more) matches no case here, so after selectLevel it goes
		// straight to the panel swap below.
		switch (clicked) {
		case 0:
			MainMenu.gamePanel = MainMenu.packageSelectPanel;
			break;
		case 1: {
			// open the app's market page
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.bravalix.smoothfull"));
			screen.context.startActivity(intent);
			break;
		}
		case 2:
			MainMenu.gamePanel = MainMenu.helpPanel;
			break;
		case 3: {
			Dialogs.context = screen.context;
			AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);
			StyledButton label = new StyledButton(Dialogs.context, "Exit Game?",
					10000, false, 0);
			// Three buttons, Yes, Rate and No, each with its own listener; the panel is left
			// unchanged.
			builder.setCancelable(false)
					.setNeutralButton("Yes", new FinishActivityListener())
					.setPositiveButton("Rate", new RatePromptListener())
					.setNegativeButton("No", new CloseDialogListener());
			AlertDialog dialog = builder.create();
			dialog.setView(label.button);
			dialog.show();
			break;
		}

		// Help sub menu
		case 10:
			// External pages open through MainMenu.openUrl and keep the current panel.
			MainMenu.openUrl(screen, "http://smooth3d.bravalix.de/documentation_smooth.html");
			break;
		case 11:
			MainMenu.openUrl(screen, "http://smooth3d.bravalix.de/index.html");
			break;

		case 12:
			MainMenu.gamePanel = MainMenu.aboutPanel;
			break;
		case 13:
			MainMenu.gamePanel = MainMenu.mainPanel;
			break;

		case 21:
			MainMenu.gamePanel = MainMenu.musicPanel;
			break;
		case 22:
			MainMenu.gamePanel = MainMenu.mainPanel;
			break;

		// About sub-menu
		case 30:
			MainMenu.openUrl(screen, "http://creativecommons.org/licenses/by/2.5/");
			break;
		case 31:
			MainMenu.gamePanel = MainMenu.mainPanel;
			break;

		case 40:
			MainMenu.gamePanel = MainMenu.mainPanel;
			// Leaving level selection also hides the level grid that cases 110 to 112 show.
			screen.hideLevelGrid();
			break;

		case 50:
			screen.hideTextPanel();
			screen.hideAllPanels();
			MainMenu.inGameOverlay.bottomBar
					.startAnimation(MainMenu.visibleAnimation);
			MainMenu.inGameOverlay.bottomBar.setVisibility(View.VISIBLE);
			// Clearing inMenu before message 27 lets the race step and take touches again;
			// gamePanel is unchanged, so the swap below does nothing after hideAllPanels.
			GameState.inMenu = false;
			screen.gameHandler.sendEmptyMessage(27);

			break;
		case 51:
			screen.hideTextPanel();
			screen.hideAllPanels();
			MainMenu.inGameOverlay.bottomBar
					.startAnimation(MainMenu.visibleAnimation);
			MainMenu.inGameOverlay.bottomBar.setVisibility(View.VISIBLE);
			// Like case 50, but inMenu is left as it is and message 1 is sent instead.
			screen.gameHandler.sendEmptyMessage(1);
			break;
		case 52:
			screen.hideTextPanel();
			MainMenu.inGameOverlay.bottomBar
					.startAnimation(MainMenu.visibleAnimation);
			MainMenu.inGameOverlay.bottomBar.setVisibility(View.VISIBLE);
			screen.gameHandler.sendEmptyMessage(0);
			MainMenu.showInGameHud(screen);

			// A null gamePanel makes the swap hide the previous panel and show none.
			MainMenu.gamePanel = null;
			break;

		case 53:
			screen.hideTextPanel();
			MainMenu.inGameOverlay.hideHud(screen.fadeAnimation);
			Dialogs.showQuitConfirm(screen.context, MainMenu.mainButton,
					HudPanel.pauseButton);
			MainMenu.gamePanel = null;
			break;

		case 90: // go for gold
			LevelStore.getInstance();
			// A level in state 6 only gets the preview toast: no medal is set, nothing is sent and
			// the panel stays.
			if (LevelStore.getLevelState(GameState.getCurrentLevel()) == 6) {
				screen.toast
						.showMessage("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n    or\n- purchase the full version.");
			} else {
				screen.toast
						.showMessage("Go for Gold (3 stars)\nBeat the green avatar to win the gold medal! ");
				// The medal type is set before showInGameHud so the restarted run uses the gold
				// speeds.
				LevelData.setMedalType(0);
				screen.hideTextPanel();
				screen.gameHandler
						.sendEmptyMessage(0);
				MainMenu.showInGameHud(screen);
				MainMenu.gamePanel = null;
			}
			break;
		case 91: // go for silver
			LevelStore.getInstance();
			if (LevelStore.getLevelState(GameState.getCurrentLevel()) == 6) {
				screen.toast
						.showMessage("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n    or\n- purchase the full version.");
			} else {
				screen.toast
						.showMessage("Go for Silver (2 stars)\nBeat the green avatar to win the silver medal! ");
				LevelData
						.setMedalType(1);
				screen.hideTextPanel();
				screen.gameHandler
						.sendEmptyMessage(0);
				MainMenu.showInGameHud(screen);
				MainMenu.gamePanel = null;
			}
			break;
		case 92: // go for bronze
			LevelStore.getInstance();
			if (LevelStore.getLevelState(GameState.getCurrentLevel()) == 6) {
				screen.toast
						.showMessage("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n    or\n- purchase the full version.");
			} else {
				screen.toast
						.showMessage("Go for Bronze (1 star)\nBeat the green avatar to win the bronze medal! ");
				LevelData
						.setMedalType(2);
				screen.hideTextPanel();
				screen.gameHandler
						.sendEmptyMessage(0);
				MainMenu.showInGameHud(screen);
				MainMenu.gamePanel = null;
			}
			break;
		case 93:
			// Unlike case 53, the HUD is left alone, and the level button is passed instead of the
			// pause button.
			Dialogs.showQuitConfirm(screen.context, MainMenu.mainButton,
					MainMenu.levelButton);
			screen.hideTextPanel();
			MainMenu.gamePanel = null;
			break;

		case 101:
			screen.tryActivateLevels(1);
			break;
		case 102:
			screen.tryActivateLevels(2);
			break;
		case 103: {
			Dialogs.context = screen.context;
			AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);
			StyledButton label = new StyledButton(Dialogs.context,
					"How to activate levels for free...\n\nSmooth 3D offers you the opportunity to activate more levels for free. It only takes a few minutes.\nEarn credits (cr) by completing free offers from TapJoy (e.g. installing another free app). Use these credits to activate new levels.\n\nGo here: 'Get free credits'...",
					10000, false, 0);
			builder.setCancelable(false).setPositiveButton("Ok", new EmptyClickListener());
			AlertDialog dialog = builder.create();
			dialog.setView(label.button);
			dialog.show();
			break;
		}

		case 104:
			MainMenu.gamePanel = MainMenu.mainPanel;
			break;

		// Level selection
		case 110:
			MainMenu.gamePanel = MainMenu.levelSelectPanel;
			MainMenu.levelSelectPanel.title.textView.setText("Tutorial");
			// setLevelRange receives a range of level indexes: tutorial is 0 up to tutorialCount.
			screen.setLevelRange(0, Settings2.tutorialCount);
			screen.showLevelGrid();
			screen.toast.showAlert("Tutorial");
			break;
		case 111:
			MainMenu.gamePanel = MainMenu.levelSelectPanel;
			MainMenu.levelSelectPanel.title.textView
					.setText("Level Selection - Easy Levels");
			// Easy levels follow the tutorial: with 6 tutorial and 15 easy levels, for example,
			// the range is 6 to 21.
			screen.setLevelRange(Settings2.tutorialCount,
					Settings2.tutorialCount + Settings2.easyCount);
			screen.showLevelGrid();
			screen.toast.showAlert("Easy Levels");
			break;
		case 112:
			MainMenu.gamePanel = MainMenu.levelSelectPanel;
			MainMenu.levelSelectPanel.title.textView
					.setText("Level Selection - Hard Levels");
			// Hard levels run from the end of the easy range to the last entry of
			// LevelData.levelNumbers, so that array's length sets the upper bound.
			screen.setLevelRange(Settings2.tutorialCount + Settings2.easyCount,
					LevelData.levelNumbers.length);
			screen.showLevelGrid();
			screen.toast.showAlert("Hard Levels");
			break;
		case 113:
			MainMenu.gamePanel = MainMenu.mainPanel;
			break;

		// Music on
		case 120:
			// Both music cases refresh the toggle buttons and send message 13; they differ only in
			// the mode stored.
			GameState.musicMode = GameState.musicOn;
			ButtonToggles.updateButtonVisibility();
			screen.gameHandler.sendEmptyMessage(13);
			screen.toast
					.showMessage("If game crashes, try without music! ");
			break;
		// Music off
		case 121:
			GameState.musicMode = GameState.musicOff;
			ButtonToggles.updateButtonVisibility();
			screen.gameHandler.sendEmptyMessage(13);
			screen.toast
					.showMessage("If game crashes, try without music! ");
			break;
		// Hi quality
		case 122:
			// Quality cases only store the setting, refresh the toggles and show a toast; nothing
			// is sent to the game handler.
			GameState.quality = GameState.qualityHigh;
			ButtonToggles.updateButtonVisibility();
			screen.toast
					.showMessage(Html
							.fromHtml("<html><font color=\"#9BDB00\">Hi Quality</font> is recommended. But level-loading takes time... </html>"));
			break;
		// Low quality
		case 123:
			GameState.quality = GameState.qualityLow;
			ButtonToggles.updateButtonVisibility();
			screen.toast
					.showMessage(Html
							.fromHtml("<html><font color=\"#E50B00\">Low Quality</font> - Fast level-loading... </html>"));
			break;
		case 124: {
			// Performance test
			MainMenu.gamePanel = null;

			Context context = screen.context;
			// The game handler is passed to both dialog listeners, one for each button.
			Handler handler = screen.gameHandler;
			Dialogs.context = context;
			AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);
			StyledButton label = new StyledButton(Dialogs.context,
					"Performance Test\n\nThis test validates the performance of your mobile.\nIt only takes a few seconds.",
					10000, false, 0);
			builder.setCancelable(false)
					.setPositiveButton("Start Test", new PerformanceTestListener(handler))
					.setNegativeButton("Cancel", new SendMessageDismissListener(handler));
			AlertDialog dialog = builder.create();
			dialog.setView(label.button);
			dialog.show();
			break;
		}

		case 333:
			// Reselects the level in GameState.currentLevel without changing it, unlike a
			// level-button click.
			MainMenu.selectLevel(screen);
			break;
		case 555:
			// Returns to the menu state for the level info. The race stops taking touches, the top
			// bar fades in if hidden, and the HUD and bottom bar fade out.
			GameState.inMenu = true;
			screen.showLevelInfo();
			MainMenu.gamePanel = MainMenu.enemyPanel;

			// The visibility check keeps the fade-in from running on a bar that is already shown.
			if (MainMenu.inGameOverlay.topBar.getVisibility() == View.GONE) {
				MainMenu.inGameOverlay.topBar
						.startAnimation(MainMenu.visibleAnimation);
				MainMenu.inGameOverlay.topBar.setVisibility(View.VISIBLE);
			}
			MainMenu.inGameOverlay.hideHud(screen.fadeAnimation);
			screen.showMenu();
			screen.showTextPanel();
			if (MainMenu.inGameOverlay.bottomBar.getVisibility() != View.GONE) {
				MainMenu.inGameOverlay.bottomBar
						.startAnimation(screen.fadeAnimation);
				MainMenu.inGameOverlay.bottomBar.setVisibility(View.GONE);
			}

			break;

		case 666:
			screen.showLevelInfo();
			screen.showTextPanel();
			MainMenu.gamePanel = MainMenu.enemyPanel;
			break;

		case 777:
			MainMenu.gamePanel = MainMenu.mainPanel;
			screen.gameHandler.sendEmptyMessage(5);

			break;
		case 999:
			// Pause works like case 555, but it also drops any held touch, shows the pause panel
			// and sends message 28.
			GameState.inMenu = true;
			GameState.touchHeld = false;
			if (MainMenu.inGameOverlay.topBar.getVisibility() == View.GONE) {
				MainMenu.inGameOverlay.topBar
						.startAnimation(MainMenu.visibleAnimation);
				MainMenu.inGameOverlay.topBar.setVisibility(View.VISIBLE);
			}
			screen.showMenu();
			screen.showTextPanel();
			MainMenu.gamePanel = MainMenu.pausePanel;
			if (MainMenu.inGameOverlay.bottomBar.getVisibility() != View.GONE) {
				MainMenu.inGameOverlay.bottomBar
						.startAnimation(screen.fadeAnimation);
				MainMenu.inGameOverlay.bottomBar.setVisibility(View.GONE);
			}
			// This runs after the fade-in above, so the top bar always ends hidden here.
			MainMenu.inGameOverlay.topBar.setVisibility(View.GONE);
			screen.gameHandler.sendEmptyMessage(28);
			break;
		}

		// Panels change only when a case picked a different gamePanel. The old panel runs the fade
		// animation and hides; the new one runs the visible animation and shows.
		if (MainMenu.gamePanel != previousPanel) {
			if (previousPanel != null) {
				previousPanel.animateIn(screen.fadeAnimation);
				previousPanel.hide();
			}
			if (MainMenu.gamePanel != null) {
				MainMenu.gamePanel
						.animateIn(MainMenu.visibleAnimation);
				MainMenu.gamePanel.show();
			}
		}

		// Runs even when the panel didn't change, so the toggle container follows the main panel
		// on every accepted click.
		if (MainMenu.gamePanel == MainMenu.mainPanel) {
			ButtonToggles.updateButtonVisibility();
			ButtonToggles.container.setVisibility(View.VISIBLE);
		} else {
			ButtonToggles.hideContainer();
		}
	}
}
