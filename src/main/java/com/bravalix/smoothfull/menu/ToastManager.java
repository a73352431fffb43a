/*
 * Shows text in toasts using one reused Toast and two prepared views. showMessage puts the text in
 * the style-1 view for a long toast, and showAlert puts it in the style-2 view for a short one.
 * Each call sets the view and duration on the shared Toast before show, so the last call decides
 * both.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.text.Spanned;
import android.widget.Toast;

public final class ToastManager {
	Context context;
	StyledTextView messageView;
	StyledTextView alertView;
	Toast toast;

	public ToastManager(Context context) {
		this.context = context;
		this.messageView = new StyledTextView(this.context, "", 1);
		this.alertView = new StyledTextView(this.context, "", 2);
		this.toast = new Toast(this.context);
	}

	public final void showMessage(Spanned text) {
		this.messageView.textView.setText(text);
		this.toast.setDuration(Toast.LENGTH_LONG);
		this.toast.setView(this.messageView.textView);
		this.toast.show();
	}

	public final void showMessage(String text) {
		this.messageView.textView.setText(text);
		this.toast.setDuration(Toast.LENGTH_LONG);
		this.toast.setView(this.messageView.textView);
		this.toast.show();
	}

	public final void showAlert(String text) {
		this.alertView.textView.setText(text);
		this.toast.setDuration(Toast.LENGTH_SHORT);
		this.toast.setView(this.alertView.textView);
		this.toast.show();
	}
}
