/*
 * Runnable whose run does nothing; it only holds a HudPanel reference.
 */
package com.bravalix.smoothfull.menu;

final class EmptyRunnable implements Runnable {
    final HudPanel hud;

    EmptyRunnable(HudPanel hudpanel) {
        hud = hudpanel;
    }

    public final void run()
    {
    }
}
