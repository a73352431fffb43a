/*
 * Builds and drives the menu overlay laid over the game view: the constructor inflates one overlay
 * layout, stores its containers and every menu section in static fields, and wires all buttons
 * except the music prompt to one shared click listener. Later calls switch what is visible,
 * showing or fading the menu container, text panel and level grid. They hand work to the game
 * through numbered Handler messages and to background threads for loading and start-up. Because
 * the views live in static fields, the static show methods work only after a MainMenu has been
 * constructed, and each new construction replaces the views they all use.
 */
package com.bravalix.smoothfull.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.bravalix.smoothfull.R;
import com.bravalix.smoothfull.app.ServerErrorState;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.ribbon.TileEffects;

/**
 * A class for managing the menu and the overlay of the GameView.
 */
public final class MainMenu {
	
	// Variables for the different views
	static LinearLayout menuContainer;
	static GridView levelGrid;
	static LinearLayout textContainer;
	static LinearLayout ingameContainer;
	static LinearLayout pauseContainer;
	static LinearLayout feedbackContainer;
	/**
	 * Created in the constructor with the shared menuClickListener and hidden straight away, so a
	 * fresh menu shows no in-game overlay.
	 */
	public static HudPanel inGameOverlay;
	public static Button mainButton, altButton, levelButton, activeButton;
	public static Button musicPromptButton, selectLevelButton, levelSelectBackButton, spareButton;
	/**
	 * Set by tryActivateLevels on every call, before any of its checks can return early; 2 selects
	 * the hard range and any other value the easy range.
	 */
	static int selectedGroup;
	
	/**
	 * The constructor builds every section except gamePanel and hides all of them except the
	 * loading section; gamePanel starts null, and startLoading sets it back to null after hiding
	 * it.
	 */
	static MenuSection loadingPanel;
	static MenuSection mainPanel;
	static MenuSection helpPanel;
	static MenuSection aboutPanel;
	static MenuSection musicPanel;
	static MenuSection levelSelectPanel;
	static MenuSection pausePanel;
	static MenuSection enemyPanel;
	static MenuSection activatePanel;
	static MenuSection packageSelectPanel;
	static MenuSection blankPanel;
	static MenuSection gamePanel;

	/**
	 * Static and replaced on every construction, so the static show methods can play it without
	 * holding an instance; hiding uses the per-instance fadeAnimation instead.
	 */
	static Animation visibleAnimation;
	public static LinearLayout overlayView;
	/**
	 * -1 is the value before any clicked id has been recorded.
	 */
	static int lastClickedId = -1;
	
	// The IDs of some buttons
	final int mainButtonId = 777, altButtonId = 666, levelButtonId = 555;
	/**
	 * Each of these ids is set with setId on its matching plain Button in the constructor.
	 */
	final int musicPromptButtonId = 444,selectLevelButtonId = 333;

	// The Listeners for the menu and the GameView
	public View.OnClickListener musicPromptListener = new MusicPromptListener(this);
	int pendingIndex = 0;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor hands it to the HUD, the sections, the grid adapter and the buttons.
	 */
	public View.OnClickListener menuClickListener = new MenuClickListener(this);
	
    /**
     * Created when the class is first initialized, so it is bound to the Looper of that thread;
     * tryActivateLevels registers it for the purchase callbacks.
     */
    public static Handler mainHandler = new Handler();
    
    // Runnables for handling some events
	Runnable refreshRunnable = new ProgressUpdater(this);
	Runnable hideRunnable = new ClearBackgroundRunnable(this);
	Runnable firstItemRunnable = new ShowFirstItemRunnable(this);
	Runnable secondItemRunnable = new ShowSecondItemRunnable(this);
	Runnable thirdItemRunnable = new ShowThirdItemRunnable(this);
	Runnable hideItemsRunnable = new AnimateItemsRunnable(this);
	final Runnable purchaseFailedRunnable = new ConnectionErrorRunnable(this);
	final Runnable purchaseSucceededRunnable = new LevelUnlockTask(this);
	
