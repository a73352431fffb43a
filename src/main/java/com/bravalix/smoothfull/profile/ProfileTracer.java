/*
 * Combines a list of profile effects into one height field and uses it to compute a push-out
 * vector for a point near a curled page surface. evaluate folds the effects in order,
 * computeGradient takes the surface normal by finite differences, and trace steps a probe along
 * that normal to find how far the point is from the profile. Scratch vectors are static and shared
 * by all instances. trace returns ownResult, or the static result or current vector, so a caller
 * must copy the value before the next call.
 */
package com.bravalix.smoothfull.profile;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.page.PageCurl;

import java.util.ArrayList;

public final class ProfileTracer {
    static Vec3 gradX = new Vec3();
    static Vec3 gradY = new Vec3();
    static Vec3 current = new Vec3();
    static Vec3 step = new Vec3();
    static Vec3 probe = new Vec3();
    private static Vec3 pointTmp = new Vec3();
    private static Vec3 origin = new Vec3();
    static Vec3 normal = new Vec3();
    static Vec3 result = new Vec3();
    public PageCurl surface;
    private ArrayList profiles = new ArrayList();
    Vec3 ownResult = new Vec3();

    /**
     * Starts at 0 and applies each effect in list order: op 0 adds its sample, op 1 multiplies by
     * it, op 2 replaces the value with sample(val, y), and any other op is skipped. Add 2 then
     * multiply by 3 gives 6; in the reverse order it gives 2.
     */
    public final float evaluate(float x, float y) {
        float val = 0.0f;
        int n = this.profiles.size();
        for (int i = 0; i < n; i++) {
            Effect p = (Effect) this.profiles.get(i);
            switch (p.op) {
                case 0:
                    val += p.sample(x, y);
                    break;
                case 1:
                    val *= p.sample(x, y);
                    break;
                case 2:
                    val = p.sample(val, y);
                    break;
            }
        }
        return val;
    }

    public final Vec3 trace(Vec3 input, float maxDist, Vec2 neighbor) {
        if (!hasProfiles()) {
            this.ownResult.setZero();
            return this.ownResult;
        }
        // Tracing runs when the shape has segments or hitTest accepts the point; otherwise a zero
        // vector is returned.
        if (this.surface.shape.segmentCount != 0 || this.surface.shape.hitTest(input.x, input.y)) {
            current.set(input);
            if (current.x < 0.0f || current.x > 1.0f || current.y < 0.0f || current.y > 1.0f) {
                // Outside the unit square: measure against the nearest point on the surface
                normal.set(current);
                float z = normal.z;
                normal.clamp01();
                normal.z = z;
                // The nearest point keeps the input's z. The surface height there is the page
                // height plus the profiles; with reverse set, z is only ever lowered to it.
                float surfaceZ = this.surface.pageModel.heightAtPoint(normal) + evaluate(normal.x, normal.y);
                if (!this.surface.shape.reverse) {
                    normal.z = surfaceZ;
                } else if (normal.z > surfaceZ) {
                    normal.z = surfaceZ;
                }
                result.setToDifference(current, normal);
                float distance = result.length();
                // Inside angleStep the difference is rescaled to length angleStep − distance: with
                // angleStep 0.1 and distance 0.04, the push is 0.06 away from the surface.
                if (distance < Settings2.angleStep) {
                    result.scale((Settings2.angleStep - distance) * (1.0f / distance));
                } else {
                    result.setZero();
                }
                return result;
            }
            origin.set(input);
            float depth = this.surface.pageModel.heightAtPoint(input);
            // Subtracting the page height makes the profiles measure from the page rather than
            // from z = 0.
            origin.z -= depth;
            computeGradient(this.ownResult, origin.x, origin.y, Settings2.qualityFactor, neighbor);
            int iterations = Settings2.quality;
            probe.set(origin);
            // Each pass puts the probe on the profile surface and moves it from origin by the
            // current normal scaled to the gap, on the side the dot test picks. It then recomputes
            // the normal at the probe.
            for (int i = 0; i < iterations; i++) {
                probe.z = evaluate(probe.x, probe.y);
                current.setToDifference(origin, probe);
                float distance = current.length();
                step.set(this.ownResult);
                step.scale(distance);
                if (current.dot(step) > 0.0f) {
                    probe.setToDifference(origin, step);
                } else {
                    probe.setToSum(origin, step);
                }
                computeGradient(this.ownResult, probe.x, probe.y, Settings2.qualityFactor, neighbor);
            }
            current.setToDifference(origin, probe);
            float distance = current.length();
            computeGradient(this.ownResult, probe.x, probe.y, Settings2.qualityFactor, neighbor);
            // The push length is maxDist minus the final gap, clamped to [0, maxDist]: maxDist 0.5
            // and gap 0.2 give 0.3.
            float remaining = maxDist - distance;
            if (remaining > maxDist) {
                remaining = 0.0f;
            } else if (remaining < 0.0f) {
                remaining = 0.0f;
            }
            // step still holds the loop's last pass, so at least one iteration is needed for this
            // sign to relate to the current call.
            if (current.dot(step) > 0.0f) {
                this.ownResult.scale(remaining);
            } else {
                this.ownResult.scale(-remaining);
            }
            return this.ownResult;
        }
        current.setZero();
        return current;
    }

    /**
     * Forward differences of size step in x and y, plus the neighbor's u and v slopes, give two
     * tangents whose cross product is the normal. On a flat profile with a zero neighbor this is
     * (0, 0, 1). The parameter step shadows the static step vector.
     */
    public final void computeGradient(Vec3 out, float x, float y, float step, Vec2 neighbor) {
        gradX.set(step, 0.0f, (evaluate(x + step, y) - evaluate(x, y)) + (neighbor.u * step));
        gradY.set(0.0f, step, (evaluate(x, y + step) - evaluate(x, y)) + (neighbor.v * step));
        out.setToCross(gradX, gradY);
        out.normalize();
    }

    public final void addProfile(Effect profile) {
        this.profiles.add(profile);
    }

    public final boolean hasProfiles() {
        return this.profiles.size() != 0;
    }
}
