package com.bravalix.smoothfull.geometry;

import java.util.ArrayList;

/**
 * The stored values of one tile, as Float lists: pointsA for the slope, pointsB for the curl
 * shape and pointsC for the effect chain, which LevelParser.parse turns into a PageCurl.
 */
public final class SurfacePoints {

    /**
     * LevelLoader replaces all three with the Float lists read from a tile line.
     */
    public ArrayList pointsA = new ArrayList();

    public ArrayList pointsB = new ArrayList();

    public ArrayList pointsC = new ArrayList();
}
