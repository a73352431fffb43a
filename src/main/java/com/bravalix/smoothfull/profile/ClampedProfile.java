/*
 * Clamps x into [offset, limit] and ignores y; if offset exceeds limit, the result is limit, since
 * that check runs last.
 */
package com.bravalix.smoothfull.profile;

public final class ClampedProfile extends Effect {
    public ClampedProfile() {
        this.type = 4;
    }

    @Override
    public final float sample(float x, float y) {
        if (x < this.offset) {
            x = this.offset;
        }
        if (x > this.limit) {
            x = this.limit;
        }
        return x;
    }
}
