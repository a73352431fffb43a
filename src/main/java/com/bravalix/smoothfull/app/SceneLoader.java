package com.bravalix.smoothfull.app;

import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.menu.LevelStore;
import com.bravalix.smoothfull.ribbon.GameLoop;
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
        // The scene is built in full before owner.scene is set, so the render thread never sees
        // it partly built.
        final GameLoop scene = SceneRenderer.loadScene(this.owner.context, GameState.pendingLevel);
        scene.avatarSplits = new IntHistory();
        scene.trailPrimary = new TrailBuffer();
        // Each trail opens its own stream over the same resource, since the first is consumed by
        // reading.
        final DataInputStream trailStream = new DataInputStream(new BufferedInputStream(this.owner.context.getResources().openRawResource(GameState.avatarRes)));
        scene.trailPrimary.read(trailStream, scene.avatarSplits);
        final int currentLevel = GameState.getCurrentLevel();
        final int last = scene.avatarSplits.last();
        // Each medal time scales the avatar's last split time by that medal's speed factor.
        LevelData.bronzeTime = (int)(last * LevelData.getBronzeSpeed(currentLevel));
        LevelData.silverTime = (int)(last * LevelData.getSilverSpeed(currentLevel));
        LevelData.goldTime = (int)(LevelData.getGoldSpeed(currentLevel) * last);
        scene.bestSplits = new IntHistory();
        scene.trailSecondary = new TrailBuffer();
        final DataInputStream trailStream2 = new DataInputStream(new BufferedInputStream(this.owner.context.getResources().openRawResource(GameState.avatarRes)));
        scene.trailSecondary.read(trailStream2, scene.bestSplits);
        LevelStore.getInstance();
        // Record lookup fills the best splits for the current level.
        LevelStore.getRecord(scene.bestSplits, GameState.currentLevel);
        this.owner.scene = scene;
        this.owner.handler.sendEmptyMessage(8);
    }
}
