/*
 * Builds and shows AlertDialogs for the game's menus: lesson help, plain or styled messages, the
 * level-complete prompt and the quit confirmation. Each method makes a new builder from the passed
 * Context, sets the content and button listeners, and shows the dialog at once. showLevelComplete
 * and showQuitConfirm also store their Context in the static field, so the last of those calls
 * decides its value.
 */
package com.bravalix.smoothfull.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;

public final class Dialogs {
	static Context context;
	public static void showLessonHelp(Context context){
		// The lesson comes from GameState.getCurrentLevel(), so that level must be 0 to 5,
		// matching the six entries in LessonTexts.lessons; any other value throws
		// ArrayIndexOutOfBoundsException.
		Spanned text = Html.fromHtml("<small><bf>" + LessonTexts.lessons[GameState.getCurrentLevel()] + "</bf></small>");
		showDialog(context, text, true);
	}
	
	public static void showDialog(Context context, Spanned label, boolean showAsMessage){
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		// With showAsMessage false, the text is shown inside a StyledButton view rather than as
		// the dialog's message.
		if (!showAsMessage)
			ad.setView(new StyledButton(context, label, 10000, false, 0).button);
		else
			ad.setMessage(label);
			
		DialogInterface.OnClickListener dialogListener = new CloseDialogListener();
		ad.setNeutralButton("Ok", dialogListener);
		ad.show();
	}

	public static void showLevelComplete(Context context, Button nextLevelButton){
		Dialogs.context = context;
		AlertDialog.Builder ad = new AlertDialog.Builder(Dialogs.context);
		StyledButton dialogMessage = new StyledButton(Dialogs.context, "Well Done!\n\nYou finished the lesson successfully!", 10000, false, 0);
		// The dialog cannot be cancelled, so back presses and outside touches do not close it; the
		// player must pick one of the two buttons.
		ad.setCancelable(false)
		   .setPositiveButton("Play Again", new ConfirmDialogListener())
		   .setNegativeButton("Next Lesson", new LevelSelectListener(nextLevelButton));
		AlertDialog dialog = ad.create();
		dialog.setView(dialogMessage.button);
		dialog.show();
	}
	
	public static void showQuitConfirm(Context context, Button quitButton, Button continueButton){
		Dialogs.context = context;
		AlertDialog.Builder ad = new AlertDialog.Builder(Dialogs.context);
		StyledButton dialogMessage = new StyledButton(Dialogs.context, "Quit Level?", 10000, false, 0);
		ad.setCancelable(false)
		   .setPositiveButton("Yes", new ButtonClickDismissListener(quitButton))
		   .setNegativeButton("No", new ButtonClickListener(continueButton));
		AlertDialog dialog = ad.create();
		dialog.setView(dialogMessage.button);
		dialog.show();
	}

	public static void showMessage(Context context, String message) {
		showLabeledMessage(context, message, "Ok");
	}

	public static void showLabeledMessage(Context context, String message, String label) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setView(new com.bravalix.smoothfull.menu.StyledButton(context, message, 
				10000, false, 0).button);
		DialogInterface.OnClickListener dialogListener = new NoOpClickListener();
		ad.setNeutralButton(label, dialogListener);
		ad.show();
	}
}
