/*
 * Keeps process-wide server error state in a lazily created singleton: an error count, a status
 * string, an HTML message, and the handler and callbacks that setCallbacks stores.
 */
package com.bravalix.smoothfull.app;

import android.os.Handler;

public final class ServerErrorState {

  private static ServerErrorState instance;
  private int errorCount = 0;
  private String statusText = "";
  /**
   * The angle brackets are numeric character references, so an HTML renderer shows them as text.
   */
  final String errorHtml = 
      "<font color=\"#E50B00\">No connection to server.<br><br></font>&#060;Tap here to refresh!&#062;<br>May need 3 tries";

  Handler handler = null;

  Runnable retryTask = null;

  Handler refreshHandler = null;

  Runnable onSuccess = null;
	  
  private ServerErrorState() {
    // Private constructor to enforce singleton
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized ServerErrorState getInstance() {
    if (instance == null) {
      instance = new ServerErrorState();
    }
    return instance;
  }

  public final int getErrorCount() {
    return errorCount;
  }


  /** Stores the handler and the two callbacks. */
  public final void setCallbacks(Handler refreshHandler, Runnable onSuccess, Runnable onFailure) {
	
	this.refreshHandler = refreshHandler;
	this.onSuccess = onSuccess;
	this.onFailure = onFailure;
  }
	  
  Runnable onFailure = null;
}
