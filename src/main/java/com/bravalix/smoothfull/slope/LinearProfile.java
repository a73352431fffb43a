/*
 * Models a planar ramp whose height changes linearly along local y, from startHeight at y = 0 to
 * endHeight at y = 1. configure must run first, because it sets both heights in the base class and
 * derives slopeDir, the unit plane normal that sampleNormal uses for signed distances. A query
 * point is unrotated into profile space and checked against the unit square in x and y. Outside
 * that square it goes to projectOntoCircle; inside, it is pushed along baseNormal. buildMesh emits
 * a floor and four walls, and returned vectors are shared statics that the next call overwrites.
 */
package com.bravalix.smoothfull.slope;

import com.bravalix.smoothfull.geometry.BoundingBox;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;

import java.util.ArrayList;

public final class LinearProfile extends SlopeProfile
{
    static Vec3 scratchA = new Vec3();
    
    static Vec3 scratchB = new Vec3();
    
    /**
     * Shared output for the out-of-range branches of sampleNormal.
     */
    static Vec3 clipResult = new Vec3();
    
    /**
     * Unit normal of the plane z = startHeight + (endHeight - startHeight) * y, rebuilt by
     * configure.
     */
    private Vec3 slopeDir = new Vec3();
    
    Vec3 cornerA = new Vec3();

    Vec3 cornerB = new Vec3();
    
    Vec3 cornerC = new Vec3();
    
    Vec3 cornerD = new Vec3();
    
    Vec3 tileSize = new Vec3();
    
    public LinearProfile()
    {
    	profileType = 0;
    }

    @Override
    public final float heightAt(float t){
        // startHeight 0, endHeight 2 and t = 0.25 give 0.5.
        return startHeight + (endHeight - startHeight) * t;
    }
        
    @Override
    public final Vec3 baseNormal(Vec3 samplePoint)
    {
        // (0, start - end, 1) is perpendicular to the rise direction (0, 1, end - start); for
        // start 0 and end 1 it normalizes to (0, -1, 1)/√2, and a flat ramp uses +Z as it is.
        if (startHeight == endHeight) {
                normalScratch.set(Vec3.UNIT_Z);
        } else {
                normalScratch.set(0, startHeight - endHeight, 1);
                normalScratch.normalize();
        }

        rotateDirection(normalScratch);

        return normalScratch;
    }
        
    @Override
    public final Vec3 sampleNormal(Vec3 samplePoint, float elevation)
    {
        float distance;
	
        pointScratch.set(samplePoint);
        unrotatePoint(pointScratch);
        rayScratch.set(pointScratch);
	
    		// Unlike the circular profile, the hit test receives samplePoint in its original
    		// orientation.
    		if (terrain.segmentCount == 0 && !terrain.hitTest(samplePoint.x, samplePoint.y)) {
			pointScratch.setZero();
			
			return pointScratch;
		}
		
		// Outside the unit square in x or y, the push comes from projectOntoCircle.
		if (pointScratch.x < 0.0f || pointScratch.x > 1.0f) {
			projectOntoCircle(pointScratch, clipResult);
			rotateDirection(clipResult);
			
			return clipResult;
		}
		
		if (pointScratch.y < 0.0f || pointScratch.y > 1.0f) {
			projectOntoCircle(pointScratch, clipResult);
			rotateDirection(clipResult);
			
			return clipResult;
		}
		
		float zlevel = pointScratch.z;
		// Measuring from the plane point (0, 0, startHeight) turns the dot product with the unit
		// normal into the signed height above the plane.
		pointScratch.z -= startHeight;
		float dotVal = pointScratch.dot(slopeDir);
		
		// Above the plane the push is elevation - dot clamped at 0 (elevation 0.3 and dot 0.1 give
		// 0.2); below, -elevation - dot clamped at 0, so only points within elevation of the plane
		// move.
		if (dotVal > 0.0f) {
			distance = elevation - dotVal;
			if (distance < 0.0f) {
				distance = 0.0f;
			}
		} else {
			distance = -elevation - dotVal;
			if (distance > 0.0f) {
				distance = 0.0f;
			}
		}
		
		// pointScratch is reused for the output once its profile-space value is no longer needed.
		pointScratch.set(baseNormal(samplePoint));
		pointScratch.scale(distance);
		
		return pointScratch;
    }
        
    @Override
    public final void configure(float profileWidth, float profileHeight, float profileDepth, float profileOffset, float minVal, float maxVal, float rotVelocityX, float rotVelocityY, float rotVelocityZ, float startElev, float endElev)
    {
    	super.configure(profileWidth, profileHeight, profileDepth, profileOffset, minVal, maxVal, rotVelocityX, rotVelocityY, rotVelocityZ, startElev, endElev);
    	
    	profileType = 0;
    	
    	// Built after super.configure so that it sees the new startHeight and endHeight.
    	slopeDir = new Vec3();
    	slopeDir.set(0, startHeight - endHeight, 1);
    	slopeDir.normalize();
    }
        
