/*
 * Holds a level's name, its entity and event lists, and a ChunkMesh sized from the last grid
 * dimensions in Settings2 and given the BallController passed in.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.ribbon.BallController;

import java.util.ArrayList;

public final class Level {

    ArrayList entities = new ArrayList();

    ArrayList events = new ArrayList();

    public String name = "<Level Name>";

    public ChunkMesh grid;

    public Level(
            BallController ballController) {
        this.grid = new ChunkMesh(
                Settings2.lastGridX,
                Settings2.lastGridY,
                Settings2.lastGridZ,
                ballController);
    }
}
