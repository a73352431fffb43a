/*
 * Models a slope whose cross-section along local y is a quarter circle of radius 1, z = 1 - sqrt(1
 * - y²), rising from 0 at y = 0 to 1 at y = 1 around an axis on the line y = 0, z = 1. Points come
 * in world orientation, are taken into profile space with unrotatePoint and evaluated there, and
 * any direction is turned back with rotateDirection. sampleNormal sorts a point by region and
 * returns a push vector. buildMesh emits the floor, the y = 1 wall and the two stepped side walls.
 * Results sit in static scratch vectors shared by every instance, so callers must copy them before
 * the next call.
 */
package com.bravalix.smoothfull.slope;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.BoundingBox;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;

import java.util.ArrayList;

public final class CircularProfile extends SlopeProfile
{
    /**
     * Static scratch that sampleNormal returns directly, so the returned vector changes on the
     * next call from any instance.
     */
    private static Vec3 tmpPoint = new Vec3();
    
    /**
     * Holds the unrotated sample point; baseNormal and heightAtPoint overwrite it.
     */
    private static Vec3 tmpRay = new Vec3();
    
    /**
     * Clamped copy of the point in the reversed-terrain branch of sampleNormal.
     */
    static Vec3 scratchA = new Vec3();
    
    /**
     * Returned by several sampleNormal branches, so it is shared output as well as workspace.
     */
    static Vec3 scratchB = new Vec3();
    
    /**
     * Quad corners reused by buildMesh; transformQuad rewrites them in place, so each is reset
     * before every quad.
     */
    Vec3 cornerA = new Vec3();
    
    Vec3 cornerB = new Vec3();
    
    Vec3 cornerC = new Vec3();
    
    Vec3 cornerD = new Vec3();
    
    /**
     * Filled from the w, h, d arguments of buildMesh and added to every corner after rotation, as
     * an offset rather than a scale.
     */
    Vec3 tileSize = new Vec3();
    
    public CircularProfile()
    {
    	profileType = 1;
    }
    
    @Override
    public final float heightAt(float t)
    {
    	// t = 0 gives 0, t = 0.6 gives 1 - 0.8 = 0.2, and t = 1 gives 1; a t beyond ±1 makes the
    	// root argument negative and the result NaN.
    	return 1.0f - (float) Math.sqrt(1 - t * t);
    }
        
    @Override
    public final Vec3 baseNormal(Vec3 samplePoint)
    {
    	tmpRay.set(samplePoint);
    	unrotatePoint(tmpRay);
    	// The vector from the point to the arc axis (y = 0, z = 1), so the normal is radial and x
    	// plays no part; for the surface point y = 0.6, z = 0.2 it is (0, -0.6, 0.8), already of
    	// unit length.
    	normalScratch.set(0.0f, -tmpRay.y, 1.0f - tmpRay.z);
    	normalScratch.normalize();
    	rotateDirection(normalScratch);

        return normalScratch;
    }
        
