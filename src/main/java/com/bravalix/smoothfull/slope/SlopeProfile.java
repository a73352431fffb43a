/*
 * Base for the slope profiles: it holds sizes, height limits, three rotation angles with forward
 * and inverse rotators, start and end heights, and links to a CurlShape and a ProfileTracer.
 * configure must run before any rotate or unrotate call because it creates the rotators, and
 * setTerrain and setHeightField must be set before sampling or meshing. Subclasses override
 * heightAt, the normal queries, buildMesh and easeEdge. projectOntoCircle and findSurfaceHit call
 * heightAt, so they follow the subclass's shape. Scratch vectors are static and shared by every
 * profile, so results must be copied before another call.
 */
package com.bravalix.smoothfull.slope;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.geometry2.VertexRotator;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.ThemeColor;
import com.bravalix.smoothfull.mesh.CurlShape;
import com.bravalix.smoothfull.profile.ProfileTracer;

import java.util.ArrayList;

public class SlopeProfile
{
    /**
     * Written and returned by every shown baseNormal.
     */
    protected static Vec3 normalScratch = new Vec3();
    
    protected static Vec3 projectScratch = new Vec3();
   
    /**
     * Shared between the base and subclasses; LinearProfile also returns it from sampleNormal.
     */
    protected static Vec3 pointScratch = new Vec3();
   
    protected static Vec3 rayScratch = new Vec3();
   
    /**
     * Return value of findSurfaceHit, so it is overwritten by each call.
     */
    protected static Vec3 hitResult = new Vec3();
    
    protected static Vec3 hitPoint = new Vec3();

    protected VertexRotator inverseRotatorZ;

    /**
     * Supplies hit testing, edge and segment data and the point mappings used while sampling.
     */
    protected CurlShape terrain;
    
    protected ProfileTracer heightField;
   
    /**
     * 0 in LinearProfile and 1 in CircularProfile.
     */
    protected int profileType;
    
    protected float width;
    
    protected float height;
    
    protected float depth;

    /**
     * Reciprocals set by configure; a zero size gives an infinite value.
     */
    protected float invWidth;
    
    protected float invHeight;
    
    protected float invDepth;
   
    protected float offset;
    
    protected float minHeight;
    
    protected float maxHeight;
    
    /**
     * configure fills these three angles from its arguments in a permuted order.
     */
    public float angleX;
    
    public float angleY;
    
    public float angleZ;
   
    protected float complementAngleX;
    
    protected float complementAngleY;

    protected float complementAngleZ;

    protected VertexRotator rotatorX;

    protected VertexRotator inverseRotatorX;

    protected VertexRotator rotatorY;

    protected VertexRotator inverseRotatorY;

    protected VertexRotator rotatorZ;
   
    public int actionCode = 0;

    public int colorIndex = ColorPalette.indexOf(ThemeColor.STREET);
    /**
     * Colour index passed to addQuad by both shown buildMesh methods.
     */
    public int wallColorIndex = ColorPalette.indexOf(ThemeColor.STREET);

    /**
     * Set only by configure.
     */
    float startHeight = 0;
    float endHeight = 0;

    public float heightAt(float t){
        return 0.0f;
    }
	
	public final int getProfileType()
	{
		return profileType;
	}
	
        public Vec3 baseNormal(Vec3 samplePoint)
	{
		normalScratch.set(0, 0, 1);
		
		return normalScratch;
	}
	
        /**
         * Returns a new vector, unlike the overrides, which return shared scratch.
         */
        public Vec3 sampleNormal(Vec3 samplePoint, float elevation){
            
            return new Vec3(0, 0, 1);
        }
        
    // Push-out vector away from the clamped profile point, or zero when farther than Settings2.ballRadius.
    protected final void projectOntoCircle(Vec3 fromPoint, Vec3 result)
    {
            // Clamps to the unit cube, then puts z on the profile surface at the clamped y; in a
            // reversed terrain z is only lowered to the surface, never raised.
            projectScratch.set(fromPoint);
            projectScratch.clamp01();
            float xCoord = projectScratch.x;
            float yCoord = heightAt(projectScratch.y);

            if (!terrain.reverse) {
                    projectScratch.z = yCoord;
            } else if (projectScratch.z > yCoord) {
                    projectScratch.z = yCoord;
            }

            result.setToDifference(fromPoint, projectScratch);
            float distSq = result.lengthSquared();
            float dist;

            // With ballRadius 0.5 and a distance of 0.2 the scale is 1.5, which leaves a push of
            // length 0.3.
            if (distSq < Settings2.ballRadius * Settings2.ballRadius) {
                    dist = (float)Math.sqrt(distSq);
                    result.scale((Settings2.ballRadius - dist) * (1.0f / dist));
            } else {
                    result.setZero();
            }
    }

    /**
     * Each corner is rotated into profile orientation and then offset by scaleVec. The normal gets
     * the direction form of the rotation, so it takes no offset.
     */
    protected final void transformQuad(Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, Vec3 scaleVec, Vec3 normal)
    {
            rotatePoint(p1);
            rotatePoint(p2);
            rotatePoint(p3);
            rotatePoint(p4);
            rotateDirection(normal);
            p1.setToSum(p1, scaleVec);
            p2.setToSum(p2, scaleVec);
            p3.setToSum(p3, scaleVec);
            p4.setToSum(p4, scaleVec);
    }
	
