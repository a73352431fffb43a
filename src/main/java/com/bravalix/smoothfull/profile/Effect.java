package com.bravalix.smoothfull.profile;

/**
 * Base of the height profiles a ProfileTracer folds over a tile: type names the profile (0 sine
 * along x, 1 sine along y, 2 circle, 3 plane, 4 clamp) and op how it joins the running value
 * (0 add, 1 multiply, 2 feed the value in as x).
 */
public abstract class Effect {
    /**
     * Codes as in the class comment; configure sets op but never type.
     */
    int type;
    int op;
    float originX;
    float originY;
    float originZ;
    float vecX;
    float vecY;
    float vecZ;
    float offset;
    float limit;

    public abstract float sample(float x, float y);

    /**
     * Takes one stored record after its type code. The ninth value is read but no profile uses
     * it.
     */
    public final void configure(float originX, float originY, float originZ, float vecX, float vecY, float vecZ, float offset, float limit, float unused, int op) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.vecX = vecX;
        this.vecY = vecY;
        this.vecZ = vecZ;
        this.offset = offset;
        this.limit = limit;
        this.op = op;
    }
}
