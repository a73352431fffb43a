/*
 * Samples a dome of radius offset over the scaled point, sqrt(offset² − x² − y²), which is zero
 * outside the circle, then scales it by vecZ and adds originZ.
 */
package com.bravalix.smoothfull.profile;

import android.util.FloatMath;

public final class CircleProfile extends Effect {
    public CircleProfile() {
        this.type = 2;
    }

    @Override
    public final float sample(float x, float y) {
        x = (this.originX + x) * this.vecX;
        y = (this.originY + y) * this.vecY;
        float val = ((this.offset * this.offset) - (x * x)) - (y * y);
        return (val > 0.0f ? FloatMath.sqrt(val) : 0.0f) * this.vecZ + this.originZ;
    }
}
