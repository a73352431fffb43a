package com.bravalix.smoothfull.menu;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Paired buttons where exactly one of each pair is visible: quality high shows equalStateButton,
 * music on shows rightEqualButton. All static fields must be set before updateButtonVisibility
 * runs.
 */
public final class ButtonToggles {
	static LinearLayout container;
	static MenuSection menu;
	static StyledButton otherStateButton;
	static StyledButton equalStateButton;
	static StyledButton rightOtherButton;
	static StyledButton rightEqualButton;
	static void hideContainer(){
		container.setVisibility(View.GONE);
	}
	
	static void updateButtonVisibility(){		
		if (GameState.quality == GameState.qualityHigh){
			otherStateButton.button.setVisibility(View.GONE);
			equalStateButton.button.setVisibility(View.VISIBLE);
		}
		else{
			otherStateButton.button.setVisibility(View.VISIBLE);
			equalStateButton.button.setVisibility(View.GONE);
		}

		if (GameState.musicMode == GameState.musicOn){
			rightOtherButton.button.setVisibility(View.GONE);
			rightEqualButton.button.setVisibility(View.VISIBLE);
		}
		else{
			rightOtherButton.button.setVisibility(View.VISIBLE);
			rightEqualButton.button.setVisibility(View.GONE);
		}
	}
}
