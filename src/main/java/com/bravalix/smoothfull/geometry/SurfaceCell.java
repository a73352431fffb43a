package com.bravalix.smoothfull.geometry;

/**
 * Marks a grid cell that holds a tile or has a surface listed in it; ChunkMesh keeps these in
 * lights.
 */
public final class SurfaceCell {

    /**
     * Sets every entry anew: a cell where the mesh holds a tile or lists a surface, null
     * elsewhere, so marks from a previous rebuild do not persist. The surface lists must be
     * filled first.
     */
    public static void rebuild(
            int sx,
            int sy,
            int sz,
            SurfaceCell[][][] cells,
            ChunkMesh mesh) {
        // sx, sy and sz must not exceed the sizes of cells and of mesh.cellGrid, or the indexing
        // throws.
        for (int x = 0; x < sx; x++) {
            for (int y = 0; y < sy; y++) {
                for (int z = 0; z < sz; z++) {
                    // Either a tile or a non-empty surface list is enough to mark the cell.
                    boolean used = mesh.voxelAt(x, y, z) != null || !mesh.cellGrid.cells[x][y][z].isEmpty();
                    cells[x][y][z] = used ? new SurfaceCell() : null;
                }
            }
        }
    }
}
