/*
 * Runs off the main thread, posting refreshRunnable every 100 ms until GameState.progress reaches
 * 100, then calls System.gc, waits 500 ms and posts hideRunnable; interruptions are ignored.
 */
package com.bravalix.smoothfull.menu;

final class LoadProgressTask
  implements Runnable
{
  final MainMenu owner;

  LoadProgressTask(MainMenu owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    while (GameState.progress < 100)
    {
      MainMenu.mainHandler.post(this.owner.refreshRunnable);
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException ignored) {}
    }
    System.gc();
    try
    {
      Thread.sleep(500L);
    }
    catch (InterruptedException ignored) {}
    MainMenu.mainHandler.post(this.owner.hideRunnable);
  }
}
