/*
 * On click, asks in a dialog that cannot be cancelled whether to play with music and sound. The
 * question is shown as a faint button view; Yes hands the menu's gameHandler to
 * BackMessageListener, and No goes to DismissListener.
 */
package com.bravalix.smoothfull.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

final class MusicPromptListener implements View.OnClickListener {
  final MainMenu host;

  MusicPromptListener(MainMenu host) {
    this.host = host;
  }
  
  public final void onClick(View view)
  {
    Context context = this.host.context;
    Handler handler = this.host.gameHandler;
    // Dialogs.context is static and is updated here before the builder and button read it.
    Dialogs.context = context;
    AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);
    StyledButton messageButton = new StyledButton(Dialogs.context, "Play with Music and Sound?\n\n(If game crashes, try without music and sound.)", 10000, false, 0);
    builder.setCancelable(false)
	    .setPositiveButton("Yes", new BackMessageListener(handler))
	    .setNegativeButton("No", new DismissListener());
    AlertDialog dialog = builder.create();
    dialog.setView(messageButton.button);
    dialog.show();
  }
}