	// Some other stuff
	final Animation fadeAnimation;
	ToastManager toast;
	ProgressBar progressBar;
	Context context;
	Handler gameHandler;
	int viewWidth;
	int viewHeight;

	/**
	 * MainMenu constructor. Creates and initializes the main menu
	 * @param context the Context this view is running in, through which it can
	 * access the current theme, resources, etc.
	 * @param handler a Handler that receives the menu's messages
	 * @param viewWidth the width of the view
	 * @param viewHeight the height of the view
	 */
	public MainMenu(Context context, Handler handler, int viewWidth, int viewHeight) {
		this.context = context;
		gameHandler = handler;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// Both animations are loaded and reset before any view plays them.
		visibleAnimation = AnimationUtils.loadAnimation(context, R.anim.to_visible);
		visibleAnimation.reset();
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.to_alpha);
		fadeAnimation.reset();
		
		// The overlay is inflated without a parent, and every container below is looked up inside
		// it by id, so this step must come first.
		overlayView = (LinearLayout) View.inflate(context, R.layout.surface_view_overlay, null);
		menuContainer = (LinearLayout) overlayView.findViewById(R.id.menucontainer);
		levelGrid = (GridView) overlayView.findViewById(R.id.gridview);
		textContainer = (LinearLayout) overlayView.findViewById(R.id.textcontainer);
		ingameContainer = (LinearLayout) overlayView.findViewById(R.id.ingamecontainer);
		pauseContainer = (LinearLayout) overlayView.findViewById(R.id.ingamepause);
		feedbackContainer = (LinearLayout) overlayView.findViewById(R.id.ingame_action_feedback);
		
		inGameOverlay = new HudPanel(context, ingameContainer, pauseContainer, feedbackContainer, menuClickListener);
		inGameOverlay.hideHud(fadeAnimation);
		toast = new ToastManager(context);
		
		// The five plain Buttons are not added to any layout here; they carry ids and listeners so
		// that code can fire them with performClick.
		mainButton = new Button(context);
		mainButton.setId(mainButtonId);				
		mainButton.setOnClickListener(menuClickListener);
		levelButton = new Button(context);
		levelButton.setId(levelButtonId);				
		levelButton.setOnClickListener(menuClickListener);
		altButton = new Button(context);
		altButton.setId(altButtonId);				
		altButton.setOnClickListener(menuClickListener);
		// mainButton is the default, which makes startLoading use loadingPanel.backgroundRes for the
		// first load.
		activeButton = mainButton;
		selectLevelButton = new Button(context);
		selectLevelButton.setId(selectLevelButtonId);				
		selectLevelButton.setOnClickListener(menuClickListener);
		musicPromptButton = new Button(context);
		musicPromptButton.setId(musicPromptButtonId);				
		// musicPromptButton alone uses musicPromptListener, while every other button goes through
		// menuClickListener.
		musicPromptButton.setOnClickListener(musicPromptListener);

		// The loading section keeps its logo as backgroundRes, and a horizontal progress bar
		// filling the parent width is appended to its container; startLoading later shows both.
		loadingPanel = new MenuSection(context, menuContainer, menuClickListener, R.drawable.logo1, "Loading...");
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		styleProgressBar(context, progressBar);			
		loadingPanel.container.addView(progressBar);
		// Builds the first grid adapter; refreshLevelGrid leaves the grid GONE until showLevelGrid
		// is called.
		refreshLevelGrid();
		
