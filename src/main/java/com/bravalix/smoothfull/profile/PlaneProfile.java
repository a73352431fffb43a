/*
 * Returns the height of the plane through the origin point with normal (vecX, vecY, vecZ), plus
 * offset, by solving n·p = d for z. The unit normal and d are cached on the first sample, so later
 * changes to the vec or origin fields are not seen.
 */
package com.bravalix.smoothfull.profile;

public final class PlaneProfile extends Effect {
    float nx;
    float ny;
    float nz;
    float planeOffset;
    boolean normalReady;

    public PlaneProfile() {
        this.type = 3;
        this.normalReady = false;
    }

    @Override
    public final float sample(float x, float y) {
        if (!this.normalReady) {
            this.normalReady = true;
            float invLen = 1.0f / (float) Math.sqrt(((this.vecX * this.vecX) + (this.vecY * this.vecY)) + (this.vecZ * this.vecZ));
            this.nx = this.vecX * invLen;
            this.ny = this.vecY * invLen;
            this.nz = invLen * this.vecZ;
            this.planeOffset = ((this.nx * this.originX) + (this.ny * this.originY)) + (this.nz * this.originZ);
        }
        // Example: normal (0, 0, 1) and originZ 2 give d = 2, so every sample returns 2 + offset.
        return ((this.planeOffset - (this.nx * x)) - (this.ny * y)) / this.nz + this.offset;
    }
}
