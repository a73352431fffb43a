package com.bravalix.smoothfull.menu;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Paired buttons where exactly one of each pair is visible: quality high shows hiQualityButton,
 * music on shows soundOnButton. All static fields must be set before updateButtonVisibility
 * runs.
 */
public final class ButtonToggles {
	static LinearLayout container;
	static MenuSection menu;
	static StyledButton lowQualityButton;
	static StyledButton hiQualityButton;
	static StyledButton soundOffButton;
	static StyledButton soundOnButton;
	static void hideContainer(){
		container.setVisibility(View.GONE);
	}
	
	static void updateButtonVisibility(){		
		if (GameState.quality == GameState.qualityHigh){
			lowQualityButton.button.setVisibility(View.GONE);
			hiQualityButton.button.setVisibility(View.VISIBLE);
		}
		else{
			lowQualityButton.button.setVisibility(View.VISIBLE);
			hiQualityButton.button.setVisibility(View.GONE);
		}

		if (GameState.musicMode == GameState.musicOn){
			soundOffButton.button.setVisibility(View.GONE);
			soundOnButton.button.setVisibility(View.VISIBLE);
		}
		else{
			soundOffButton.button.setVisibility(View.VISIBLE);
			soundOnButton.button.setVisibility(View.GONE);
		}
	}
}
