/*
 * Builds one styled button per level for a grid, showing the level's display number, a star row
 * and a status word picked from its LevelStore state. getView maps the grid position through the
 * static modeOffset to a global level index, reads that level's state, picks the text and
 * background style, tags the button with the index plus 1000, and attaches the shared click
 * listener.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalix.smoothfull.app.Settings2;

/**
 * Lists the level buttons for one difficulty group; modeOffset selects the group by shifting
 * positions into LevelData.levelNumbers.
 */
public final class LevelAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Copied onto each button as getView builds it, so it must be set before the grid asks for
	 * views; buttons already built keep the listener they got.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Static, so every adapter instance shares it; getView also compares it to pick the label
	 * prefix.
	 */
	public static int modeOffset = 0;
	/**
	 * Exclusive end index of the listed levels.
	 * Captured once at class load, so a later change to LevelData.levelNumbers is not reflected.
	 */
	public static int endLevel = LevelData.levelNumbers.length;

	public LevelAdapter(Context context) {
		this.context = context;
	}

	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final int getCount() {
		// The grid shows every level from modeOffset up to endLevel, e.g. endLevel 30 with offset 10
		// gives 20 buttons.
		return endLevel - modeOffset;
	}

	/**
	 * No item object backs a position; callers get null here and id 0 below.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View button;
		// Position within the grid mapped back to the global level index used by LevelStore and
		// LevelData.
		int realPosition = position + modeOffset;
		// The checks run in order, so a later match overrides an earlier one; an offset that
		// matches none leaves the prefix empty.
		String prefix = new String();
		if (modeOffset == 0)
			prefix = "Tut ";
		if (modeOffset == Settings2.minSize)
			prefix = "Easy ";
		if (modeOffset == Settings2.totalSize)
			prefix = "Hard ";
		LevelStore.getInstance();
		// Every branch uses the same id, realPosition + 1000, so level index 12 gets id 1012; only
		// the star row, the status word and the button style differ.
		switch (LevelStore.getLevelState(realPosition)) {
		// States 1 and 7 show hollow stars and "locked" on the red default background (style 0).
		case 1:
		case 7:
			button = new StyledButton(this.context, Html
					.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br><font color=\"#999999\">&#9734&#9734&#9734</font><br>"
							+ "locked" + "</html>"), realPosition + 1000, 0).button;
			break;
		// The wrapContent=false constructor gives a faint black background and sets no layout
		// params.
		case 2:
			button = new StyledButton(this.context, Html
					.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br><font color=\"#999999\">&#9734&#9734&#9734</font><br>"
							+ "full" + "</html>"), realPosition + 1000, false, 0).button;
			break;
		// Style 2 gives the blue background.
		case 3:
			button = new StyledButton(this.context, Html
					.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br><font color=\"#999999\">&#9734&#9734&#9734</font><br>"
							+ "play" + "</html>"), realPosition + 1000,
					2).button;
			break;
		// Two filled stars and one hollow star on green; state 5 shows three filled stars, and any
		// unlisted state shows one.
		case 4:
			button = new StyledButton(
					this.context,
					Html.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br>" + "<font color=\"#FFFFFF\">&#9733&#9733</font>"
							+ "<font color=\"#999999\">&#9734</font><br>"
							+ "play" + "</html>"), realPosition + 1000,
					1).button;
			break;
		case 5:
			button = new StyledButton(this.context, Html
					.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br><font color=\"#FFFFFF\">&#9733&#9733&#9733</font><br>"
							+ "play" + "</html>"), realPosition + 1000,
					1).button;
			break;
		// The preview state shows hollow stars on the green background.
		case 6:
			button = new StyledButton(this.context, Html
					.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br><font color=\"#999999\">&#9734&#9734&#9734</font><br>"
							+ "preview" + "</html>"), realPosition + 1000,
					1).button;
			break;
		default:
			button = new StyledButton(
					this.context,
					Html.fromHtml("<html>"
							+ (prefix + String.valueOf(LevelData.levelNumbers[realPosition]))
							+ "<br>" + "<font color=\"#FFFFFF\">&#9733</font>"
							+ "<font color=\"#999999\">&#9734&#9734</font><br>"
							+ "play" + "</html>"), realPosition + 1000,
					1).button;
			break;
		}
		button.setOnClickListener(this.clickListener);
		return button;
	}
}
