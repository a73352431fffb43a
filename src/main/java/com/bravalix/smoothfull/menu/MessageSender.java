/*
 * The constructor stores the handler statically, so sendMessage posts empty messages to the last
 * handler given.
 */
package com.bravalix.smoothfull.menu;

import android.os.Handler;

public final class MessageSender
{
  static Handler handler;
  
  public MessageSender(Handler handler)
  {
    MessageSender.handler = handler;
  }
  
  public static void sendMessage(int what)
  {
    handler.sendEmptyMessage(what);
  }
}