        public final void setTerrain(CurlShape m)
	{
		terrain = m;
	}
	
        public final void setHeightField(ProfileTracer f)
	{
		heightField = f;
	}
	
        public void buildMesh(ArrayList vdata2, ArrayList ndata2, ArrayList fdata2, IntBox aabb2, int w, int h, int d){
            return;
        }
	
        public float heightAtPoint(Vec3 samplePoint)
	{
		// Unlike the overrides, this uses samplePoint.y without unrotating it.
		return startHeight + (endHeight - startHeight) * samplePoint.y;
	}
        
        public void configure(float profileWidth, float profileHeight, float profileDepth, float profileOffset, float minVal, float maxVal, float angleV, float angleU, float angleW, float elevationStart, float elevationEnd)
	{
		width = profileWidth;
		height = profileHeight;
		depth = profileDepth;
		invWidth = 1.0f / width;
		invHeight = 1.0f / height;
		invDepth = 1.0f / depth;
		offset = profileOffset;
		minHeight = minVal;
		maxHeight = maxVal;
		
		// The arguments map across: through the subclasses, angleX gets rotVelocityZ, angleY gets
		// rotVelocityX and angleZ gets rotVelocityY.
		angleX = angleW;
		angleY = angleV;
		angleZ = angleU;
		
		// Each complement angle is the reverse turn, so the inverse rotators undo the rotators.
		// For example, 30 degrees pairs with 330.
		complementAngleX = 360.0f - angleX;
		complementAngleY = 360.0f - angleY;
		complementAngleZ = 360.0f - angleZ;
		
		// Each call builds all six rotators afresh.
		rotatorX = new VertexRotator(0, angleX);
		inverseRotatorX = new VertexRotator(0, complementAngleX);
		rotatorY = new VertexRotator(1, angleY);
		inverseRotatorY = new VertexRotator(1, complementAngleY);
		rotatorZ = new VertexRotator(2, angleZ);
		inverseRotatorZ = new VertexRotator(2, complementAngleZ);
		
		startHeight = elevationStart;
		endHeight = elevationEnd;
	}
	
        public void fillPoint(Vec2 resultVec){
            return;
        }
	
        /**
         * The forward order Y, Z, X must not be swapped. unrotatePoint runs the inverse rotators in
         * the opposite order, X, Z, Y, so together they undo each other.
         */
        public final void rotatePoint(Vec3 targetVec)
	{
		rotatorY.applyForward(targetVec);
		rotatorZ.applyForward(targetVec);
		rotatorX.applyForward(targetVec);
	}
	
        public final void rotateDirection(Vec3 targetVec)
	{
		// Same Y, Z, X order as rotatePoint.
		rotatorY.applyToDirection(targetVec);
		rotatorZ.applyToDirection(targetVec);
		rotatorX.applyToDirection(targetVec);
	}
	
        public final void unrotatePoint(Vec3 targetVec)
	{
		inverseRotatorX.applyForward(targetVec);
		inverseRotatorZ.applyForward(targetVec);
		inverseRotatorY.applyForward(targetVec);
	}
	
	public void easeEdge(Vec3 edgeVec){

        }

        public final Vec3 findSurfaceHit(Vec3 sourcePoint)
	{
		// Every early exit returns this zero vector.
		hitResult.setZero();
		
		if (terrain.leftEdge == 0 && terrain.rightEdge == 0) {
			return hitResult;
		}
		
		// rayScratch keeps the point in terrain space; pointScratch is reused below for the
		// profile orientation.
		pointScratch.set(sourcePoint);
		terrain.untransformPoint(pointScratch);
		rayScratch.set(pointScratch);
		
		// A single-segment terrain reacts only for 0 <= y < 1.
		if (terrain.segmentCount == 1) {
			if (rayScratch.y < 0.0f) {
				return hitResult;
			}
			
			if (rayScratch.y >= 1.0f) {
				return hitResult;
			}
		}
		
		pointScratch.set(sourcePoint);
		unrotatePoint(pointScratch);
		float xCoord = pointScratch.x;
		// The surface height is the profile height at the unrotated y plus the height field at the
		// original x, y.
		float zSurface = heightAt(pointScratch.y) + heightField.evaluate(sourcePoint.x, sourcePoint.y);
		
                // Only a point from the surface up to surfaceMargin above it reaches the depth
                // test.
                if (rayScratch.z < zSurface) {
			return hitResult;
		} else if (rayScratch.z > zSurface + Settings2.surfaceMargin) {
			return hitResult;
		} else {
                    float depth = terrain.depthAt(rayScratch.x, rayScratch.y, hitPoint);

                    // The push length grows as the depth nears zero, for example a railReach of 1
                    // and a depth of 0.25 give a scale of 0.75. Depths outside [0, railReach)
                    // leave the zero vector in place.
                    if (depth >= 0.0f && depth < Settings2.railReach) {
			hitResult.set(hitPoint);
                        hitResult.scale(Settings2.railReach - depth);
                     }
		
                    // The push is turned back from terrain space with transformDirection.
                    terrain.transformDirection(hitResult);
		
                    return hitResult;
		}
	}
};