    @Override
    public final void fillPoint(Vec2 resultVec)
    {
    	// The rise vector along local y is turned with the profile's rotation, and its x and y
    	// become u and v.
    	pointScratch.set(0, endHeight - startHeight, 0);
    	rotateDirection(pointScratch);
    	resultVec.u = pointScratch.x;
    	resultVec.v = pointScratch.y;
    }
    
    @Override
    public final void buildMesh(ArrayList vdata2, ArrayList ndata2, ArrayList fdata2, IntBox aabb2, int w, int h, int d)
    {
    	float bottomCurrentHeight;
    	float leftcurrentHeight;
    	float rightcurrentHeight;
    	float topcurrentHeight;
    	
    	// Height-field samples at the four terrain-mapped corners: bottom is (0,0), left is (0,1),
    	// right is (1,0) and top is (1,1).
    	pointScratch.set(0.0f, 0.0f, 0.0f);
    	terrain.transformPoint(pointScratch);
    	bottomCurrentHeight = heightField.evaluate(pointScratch.x, pointScratch.y);
    	pointScratch.set(0.0f, 1.0f, 0.0f);
    	terrain.transformPoint(pointScratch);
    	leftcurrentHeight = heightField.evaluate(pointScratch.x, pointScratch.y);
    	pointScratch.set(1.0f, 0.0f, 0.0f);
    	terrain.transformPoint(pointScratch);
    	rightcurrentHeight = heightField.evaluate(pointScratch.x, pointScratch.y);
    	pointScratch.set(1.0f, 1.0f, 0.0f);
    	terrain.transformPoint(pointScratch);
    	topcurrentHeight = heightField.evaluate(pointScratch.x, pointScratch.y);
    	
    	tileSize.set((float)w, (float)h, (float)d);
    	

    	int streetId = terrain.wallTexture;

    	// STD_STREET becomes one random street chosen once per call, shared by all five quads.
    	if (streetId == TextureRegion.STD_STREET.ordinal()) {
    		streetId = StreetSelector.getInstance().pickRandomStreet().ordinal();
    	}
    	
    	
    	// Corners are reset before each quad because transformQuad rotates and offsets them in
    	// place.
    	Vec3 normal = new Vec3(0.0f, 0.0f, -1.0f);
    	cornerA.set(0.0f, 0.0f, 0.0f);
    	cornerB.set(1.0f, 0.0f, 0.0f);
    	cornerC.set(1.0f, 1.0f, 0.0f);
    	cornerD.set(0.0f, 1.0f, 0.0f);
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
        
    	BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, this.wallColorIndex, 3);
    	
    	// The y = 1 wall is topped at endHeight plus the height field, and the y = 0 wall below it
    	// at startHeight.
    	normal = new Vec3(0.0f, 1.0f, 0.0f);
    	cornerA.set(0.0f, 1.0f, 0.0f);
    	cornerB.set(1.0f, 1.0f, 0.0f);
    	cornerC.set(1.0f, 1.0f, endHeight + topcurrentHeight);
    	cornerD.set(0.0f, 1.0f, endHeight + leftcurrentHeight);
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
    	BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, this.wallColorIndex, 3);
    	
    	normal = new Vec3(0.0f, -1.0f, 0.0f);
    	cornerA.set(0.0f, 0.0f, 0.0f);
    	cornerB.set(1.0f, 0.0f, 0.0f);
    	cornerC.set(1.0f, 0.0f, startHeight + rightcurrentHeight);
    	cornerD.set(0.0f, 0.0f, startHeight + bottomCurrentHeight);
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
    	BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, this.wallColorIndex, 3);
    	
    	// Side walls rise from the start height to the end height, so their top edges meet the
    	// front and back walls.
    	normal = new Vec3(-1.0f, 0.0f, 0.0f);
    	cornerA.set(0.0f, 0.0f, 0.0f);
    	cornerB.set(0.0f, 0.0f, startHeight + bottomCurrentHeight);
    	cornerC.set(0.0f, 1.0f, endHeight + leftcurrentHeight);
    	cornerD.set(0.0f, 1.0f, 0.0f);
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
    	BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, this.wallColorIndex, 3);
    	
    	normal = new Vec3(1.0f, 0.0f, 0.0f);
    	cornerA.set(1.0f, 0.0f, 0.0f);
    	cornerB.set(1.0f, 0.0f, startHeight + rightcurrentHeight);
    	cornerC.set(1.0f, 1.0f, endHeight + topcurrentHeight);
    	cornerD.set(1.0f, 1.0f, 0.0f);
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
    	BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, this.wallColorIndex, 3);
    }
    
    @Override
    public final float heightAtPoint(Vec3 samplePoint)
    {
    	pointScratch.set(samplePoint);
        unrotatePoint(pointScratch);
       	// Same blend as heightAt, applied to the unrotated y.
       	return startHeight + (endHeight - startHeight) * pointScratch.y;
    }
    
    @Override
    public final void easeEdge(Vec3 edgeVec)
    {
    	;// Nothing to do here
    }
};
