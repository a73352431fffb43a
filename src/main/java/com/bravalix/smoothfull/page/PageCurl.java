/*
 * Ties one shape, its slope model and its height tracer to a grid cell. setCell stores the cell
 * and links all three back to this page. After that, normalAt and projectPointWithOffset start
 * from the model's normals and let the tracer refine them when it has profiles, and depthAt adds
 * the tracer's offset to the model's height. Results come back in static vectors shared by every
 * page.
 */
package com.bravalix.smoothfull.page;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.mesh.CurlShape;
import com.bravalix.smoothfull.profile.ProfileTracer;
import com.bravalix.smoothfull.slope.SlopeProfile;

//------------------------------------------------------
public final class PageCurl
{
	/**
	 * Shared by all PageCurl instances: normalAt returns tmpCorner and projectPointWithOffset
	 * returns tmpResult, each valid only until the next call.
	 */
	private static Vec3 tmpResult = new Vec3();
	private static Vec3 tmpCorner = new Vec3();
	private static Vec3 tmpPoint = new Vec3();
	private static Vec2 tmpRotation = new Vec2();	
	public int gridX;
	public int gridY;
	public int gridZ;
	public CurlShape shape;
	public SlopeProfile pageModel;
	public ProfileTracer pageState;
	//------------------------------------------------------
	public PageCurl(final CurlShape curlShape, final SlopeProfile slopeModel, final ProfileTracer profileTracer)
	{
		// The constructor only stores references; the back links are made in setCell.
		shape = curlShape;
		pageModel = slopeModel;
		pageState = profileTracer;
	}
	//------------------------------------------------------
	public final Vec3 normalAt(final Vec3 pointA)
	{
		// The returned vector is the shared tmpCorner, so callers must copy it before calling
		// normalAt again.
		tmpCorner.set(pageModel.baseNormal(pointA));
		// Only a profile of type 0 with angleY and angleZ both zero gets its normal corrected by
		// the tracer's gradient, computed at the point's x/y with Settings2.qualityFactor. Every
		// other case returns the model's base normal unchanged.
		Vec3 correctedNormal;
		if (!pageState.hasProfiles()) {
			correctedNormal = tmpCorner;
		} else {
			if (pageModel.getProfileType() == 0 && pageModel.angleY == 0.0f && pageModel.angleZ == 0.0f) {
				pageModel.fillPoint(tmpRotation);
				tmpPoint.set(pointA);
				pageState.computeGradient(tmpCorner, tmpPoint.x, tmpPoint.y, Settings2.qualityFactor, tmpRotation);
			}
			correctedNormal = tmpCorner;
		}
		return correctedNormal;
	}
	//------------------------------------------------------
	public final Vec3 projectPointWithOffset(final Vec3 pointA, final float offsetValue)
	{
		Vec3 correctedNormal;
		// Without profiles, the model samples the point directly. With profiles, the point's z is
		// lowered by the tracer's offset before sampling. The exception is an unrotated type-0
		// profile, where the tracer traces from the original point.
		if (!pageState.hasProfiles()) {
			tmpPoint.set(pointA);
			tmpResult.set(pageModel.sampleNormal(tmpPoint, offsetValue));
			correctedNormal = tmpResult;
		} else {
			Vec3 target;
			Vec3 correctedNormalX;
			if (pageModel.getProfileType() != 0) {
				target = tmpResult;
				tmpPoint.set(pointA);
				tmpPoint.z -= pageState.evaluate(pointA.x, pointA.y);
				correctedNormalX = pageModel.sampleNormal(tmpPoint, offsetValue);
			} else {
				target = tmpResult;
				tmpPoint.set(pointA);
				tmpPoint.z -= pageState.evaluate(pointA.x, pointA.y);
				if (pageModel.angleY == 0.0f && pageModel.angleZ == 0.0f) {
					pageModel.fillPoint(tmpRotation);
					// tmpPoint is reset to the caller's point, so trace receives it without the
					// lowered z from above.
					tmpPoint.set(pointA);
					correctedNormalX = pageState.trace(tmpPoint, offsetValue, tmpRotation);
				} else {
					tmpResult.set(pageModel.sampleNormal(tmpPoint, offsetValue));
					correctedNormalX = tmpResult;
				}
			}
			target.set(correctedNormalX);
			correctedNormal = tmpResult;
		}
		return correctedNormal;
	}
	//------------------------------------------------------
	public final float depthAt(final Vec3 vertex) {
		// Sum of the model height and the tracer offset at the vertex's x/y; for example, height 2
		// and offset 0.5 give 2.5.
		final float pageHeight = pageModel.heightAtPoint(vertex);
		final float curlOffset = pageState.evaluate(vertex.x, vertex.y);
		return pageHeight + curlOffset;
	}
	//------------------------------------------------------
	public final void setCell(final int x, final int y, final int z)
	{
		gridX = x;
		gridY = y;
		gridZ = z;
		// The back references are wired only here, so the shape, model and tracer cannot be used
		// until setCell has run.
		shape.attachPage(this);
		pageModel.setTerrain(shape);
		pageModel.setHeightField(pageState);
		pageState.surface = this;
	}
}
