/*
 * Models a flat rectangle centred on origin, with axis as its normal, size.x wide along one
 * in-plane direction and size.y along the other. update derives a unit basis, the rectangle's
 * axis-aligned bounds and a box widened by Settings2.angleStep. closestPoint uses that box as a
 * reject test and pushes nearby points away from the rectangle, while build tiles it into
 * segmentsX by segmentsY quads. The static Vec3 fields are scratch space shared by every instance.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.IntVector3;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;

import java.util.ArrayList;

public final class PlaneSurface extends Surface {

    static Vec3 gridA = new Vec3();

    static Vec3 gridB = new Vec3();

    static Vec3 gridC = new Vec3();

    static Vec3 gridD = new Vec3();

    static Vec3 work = new Vec3();

    static Vec3 scaled = new Vec3();

    /**
     * Unit normal taken from axis; planeU and planeV complete an in-plane basis with it.
     */
    private Vec3 planeNormal = new Vec3();

    private Vec3 planeU = new Vec3();

    private Vec3 planeV = new Vec3();

    /**
     * gridMin and gridMax are the componentwise minimum and maximum over the rectangle's four
     * corners, set by update.
     */
    Vec3 gridMin = new Vec3();

    Vec3 gridMax = new Vec3();

    /**
     * The grid bounds widened by angleStep on each axis, used by isInside, contains and getBounds.
     */
    Vec3 cornerMin = new Vec3();

    Vec3 cornerMax = new Vec3();

    private Vec3 projected = new Vec3();

    public PlaneSurface() {
        super(
                Vec3.ZERO,
                Vec3.ZERO,
                Vec3.ZERO);
        this.segmentsX = 1;
        this.segmentsY = 1;
        this.variant = 0;
    }

    /**
     * Maps grid index (i, j) to u and v in -1..1, then offsets origin by u times size.x/2 along
     * planeU and v times size.y/2 along planeV. Example: segmentsX 4 and i = 1 give u = -0.5, a
     * step of -size.x/4. segmentsX and segmentsY must be above zero, since 0 / 0.0f is NaN. out
     * may be work itself, as update passes it, because the final copy is then onto itself.
     */
    private void computeGridPoint(
            Vec3 out,
            int i,
            int j) {
        float u = i
                / (float) this.segmentsX
                * 2.0f
                - 1.0f;
        float v = j
                / (float) this.segmentsY
                * 2.0f
                - 1.0f;
        float offsetU = u * (this.size.x * 0.5f);
        float offsetV = v * (this.size.y * 0.5f);
        PlaneSurface.work.set(this.origin);
        PlaneSurface.scaled.set(this.planeU);
        PlaneSurface.scaled.scale(offsetU);
        PlaneSurface.work.setToSum(
                PlaneSurface.work,
                PlaneSurface.scaled);
        PlaneSurface.scaled.set(this.planeV);
        PlaneSurface.scaled.scale(offsetV);
        PlaneSurface.work.setToSum(
                PlaneSurface.work,
                PlaneSurface.scaled);
        out.set(PlaneSurface.work);
    }

    private boolean isInside(
            Vec3 p) {
        return !(p.x < this.cornerMin.x) && !(p.x > this.cornerMax.x) && !(p.y < this.cornerMin.y) && !(p.y > this.cornerMax.y) && !(p.z < this.cornerMin.z) && !(p.z > this.cornerMax.z);
    }

    @Override
	public final Vec3 closestPoint(
            Vec3 query) {
        Surface.result.setZero();
        if (!this.isInside(query)) {
            return Surface.result;
        }
        PlaneSurface.work.setToDifference(
                query,
                this.origin);
        // Signed distance from the plane through origin; anything farther than angleStep on either
        // side gets no push.
        float dist = PlaneSurface.work.dot(this.planeNormal);
        if (Math.abs(dist) > Settings2.angleStep) {
            return Surface.result;
        }
        // project onto the plane, then clamp to the grid extent
        PlaneSurface.work.set(this.planeNormal);
        PlaneSurface.work.scale(dist);
        this.projected.setToDifference(
                query,
                PlaneSurface.work);
        // Clamping is per world axis to gridMin..gridMax, the rectangle's axis-aligned bounds.
        this.projected.clamp(
                this.gridMin,
                this.gridMax);
        PlaneSurface.delta.setToDifference(
                query,
                this.projected);
        // Example: normal +Z, origin zero, angleStep 1 and query (0, 0, 0.25) project to (0, 0,
        // 0), giving length 0.25 and result (0, 0, 0.75). A query on the plane itself has length 0
        // and gets no push.
        float length = PlaneSurface.delta.length();
        // Same push rule as the cylinder: push length angleStep - length, and nothing inside
        // zeroTolerance, avoiding division by a tiny length.
        if (length < Settings2.angleStep && length > Settings2.zeroTolerance) {
            Surface.result.set(PlaneSurface.delta);
            float factor = (Settings2.angleStep - length) * (1.0f / length);
            Surface.result.scale(factor);
        }
        return Surface.result;
    }

    /**
     * Must run after origin, size, axis or the segment counts change; type 3 is the code
     * Surface.create maps to this class.
     */
    @Override
	public final void update() {
        this.type = 3;
        this.size.x = Math.abs(this.size.x);
        this.size.y = Math.abs(this.size.y);
        this.size.z = Math.abs(this.size.z);
        this.planeNormal.set(
                this.axis.x,
                this.axis.y,
                this.axis.z);
        this.planeNormal.normalize();
        // pick an in-plane direction from the normal's dominant components
        if (Math.abs(this.planeNormal.z) > Settings2.zeroTolerance) {
            if (Math.abs(this.planeNormal.y) > Settings2.zeroTolerance) {
                // planeU satisfies x*n.x + y*n.y + z*n.z = 0 here; the other branches keep a
                // term of a component below zeroTolerance, so U is only near-perpendicular there, and
                // planeV = N x U is exactly perpendicular to N.
                this.planeU.set(
                        0.0f,
                        1.0f,
                        -this.planeNormal.y / this.planeNormal.z);
            } else {
                // Reached when z is dominant and y is near zero. Example: normal (0, 0, 1) gives U
                // = (1, 0, 0) and V = N × U = (0, 1, 0).
                this.planeU.set(
                        1.0f,
                        0.0f,
                        (-this.planeNormal.x - this.planeNormal.y) / this.planeNormal.z);
            }
        } else if (Math.abs(this.planeNormal.x) > Settings2.zeroTolerance) {
            this.planeU.set(
                    (-this.planeNormal.z - this.planeNormal.y) / this.planeNormal.x,
                    1.0f,
                    0.0f);
        } else {
            // Reached when x and z are both within zeroTolerance, so for a unit normal n.y is near
            // ±1. Example: (0, 1, 0) gives U = (1, 0, 0) and V = (0, 0, -1).
            this.planeU.set(
                    1.0f,
                    (-this.planeNormal.z - this.planeNormal.x) / this.planeNormal.y,
                    0.0f);
        }
        this.planeU.normalize();
        this.planeV.setToCross(
                this.planeNormal,
                this.planeU);
        this.computeGridPoint(
                this.gridMin,
                0,
                0);
        this.computeGridPoint(
                this.gridMax,
                this.segmentsX,
                this.segmentsY);
        // Folds the four corners into gridMin..gridMax: each extra corner in work is paired first
        // with gridMax and then with gridMin, so any components that gridMax does not keep are
        // still offered to gridMin.
        Vec3.sortComponentwise(
                this.gridMin,
                this.gridMax);
        this.computeGridPoint(
                PlaneSurface.work,
                this.segmentsX,
                0);
        Vec3.sortComponentwise(
                PlaneSurface.work,
                this.gridMax);
        Vec3.sortComponentwise(
                this.gridMin,
                PlaneSurface.work);
        this.computeGridPoint(
                PlaneSurface.work,
                0,
                this.segmentsY);
        Vec3.sortComponentwise(
                PlaneSurface.work,
                this.gridMax);
        Vec3.sortComponentwise(
                this.gridMin,
                PlaneSurface.work);
        // center is the box midpoint, and halfExtent is gridMax minus gridMin, made non-negative
        // per axis below.
        this.center.setToSum(
                this.gridMin,
                this.gridMax);
        this.center.scale(0.5f);
        this.halfExtent.setToDifference(
                this.gridMax,
                this.gridMin);
        if (this.halfExtent.x < 0.0f) {

            halfExtent.x *= -1.0f;
        }
        if (this.halfExtent.y < 0.0f) {

            halfExtent.y *= -1.0f;
        }
        if (this.halfExtent.z < 0.0f) {

            halfExtent.z *= -1.0f;
        }

        // Example: normal +Z, origin zero, size (4, 2) and angleStep 1 give grid bounds of (-2,
        // -1, 0)..(2, 1, 0) and corner bounds of (-3, -2, -1)..(3, 2, 1).
        PlaneSurface.work.set(
                Settings2.angleStep,
                Settings2.angleStep,
                Settings2.angleStep);
        this.cornerMin.setToDifference(
                this.gridMin,
                PlaneSurface.work);
        this.cornerMax.setToSum(
                this.gridMax,
                PlaneSurface.work);
    }

    @Override
	public final void getBounds(
            IntVector3 min,
            IntVector3 max) {
        // The minimum is floored, as in the cylinder bounds.
        min.x = (int) Math.floor(this.cornerMin.x);
        min.y = (int) Math.floor(this.cornerMin.y);
        min.z = (int) Math.floor(this.cornerMin.z);
        // The cast truncates toward zero, so 3.7 gives 3 and -2.5 gives -2.
        max.x = (int) this.cornerMax.x;
        max.y = (int) this.cornerMax.y;
        max.z = (int) this.cornerMax.z;
    }

    /**
     * Tiles the rectangle cell by cell with corners A (i, j), B (i + 1, j), C (i + 1, j + 1) and D
     * (i, j + 1) going round the cell, and records the vertices added from vertexStart up to
     * vertexEnd.
     */
    @Override
	public final void build(
            ArrayList floats,
            ArrayList indices,
            ArrayList pageVertices,
            IntBox counter) {
        this.vertexStart = counter.value;
        for (int i = 0; i < this.segmentsX; ++i) {
            for (int j = 0; j < this.segmentsY; ++j) {
                this.computeGridPoint(
                        PlaneSurface.gridA,
                        i,
                        j);
                this.computeGridPoint(
                        PlaneSurface.gridB,
                        i + 1,
                        j);
                this.computeGridPoint(PlaneSurface.gridC,
                        i + 1,
                        j + 1);
                this.computeGridPoint(
                        PlaneSurface.gridD,
                        i,
                        j + 1);
                // STD_STREET makes each cell draw its own random street, and every cell passes
                // planeNormal as its one normal.
                int streetIdx = this.streetType;
                if (this.streetType == TextureRegion.STD_STREET.ordinal()) {
                    streetIdx = StreetSelector
                            .getInstance()
                            .pickRandomStreet()
                            .ordinal();
                }
                BoundingBox.addQuad(
                        floats,
                        indices,
                        pageVertices,
                        counter,
                        PlaneSurface.gridA,
                        PlaneSurface.gridB,
                        PlaneSurface.gridC,
                        PlaneSurface.gridD,
                        this.planeNormal,
                        streetIdx,
                        this.kind,
                        0);
            }
        }
        this.vertexEnd = counter.value;
    }

    /**
     * Tests the same angleStep-widened box that closestPoint checks first, unlike the cylinder,
     * which shrinks its box back.
     */
    @Override
	public final boolean contains(
            Vec3 p) {
        return this.isInside(p);
    }
}
