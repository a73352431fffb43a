package com.bravalix.smoothfull.geometry;

import java.util.ArrayList;

/**
 * A grid of lists, one per cell, so a lookup finds the surfaces listed in a cell without
 * scanning them all.
 */
public final class ListGrid {

    /**
     * Cell counts along each axis, as given to the constructor; inBounds tests against them.
     */
    public int sizeX;

    public int sizeY;

    public int sizeZ;

    public ArrayList[][][] cells;

    public ListGrid(
            int sx,
            int sy,
            int sz) {
        this.sizeX = sx;
        this.sizeY = sy;
        this.sizeZ = sz;
        this.cells = new ArrayList[sx][sy][sz];
        // Every cell gets its own empty list, so callers can clear and add without null checks.
        for (int x = 0; x < sx; x++) {
            for (int y = 0; y < sy; y++) {
                for (int z = 0; z < sz; z++) {
                    this.cells[x][y][z] = new ArrayList();
                }
            }
        }
    }

    public final boolean inBounds(
            int x,
            int y,
            int z) {
        // Check this before indexing cells: an index outside 0..size-1 on any axis throws.
        return x >= 0 && y >= 0 && z >= 0 && x < this.sizeX && y < this.sizeY && z < this.sizeZ;
    }
}
