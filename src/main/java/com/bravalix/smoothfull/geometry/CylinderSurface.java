/*
 * Models an upright cylinder for collision and mesh output. update derives a radius from size.x
 * and a height from size.y, measured up z from origin.z, plus a box widened by
 * Settings2.angleStep. closestPoint rejects queries outside that box and otherwise returns a push
 * away from the wall or caps. build emits side quads and cap quads through addQuad. The static
 * Vec3 fields are scratch space shared by every instance, so their contents hold only until the
 * next call.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.page.PageVertex;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.IntVector3;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;

import java.util.ArrayList;

public final class CylinderSurface extends Surface {

    /**
     * Corners of the current quad; build rewrites x, y and z and then adds origin in place, so
     * nothing carries over from one quad to the next.
     */
    static Vec3 ringPointA = new Vec3();

    static Vec3 ringPointB = new Vec3();

    static Vec3 ringPointC = new Vec3();

    static Vec3 ringPointD = new Vec3();

    static Vec3 tempOffset = new Vec3();

    static Vec3 tempOffsetB = new Vec3();

    /**
     * build points this at Vec3.NEG_UNIT_Z or Vec3.UNIT_Z by replacing the reference, so it is
     * that constant itself, not a copy.
     */
    static Vec3 capNormal = new Vec3();

    static Vec3 ringTemp = new Vec3();

    static Vec3 capCenter = new Vec3();

    private float radius;

    private float radiusSquared;

    /**
     * radius plus angleStep, the farthest horizontal distance from the axis that closestPoint
     * still pushes.
     */
    private float reach;

    private float reachSquared;

    private float minHeight;

    private float maxHeight;

    private float minLimit;

    private float maxLimit;

    Vec3 boundsMin;

    Vec3 boundsMax;

    public CylinderSurface() {
        super(
                Vec3.ZERO,
                Vec3.ZERO,
                Vec3.ZERO);
        this.boundsMin = new Vec3();
        this.boundsMax = new Vec3();
        // Eight segments around the ring and one height band, replacing the Surface defaults.
        this.segmentsX = 8;
        this.segmentsY = 1;
        this.variant = 0;
    }

    /**
     * Maps band i of segs linearly onto minHeight..maxHeight, relative to origin.z: i = 0 gives
     * minHeight and i = segs gives maxHeight; i = 1, segs = 4 and height 2 give 0.5.
     */
    private final float interpolate(
            int i,
            int segs) {
        return i
                / (float) segs
                * (this.maxHeight - this.minHeight)
                + this.minHeight;
    }

    /**
     * Puts ring index i at angle i / segs * 2π: u gets the unit direction (cos, sin) and p that
     * direction times radius, in x and y only, so the caller sets p.z. For segs = 8, i = 2 gives u
     * = (0, 1) and p = (0, radius); i = segs returns to the start of the ring.
     */
    private final void computeRingPoint(
            int i,
            int segs,
            Vec3 p,
            Vec3 u) {
        float angle = i
                / (float) segs
                * 3.1415927f * 2.0f;
        u.x = (float) Math.cos(angle);
        u.y = (float) Math.sin(angle);
        p.x = u.x * this.radius;
        p.y = u.y * this.radius;
    }

    /**
     * Appends four positions as three Floats each, four PageVertex records with the given uv
     * vectors and corner coordinates (0,0), (1,0), (1,1), (0,1), and six indices relative to
     * counter.value, the next free vertex number. Positions are copied into Floats, so v0..v3 may
     * be scratch vectors that are reused later.
     */
    public static void addQuad(
            ArrayList floats,
            ArrayList indices,
            ArrayList pageVertices,
            IntBox counter,
            Vec3 v0,
            Vec3 v1,
            Vec3 v2,
            Vec3 v3,
            Vec3 uv0,
            Vec3 uv1,
            Vec3 uv2,
            Vec3 uv3,
            int streetType,
            int kind,
            int variant) {
        int base = counter.value;
        floats.add(new Float(
                v0.x));
        floats.add(new Float(
                v0.y));
        floats.add(new Float(
                v0.z));
        pageVertices.add(new PageVertex(
                null,
                uv0,
                kind,
                variant,
                streetType,
                0.0f,
                0.0f));
        floats.add(new Float(
                v1.x));
        floats.add(new Float(
                v1.y));
        floats.add(new Float(
                v1.z));
        pageVertices.add(new PageVertex(
                null,
                uv1,
                kind,
                variant,
                streetType,
                1.0f,
                0.0f));
        floats.add(new Float(
                v2.x));
        floats.add(new Float(
                v2.y));
        floats.add(new Float(
                v2.z));
        pageVertices.add(new PageVertex(
                null,
                uv2,
                kind,
                variant,
                streetType,
                1.0f,
                1.0f));
        floats.add(new Float(
                v3.x));
        floats.add(new Float(
                v3.y));
        floats.add(new Float(
                v3.z));
        pageVertices.add(new PageVertex(
                null,
                uv3,
                kind,
                variant,
                streetType,
                0.0f,
                1.0f));
        // two triangles per quad: (0, 1, 2) and (0, 2, 3)
        indices.add(new Integer(
                counter.value + 0));
        indices.add(new Integer(
                counter.value + 1));
        indices.add(new Integer(
                counter.value + 2));
        indices.add(new Integer(
                counter.value + 0));
        indices.add(new Integer(
                counter.value + 2));
        indices.add(new Integer(
                counter.value + 3));
        // Example: a counter at 8 yields indices 8, 9, 10, 8, 10, 11 and leaves the counter at 12,
        // ready for the next quad.
        counter.value = base + 1 + 1 + 1 + 1;
    }

    /**
     * Returns a push vector, not a point: zero unless the query lies within angleStep of the solid
     * cylinder. It is the shared Surface.result, overwritten by the next closestPoint on any
     * surface.
     */
    @Override
	public final Vec3 closestPoint(
            Vec3 query) {
        result.setZero();
        boolean inside = !(query.x < this.boundsMin.x) && !(query.x > this.boundsMax.x) && !(query.y < this.boundsMin.y) && !(query.y > this.boundsMax.y) && !(query.z < this.boundsMin.z) && !(query.z > this.boundsMax.z);
        if (!inside) {
            return result;
        }
        float dx = query.x - this.origin.x;
        float dy = query.y - this.origin.y;
        float horizontalSq = dx * dx + dy * dy;
        // The squared test rejects points beyond reach from the axis before paying for the square
        // root.
        if (horizontalSq > this.reachSquared) {
            return result;
        }
        float horizontalDist = (float) Math.sqrt(horizontalSq);
        // tempOffsetB becomes the nearest point of the solid cylinder relative to origin: height
        // clamped to the caps, with x and y kept as they are when the query is already within the
        // radius.
        tempOffsetB.setToDifference(
                query,
                this.origin);
        if (tempOffsetB.z < this.minHeight) {
            tempOffsetB.z = this.minHeight;
        }
        if (tempOffsetB.z > this.maxHeight) {
            tempOffsetB.z = this.maxHeight;
        }
        // project onto the cylinder wall when outside the radius
        if (horizontalDist > this.radius) {
            // radius is non-negative after update, so this branch also guarantees a non-zero
            // divisor. Example: radius 2 and an offset of (3, 0) scale x and y by 2/3, giving (2,
            // 0).
            tempOffsetB.x *= 1.0f / horizontalDist * this.radius;

            final Vec3 clamped = tempOffsetB;
            clamped.y = 1.0f / horizontalDist * this.radius * clamped.y;
        }

        tempOffset.setToDifference(
                query,
                this.origin);
        delta.setToDifference(
                tempOffset,
                tempOffsetB);
        // A query inside the solid cylinder clamps to itself, giving dist 0 and no push. Example:
        // angleStep 1, radius 2 and a query 2.5 from the axis at mid-height give dist 0.5 and a
        // push of length 0.5 outward.
        float dist = delta.length();
        // Pushes only inside the angleStep band; the zeroTolerance lower bound also keeps 1/dist finite.
        if (dist < Settings2.angleStep && dist > Settings2.zeroTolerance) {
            result.set(delta);
            float factor = (Settings2.angleStep - dist) * (1.0f / dist);
            result.scale(factor);
        }
        return result;
    }

    /**
     * Recomputes every derived value, so it must run after origin or size change; type 2 is the
     * code Surface.create maps to this class. Example: origin (0, 0, 5), size.x 2, size.y 3 and
     * angleStep 1 give reach 3 and a box from (-3, -3, 4) to (3, 3, 9).
     */
    @Override
	public final void update() {
        this.type = 2;
        this.size.x = Math.abs(this.size.x);
        this.size.y = Math.abs(this.size.y);
        this.size.z = Math.abs(this.size.z);
        this.minHeight = 0.0f;
        this.maxHeight = this.size.y;
        this.minLimit = this.origin.z + this.minHeight;
        this.maxLimit = this.origin.z + this.maxHeight;
        this.radius = this.size.x;
        this.radiusSquared = this.radius * this.radius;
        this.reach = this.radius + Settings2.angleStep;
        this.reachSquared = this.reach * this.reach;
        this.boundsMin.set(
                this.origin.x - this.reach,
                this.origin.y - this.reach,
                this.minLimit - Settings2.angleStep);
        this.boundsMax.set(
                this.origin.x + this.reach,
                this.origin.y + this.reach,
                this.maxLimit + Settings2.angleStep);
    }

    @Override
	public final void getBounds(
            IntVector3 min,
            IntVector3 max) {
        // The minimum is floored, so a negative coordinate keeps its partial cell.
        min.x = (int) Math.floor(this.boundsMin.x);
        min.y = (int) Math.floor(this.boundsMin.y);
        min.z = (int) Math.floor(this.boundsMin.z);
        // The cast truncates toward zero, so 3.7 becomes 3 but -2.5 becomes -2.
        max.x = (int) this.boundsMax.x;
        max.y = (int) this.boundsMax.y;
        max.z = (int) this.boundsMax.z;
    }

    /**
     * Emits segmentsX by segmentsY side quads, then one ring of cap quads at each end, and records
     * the vertices it added from vertexStart up to vertexEnd, end exclusive. With the defaults 8
     * and 1 that is 8 side quads plus 4 quads per cap, 64 vertices in all.
     */
    @Override
	public final void build(
            ArrayList floats,
            ArrayList indices,
            ArrayList pageVertices,
            IntBox counter) {
        this.vertexStart = counter.value;
        int segments = this.segmentsX;
        int segY = this.segmentsY;
        for (int x = 0; x < segments; ++x) {
            for (int y = 0; y < segY; ++y) {
                float z0 = this.interpolate(
                        y,
                        segY);
                float z1 = this.interpolate(
                        y + 1,
                        segY);

                // Each corner's outward unit direction goes into a fresh Vec3, which is passed to
                // addQuad as that vertex's uv vector; only the positions use the shared scratch
                // points.
                Vec3 normalA = new Vec3();
                this.computeRingPoint(
                        x,
                        segments,
                        CylinderSurface.ringPointA,
                        normalA);
                final Vec3 pointA = CylinderSurface.ringPointA;
                pointA.z = z0;

                Vec3 normalB = new Vec3();
                this.computeRingPoint(
                        x + 1,
                        segments,
                        CylinderSurface.ringPointB,
                        normalB);
                final Vec3 pointB = CylinderSurface.ringPointB;
                pointB.z = z0;

                Vec3 normalC = new Vec3();
                this.computeRingPoint(
                        x + 1,
                        segments,
                        CylinderSurface.ringPointC,
                        normalC);
                final Vec3 pointC = CylinderSurface.ringPointC;
                pointC.z = z1;

                Vec3 normalD = new Vec3();
                this.computeRingPoint(
                        x,
                        segments,
                        CylinderSurface.ringPointD,
                        normalD);
                final Vec3 pointD = CylinderSurface.ringPointD;
                pointD.z = z1;

                final Vec3 shiftedA = CylinderSurface.ringPointA;
                shiftedA.setToSum(
                        shiftedA,
                        this.origin);

                final Vec3 shiftedB = CylinderSurface.ringPointB;
                shiftedB.setToSum(shiftedB,
                        this.origin);

                final Vec3 shiftedC = CylinderSurface.ringPointC;
                shiftedC.setToSum(shiftedC,
                        this.origin);

                final Vec3 shiftedD = CylinderSurface.ringPointD;
                shiftedD.setToSum(shiftedD,
                        this.origin);

                // STD_STREET makes each quad draw its own random street; any other value is used
                // as given.
                int streetIdx = this.streetType;
                if (this.streetType == TextureRegion.STD_STREET.ordinal()) {
                    streetIdx = StreetSelector
                            .getInstance()
                            .pickRandomStreet().ordinal();
                }
                CylinderSurface.addQuad(
                        floats,
                        indices,
                        pageVertices,
                        counter,
                        CylinderSurface.ringPointA,
                        CylinderSurface.ringPointB,
                        CylinderSurface.ringPointC,
                        CylinderSurface.ringPointD,
                        normalA,
                        normalB,
                        normalC,
                        normalD,
                        streetIdx,
                        this.kind,
                        0);
            }
        }
        // end caps: bottom (cap 0) and top (cap 1)
        for (int cap = 0; cap < 2; ++cap) {
            // Cap 0 is the bottom, at height 0 with normal -Z; cap 1 is the top, at maxHeight with
            // normal +Z.
            final float capZ = this.maxHeight * cap;
            if (cap == 0) {
                CylinderSurface.capNormal = Vec3.NEG_UNIT_Z;
            } else {
                CylinderSurface.capNormal = Vec3.UNIT_Z;
            }
            // capCenter stays fixed for the whole cap and is the first corner of every cap quad,
            // so each quad spans two ring segments from the axis.
            CylinderSurface.capCenter.set(
                    0.0f,
                    0.0f,
                    capZ);
            CylinderSurface.capCenter.setToSum(
                    CylinderSurface.capCenter,
                    this.origin);
            // The outer corners are ring indices k, k + 1 and k + 2, so for 8 segments k runs 0,
            // 2, 4, 6; with an odd segmentsX the last step reaches index segmentsX + 1.
            for (int k = 0; k < segments; k += 2) {
                this.computeRingPoint(
                        k,
                        segments,
                        CylinderSurface.ringPointB,
                        CylinderSurface.ringTemp);
                final Vec3 capB = CylinderSurface.ringPointB;
                capB.z = capZ;

                this
                    .computeRingPoint(
                        k + 1,
                        segments,
                        CylinderSurface.ringPointC,
                        CylinderSurface.ringTemp);
                final Vec3 capC = CylinderSurface.ringPointC;
                capC.z = capZ;

                this
                    .computeRingPoint(
                        k + 2,
                        segments,
                        CylinderSurface.ringPointD,
                        CylinderSurface.ringTemp);
                final Vec3 capD = CylinderSurface.ringPointD;
                capD.z = capZ;

                final Vec3 shiftedB = CylinderSurface.ringPointB;
                shiftedB.setToSum(
                        shiftedB,
                        this.origin);

                final Vec3 shiftedC = CylinderSurface.ringPointC;
                shiftedC.setToSum(shiftedC,
                        this.origin);

                final Vec3 shiftedD = CylinderSurface.ringPointD;
                shiftedD.setToSum(shiftedD,
                        this.origin);
                int streetIdx = this.streetType;
                if (this.streetType == TextureRegion.STD_STREET.ordinal()) {
                    streetIdx = StreetSelector
                            .getInstance()
                            .pickRandomStreet().ordinal();
                }
                CylinderSurface.addQuad(
                        floats,
                        indices,
                        pageVertices,
                        counter,
                        CylinderSurface.capCenter,
                        CylinderSurface.ringPointB,
                        CylinderSurface.ringPointC,
                        CylinderSurface.ringPointD,
                        CylinderSurface.capNormal,
                        CylinderSurface.capNormal,
                        CylinderSurface.capNormal,
                        CylinderSurface.capNormal,
                        streetIdx,
                        this.kind,
                        0);
            }
        }
        this.vertexEnd = counter.value;
    }

    /**
     * Tests the widened box shrunk back by angleStep, which is the cylinder's own bounding box, so
     * box corners outside the round wall still count as inside. Example: a box of (-3, -3, 4)..(3,
     * 3, 9) with angleStep 1 tests (-2, -2, 5)..(2, 2, 8).
     */
    @Override
	public final boolean contains(
            Vec3 p) {
        return !(p.x < this.boundsMin.x + Settings2.angleStep) && !(p.x > this.boundsMax.x - Settings2.angleStep) && !(p.y < this.boundsMin.y + Settings2.angleStep) && !(p.y > this.boundsMax.y - Settings2.angleStep) && !(p.z < this.boundsMin.z + Settings2.angleStep) && !(p.z > this.boundsMax.z - Settings2.angleStep);
    }
}