		// The button width is a third of the view width
		int buttonWidth = (viewWidth / 3);
		// Setup panel
		ButtonToggles.container = (LinearLayout) overlayView.findViewById(R.id.setupmenucontainer);
		// The setup section lives in its own overlay container rather than menuContainer, so it is
		// shown and hidden apart from the other sections; its title text is right-aligned.
		ButtonToggles.menu = new MenuSection(context, ButtonToggles.container, menuClickListener, 0, "Setup ");
		ButtonToggles.menu.title.textView.setGravity(Gravity.RIGHT);
		// buttonWidth is viewWidth / 3 in integer division, so an 800-pixel view gives 266-pixel
		// buttons; sound and graphics each get a pair of HTML-labelled buttons numbered 120 to
		// 123, and updateButtonVisibility runs only once all four exist.
		ButtonToggles.soundOffButton = new StyledButton(context, Html.fromHtml("<html>"
				+ "Music & Sound:<br><font color=\"#E50B00\">Off</font>"
				+ "</html>"), 120, true, buttonWidth);
		ButtonToggles.menu.addButton(ButtonToggles.soundOffButton);
		ButtonToggles.soundOnButton = new StyledButton(context, Html.fromHtml("<html>"
				+ "Music & Sound:<br><font color=\"#9BDB00\">On</font>"
				+ "</html>"), 121, true, buttonWidth);
		ButtonToggles.menu.addButton(ButtonToggles.soundOnButton);
		ButtonToggles.lowQualityButton = new StyledButton(context, Html.fromHtml("<html>"
				+ "Graphics:<br><font color=\"#E50B00\">Low Quality</font>"
				+ "</html>"), 122, true, buttonWidth);
		ButtonToggles.menu.addButton(ButtonToggles.lowQualityButton);
		ButtonToggles.hiQualityButton = new StyledButton(context, Html.fromHtml("<html>"
				+ "Graphics:<br><font color=\"#9BDB00\">Hi Quality</font>"
				+ "</html>"), 123, true, buttonWidth);
		ButtonToggles.menu.addButton(ButtonToggles.hiQualityButton);
		ButtonToggles.menu.addButton(new StyledButton(context, "Performance\nCheck", 124, true, buttonWidth));
		ButtonToggles.updateButtonVisibility();
				
