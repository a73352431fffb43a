/*
 * Describes one curl shape laid over a unit cell. setCurl stores the curl and page radii, the cell
 * offset and the rotation angle, and derives their reciprocals and the forward and inverse
 * rotations. projectCurl turns a cell-local point into a surface point: it rotates the point,
 * samples the slope profile's height and adds the tracer's offset. The transform methods move
 * points and directions between the shape's frame and the page frame through the attached page's
 * model, so attachPage must run first. Subclasses override the default depthAt, hitTest and
 * buildMesh, and use applyEdge to trim railing quads.
 */
package com.bravalix.smoothfull.mesh;

import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Rotation;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.profile.ProfileTracer;
import com.bravalix.smoothfull.slope.SlopeProfile;

import java.util.ArrayList;

//------------------------------------------------------
public class CurlShape {
	public static float curlAmount;
	public boolean reverse;
	/**
	 * Number of grid points per axis; CylinderShape.buildMesh builds segmentsX - 1 by segmentsY -
	 * 1 quads from them.
	 */
	public int segmentsX;
	public int segmentsY;
	public boolean smooth;
	/**
	 * Number of arc steps per railing in CylinderShape.buildEdgeMesh.
	 */
	public int subdivisions;
	public boolean enabled;
	public int texture;
	public int wallTexture;
	public int segmentCount;
	/**
	 * Edge styles set by setCurl. In CylinderShape, 0 disables depthAt on that side and a positive
	 * value adds a railing arc, except style 11, which draws none.
	 */
	public int leftEdge;
	public int rightEdge;
	public int vertexStart;
	public int vertexEnd;
	/**
	 * Scratch vectors are static, so every shape instance shares them. A vector handed back from
	 * one, such as projectCurl's result, is overwritten by the next call on any shape and must be
	 * copied first.
	 */
	protected static Vec2 tmpVector2;
	private static Vec3 tmpPointK;
	protected static IntBox tmpState;
	protected static Vec3 tmpPointA;
	protected static Vec3 tmpPointB;
	protected static Vec3 tmpPointC;
	protected static Vec3 tmpPointD;
	protected final int frontSide = 0;
	protected final int backSide = 1;
	protected final int noSide = -1;
	protected Rotation rotation;
	protected Rotation invRotation;
	protected float offsetX;
	protected float offsetY;
	public PageCurl page;
	/**
	 * Written by CylinderShape.depthAt and hitTest: 0 for points on the inner side and 1 for
	 * points on the outer side. depthAt splits at the midline; hitTest splits at the boundary
	 * circles.
	 */
	protected int region;
	protected float curlRadius;
	protected float pageRadius;
	protected float pageHeight;
	/**
	 * Reciprocals of pageRadius and pageHeight, recomputed in setCurl; a zero radius or height
	 * gives an infinite float rather than an exception.
	 */
	protected float invRadius;
	protected float invHeight;
	protected float angle;
	protected float invAngle;
	//------------------------------------------------------
	public CurlShape() {
		// Defaults give a 3 by 8 point grid with 6 subdivisions and smoothing on; subclasses
		// overwrite these in their own constructors.
		reverse = false;
		segmentsX = 3;
		segmentsY = 8;
		smooth = true;
		subdivisions = 6;
		enabled = true;
		// STD_STREET acts as a marker: when texture still holds it, CylinderShape.buildMesh picks
		// a random street texture on each build.
		texture = TextureRegion.STD_STREET.ordinal();
		wallTexture = TextureRegion.STD_STREET.ordinal();
		leftEdge = 0;
		rightEdge = 0;
	}
	//------------------------------------------------------
	static {
		CurlShape.tmpVector2 = new Vec2();
		CurlShape.tmpPointK = new Vec3();
		CurlShape.tmpState = new IntBox(0);
		CurlShape.tmpPointA = new Vec3();
		CurlShape.tmpPointB = new Vec3();
		CurlShape.tmpPointC = new Vec3();
		CurlShape.tmpPointD = new Vec3();
	}
	//------------------------------------------------------
	public float depthAt(final float poleX, final float poleY, final Vec3 normal) {
		// -1 means no depth; CylinderShape returns the same value for points it does not cover.
		return -1.0f;
	}
	//------------------------------------------------------
	protected final Vec3 projectCurl(final float poleX, final float poleY, final SlopeProfile frontSurface, final ProfileTracer backSurface, final boolean forceEdge) {
		// Rotates the cell-local point by the shape's angle and optionally eases it onto the
		// profile edge. It then lifts the point to the profile height and adds the tracer's curl
		// offset at the profile-rotated x/y. The result is the shared tmpPointK.
		CurlShape.tmpVector2.set(poleX, poleY);
		this.applyRotation(CurlShape.tmpVector2);
		float offsetX = CurlShape.tmpVector2.u;
		float offsetY = CurlShape.tmpVector2.v;
		CurlShape.tmpPointK.set(offsetX, offsetY, 0.0f);
		// easeEdge may move tmpPointK, and the moved x/y replace the rotated ones for the second
		// pass below.
		if (forceEdge) {
			frontSurface.easeEdge(CurlShape.tmpPointK);
			offsetX = CurlShape.tmpPointK.x;
			offsetY = CurlShape.tmpPointK.y;
		}
		// The profile rotation is applied once so the height is sampled at the rotated point.
		frontSurface.rotatePoint(CurlShape.tmpPointK);
		final float heightOffset = frontSurface.heightAtPoint(CurlShape.tmpPointK);
		final float maxZ = CurlShape.tmpPointK.z = heightOffset;
		// The point is reset to the rotated (or eased) x/y with the sampled height, then rotated
		// again before the curl offset is added.
		CurlShape.tmpPointK.set(offsetX, offsetY, maxZ);
		frontSurface.rotatePoint(CurlShape.tmpPointK);
		// The tracer is sampled at the x/y after the profile rotation, not at the caller's
		// coordinates.
		final float curlOffset = backSurface.evaluate(CurlShape.tmpPointK.x, CurlShape.tmpPointK.y);
		CurlShape.tmpPointK.z = CurlShape.tmpPointK.z + curlOffset;
		return CurlShape.tmpPointK;
	}
	//------------------------------------------------------
	public void setCurl(final float curlA, final float radius, final float curlHeight, final float centerX, final float centerY, final float angleDegrees, final int leftEdgeType, final int rightEdgeType) {
		curlRadius = curlA;
		pageRadius = radius;
		pageHeight = curlHeight;
		invRadius = 1.0f / pageRadius;
		invHeight = 1.0f / pageHeight;
		offsetX = centerX;
		offsetY = centerY;
		angle = angleDegrees;
		// invAngle undoes angle; for example, 30 degrees gives 330, so untransformPoint reverses the
		// rotation applied by applyRotation.
		invAngle = 360.0f - angle;
		// Both rotations are rebuilt on each call, so a new angle reaches transformPoint,
		// untransformPoint and hitTest only through setCurl.
		rotation = Rotation.forAngle(angle);
		invRotation = Rotation.forAngle(invAngle);
		this.leftEdge = leftEdgeType;
		this.rightEdge = rightEdgeType;
	}
	//------------------------------------------------------
	protected void rotateDirection(final Vec2 p) {
		this.rotation.transformDirection(p);
	}
	//------------------------------------------------------
	private void applyRotation(final Vec2 p) {
		this.rotation.transform(p);
	}
	//------------------------------------------------------
	public final void transformPoint(final Vec3 v) {
		// Points go through the shape rotation first and the profile rotation second. This reads
		// page.pageModel, so attachPage must have run. tmpVector2 is shared with the other
		// transforms.
		CurlShape.tmpVector2.set(v.x, v.y);
		this.applyRotation(CurlShape.tmpVector2);
		v.x = CurlShape.tmpVector2.u;
		v.y = CurlShape.tmpVector2.v;
		page.pageModel.rotatePoint(v);
	}
	//------------------------------------------------------
	public final void attachPage(final PageCurl pageCurl) {
		// Called from PageCurl.setCell, which also links the page's model and tracer.
		page = pageCurl;
	}
	//------------------------------------------------------
	public void buildMesh(final ArrayList vertexData, final ArrayList indices, final ArrayList pageVertices, final IntBox vertexCount, final SlopeProfile slopeProfile, final ProfileTracer profileTracer, final int startX, final int startY, final int startZ, final boolean forceEdge) {
	}
	//------------------------------------------------------
	public boolean hitTest(final float px, final float py) {
		// The base shape reports every point as hit.
		return true;
	}
	//------------------------------------------------------
	public final void untransformPoint(final Vec3 worldPos) {
		// untransformPoint undoes the profile rotation before the inverse rotation, while
		// transformDirection rotates first and turns by the profile afterwards, so the two are not
		// exact mirrors.
		page.pageModel.unrotatePoint(worldPos);
		CurlShape.tmpVector2.set(worldPos.x, worldPos.y);
		final Vec2 p = CurlShape.tmpVector2;
		this.invRotation.transform(p);
		worldPos.x = CurlShape.tmpVector2.u;
		worldPos.y = CurlShape.tmpVector2.v;
	}
	//------------------------------------------------------
	public final void transformDirection(final Vec3 worldPos) {
		CurlShape.tmpVector2.set(worldPos.x, worldPos.y);
		this.rotateDirection(CurlShape.tmpVector2);
		worldPos.x = CurlShape.tmpVector2.u;
		worldPos.y = CurlShape.tmpVector2.v;
		this.page.pageModel.rotateDirection(worldPos);
	}
	//------------------------------------------------------
	// Snaps the start (v0/v3) or end (v1/v2) side of a quad depending on the edge type
	protected static void applyEdge(final Vec3 v0, final Vec3 v1, final Vec3 v2, final Vec3 v3, final int edgeStyle, final boolean isBottom) {
		// For the start side, styles 6 and 13 move v0 and v3 to their midpoint, styles 5, 8 and 9
		// move v0 onto v3, and styles 4, 7 and 10 move v3 onto v0. Other styles leave the quad as
		// it is. For example, under style 6, v0 (0,0,0) and v3 (0,0,2) both become (0,0,1), which
		// collapses that side and turns the quad into a triangle.
		if (!isBottom) {
			switch (edgeStyle) {
				case 6:
				case 13: {
					v0.setToSum(v0, v3);
					v0.scale(0.5f);
					v3.set(v0);
					
					break;
				}
				case 5:
				case 8:
				case 9: {
					v0.set(v3);
					
					break;
				}
				case 4:
				case 7:
				case 10: {
					v3.set(v0);
					
					break;
				}
			}
		}
		// For the end side, styles 6 and 12 merge v1 and v2 at their midpoint, styles 3, 7 and 9
		// move v2 onto v1, and styles 2, 8 and 10 move v1 onto v2. Style 6 is in both lists, so a
		// quad trimmed on both sides can shrink to a line.
		if (isBottom) {
			switch (edgeStyle) {
				case 6:
				case 12: {
					v2.setToSum(v1, v2);
					v2.scale(0.5f);
					v1.set(v2);
					
					break;
				}
				case 3:
				case 7:
				case 9: {
					v2.set(v1);
					
					break;
				}
				case 2:
				case 8:
				case 10: {
					v1.set(v2);
					
					break;
				}
			}
		}
	}
}