    @Override
    public final Vec3 sampleNormal(Vec3 samplePoint, float elevation)
    {
        float distance;
       	tmpRay.set(samplePoint);
    	unrotatePoint(tmpRay);
        rayScratch.set(tmpRay);
	
        // With no segments, only points that terrain.hitTest accepts in profile space can get a
        // push.
        if (terrain.segmentCount == 0 && !terrain.hitTest(rayScratch.x, rayScratch.y)) {
            tmpPoint.setZero();

            return tmpPoint;
        }
	
        scratchB.setZero();
		
        // Above the top of the arc no push is applied.
        if (tmpRay.z > 1.0f) {
            scratchB.setZero();
            rotateDirection(scratchB);
            return scratchB;
        }
		
	// In a reversed terrain, a point past y = 1 is pushed away from its nearest point in the unit
	// cube when closer than Settings2.angleStep; with angleStep 0.5 and a gap of 0.2 the gap
	// vector is scaled by 1.5 to length 0.3.
	if (terrain.reverse && tmpRay.y > 1.0f) {
            scratchA.set(tmpRay);
            scratchA.clamp01();
            scratchB.setToDifference(tmpRay, scratchA);
            float dval = scratchB.length();

            if (dval < Settings2.angleStep) {
                scratchB.scale((Settings2.angleStep - dval) * (1.0f / dval));
            } else {
		scratchB.setZero();
            }
	
            rotateDirection(scratchB);

            return scratchB;
        }
		
	if (tmpRay.y < 0.0f) {
            scratchB.setZero();
            rotateDirection(scratchB);
            return scratchB;
	}
	
	// Beside the profile in x, or below the floor in the next check, the push comes from
	// projectOntoCircle.
	if (tmpRay.x < 0.0f || tmpRay.x > 1.0f) {
            projectOntoCircle(tmpRay, scratchB);
            rotateDirection(scratchB);
            return scratchB;
	}
		
	if (tmpRay.z < 0.0f) {
            projectOntoCircle(tmpRay, scratchB);
            rotateDirection(scratchB);
            return scratchB;
	}
		
        // v is 1 minus the distance from the point to the arc axis at its own x, which is the
        // signed gap to the arc, positive on the axis side.
        tmpPoint.set(tmpRay.x, 0, 1);
	tmpPoint.setToDifference(tmpPoint, tmpRay);
	float v = 1.0f - tmpPoint.length();
	
	// On the axis side the push is elevation - v clamped at 0 (elevation 0.3, v 0.1 give 0.2); on
	// the other side it is -elevation - v clamped at 0, so v = -0.1 gives -0.2 but v = -0.5 gives
	// 0.
	if (v > 0) {
            float dval = elevation - v;
            if (dval < 0) {
                dval = 0;
            }
            distance = dval;
        } else {
            float dval = -elevation - v;
            if (dval > 0) {
                dval = 0;
            }
            distance = dval;
        }
		
	// baseNormal overwrites tmpRay and normalScratch, so its result is copied into tmpPoint before
	// scaling.
	tmpPoint.set(baseNormal(samplePoint));
	tmpPoint.scale(distance);
		
	return tmpPoint;
    }
        
    @Override
    public final void configure(float profileWidth, float profileHeight, float profileDepth, float profileOffset, float minVal, float maxVal, float rotVelocityX, float rotVelocityY, float rotVelocityZ, float startElev, float endElev)
    {
    	super.configure(profileWidth, profileHeight, profileDepth, profileOffset, minVal, maxVal, rotVelocityX, rotVelocityY, rotVelocityZ, startElev, endElev);
    	// getProfileType keeps reporting 1 for this class after a reconfigure.
    	profileType = 1;
    }
        
    @Override
    public final void buildMesh(ArrayList vdata2, ArrayList ndata2, ArrayList fdata2, IntBox aabb2, int w, int h, int d)
    {
    	float leftcurrentHeight;
    	float rightcurrentHeight;
    	Vec3 normal;
    	float strafeSize = 0.0f;
    	
    	tileSize.set((float)w, (float)h, (float)d);
    	
    	// Each unit-square corner is mapped by the terrain and sampled in the height field; the
    	// (0,1) and (1,1) samples set the top of the back wall.
    	tmpPoint.set(0.0f, 0.0f, 0.0f);
    	terrain.transformPoint(tmpPoint);
        heightField.evaluate(tmpPoint.x, tmpPoint.y);

    	tmpPoint.set(0.0f, 1.0f, 0.0f);
    	terrain.transformPoint(tmpPoint);
        leftcurrentHeight = heightField.evaluate(tmpPoint.x, tmpPoint.y);

    	tmpPoint.set(1.0f, 0.0f, 0.0f);
    	terrain.transformPoint(tmpPoint);
    	heightField.evaluate(tmpPoint.x, tmpPoint.y);

    	tmpPoint.set(1.0f, 1.0f, 0.0f);
    	terrain.transformPoint(tmpPoint);
    	rightcurrentHeight = heightField.evaluate(tmpPoint.x, tmpPoint.y);
    	
    	// STD_STREET is replaced by one random street, chosen once per call, so every quad of this
    	// mesh shares that texture.
    	int streetId = terrain.wallTexture;

    	if (streetId == TextureRegion.STD_STREET.ordinal()) {
            streetId = StreetSelector.getInstance().pickRandomStreet().ordinal();
    	}

    	
    	normal = new Vec3(0, 0, -1);
    	cornerA.set(0, 0, 0);
    	cornerB.set(1, 0, 0);
    	cornerC.set(1, 1, 0);
    	cornerD.set(0, 1, 0);
        
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);

        BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, wallColorIndex, 3);
    	
    	// heightAt(1) is 1, so the top edge of the y = 1 wall is 1 plus the height field at each
    	// corner.
    	normal = new Vec3(0, 1, 0);
    	cornerA.set(0, 1, 0);
    	cornerB.set(1, 1, 0);
    	cornerC.set(1, 1, 1 + rightcurrentHeight);
    	cornerD.set(0, 1, 1 + leftcurrentHeight);
    	transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
        BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerA, cornerB, cornerC, cornerD, normal, streetId, wallColorIndex, 3);
    	
    	// q = 0 builds the x = 0 side facing -x and q = 1 builds the x = 1 side facing +x; each
    	// pass of i covers two y steps.
    	for (int q = 0; q < 2; q++) {
    	    for (int i = 0; i < terrain.segmentsY / 2; i++) {
                float yval0, yval1, yval2;
                // Steps are 1/(segmentsY - 1): with segmentsY = 5 the passes span 0 to 0.5 and 0.5
                // to 1, while with segmentsY = 4 the second pass reaches 4/3, which the clamp cuts
                // back to 1.
                float yval = (terrain.segmentsY - 1);
                yval0 = (i * 2 + 0) / yval;
    		yval1 = (i * 2 + 1) / yval;
		yval2 = (i * 2 + 2) / yval;

                if (yval2 > 1) {
                    yval2 = 1;
                }
		    	
                if (q == 0) {
                    normal = new Vec3(-1, 0, 0);
		} else {
                    normal = new Vec3(1, 0, 0);
		}
		
		// With terrain.smooth set, easeEdge packs the y samples toward y = 1 before mapping; each
		// corner's z is the height field at the mapped point plus heightAtPoint of that mapped
		// point.
		cornerA.set(q, yval0, 0);
                if (terrain.smooth) {
                	easeEdge(cornerA);
                }
				
		tmpPoint.set(cornerA);
		terrain.transformPoint(tmpPoint);
                strafeSize = (heightField.evaluate(tmpPoint.x, tmpPoint.y) + heightAtPoint(tmpPoint));
                cornerA.z = strafeSize;
				
		cornerB.set(q, yval1, 0);
                if (terrain.smooth) {
                    easeEdge(cornerB);
                }
				
		tmpPoint.set(cornerB);
		terrain.transformPoint(tmpPoint);
                strafeSize = (heightField.evaluate(tmpPoint.x, tmpPoint.y) + heightAtPoint(tmpPoint));
                cornerB.z = strafeSize;
				
                cornerC.set(q, yval2, 0);
		if (terrain.smooth) {
                    easeEdge(cornerC);
		}
				
		tmpPoint.set(cornerC);
		terrain.transformPoint(tmpPoint);
		strafeSize = (heightField.evaluate(tmpPoint.x, tmpPoint.y) + heightAtPoint(tmpPoint));
		cornerC.z = strafeSize;

                // The fourth corner stays on the floor at y = 1, closing the strip downward.
                cornerD.set(q, 1, 0);
		if (terrain.smooth) {
                    easeEdge(cornerD);
		}
		
		transformQuad(cornerA, cornerB, cornerC, cornerD, tileSize, normal);
		
		// Corners go in reverse order, D to A, unlike the other quads.
		BoundingBox.addQuad(vdata2, ndata2, fdata2, aabb2, cornerD, cornerC, cornerB, cornerA, normal, streetId, wallColorIndex, 3);
			}    		
		}
    }
        
    @Override
    public final float heightAtPoint(Vec3 samplePoint)
    {	
    	float xCoord = samplePoint.x;
        float yCoord = samplePoint.y;
        float zCoord = samplePoint.z;
    	tmpRay.set(xCoord, yCoord, zCoord);
    	unrotatePoint(tmpRay);
    			
    	// Same formula as heightAt on the unrotated y; copying into tmpRay leaves the caller's
    	// vector unchanged.
    	return 1.0f - (float) Math.sqrt(1.0f - tmpRay.y * tmpRay.y);
    }
    
    @Override
    public final void easeEdge(Vec3 edgeVec)
    {
    	// Maps [0, 1] onto itself with both ends fixed: 0.5 becomes 0.75 and 0.25 becomes 0.4375.
    	edgeVec.y = 1.0f - (1.0f - edgeVec.y) * (1.0f - edgeVec.y);
    }
};
