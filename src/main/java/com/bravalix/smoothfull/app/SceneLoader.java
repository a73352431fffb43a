package com.bravalix.smoothfull.app;

import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.menu.LevelStore;
import com.bravalix.smoothfull.ribbon.IntHistory;
import com.bravalix.smoothfull.ribbon.TrailBuffer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

/**
 * Runs on a background thread to load the level and its two trails, then notifies the UI with
 * message 8.
 */
final class SceneLoader implements Runnable
{
    final SceneRenderer owner;
    
    SceneLoader(final SceneRenderer owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // Assigns owner.scene before its trails exist; the render thread can see the partly built
        // scene.
        this.owner.scene = SceneRenderer.loadScene(this.owner.context, GameState.pendingLevel);
        this.owner.scene.distanceHistory = new IntHistory();
        this.owner.scene.trailPrimary = new TrailBuffer();
        // Each trail opens its own stream over the same resource, since the first is consumed by
        // reading.
        final DataInputStream trailStream = new DataInputStream(new BufferedInputStream(this.owner.context.getResources().openRawResource(GameState.selectedLevel)));
        this.owner.scene.trailPrimary.read(trailStream, this.owner.scene.distanceHistory);
        final int currentLevel = GameState.getCurrentLevel();
        final int last = this.owner.scene.distanceHistory.last();
        // Gold time is computed with the bronze factor and bronze with the gold factor; all scale
        // the last recorded distance.
        LevelData.goldTime = (int)(last * LevelData.getBronzeSpeed(currentLevel));
        LevelData.silverTime = (int)(last * LevelData.getSilverSpeed(currentLevel));
        LevelData.bronzeTime = (int)(LevelData.getGoldSpeed(currentLevel) * last);
        this.owner.scene.timeHistory = new IntHistory();
        this.owner.scene.trailSecondary = new TrailBuffer();
        final DataInputStream trailStream2 = new DataInputStream(new BufferedInputStream(this.owner.context.getResources().openRawResource(GameState.selectedLevel)));
        this.owner.scene.trailSecondary.read(trailStream2, this.owner.scene.timeHistory);
        LevelStore.getInstance();
        // Record lookup uses the time history just read for the current level.
        LevelStore.getRecord(this.owner.scene.timeHistory, GameState.currentLevel);
        this.owner.handler.sendEmptyMessage(8);
    }
}
