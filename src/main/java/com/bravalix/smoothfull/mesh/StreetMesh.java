/*
 * Builds the triangle mesh for a street strip on a curled page. buildMesh lays out a flat grid
 * across the strip, with x from 0.5 − curlRadius to 0.5 + curlRadius and y from 0 to 1. It
 * projects each grid point through projectCurl, adds the offsets and triangulates the grid. It
 * then adds railing quads along any side with a non-zero edge code, and, when reverse is set,
 * appends the slope profile's own mesh. intBox.value carries the running vertex number in and out,
 * and the range of vertices written is kept in vertexStart and vertexEnd. depthAt and hitTest both
 * split x at 0.5 and record the side in region.
 */
package com.bravalix.smoothfull.mesh;

import com.bravalix.smoothfull.MessageBus;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.BoundingBox;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.page.PageVertex;
import com.bravalix.smoothfull.profile.ProfileTracer;
import com.bravalix.smoothfull.slope.SlopeProfile;

import java.util.ArrayList;

public final class StreetMesh extends CurlShape {
    /**
     * Static, so every StreetMesh shares it; buildMesh reassigns it to vectors returned by
     * projectCurl and baseNormal and scales them in place.
     */
    private static Vec3 scratch = new Vec3();

    public StreetMesh() {
        // A 3 × 6 grid gives 18 vertices and 10 cells; subdivisions 4 gives three railing segments
        // per side.
        this.segmentCount = 1;
        this.segmentsX = 3;
        this.segmentsY = 6;
        this.subdivisions = 4;
        this.smooth = true;
    }

    /**
     * Folds x into a distance from the nearest strip boundary and sets region and normalOut to
     * match: x = 0.8 gives region 1, normal −x and 0.2; x = −0.2 gives region 0, normal −x and
     * 0.2.
     */
    @Override
    public final float depthAt(float x, float y, Vec3 normalOut) {
        if (x < 0.0f) {
            this.region = 0;
            normalOut.set(-1.0f, 0.0f, 0.0f);
            x = -x;
        } else if (x < 0.5d) {
            this.region = 0;
            normalOut.set(1.0f, 0.0f, 0.0f);
        } else if (x <= 1.0f) {
            this.region = 1;
            normalOut.set(-1.0f, 0.0f, 0.0f);
            x = 1.0f - x;
        } else {
            this.region = 1;
            normalOut.set(1.0f, 0.0f, 0.0f);
            x -= 1.0f;
        }
        // A side whose edge code is 0 has no boundary there, so −1 is returned instead of a
        // distance.
        if ((this.region == 0 && this.leftEdge == 0) || (this.region == 1 && this.rightEdge == 0)) {
            return -1.0f;
        }
        return x;
    }

    @Override
    public final void setCurl(float x, float y, float width, float height, float depth, float radius, int leftEdge, int rightEdge) {
        super.setCurl(x, y, width, height, depth, radius, leftEdge, rightEdge);
        // Writes back the constructor's grid settings after super.setCurl, so these values hold
        // whatever the superclass leaves in the fields.
        this.segmentCount = 1;
        this.segmentsX = 3;
        this.segmentsY = 6;
        this.subdivisions = 4;
        this.smooth = true;
    }

