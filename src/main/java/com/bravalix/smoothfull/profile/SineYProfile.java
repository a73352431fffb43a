/*
 * Height is sin(π · vecY · (originY + y)) · vecZ + originZ, a wave along y only; x is ignored.
 */
package com.bravalix.smoothfull.profile;

import android.util.FloatMath;

public final class SineYProfile extends Effect {
    public SineYProfile() {
        this.type = 1;
    }

    @Override
    public final float sample(float x, float y) {
        return (FloatMath.sin((this.originY + y) * this.vecY * 3.1415927f) * this.vecZ) + this.originZ;
    }
}
