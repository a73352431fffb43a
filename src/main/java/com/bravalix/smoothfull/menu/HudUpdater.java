package com.bravalix.smoothfull.menu;

import com.bravalix.smoothfull.ribbon.TileEffects;

/**
 * UI-thread tick that moves the progress bar, capping speedPercent at 100 in place, and refreshes the
 * level counter once after a pause.
 */
final class HudUpdater implements Runnable {
    final HudPanel hud;

    HudUpdater(HudPanel hudpanel) {
        hud = hudpanel;
    }

    public final void run() {
        if (GameState.speedPercent > 100)
            GameState.speedPercent = 100;
        hud.progressBar.setProgress(GameState.speedPercent);
        if (GameState.paused) {
            GameState.paused = false;
            hud.roundText.setText((new StringBuilder(String.valueOf(TileEffects.roundCount - TileEffects.stage + 1))).append("/").append(TileEffects.roundCount).append(" ").toString());
        }
    }
}
