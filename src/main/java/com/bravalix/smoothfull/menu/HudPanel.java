/*
 * Builds and drives the in-game HUD: a top bar with the round counter, medal time and personal
 * best, a bottom bar with the pause button, and a feedback area of stacked text rows. The
 * constructor creates every view and fills the texts through refreshTexts; later calls only change
 * text and visibility. showFeedback and showActionText share the feedbackShown flag, which tells
 * the hiding methods whether the six feedback rows need clearing. startUpdateThread sets
 * GameState.paused, and the next run of progressUpdater clears it and rewrites the round counter.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.ribbon.TileEffects;

public final class HudPanel {
	public static Button pauseButton;
	public static boolean enabled = true;
	public static Handler uiHandler = new Handler();
	static boolean feedbackShown = false;
	LinearLayout topBar;
	LinearLayout bottomBar;
	TextView actionText;
	TextView medalText;
	TextView pbText;
	TextView roundText;
	TextView feedbackViews[] = new TextView[6];
	
	ProgressBar progressBar;
	
	Thread updateThread;
	/**
	 * Each run caps GameState.speedPercent at 100 and sets progressBar to it; if GameState.paused
	 * is set, it also clears the flag and rewrites roundText.
	 */
	Runnable progressUpdater = new HudUpdater(this);
	Context context;
    
	public HudPanel(Context context, LinearLayout topBar, LinearLayout bottomBar, LinearLayout feedbackLayout, View.OnClickListener buttonListener){
		this.context = context;
		this.topBar = topBar;
		this.bottomBar = bottomBar;

		StyledButton s = new StyledButton(context, "||", 999, false, 0);
		s.button.setGravity(Gravity.CENTER);
		s.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		s.button.setMinWidth(80); //#pixel
		s.button.setOnClickListener(buttonListener);
		bottomBar.addView(s.button);
		// Because pauseButton is static, when several panels exist it points at the most recently
		// built one.
		pauseButton = s.button;
	
		//LEVEL STRING
		StyledTextView levelString = new StyledTextView(context, "-/- ", 2);
		topBar.addView(levelString.textView);
		roundText = levelString.textView;
		
		//GOLD STRING
		levelString = new StyledTextView(context,  " Gold: --:--:--  ", 2);
		levelString.textView.setTextColor(Color.rgb(155, 219, 0));
		topBar.addView(levelString.textView);
		medalText = levelString.textView;
		
		//PB STRING
		levelString = new StyledTextView(context, "PB: " + GameState.getCurrentTimeText() + "  ", 2);
		levelString.textView.setTextColor(Color.rgb(229, 11, 0));
		topBar.addView(levelString.textView);
		pbText = levelString.textView;
		
		//BIG FEEDBACK
		levelString = new StyledTextView(context, "Action Feedback123", 2);
		feedbackLayout.addView(levelString.textView);
		// INVISIBLE rather than GONE keeps this placeholder's space in feedbackLayout, unlike the
		// feedback rows below, which start GONE.
		levelString.textView.setVisibility(View.INVISIBLE);

		com.bravalix.smoothfull.menu.StyledTextView actionFeedback = new com.bravalix.smoothfull.menu.StyledTextView(context, "Action Feedback", 2);
		feedbackLayout.addView(actionFeedback.textView);
		actionText = actionFeedback.textView;
		// This view is also INVISIBLE, so showing and hiding the action text does not shift the
		// layout around it.
		actionText.setVisibility(View.INVISIBLE);
		// Six feedback rows: 0 title, 3 "to PB", rows 1/4 in style 3 and rows 2/5 in style 4 as
		// alternatives for the same slot. They start GONE.
		for (int i=0; i<6; i++){
			switch(i){
				case 1:
				case 4:
					levelString = new com.bravalix.smoothfull.menu.StyledTextView(context, "ActionFeedback", 3);
					break;
				case 2:
				case 5:
					levelString = new com.bravalix.smoothfull.menu.StyledTextView(context, "ActionFeedback", 4);
					break;
				default:
					levelString = new com.bravalix.smoothfull.menu.StyledTextView(context, "ActionFeedback", 2);
				
			}
			feedbackLayout.addView(levelString.textView);
			feedbackViews[i] = levelString.textView;
			feedbackViews[i].setVisibility(View.GONE);
		}
		//END BIG FEEDBACK
		
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		MainMenu.styleProgressBar(context, progressBar);
		refreshTexts();

	}
	
	private void hideFeedbackViews(){
		feedbackShown=false;
		int i;
		for (i=0; i<6; i++){
			feedbackViews[i].setVisibility(View.GONE);
		}
	}
	
	public final void refreshTexts(){
		Settings2.counter = 0;
		medalText.setText(new StringBuilder(String.valueOf(LevelData.getMedalPrefix())).append(GameState.formatMedalTime(LevelData.getMedalType())).append(" ").toString());
		pbText.setText("PB: " + GameState.getCurrentTimeText() + "  ");
		// Counter shown as 1 of roundCount until showHud or updateRoundText computes it from
		// stage.
		roundText.setText("1/" + TileEffects.roundCount + " ");
		// Only rows 0 and 3 get fixed texts here; showFeedback fills rows 1, 2, 4 and 5 with the
		// time differences.
		feedbackViews[0].setText(LevelData.getMedalToText());
		feedbackViews[3].setText("to PB");
	}
	
	public final void showHud(Animation a){
		topBar.startAnimation(a);
		bottomBar.startAnimation(a);
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// Stage counts down, so roundCount - stage + 1 gives the current round; e.g. roundCount 3,
		// stage 2 shows 2/3.
		roundText.setText((new StringBuilder(String.valueOf(TileEffects.roundCount - TileEffects.stage + 1))).append("/").append(TileEffects.roundCount).append(" ").toString());
	}
	
	/**
	 * Rows left visible by an earlier showFeedback are hidden first, so a plain action text is not
	 * shown next to stale time differences.
	 */
	public final void showActionText(String feedBack){
		if (feedbackShown)
			hideFeedbackViews();
		actionText.setText(feedBack);
		actionText.setVisibility(View.VISIBLE);
	}

	/**
	 * aheadOfMedal picks row 2 over row 1 for medalDiff, aheadOfBest picks row 5 over row 4 for
	 * bestDiff; the bestDiff rows and the "to PB" row appear only when hasBest is set.
	 */
	public final void showFeedback(boolean aheadOfMedal, boolean aheadOfBest, String feedback, String medalDiff, String bestDiff, boolean hasBest){
		// Calling showActionText first hides any rows from the previous showFeedback; setting
		// feedbackShown after it lets the next showActionText or hideActionText clear the rows
		// shown by this call.
		showActionText(feedback);
		feedbackShown=true;
		if (!aheadOfMedal){
			feedbackViews[1].setVisibility(View.VISIBLE);
			feedbackViews[1].setText(medalDiff);
		}else{
			feedbackViews[2].setVisibility(View.VISIBLE);
			feedbackViews[2].setText(medalDiff);
		}
		// Example: aheadOfMedal false, aheadOfBest true and hasBest true show rows 1 and 5, then
		// rows 0 and 3. With hasBest false, only row 1 or row 2 appears, plus row 0.
		if (hasBest){
				if (!aheadOfBest){
					feedbackViews[4].setVisibility(View.VISIBLE);
					feedbackViews[4].setText(bestDiff);
				}else{
					feedbackViews[5].setVisibility(View.VISIBLE);
					feedbackViews[5].setText(bestDiff);
				}
			}
			feedbackViews[0].setVisibility(View.VISIBLE);
			if (hasBest) feedbackViews[3].setVisibility(View.VISIBLE);
		}

	
	public final void startUpdateThread(){
		// The paused flag makes the next HudUpdater run rewrite roundText and clear the flag. The
		// thread started here runs EmptyRunnable, which returns at once.
		GameState.paused = true;
		updateThread = new Thread(new EmptyRunnable(this));
		updateThread.start();
	}

	public final void hideHud(Animation a){
		topBar.startAnimation(a);
		// The top bar is always animated, but the bottom bar is animated only if it is not already
		// GONE; both bars end up GONE.
		if (bottomBar.getVisibility() != View.GONE) bottomBar.startAnimation(a);
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}
	

	/**
	 * Same formula as showHud and HudUpdater: roundCount 3 with stage 3 gives 1/3, and stage 1
	 * gives 3/3.
	 */
	public final void updateRoundText(){
		roundText.setText((new StringBuilder(String.valueOf(TileEffects.roundCount - TileEffects.stage + 1))).append("/").append(TileEffects.roundCount).append(" ").toString());
	}
	
	/**
	 * INVISIBLE keeps the action text's layout slot; the feedback rows are hidden only when
	 * showFeedback left them visible.
	 */
	public final void hideActionText(){
		actionText.setVisibility(View.INVISIBLE);
		if (feedbackShown)
			hideFeedbackViews();
	}
}