    /**
     * Vertices are numbered from intBox.value on entry; on return intBox.value is one past the
     * last vertex written, ready for the next mesh.
     */
    @Override
    public final void buildMesh(ArrayList coords, ArrayList indices, ArrayList vertices, IntBox intBox, SlopeProfile slopeProfile, ProfileTracer profileTracer, int offsetX, int offsetY, int offsetZ, boolean force) {
        // A profile with action code 10 (ice) is skipped unless force is set.
        if (force || slopeProfile.actionCode != 10) {
            int start = intBox.value;
            int columns = this.segmentsX;
            int rows = this.segmentsY;
            float left = 0.5f - this.curlRadius;
            float right = 0.5f + this.curlRadius;
            int texture = this.texture;
            // The random street is picked once per call, so all grid vertices of this strip share
            // one texture.
            if (this.texture == TextureRegion.STD_STREET.ordinal()) {
                texture = StreetSelector.getInstance().pickRandomStreet().ordinal();
            }
            int vertexCount = start;
            // The vertex at (row, column) gets index start + row × columns + column, which the
            // index loop below relies on.
            for (int row = 0; row < rows; row++) {
                int column = 0;
                while (column < columns) {
                    // With curlRadius 0.25, columns 0, 1 and 2 give u = 0.25, 0.5 and 0.75; rows 0
                    // to 5 give v = 0, 0.2 … 1. Both divisions need at least two columns and two
                    // rows.
                    float u = left + (((right - left) * ((float) column)) / ((float) (columns - 1)));
                    float v = (1.0f * ((float) row)) / ((float) (rows - 1));
                    coords.add(new Float(u));
                    coords.add(new Float(v));
                    coords.add(new Float(0.0f));
                    vertices.add(new PageVertex(this.page, null, this.page.pageModel.colorIndex, 2, texture, u, v));
                    column++;
                    vertexCount++;
                }
            }
            // Each cell becomes two triangles. With start 10, the cell at row 0, column 0 gives
            // (10, 11, 14) and (10, 14, 13).
            for (short column = 0; column < columns - 1; column++) {
                for (short row = 0; row < rows - 1; row++) {
                    int rowBase = (row + 0) * columns;
                    int nextRowBase = (row + 1) * columns;
                    indices.add(new Integer((rowBase + start) + (column + 0)));
                    indices.add(new Integer((rowBase + start) + (column + 1)));
                    indices.add(new Integer((nextRowBase + start) + (column + 1)));
                    indices.add(new Integer((rowBase + start) + (column + 0)));
                    indices.add(new Integer((nextRowBase + start) + (column + 1)));
                    indices.add(new Integer((nextRowBase + start) + (column + 0)));
                }
            }
            // The projection loop reads coords at vertex × 3, so coords must already hold three
            // floats for every vertex number below start.
            if (vertexCount * 3 > coords.size()) {
                MessageBus.notifyCompatibilityIssue();
                while (true) {
                }
            }
            // Replaces each flat (u, v, 0) with its projected position shifted by the offsets;
            // this must run after the index loop only because both use the same vertex numbers.
            for (int vertex = start; vertex < vertexCount; vertex++) {
                int index = vertex * 3;
                scratch = projectCurl(((Float) coords.get(index)).floatValue(), ((Float) coords.get(index + 1)).floatValue(), slopeProfile, profileTracer, this.smooth);
                coords.set(index, scratch.x + offsetX);
                coords.set(index + 1, scratch.y + offsetY);
                coords.set(index + 2, scratch.z + offsetZ);
            }
            // Railings are built per side and per segment along y, as quads appended after the
            // grid vertices.
            if (this.leftEdge > 0 || this.rightEdge > 0) {
                Vec3 direction = null;
                int steps = this.subdivisions;
                Vec3 offset = new Vec3(offsetX, offsetY, offsetZ);
                for (int stepIndex = 0; stepIndex < steps - 1; stepIndex++) {
                    for (int side = 0; side < 2; side++) {
                        // With subdivisions 4 the segments span y = 0 to 1/3, 1/3 to 2/3 and 2/3
                        // to 1.
                        float from = ((float) stepIndex) / ((float) (steps - 1));
                        float to = ((float) (stepIndex + 1)) / ((float) (steps - 1));
                        boolean hasEdge = false;
                        float edgeX = 0.5f;
                        int profileType = 0;
                        if (this.leftEdge > 0 && side == 0) {
                            edgeX = 0.5f - this.curlRadius;
                            hasEdge = true;
                            profileType = this.leftEdge;
                            // The left direction points +x and the right one −x, both toward the
                            // strip's centre before projection.
                            direction = new Vec3(1.0f, 0.0f, 0.0f);
                            // direction is projected before it is used to push the edge points
                            // sideways by railingInset.
                            transformDirection(direction);
                        }
                        if (this.rightEdge > 0 && side == 1) {
                            edgeX = 0.5f + this.curlRadius;
                            direction = new Vec3(-1.0f, 0.0f, 0.0f);
                            transformDirection(direction);
                            profileType = this.rightEdge;
                            hasEdge = true;
                        }
                        if (hasEdge) {
                            tmpPointA.set(projectCurl(edgeX, from, slopeProfile, profileTracer, this.smooth));
                            tmpPointB.set(projectCurl(edgeX, to, slopeProfile, profileTracer, this.smooth));
                            tmpPointC.set(tmpPointA);
                            // C is lifted by the full railingHeight along the base normal and A by
                            // half of it. With railingHeight 0.2, that is 0.2 and 0.1.
                            scratch = slopeProfile.baseNormal(tmpPointC);
                            scratch.scale(Settings2.railingHeight);
                            tmpPointC.setToSum(tmpPointC, scratch);
                            scratch.scale(0.5f);
                            tmpPointA.setToSum(tmpPointA, scratch);
                            scratch.set(direction);
                            scratch.scale(Settings2.railingInset);
                            tmpPointA.setToSum(tmpPointA, scratch);
                            // D is the top corner above B, built the same way as C above A; B is
                            // then raised by half the height and pushed inward like A.
                            tmpPointD.set(tmpPointB);
                            scratch = slopeProfile.baseNormal(tmpPointB);
                            scratch.scale(Settings2.railingHeight);
                            tmpPointD.setToSum(tmpPointD, scratch);
                            scratch.scale(0.5f);
                            tmpPointB.setToSum(tmpPointB, scratch);
                            scratch.set(direction);
                            scratch.scale(Settings2.railingInset);
                            tmpPointB.setToSum(tmpPointB, scratch);
                            // The offset is added last, after the normals are taken, so baseNormal
                            // sees the unshifted points.
                            tmpPointA.setToSum(tmpPointA, offset);
                            tmpPointB.setToSum(tmpPointB, offset);
                            tmpPointC.setToSum(tmpPointC, offset);
                            tmpPointD.setToSum(tmpPointD, offset);
                            // addQuad reads the next free vertex number from tmpState and advances
                            // it; it is copied back into vertexCount after the call.
                            tmpState.value = vertexCount;
                            // applyEdge runs on the first segment with false and on the last with
                            // true; if subdivisions were 2, both calls would hit the same segment.
                            if (stepIndex == 0) {
                                applyEdge(tmpPointA, tmpPointB, tmpPointD, tmpPointC, profileType, false);
                            }
                            if (stepIndex == steps - 2) {
                                applyEdge(tmpPointA, tmpPointB, tmpPointD, tmpPointC, profileType, true);
                            }
                            BoundingBox.addQuad(coords, indices, vertices, tmpState, tmpPointA, tmpPointB, tmpPointD, tmpPointC, direction, Settings2.gradientMode, Settings2.railingStyle, 1);
                            vertexCount = tmpState.value;
                        }
                    }
                }
            }
            // The slope profile's mesh, if built, continues numbering from here.
            intBox.value = vertexCount;
            if (this.reverse) {
                slopeProfile.buildMesh(coords, indices, vertices, intBox, offsetX, offsetY, offsetZ);
            }
            // end is read after the optional slope mesh, so the recorded range covers both.
            int end = intBox.value;
            this.vertexStart = start;
            this.vertexEnd = end;
            intBox.value = end;
        }
    }

    /**
     * Maps x into strip coordinates through offsetX and invRadius. It returns true only inside
     * [0.5 − curlRadius, 0.5 + curlRadius]; outside, it sets region to 0 on the left or 1 on the
     * right. With curlRadius 0.25, a mapped x of 0.1 gives region 0 and false.
     */
    @Override
    public final boolean hitTest(float x, float y) {
        x = (this.offsetX + x) * this.invRadius;
        float offsetY = this.offsetY;
        float invHeight = this.invHeight;
        if (x < 0.5d - this.curlRadius) {
            this.region = 0;
            return false;
        } else if (x > 0.5d + this.curlRadius) {
            this.region = 1;
            return false;
        } else {
            return true;
        }
    }
}
