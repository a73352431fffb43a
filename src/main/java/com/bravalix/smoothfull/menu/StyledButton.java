/*
 * Wraps a new Button with grey bold-italic text and a caller-given id, then sets its background.
 * The style constructors map 1 to green, 2 to blue and any other value to red, all at alpha 150.
 * The wrapContent constructors use a fainter black at alpha 100 and can size the button to its
 * text with a minimum width. Each form exists for both Spanned and plain String text.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.Button;

public final class StyledButton {
	/**
	 * The built view; callers add this to their layouts, not the StyledButton itself.
	 */
	public Button button;

	public StyledButton(Context context, Spanned text,
			int id, int style) {
		initButton(context, text, id);
		// Style 0, which LevelAdapter uses for locked levels, falls through to the red default.
		switch (style) {
		case 1:
			button.setBackgroundColor(Color.argb(150, 0, 100, 0));
			break;
		case 2:
			button.setBackgroundColor(Color.argb(150, 0, 0, 80));
			break;
		default:
			button.setBackgroundColor(Color.argb(150, 120, 0, 0));
			break;
		}
	}

	public StyledButton(Context context, Spanned text,
			int id, boolean wrapContent, int minWidth) {
		initButton(context, text, id);
		button.setBackgroundColor(Color.argb(100, 0, 0, 0));
		if (wrapContent) {
			// The min width only applies in this branch.
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setMinWidth(minWidth);
		}
	}

	public StyledButton(Context context, String text, int style) {
		// This form takes no id and always uses 8888.
		initButton(context, text, 8888);
		switch (style) {
		case 1:
			button.setBackgroundColor(Color.argb(150, 0, 100, 0));
			break;
		case 2:
			button.setBackgroundColor(Color.argb(150, 0, 0, 80));
			break;
		default:
			button.setBackgroundColor(Color.argb(150, 120, 0, 0));
			break;
		}
	}

	public StyledButton(Context context, String text,
			int id, boolean wrapContent, int minWidth) {
		initButton(context, text, id);
		button.setBackgroundColor(Color.argb(100, 0, 0, 0));
		if (wrapContent) {
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setMinWidth(minWidth);
		}
	}

	private void initButton(Context context, Spanned text,
			int id) {
		this.button = new Button(context);
		this.button.setText(text);
		this.button.setTextColor(Color.rgb(200, 200, 200));
		this.button.setTypeface(null, Typeface.BOLD_ITALIC);
		this.button.setId(id);
	}

	private void initButton(Context context, String text,
			int id) {
		this.button = new Button(context);
		this.button.setText(text);
		this.button.setTextColor(Color.rgb(200, 200, 200));
		this.button.setTypeface(null, Typeface.BOLD_ITALIC);
		this.button.setId(id);
	}
}
