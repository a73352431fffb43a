/*
 * Height is sin(π · vecX · (originX + x)) · vecZ + originZ, a wave along x only; y is ignored.
 */
package com.bravalix.smoothfull.profile;

import android.util.FloatMath;

public final class SineXProfile extends Effect {
    public SineXProfile() {
        this.type = 0;
    }

    @Override
    public final float sample(float x, float y) {
        return (FloatMath.sin((this.originX + x) * this.vecX * 3.1415927f) * this.vecZ) + this.originZ;
    }
}
