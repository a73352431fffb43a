/*
 * Unlocks the next block of levels in the selected group, then tells the player that new levels
 * are active. For group 1 it scans from Settings2.minSize up to totalSize, and for group 2 from
 * totalSize up to shapeCount, in steps of 3, stopping at the first level in state 2. It then
 * unlocks from that level to two past it and refreshes the owner's level grid.
 */
package com.bravalix.smoothfull.menu;

import com.bravalix.smoothfull.app.Settings2;

final class LevelUnlockTask implements Runnable {
  final MainMenu owner;

  LevelUnlockTask(MainMenu owner) {
    this.owner = owner;
  }
  
  public final void run()
  {
    int i = -1;
    int k;
    if (MainMenu.selectedGroup == 1)
    {
      int j = Settings2.minSize;
      i = -1;
      k = Settings2.totalSize;
      while (j < k)
      {
        if (i != -1) {
          break;
        }
        LevelStore.getInstance();
        if (LevelStore.getLevelState(j) == 2) {
          i = j;
        }
        j += 3;
      }
      if (i != -1)
      {
        // With minSize 10 and the match at 13, levels from 10 are marked available before
        // unlockLevelRange(13, 15) runs.
        if (i == Settings2.minSize + 3)
        {
          LevelStore.getInstance();
          LevelStore.markLevelsAvailable(this.owner.context, Settings2.minSize);
        }
        LevelStore.getInstance();
        LevelStore.unlockLevelRange(this.owner.context, i, i + 2);
        this.owner.refreshLevelGrid();
      }
    }
    if (MainMenu.selectedGroup == 2)
    {
      int m = Settings2.totalSize;
      i = -1;
      int n = Settings2.shapeCount;
      while (m < n)
      {
        if (i != -1) {
          break;
        }
        LevelStore.getInstance();
        if (LevelStore.getLevelState(m) == 2) {
          i = m;
        }
        m += 3;
      }
      if (i != -1)
      {
        if (i == Settings2.totalSize + 3)
        {
          LevelStore.getInstance();
          LevelStore.markLevelsAvailable(this.owner.context, Settings2.totalSize);
        }
        LevelStore.getInstance();
        LevelStore.unlockLevelRange(this.owner.context, i, i + 2);
        this.owner.refreshLevelGrid();
      }
    }
    // Shown even when no state-2 level was found and nothing changed.
    Dialogs.showLabeledMessage(this.owner.context, "New levels activated!\n\nCheck out the level-menu and have fun!", "Ok");
  }
}
