/*
 * Builds and queries a ring-shaped curl. The ring is centered on the origin, its midline has
 * radius pageRadius - 0.5 and it reaches curlRadius to either side, while the cell spans offsetX
 * to offsetX + 1 and offsetY to offsetY + 1. buildMesh walks a grid of small quads over that cell
 * and keeps those touching the ring. It pulls their outlying corners onto the cell border or the
 * ring, projects them through projectCurl and appends vertices and triangle indices. It then adds
 * railing walls along the outer and inner circles. depthAt and hitTest test points against the
 * same circles.
 */
package com.bravalix.smoothfull.mesh;

import android.util.FloatMath;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.CylinderSurface;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.page.PageVertex;
import com.bravalix.smoothfull.profile.ProfileTracer;
import com.bravalix.smoothfull.slope.SlopeProfile;

import java.util.ArrayList;

//------------------------------------------------------
public class CylinderShape extends CurlShape
{
	/**
	 * Scratch corners of the quad being built. buildMesh and buildEdgeMesh overwrite them for
	 * every quad, so they hold nothing between calls.
	 */
	Vec3 cornerA;
	Vec3 cornerB;
	Vec3 cornerC;
	Vec3 cornerD;
	private Vec3 tmpPointQ;
	private Vec3 tmpPointR;
	private Vec2 tmpVector2S;
	Vec3 tmpPointP;
	/**
	 * Holds the cell-border crossings found by buildEdgeMesh. Only slots 0 and 1 are read, but up
	 * to four crossings can be written.
	 */
	Vec3[] tmpCorners;
	//------------------------------------------------------
	public CylinderShape() {
		// Defaults are 6 by 6 grid points (5 by 5 quads) and 4 steps per railing arc. Smoothing is
		// off, so projectCurl does not ease corners onto the profile edge.
		this.cornerA = new Vec3();
		this.cornerB = new Vec3();
		this.cornerC = new Vec3();
		this.cornerD = new Vec3();
		this.tmpPointQ = new Vec3();
		this.tmpPointR = new Vec3();
		this.tmpVector2S = new Vec2();
		this.tmpPointP = new Vec3();
		this.segmentCount = 0;
		this.segmentsX = 6;
		this.segmentsY = 6;
		this.subdivisions = 4;
		this.smooth = false;
		this.tmpCorners = new Vec3[4];
		if (this.tmpCorners[0] == null) {
			this.tmpCorners[0] = new Vec3();
			this.tmpCorners[1] = new Vec3();
			this.tmpCorners[2] = new Vec3();
			this.tmpCorners[3] = new Vec3();
		}
	}
	//------------------------------------------------------
	private int buildEdgeMesh(final float curlDepth, final ArrayList vertexData, final ArrayList indices, final ArrayList pageVertices, int vertexIndex, final int startX, final int startY, final int startZ, final SlopeProfile slopeProfile, final ProfileTracer profileTracer, final int edgeStyle) {
		// Draws a railing along the circle of radius curlDepth across the cell. It finds where the
		// circle meets the cell border, splits the arc between the two crossings into subdivisions
		// steps, and adds one raised quad per step through CylinderSurface.addQuad. Edge style 11,
		// or any crossing count other than two, adds nothing. Returns the next free vertex index.
		if (edgeStyle != 11) {
			final int steps = this.subdivisions;
			int intersectionCount = 0;
			// The borders are tested in the order bottom, top, left, right, and each writes into
			// the next free slot, so the first two crossings land in tmpCorners[0] and [1]. Only
			// positive roots are found.
			if (intersectX(curlDepth, this.offsetY, this.offsetX, this.offsetX + 1.0f, this.tmpCorners[0])) {
				intersectionCount = 1;
			}
			if (intersectX(curlDepth, this.offsetY + 1.0f, this.offsetX, this.offsetX + 1.0f, this.tmpCorners[intersectionCount])) {
				++intersectionCount;
			}
			if (intersectY(curlDepth, this.offsetX, this.offsetY, this.offsetY + 1.0f, this.tmpCorners[intersectionCount])) {
				++intersectionCount;
			}
			if (intersectY(curlDepth, this.offsetX + 1.0f, this.offsetY, this.offsetY + 1.0f, this.tmpCorners[intersectionCount])) {
				++intersectionCount;
			}
			// the arc is only built when it crosses the cell border exactly twice
			if (intersectionCount > 2) {
				return vertexIndex;
			}
			if (!(intersectionCount >= 2)) {
				return vertexIndex;
			}
			// The crossings are turned into angles and sorted, so the loop always sweeps from the
			// smaller angle to the larger. For crossings (1,0) and (0,1) the angles are 0 and
			// pi/2; with 4 steps, step 1 covers pi/8 to pi/4.
			float minAngle = (float)Math.atan2(this.tmpCorners[0].y, this.tmpCorners[0].x);
			float maxAngle = (float)Math.atan2(this.tmpCorners[1].y, this.tmpCorners[1].x);
			if (minAngle > maxAngle) {
				final float temp = minAngle;
				minAngle = maxAngle;
				maxAngle = temp;
			}
			int index = 0;
			while (index < steps) {
				final float startAngle = (maxAngle - minAngle) * index / steps + minAngle;
				final float endAngle = (maxAngle - minAngle) * (index + 1) / steps + minAngle;
				final Vec3 startPoint = new Vec3();
				final Vec3 endPoint = new Vec3();
				startPoint.set((float)Math.cos(startAngle), (float)Math.sin(startAngle), 0.0f);
				endPoint.set((float)Math.cos(endAngle), (float)Math.sin(endAngle), 0.0f);
				// Points on the circle are shifted by the cell offset into the cell-local
				// coordinates that projectCurl expects.
				this.cornerA.set(startPoint.x * curlDepth - this.offsetX, startPoint.y * curlDepth - this.offsetY, 0.0f);
				this.cornerB.set(endPoint.x * curlDepth - this.offsetX, endPoint.y * curlDepth - this.offsetY, 0.0f);
				// startPoint and endPoint are unit radial directions, used as normals and inset
				// directions. On the outer circle (curlDepth above the midline radius) they are
				// flipped to point inward; on the inner circle they stay outward. With a positive
				// curlRadius, both walls' directions therefore face the ring's midline.
				if (curlDepth > this.pageRadius - 0.5) {
					startPoint.scale(-1.0f);
				}
				if (curlDepth > this.pageRadius - 0.5) {
					endPoint.scale(-1.0f);
				}
				// The directions are turned by the shape and profile rotations, because the inset
				// and normals are applied after projectCurl has placed the corners.
				this.transformDirection(startPoint);
				this.transformDirection(endPoint);
				// Each projectCurl result is the shared tmpPointK, so it is copied into the corner
				// before the next call overwrites it.
				this.cornerA.set(this.projectCurl(this.cornerA.x, this.cornerA.y, slopeProfile, profileTracer, this.smooth));
				this.cornerB.set(this.projectCurl(this.cornerB.x, this.cornerB.y, slopeProfile, profileTracer, this.smooth));
				this.cornerC.set(this.cornerB);
				// C and D are raised by the full railingHeight and A and B by half of it, so the quad
				// stands up from the surface.
				this.cornerC.z += Settings2.railingHeight;
				this.cornerD.set(this.cornerA);
				this.cornerD.z += Settings2.railingHeight;
				this.cornerA.z += Settings2.railingHeight * 0.5f;
				this.cornerB.z += Settings2.railingHeight * 0.5f;
				// C and D were copied before this inset, so only the lower edge A-B moves by
				// railingInset along the radial direction, which tilts the wall.
				this.tmpPointQ.set(startPoint);
				this.tmpPointQ.scale(Settings2.railingInset);
				this.cornerA.setToSum(this.cornerA, this.tmpPointQ);
				this.tmpPointQ.set(endPoint);
				this.tmpPointQ.scale(Settings2.railingInset);
				this.cornerB.setToSum(this.cornerB, this.tmpPointQ);
				// The grid position startX/startY/startZ is added last to place all four corners
				// in mesh space.
				this.tmpPointQ.set(startX, startY, startZ);
				this.cornerA.setToSum(this.cornerA, this.tmpPointQ);
				this.cornerB.setToSum(this.cornerB, this.tmpPointQ);
				this.cornerC.setToSum(this.cornerC, this.tmpPointQ);
				this.cornerD.setToSum(this.cornerD, this.tmpPointQ);
				// tmpState carries the running vertex index into addQuad, which writes the
				// advanced index back into the same box.
				CurlShape.tmpState.value = vertexIndex;
				final int normalDirection = Settings2.railingStyle;
				// The first step trims its start side and the last step trims its end side; when
				// steps is 1, the same quad gets both trims.
				if (index == 0) {
					applyEdge(this.cornerA, this.cornerB, this.cornerC, this.cornerD, edgeStyle, false);
				}
				if (index == steps - 1) {
					applyEdge(this.cornerA, this.cornerB, this.cornerC, this.cornerD, edgeStyle, true);
				}
				// A and D take startPoint as their normal and B and C take endPoint, matching the
				// order in which the corners were built.
				CylinderSurface.addQuad(vertexData, indices, pageVertices, CurlShape.tmpState, this.cornerA, this.cornerB, this.cornerC, this.cornerD, startPoint, endPoint, endPoint, startPoint, Settings2.gradientMode, normalDirection, 1);
				vertexIndex = CurlShape.tmpState.value;
				++index;
			}
		}
		return vertexIndex;
	}
	//------------------------------------------------------
	private static boolean intersectX(final float axisValue, final float offsetY, final float minX, final float maxX, final Vec3 result) {
		// Finds where the circle x^2 + y^2 = axisValue^2 meets the line y = offsetY, taking only
		// the positive root for x, and accepts it if it lies in [minX, maxX] inclusive. For radius
		// 5 and line y = 3 the root is 4, so with range 3.5 to 4.5 the result is (4, 3, 0). On
		// false, result is left untouched.
		boolean found = false;
		final float discriminant = axisValue * axisValue - offsetY * offsetY;
		if (!(discriminant < 0.0f)) {
			final float root = FloatMath.sqrt(discriminant);
			if (minX <= root && maxX >= root) {
				result.set(root, offsetY, 0.0f);
				found = true;
			}
		}
		return found;
	}
	//------------------------------------------------------
	private boolean clipToEdge(final int isLeftEdge, final int isTopEdge, final Vec3 position, final float collisionRadius, final int gridX, final int gridY, final int segmentsX, final int segmentsY) {
		// Moves a corner that lies off the ring onto a point where a ring circle crosses the outer
		// border of the cell grid, but only if this quad sits on that border. Returns false
		// without changing position when no crossing applies, so the caller falls back to
		// clampToRing.
		final Vec3[] intersections = new Vec3[2];
		int count = 0;
		intersections[0] = new Vec3();
		intersections[1] = new Vec3();
		final float distance = FloatMath.sqrt(position.x * position.x + position.y * position.y);
		// Picks the circle to cut with: the outer one (midline plus curlRadius) when the corner
		// lies beyond it, and the inner one when the corner lies inside it. With midline 3 and
		// curlRadius 0.5, a corner at distance 4 uses radius 3.5. A corner exactly on a boundary
		// keeps the midline.
		float radius = collisionRadius;
		if (distance > this.curlRadius + radius) {
			radius += this.curlRadius;
		}
		if (distance < radius - this.curlRadius) {
			radius -= this.curlRadius;
		}
		// Each flag value enables one border: isTopEdge 0 in the first row tests the bottom
		// border, isLeftEdge 0 in the first column the left, isLeftEdge 1 in the last column
		// (segmentsX - 2) the right, and isTopEdge 1 in the last row the top. Each flag has one
		// value per call, so at most two borders apply and the two-slot array is enough.
		if (isTopEdge == 0 && gridY == 0 && intersectX(radius, this.offsetY, this.offsetX, this.offsetX + 1.0f, intersections[0])) {
			count = 1;
		}
		if (isLeftEdge == 0 && gridX == 0 && intersectY(radius, this.offsetX, this.offsetY, this.offsetY + 1.0f, intersections[count])) {
			++count;
		}
		if (isLeftEdge == 1 && gridX == segmentsX - 2 && intersectY(radius, this.offsetX + 1.0f, this.offsetY, this.offsetY + 1.0f, intersections[count])) {
			++count;
		}
		if (isTopEdge == 1 && gridY == segmentsY - 2 && intersectX(radius, this.offsetY + 1.0f, this.offsetX, this.offsetX + 1.0f, intersections[count])) {
			++count;
		}
		boolean success;
		// With two crossings, the one nearer the original corner wins, compared by squared
		// distance.
		if (count > 0) {
			if (count == 1) {
				position.set(intersections[0]);
			}
			else {
				this.tmpPointQ.setToDifference(position, intersections[0]);
				final float distanceSquared = this.tmpPointQ.lengthSquared();
				this.tmpPointQ.setToDifference(position, intersections[1]);
				if (distanceSquared < this.tmpPointQ.lengthSquared()) {
					position.set(intersections[0]);
				}
				else {
					position.set(intersections[1]);
				}
			}
			success = true;
		}
		else {
			success = false;
		}
		return success;
	}
	//------------------------------------------------------
	private static boolean intersectY(final float axisValue, final float offsetY, final float minY, final float maxY, final Vec3 result) {
		// Works like intersectX for the vertical line x = offsetY: the positive root becomes y and
		// must lie in [minY, maxY], giving the result (offsetY, root, 0).
		boolean found = false;
		final float discriminant = axisValue * axisValue - offsetY * offsetY;
		if (!(discriminant < 0.0f)) {
			final float root = FloatMath.sqrt(discriminant);
			if (minY <= root && maxY >= root) {
				result.set(offsetY, root, 0.0f);
				found = true;
			}
		}
		return found;
	}
	//------------------------------------------------------
	private void clampToRing(final Vec3 position) {
		// Pushes a point radially into the ring, keeping its angle and limiting its distance to
		// the inner and outer radius. With pageRadius 3.5 and curlRadius 0.5 the radii are 2.5 and
		// 3.5, so (5,0) becomes (3.5,0) and (1,0) becomes (2.5,0). A point at the origin gets
		// angle 0 and lands at (2.5,0).
		this.tmpVector2S.set(position.x, position.y);
		final Vec2 v = this.tmpVector2S;
		final float x = v.u;
		final float y = v.v;
		final float angle = (float)Math.atan2(y, x);
		float radius = FloatMath.sqrt(x * x + y * y);
		if (radius < this.pageRadius - 0.5f - this.curlRadius) {
			radius = this.pageRadius - 0.5f - this.curlRadius;
		}
		if (radius > this.pageRadius - 0.5f + this.curlRadius) {
			radius = this.pageRadius - 0.5f + this.curlRadius;
		}
		v.u = (float)Math.cos(angle) * radius;
		v.v = radius * (float)Math.sin(angle);
		position.x = this.tmpVector2S.u;
		position.y = this.tmpVector2S.v;
	}
	//------------------------------------------------------
	private boolean isOnRing(final Vec3 position, final float collisionRadius) {
		// True only strictly between the two boundary circles around collisionRadius, which
		// callers pass as the ring's midline radius; a point exactly on a boundary counts as off
		// the ring.
		final float distance = FloatMath.sqrt(position.x * position.x + position.y * position.y);
		return distance < this.curlRadius + collisionRadius && distance > collisionRadius - this.curlRadius;
	}
	//------------------------------------------------------
	@Override
	public final float depthAt(final float poleX, final float poleY, final Vec3 normal) {
		// Returns the distance from a cell-local point to the nearer boundary circle on its side
		// of the midline, and sets normal. Returns -1 when that side is disabled or the point
		// projects outside the cell. With inner 2.5, midline 3 and outer 3.5: distance 2.8 gives
		// region 0 and depth 0.3 with the normal reversed; 3.2 gives region 1 and depth 0.3; 4
		// gives region 1 and depth 0.5, reversed.
		float depth = 0.0f;
		int reverseFlag = 0;
		final float poleAX = poleX + this.offsetX;
		final float poleAY = poleY + this.offsetY;
		final float distanceFromCenter = FloatMath.sqrt(poleAX * poleAX + poleAY * poleAY);
		boolean isInsideCurlOuter = false;
		// Points inside the unit cell skip the border check. Other points are first projected
		// radially onto their boundary circle, and rejected if that projection leaves the cell.
		if (poleX >= 0.0f && poleX < 1.0f && poleY >= 0.0f && poleY < 1.0f) {
			isInsideCurlOuter = true;
		}
		if (distanceFromCenter < this.pageRadius - 0.5f) {
			this.region = 0;
			final float rearRadius = this.pageRadius - 0.5f - this.curlRadius;
			final float signedDistance = rearRadius - distanceFromCenter;
			depth = signedDistance;
			if (!isInsideCurlOuter) {
				final float clampedPoleAX = poleAX / distanceFromCenter * rearRadius;
				final float clampedPoleAY = poleAY / distanceFromCenter * rearRadius;
				if (clampedPoleAX < this.offsetX) {
					return -1.0f;
				}
				if (clampedPoleAX >= this.offsetX + 1.0f) {
					return -1.0f;
				}
				if (clampedPoleAY < this.offsetY) {
					return -1.0f;
				}
				if (clampedPoleAY >= this.offsetY + 1.0f) {
					return -1.0f;
				}
			}
			if (signedDistance < 0.0f) {
				depth = -signedDistance;
				reverseFlag = 1;
			}
		}
		if (distanceFromCenter >= this.pageRadius - 0.5f) {
			this.region = 1;
			final float frontRadius = this.pageRadius - 0.5f + this.curlRadius;
			final float signedDistance = frontRadius - distanceFromCenter;
			depth = signedDistance;
			if (!isInsideCurlOuter) {
				final float clampedPoleAX = poleAX / distanceFromCenter * frontRadius;
				final float clampedPoleAY = poleAY / distanceFromCenter * frontRadius;
				if (clampedPoleAX < this.offsetX) {
					return -1.0f;
				}
				if (clampedPoleAX >= this.offsetX + 1.0f) {
					return -1.0f;
				}
				if (clampedPoleAY < this.offsetY) {
					return -1.0f;
				}
				if (clampedPoleAY >= this.offsetY + 1.0f) {
					return -1.0f;
				}
			}
			if (signedDistance < 0.0f) {
				depth = -signedDistance;
				reverseFlag = 1;
			}
		}
		// leftEdge 0 turns off the inner side (region 0) and rightEdge 0 turns off the outer side;
		// both return -1 and leave normal as it was.
		if (this.region == 0 && this.leftEdge == 0) {
			depth = -1.0f;
		}
		else if (this.region == 1 && this.rightEdge == 0) {
			depth = -1.0f;
		}
		else {
			// The normal is the negated ring-centered position, with x scaled by invRadius and y
			// by invHeight. After the optional reversal, it points from the nearest boundary
			// circle toward the point, exactly so when pageRadius equals pageHeight.
			final float normalX = -((this.offsetX + poleX) * this.invRadius);
			final float normalY = -((this.offsetY + poleY) * this.invHeight);
			normal.set(normalX, normalY, 0.0f);
			normal.normalize();
			if (reverseFlag != 0) {
				normal.scale(-1.0f);
			}
		}
		return depth;
	}
	//------------------------------------------------------
	@Override
	public final void setCurl(final float curlA, final float radius, final float curlHeight, final float centerX, final float centerY, final float angleDegrees, final int leftEdgeType, final int rightEdgeType) {
		// After the base update, the intersection scratch array is replaced with four new vectors
		// and segmentCount is reset to 0.
		super.setCurl(curlA, radius, curlHeight, centerX, centerY, angleDegrees, leftEdgeType, rightEdgeType);
		this.segmentCount = 0;
		this.tmpCorners = new Vec3[4];
		if (this.tmpCorners[0] == null) {
			this.tmpCorners[0] = new Vec3();
			this.tmpCorners[1] = new Vec3();
			this.tmpCorners[2] = new Vec3();
			this.tmpCorners[3] = new Vec3();
		}
	}
	//------------------------------------------------------
	@Override
	protected final void rotateDirection(final Vec2 v) {
		this.rotation.transformDirection(v);
	}
	//------------------------------------------------------
	@Override
	public final void buildMesh(final ArrayList vertexData, final ArrayList indices, final ArrayList pageVertices, final IntBox vertexCount, final SlopeProfile slopeProfile, final ProfileTracer profileTracer, final int startX, final int startY, final int startZ, final boolean forceEdge) {
		// If forceEdge is not set, a profile with action code 10 (ice) builds nothing, and the vertex
		// count and vertexStart/End are left unchanged.
		if (!forceEdge && slopeProfile.actionCode == 10) {
			return;
		}
		// Vertices are numbered on from the count already in the shared buffers, so several shapes
		// can append to the same lists.
		int vertexIndex = vertexCount.value;
		final int gridSizeX = this.segmentsX;
		final int gridSizeY = this.segmentsY;
		// halfPageRadius is the ring's midline radius, used as collisionRadius in isOnRing and
		// clipToEdge.
		final float halfPageRadius = this.pageRadius - 0.5f;
		final Vec3 o = new Vec3(this.offsetX, this.offsetY, 0.0f);
		final Vec3 pagePoint = new Vec3(startX, startY, startZ);
		final Vec3 shiftedPoint = new Vec3();
		int texture = this.texture;
		// One street is picked per build, so all grid quads of this call share it.
		if (this.texture == TextureRegion.STD_STREET.ordinal()) {
			texture = StreetSelector.getInstance().pickRandomStreet().ordinal();
		}
		// Cells run over i from 0 to segmentsX - 2 and j from 0 to segmentsY - 2, each 1 /
		// (segments - 1) wide. With the default of 6 that gives 5 cells of width 0.2, so the
		// corners cover offset to offset + 1 in ring-centered coordinates.
		for (int i = 0; i < gridSizeX - 1; ++i) {
			for (int j = 0; j < gridSizeY - 1; ++j) {
				boolean touchesRing = false;
				this.cornerA.set(this.offsetX + (float) (i + 0) / (gridSizeX - 1), this.offsetY + (float) (j + 0) / (gridSizeY - 1), 0.0f);
				this.cornerB.set(this.offsetX + (float) (i + 1) / (gridSizeX - 1), this.offsetY + (float) (j + 0) / (gridSizeY - 1), 0.0f);
				this.cornerC.set(this.offsetX + (float) (i + 1) / (gridSizeX - 1), this.offsetY + (float) (j + 1) / (gridSizeY - 1), 0.0f);
				this.cornerD.set(this.offsetX + (float) (i + 0) / (gridSizeX - 1), this.offsetY + (float) (j + 1) / (gridSizeY - 1), 0.0f);
				// A quad is kept if any of its four corners lies on the ring; quads with all
				// corners off the ring are skipped.
				if (this.isOnRing(this.cornerA, halfPageRadius)) {
					touchesRing = true;
				}
				else if (this.isOnRing(this.cornerB, halfPageRadius)) {
					touchesRing = true;
				}
				else if (this.isOnRing(this.cornerC, halfPageRadius)) {
					touchesRing = true;
				}
				else if (this.isOnRing(this.cornerD, halfPageRadius)) {
					touchesRing = true;
				}
				if (touchesRing) {
					// The loop runs once. Each corner that is off the ring is first clipped to the
					// grid border, using flags that match its position (A left-bottom, B
					// right-bottom, C right-top, D left-top). If that fails, it is clamped
					// radially onto the ring.
					for (int pass = 0; pass <= 0; ++pass) {
						if (!this.isOnRing(this.cornerA, halfPageRadius) && !this.clipToEdge(0, 0, this.cornerA, halfPageRadius, i, j, gridSizeX, gridSizeY)) {
							this.clampToRing(this.cornerA);
						}
						if (!this.isOnRing(this.cornerB, halfPageRadius) && !this.clipToEdge(1, 0, this.cornerB, halfPageRadius, i, j, gridSizeX, gridSizeY)) {
							this.clampToRing(this.cornerB);
						}
						if (!this.isOnRing(this.cornerC, halfPageRadius) && !this.clipToEdge(1, 1, this.cornerC, halfPageRadius, i, j, gridSizeX, gridSizeY)) {
							this.clampToRing(this.cornerC);
						}
						if (!this.isOnRing(this.cornerD, halfPageRadius) && !this.clipToEdge(0, 1, this.cornerD, halfPageRadius, i, j, gridSizeX, gridSizeY)) {
							this.clampToRing(this.cornerD);
						}
					}
					// Subtracting the offset turns the ring-centered corners into the cell-local
					// coordinates that projectCurl takes.
					this.cornerA.setToDifference(this.cornerA, o);
					this.cornerB.setToDifference(this.cornerB, o);
					this.cornerC.setToDifference(this.cornerC, o);
					this.cornerD.setToDifference(this.cornerD, o);
					// Copying out of projectCurl's shared result keeps each corner from being
					// overwritten by the next projection.
					this.cornerA.set(this.projectCurl(this.cornerA.x, this.cornerA.y, slopeProfile, profileTracer, this.smooth));
					this.cornerB.set(this.projectCurl(this.cornerB.x, this.cornerB.y, slopeProfile, profileTracer, this.smooth));
					this.cornerC.set(this.projectCurl(this.cornerC.x, this.cornerC.y, slopeProfile, profileTracer, this.smooth));
					this.cornerD.set(this.projectCurl(this.cornerD.x, this.cornerD.y, slopeProfile, profileTracer, this.smooth));
					shiftedPoint.set(pagePoint);
					final Vec3 v0 = this.cornerA;
					final Vec3 v1 = this.cornerB;
					final Vec3 v2 = this.cornerC;
					final Vec3 v3 = this.cornerD;
					// Each vertex adds three floats offset by the grid position, plus a PageVertex
					// of kind 2 with no normal, the page's color index, and the projected local
					// x/y as texture coordinates. The two lists stay in step, one PageVertex per
					// three floats.
					vertexData.add(new Float(v0.x + shiftedPoint.x));
					vertexData.add(new Float(v0.y + shiftedPoint.y));
					vertexData.add(new Float(v0.z + shiftedPoint.z));
					pageVertices.add(new PageVertex(this.page, null, this.page.pageModel.colorIndex, 2, texture, v0.x, v0.y));
					vertexData.add(new Float(v1.x + shiftedPoint.x));
					vertexData.add(new Float(v1.y + shiftedPoint.y));
					vertexData.add(new Float(v1.z + shiftedPoint.z));
					pageVertices.add(new PageVertex(this.page, null, this.page.pageModel.colorIndex, 2, texture, v1.x, v1.y));
					vertexData.add(new Float(v2.x + shiftedPoint.x));
					vertexData.add(new Float(v2.y + shiftedPoint.y));
					vertexData.add(new Float(v2.z + shiftedPoint.z));
					pageVertices.add(new PageVertex(this.page, null, this.page.pageModel.colorIndex, 2, texture, v2.x, v2.y));
					vertexData.add(new Float(v3.x + shiftedPoint.x));
					vertexData.add(new Float(v3.y + shiftedPoint.y));
					vertexData.add(new Float(v3.z + shiftedPoint.z));
					pageVertices.add(new PageVertex(this.page, null, this.page.pageModel.colorIndex, 2, texture, v3.x, v3.y));
					// Two triangles, 0-1-2 and 0-2-3, cover the quad, and the index moves on by
					// the four vertices just added.
					final int nextIndex = vertexIndex + 1 + 1 + 1 + 1;
					indices.add(new Integer(vertexIndex + 0));
					indices.add(new Integer(vertexIndex + 1));
					indices.add(new Integer(vertexIndex + 2));
					indices.add(new Integer(vertexIndex + 0));
					indices.add(new Integer(vertexIndex + 2));
					indices.add(new Integer(vertexIndex + 3));
					vertexIndex = nextIndex;
				}
			}
		}
		// The right edge's railing follows the outer circle and the left edge's follows the inner
		// circle; the edge type doubles as the style passed to applyEdge.
		if (this.rightEdge > 0) {
			vertexIndex = this.buildEdgeMesh(halfPageRadius + this.curlRadius, vertexData, indices, pageVertices, vertexIndex, startX, startY, startZ, slopeProfile, profileTracer, this.rightEdge);
		}
		if (this.leftEdge > 0) {
			vertexIndex = this.buildEdgeMesh(halfPageRadius - this.curlRadius, vertexData, indices, pageVertices, vertexIndex, startX, startY, startZ, slopeProfile, profileTracer, this.leftEdge);
		}
		// vertexStart and vertexEnd record the range this shape added, and vertexCount is advanced
		// for the next shape.
		this.vertexStart = vertexCount.value;
		this.vertexEnd = vertexIndex;
		vertexCount.value = vertexIndex;
	}
	//------------------------------------------------------
	@Override
	public final boolean hitTest(final float px, final float py) {
		// Maps page coordinates back into the shape's frame with untransformPoint and shifts them
		// by the cell offset. It then compares the squared distance with the squared inner and
		// outer radii, so no square root is taken. A hit needs the point on the ring, boundaries
		// included. A miss sets region to 0 (inside) or 1 (outside); a hit leaves region
		// unchanged. Needs an attached page.
		boolean hit = false;
		this.tmpPointP.set(px, py, 0.0f);
		this.untransformPoint(this.tmpPointP);
		this.tmpVector2S.u = this.tmpPointP.x;
		this.tmpVector2S.v = this.tmpPointP.y;
		final float px2 = this.tmpVector2S.u + this.offsetX;
		final float py2 = this.tmpVector2S.v + this.offsetY;
		final float distSq = px2 * px2 + py2 * py2;
		final float innerRadius = this.pageRadius - 0.5f - this.curlRadius;
		final float outerRadius = this.pageRadius - 0.5f + this.curlRadius;
		if (distSq < innerRadius * innerRadius) {
			this.region = 0;
		}
		else if (distSq > outerRadius * outerRadius) {
			this.region = 1;
		}
		else {
			hit = true;
		}
		return hit;
	}
}