		// Each section takes buttons whose numbers are grouped by tens (main 0, 2 and 3, help 10
		// to 13, about 20 to 22, music 30 and 31, level select 40, pause 50 to 53, enemy 90 to 93,
		// activate 100 to 104, packages 110 to 113), all wired to menuClickListener, and each
		// section is hidden right after it is filled.
		mainPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Smooth 3D");
		mainPanel.addButton(new StyledButton(context, "Play", 0, true, buttonWidth));
		mainPanel.addButton(new StyledButton(context, "Help", 2, true, buttonWidth));
		mainPanel.addButton(new StyledButton(context, "<Exit>", 3, true, buttonWidth));			
		mainPanel.hide();
		helpPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Help");
		helpPanel.addButton(new StyledButton(context, "Documentation", 10, true, buttonWidth));
		helpPanel.addButton(new StyledButton(context, "Webpage", 11, true, buttonWidth));
		helpPanel.addButton(new StyledButton(context, "About", 12, true, buttonWidth));
		helpPanel.addButton(new StyledButton(context, "<Back>", 13, true, buttonWidth));
		helpPanel.hide();
		aboutPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "About");
		aboutPanel.addButton(new StyledButton(context, "Programming &\nGraphics:\nPixelwerk", 20, true, buttonWidth));
		aboutPanel.addButton(new StyledButton(context, "Music: \n by ARIN VOSS (CCA)\n<more>", 21, true, buttonWidth));
		aboutPanel.addButton(new StyledButton(context, "<Back>", 22, true, buttonWidth));			
		aboutPanel.hide();
		musicPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Music");
		musicPanel.addButton(new StyledButton(context, "Music:\nFOG on the Bluff\n by ARIN VOSS\nLicensed under\nCreative\nCommons\nAttribution\n<Webpage>", 30, true, buttonWidth));
		musicPanel.addButton(new StyledButton(context, "<Back>", 31, true, buttonWidth));			
		musicPanel.hide();
		levelSelectPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Level Selection");
		StyledButton tempButton = new StyledButton(context, "<Back>", 40, true, buttonWidth);
		// The level-selection Back button is kept in a static field so that code outside the
		// constructor can reach it.
		levelSelectBackButton = tempButton.button;
		levelSelectPanel.addButton(tempButton);
		levelSelectPanel.hide();
		
		
		pausePanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Pause");
		pausePanel.addButton(new StyledButton(context, "Resume", 50, true, buttonWidth));
		pausePanel.addButton(new StyledButton(context, "Last Checkpoint", 51, true, buttonWidth));
		pausePanel.addButton(new StyledButton(context, "Restart", 52, true, buttonWidth));			
		pausePanel.addButton(new StyledButton(context, "<Quit Level>", 53, true, buttonWidth));			
		pausePanel.hide();
		enemyPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Level Enemy Visualization");
		enemyPanel.addButton(new StyledButton(context, "Play against Gold", 90, true, buttonWidth));
		enemyPanel.addButton(new StyledButton(context, "Play against Silver", 91, true, buttonWidth));
		enemyPanel.addButton(new StyledButton(context, "Play against Bronze", 92, true, buttonWidth));			
		enemyPanel.addButton(new StyledButton(context, "<Quit Level>", 93, true, buttonWidth));			
		enemyPanel.hide();
		// The activation section mixes plain labels with two labels built by Html.fromHtml,
		// numbered 101 for the easy offer and 102 for the hard offer.
		activatePanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Activate levels for free");
		StyledButton howButton = new StyledButton(context, "How does it work?",103, true, buttonWidth);
		activatePanel.addButton(howButton);
		StyledButton getCreditsButton = new StyledButton(context, "Get free credits", 100, true, buttonWidth);
		activatePanel.addButton(getCreditsButton);
		Spanned helper = Html.fromHtml("<html>"+ "Activate next 3 levels "
				+ " <font color=\"#9BDB00\">" + "EASY. . . . 50cr </font>"
				+ "</html>");
		StyledButton activateEasyButton = new StyledButton(context, helper, 101, true, buttonWidth);
		activatePanel.addButton(activateEasyButton);
		helper = Html.fromHtml("<html>"
				+ "Activate next 3 levels"
				+ " <font color=\"#9BDB00\">" + "HARD . . . 50cr </font>"
				+ "</html>");
		StyledButton activateHardButton = new StyledButton(context, helper, 102, true, buttonWidth);
		activatePanel.addButton(activateHardButton);
		// A real Back button (id 104), local to the constructor.
		StyledButton backButton;
		backButton = new StyledButton(context, "<Back>", 104, true, buttonWidth);
		activatePanel.addButton(backButton);			
		activatePanel.hide();
		packageSelectPanel = new MenuSection(context, menuContainer, menuClickListener, 0, "Level Package Selection");
		packageSelectPanel.addButton(new StyledButton(context, "Tutorial", 110, true, buttonWidth));
		packageSelectPanel.addButton(new StyledButton(context, "Easy Levels", 111, true, buttonWidth));
		packageSelectPanel.addButton(new StyledButton(context, "Hard Levels", 112, true, buttonWidth));			
		packageSelectPanel.addButton(new StyledButton(context, "<Quit Level>", 113, true, buttonWidth));			
		packageSelectPanel.hide();
		// The blank section passes a null listener and holds three placeholder buttons labelled
		// with a single space, each at least 60 pixels high and 150 wide with wrap_content sizing.
		blankPanel = new MenuSection(context, menuContainer, null, 0, "");
		
		StyledButton helperButton;
		helperButton = new StyledButton(context, " ", 0);
		helperButton.button.setMinHeight(60);
		helperButton.button.setMinWidth(150);
		helperButton.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		blankPanel.addButton(helperButton);
		helperButton = new StyledButton(context, " ", 0);
		helperButton.button.setMinHeight(60);
		helperButton.button.setMinWidth(150);
		helperButton.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		blankPanel.addButton(helperButton);
		helperButton = new StyledButton(context, " ", 1);
		helperButton.button.setMinHeight(60);
		helperButton.button.setMinWidth(150);
		helperButton.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		blankPanel.addButton(helperButton);
		
		blankPanel.hide();
	}
	
	/**
     * Style the progress bar used for the menu
     */
	public static final void styleProgressBar(Context context, ProgressBar progress_bar) {
        // All eight corner radii are zero, so the shape is a plain rectangle; #AAAA0000 is ARGB, a
        // red fill at about two-thirds opacity.
        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(new float[] {0,0,0,0, 0,0, 0,0}, null, null));	       
        pgDrawable.getPaint().setColor(Color.parseColor("#AAAA0000"));
        // ClipDrawable with LEFT gravity and HORIZONTAL clipping draws only the left part that
        // matches the bar's level, so the fill grows from left to right as progress rises.
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progress_bar.setProgressDrawable(progress);
        progress_bar.setBackgroundDrawable(context.getResources().getDrawable(
        		android.R.drawable.screen_background_dark_transparent));
	}
	
	/**
	 * Maps the flat level index onto three ranges for the toast: below minSize is Tutorial, below
	 * totalSize is EASY, below maxSize is HARD, each counted from 1 within its range, and an index
	 * of maxSize or more shows no toast. With minSize 10 and level 12, for example, the toast
	 * reads EASY 3, since 12 + 1 - 10 = 3.
	 */
	static void selectLevel(MainMenu menu) {
		menu.hideTextPanel();
		int level = GameState.currentLevel;
		if (GameState.currentLevel < Settings2.minSize) {
			menu.toast.showMessage("Selected Tutorial: " + String.valueOf(level + 1) + " ");
		} else if (GameState.currentLevel < Settings2.totalSize) {
			menu.toast.showMessage("Selected Level EASY: " + String.valueOf(level + 1 - Settings2.minSize) + " ");
		} else if (GameState.currentLevel < Settings2.maxSize) {
			menu.toast.showMessage("Selected Level HARD: " + String.valueOf(level + 1 - Settings2.totalSize) + " ");
		}
		levelGrid.startAnimation(menu.fadeAnimation);
		levelGrid.setVisibility(View.GONE);
		// Switching activeButton to altButton makes startLoading pick the logo1_mit_usage
		// background; progress is reset before loading begins, and message 3 goes to the game
		// handler only after startLoading has started its thread.
		activeButton = altButton;
		GameState.progress = 0;
		menu.startLoading();
		menu.gameHandler.sendEmptyMessage(3);
	}
	
	/**
	 * Builds an ACTION_VIEW intent for the parsed URL; if no activity can handle it, the exception
	 * is caught and nothing opens.
	 */
	static void openUrl(MainMenu menu, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			menu.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No activity can show the page; ignore
		}
	}
	
	/**
	 * Static, so it plays the visibleAnimation and uses the menuContainer set by the most recent
	 * construction.
	 */
	public static void showMenu() {
		menuContainer.startAnimation(visibleAnimation);
		menuContainer.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Shows the HUD with its own progress bar removed, sends message 39 to the game handler, then
	 * runs StartupSequence on a new thread so the sequence does not block the caller.
	 */
	static void showInGameHud(MainMenu menu) {
		inGameOverlay.showHud(visibleAnimation);
		inGameOverlay.progressBar.setVisibility(View.GONE);
		menu.gameHandler.sendEmptyMessage(39);
		new Thread(new StartupSequence(menu)).start();
	}
			
	public static void showTextPanel() {
		textContainer.startAnimation(visibleAnimation);
		textContainer.setVisibility(View.VISIBLE);		
	}
	
	public static void showLevelGrid() {
		levelGrid.startAnimation(visibleAnimation);
		levelGrid.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Plays the fade only on views that are currently VISIBLE, so views already hidden do not
	 * flash, yet sets all three to GONE in every case.
	 */
	public final void hideAllPanels() {
		if (menuContainer.getVisibility() == View.VISIBLE) { menuContainer.startAnimation(fadeAnimation); }
		if (levelGrid.getVisibility() == View.VISIBLE) { levelGrid.startAnimation(fadeAnimation); }
		if (textContainer.getVisibility() == View.VISIBLE) { textContainer.startAnimation(fadeAnimation); }
		menuContainer.setVisibility(View.GONE);					
		levelGrid.setVisibility(View.GONE);					
		textContainer.setVisibility(View.GONE);					
	}

	public static void refreshHudTexts() {
		inGameOverlay.refreshTexts();
	}
	
	public static void showHudTopBar() {
		inGameOverlay.topBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Three checks, in this order, can end the call with a message dialog: a negative error count,
	 * a range whose last level no longer has state 2, and an error count below 50. Group 2 checks
	 * the last hard index maxSize - 1; any other group checks the last easy index totalSize - 1.
	 * Only when all three pass are the success and failure runnables registered with mainHandler.
	 */
	final void tryActivateLevels(final int group) {
		selectedGroup = group; 
				
		if (ServerErrorState.getInstance().getErrorCount()<0) {
			Dialogs.showLabeledMessage(context, "Sorry, can't establish connection.\n\nPlease refresh your currency on the right side and try again...\n\nIt may need 3 tries :-(", "Ok");
		} else {
			
			switch (group) {
			case 2:
				LevelStore.getInstance();
				if (LevelStore.getLevelState(Settings2.maxSize-1) != 2) {
				Dialogs.showLabeledMessage(context, "All HARD levels are already activated!\n", "Ok"); return; } 
				break;
			default:
				LevelStore.getInstance();
				if (LevelStore.getLevelState(Settings2.totalSize-1) != 2) {
				Dialogs.showLabeledMessage(context, "All EASY levels are already activated!\n", "Ok"); return; } 
				break;
			}
		
		if (ServerErrorState.getInstance().getErrorCount() < 50)
			Dialogs.showLabeledMessage(context, "Sorry, but your credit balance is too low.\n\nTo earn free credits, use the menu item 'Get free credits'...", "Ok");
		else {
			ServerErrorState.getInstance().setCallbacks(mainHandler, purchaseSucceededRunnable,purchaseFailedRunnable);
			ServerErrorState.getInstance();
		}
		
		}
	}

	/**
	 * Sets the level grid values and rebuilds its adapter
	 */
	public final void setLevelRange(int firstLevel, int endLevel) {
		// The LevelAdapter statics are set before refreshLevelGrid builds its new adapter, so that
		// adapter is created after the range has changed; the grid is left GONE afterwards.
		LevelAdapter.modeOffset = firstLevel;
		LevelAdapter.endLevel = endLevel;
		refreshLevelGrid();
	}

	public final void hideTextPanel() {
		// Tests for anything other than GONE, so an INVISIBLE panel is faded out too, while a
		// panel that is already GONE is not animated again.
		if (textContainer.getVisibility() != View.GONE) {
			textContainer.startAnimation(fadeAnimation);
			textContainer.setVisibility(View.GONE);
		}
	}

	public final void hideLevelGrid() {
		// Unlike hideTextPanel, this plays the fade even when the grid is already hidden.
		levelGrid.startAnimation(fadeAnimation);
		levelGrid.setVisibility(View.GONE);	
	}

	public final void showLevelInfo() {
		// Clearing the container first keeps exactly one info button in it after each call.
		textContainer.removeAllViews();
		
		String stars = "";
        // decode what to do with medals
		LevelStore.getInstance();
		// Level state 5 gives three filled stars, 4 gives two, 0 gives one, and every other state
		// gives three empty stars.
		switch ( LevelStore.getLevelState(GameState.getCurrentLevel()) ) {
		case 5:
			stars="<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>"; break;		
		case 4:
			stars="<font color=\"#FFFFFF\">&#9733&#9733</font><font color=\"#999999\">&#9734</font>"; break;		
		case 0:
			stars="<font color=\"#FFFFFF\">&#9733</font><font color=\"#999999\">&#9734&#9734</font>"; break;
		default:
			stars="<font color=\"#999999\">&#9734&#9734&#9734</font>"; break;
		}
		
        String levelname = new String();
        // The label follows the ranges used in selectLevel, except that every index from totalSize
        // up, even maxSize or more, counts as hard; the number appended comes from
        // LevelData.getLevelNumber.
        if ( GameState.getCurrentLevel() < Settings2.minSize ) {			
        	levelname = "Totorial ";
        } else if ( GameState.getCurrentLevel() < Settings2.totalSize ) {
        	levelname = "Level Easy ";
        } else {
        	levelname = "Level Hard ";
        }
        
        levelname += LevelData.getLevelNumber(GameState.getCurrentLevel());
        
       	// Medal times come from formatMedalTime with 0, 1 and 2 for gold, silver and bronze, and
       	// the personal-best line reuses the stars chosen above together with getCurrentTimeText.
       	String info = new String("<font color=\"#999999\">"+levelname
    			+ ": <br></font><font color=\"#FFFFFF\">" + GameState.gameTitle + "</font>"
    			+ "<font color=\"#999999\"> <br>(No. of Rounds: " + TileEffects.roundCount + ")" 

    			+ " <br><br>"
    			+ "Times needed: <br>"
    			
    			+ "</font><font color=\"#9BDB00\">Gold (</font>"
    			+ "<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>"                                
    			+ "<font color=\"#9BDB00\">): " + GameState.formatMedalTime(0)
    			
    			+ " <br>Silver (</font>"
    			+ "<font color=\"#FFFFFF\">&#9733&#9733</font>"
    			+ "<font color=\"#999999\">&#9734</font>"
    			+ "<font color=\"#9BDB00\">): " + GameState.formatMedalTime(1)

    			+ " <br>Bronze (</font>"
    			+ "<font color=\"#FFFFFF\">&#9733</font>"
    			+ "<font color=\"#999999\">&#9734&#9734</font>"
    			+ "<font color=\"#9BDB00\">): " + GameState.formatMedalTime(2)
    			+ " <br>"
    			
    			+ "</font> <br><font color=\"#E50B00\">Personal Best: <br>PB (</font>"
                + stars 
                + "<font color=\"#E50B00\">): " + GameState.getCurrentTimeText()
                + "</font>"
                
                + " <br><br><font color=\"#FFFFFF\">To learn this Level: <br>"
                + "</font><font color=\"#999999\">&lt;Push & hold <br>middle of screen&gt; "
                + "</font>"
    			);
       	Spanned text=null;
       	text = Html.fromHtml("<html>"+info+"</html>");
    			
		// The whole text is one right-aligned button a third of the view wide, for example 320
		// pixels in a 960-pixel view.
		StyledButton levelInfo = new StyledButton(context, text, 0, true, viewWidth / 3);			
		levelInfo.button.setGravity(Gravity.RIGHT);
		textContainer.addView(levelInfo.button);
	}
	
	public final void refreshLevelGrid() {
		// Link the adapter to the GridView
		LevelAdapter adapter = new LevelAdapter(context);
		adapter.setClickListener(menuClickListener);
		levelGrid.setAdapter(adapter);
		levelGrid.setGravity(Gravity.RIGHT);
		// The grid is always left GONE here; showLevelGrid has to be called to bring it back.
		levelGrid.setVisibility(View.GONE);	
	}
	
	public final void startLoading() {
		// Fades out and hides the previous game section if there is one, then clears gamePanel so
		// that a later call does not hide it a second time.
		if (gamePanel != null) {
			gamePanel.animateIn(fadeAnimation);
			gamePanel.hide();
		}
		gamePanel = null;
		// The loading background depends on which button is active
		if (activeButton == mainButton) {
			// mainButton, the default from the constructor, keeps the section's own logo;
			// selectLevel switches to altButton, which picks logo1_mit_usage instead.
			loadingPanel.container.setBackgroundResource(loadingPanel.backgroundRes);  
		} else {
			loadingPanel.container.setBackgroundResource(R.drawable.logo1_mit_usage);  
		}
		loadingPanel.animateIn(visibleAnimation);
		loadingPanel.show();
		// The progress bar is made visible before LoadProgressTask is started on its own thread,
		// so the task begins with the bar already on screen.
		progressBar.startAnimation(visibleAnimation);
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new LoadProgressTask(this));
		
		thread.start();
	}

}
