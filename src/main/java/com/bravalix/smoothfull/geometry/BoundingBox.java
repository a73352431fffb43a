/*
 * Models an axis-aligned box as a Surface. update turns the inherited origin and size into sorted
 * corners, which closestPoint, getBounds, contains and build all read; they stay zero until update
 * runs. closestPoint gives the vector that moves a point near the box out to angleStep from it,
 * getBounds gives the integer cells that margin reaches, and build tessellates the six faces into
 * quads through addGridQuads and addQuad, appending to shared vertex, index and attribute lists
 * and advancing a running vertex counter.
 */
package com.bravalix.smoothfull.geometry;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.IntVector3;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.page.PageVertex;

import java.util.ArrayList;

public final class BoundingBox
  extends Surface
{
  /**
   * Scratch vectors shared by every instance, meaningful only within one call. addGridQuads writes
   * the four corner vectors while reading start and axes, which build passes as tempCorner, edgeU
   * and edgeV, so these must stay separate objects.
   */
  static Vec3 tempCorner = new Vec3();
  static Vec3 cornerC = new Vec3();
  static Vec3 cornerD = new Vec3();
  static Vec3 cornerE = new Vec3();
  static Vec3 cornerOrigin = new Vec3();
  static Vec3 cornerX = new Vec3();
  static Vec3 cornerXY = new Vec3();
  static Vec3 cornerY = new Vec3();
  static Vec3 edgeU = new Vec3();
  static Vec3 edgeV = new Vec3();
  static Vec3 minOffset = new Vec3();
  static Vec3 maxOffset = new Vec3();
  static Vec3 halfDiagonal = new Vec3();
  static Vec3 rayBuffer = new Vec3();
  /**
   * Written only by update; on each axis boundsMin is at most boundsMax.
   */
  private Vec3 boundsMin = new Vec3();
  private Vec3 boundsMax = new Vec3();
  final float epsilon = 1.0E-004F;
  
  /**
   * Splits the parallelogram start + s*uAxis + t*vAxis, with s and t in 0..1, into stepsU by
   * stepsV cells and emits one quad per cell. With stepsU = 2, cell i = 1 spans s from 0.5 to 1.0;
   * zero steps emit nothing.
   */
  private void addGridQuads(ArrayList vertices, ArrayList indices, ArrayList attributes, IntBox counter, Vec3 start, Vec3 normal, int stepsU, int stepsV, Vec3 uAxis, Vec3 vAxis)
  {
    for (int i = 0; i < stepsU; i++) {
      for (int j = 0; j < stepsV; j++)
      {
        float u0 = (float) i / stepsU;
        float v0 = (float) j / stepsV;
        float u1 = (float) (i + 1) / stepsU;
        float v1 = (float) (j + 1) / stepsV;
        
        cornerOrigin.set(start);
        Vec3.addScaled(cornerOrigin, u0, uAxis);
        Vec3.addScaled(cornerOrigin, v0, vAxis);
        
        cornerX.set(start);
        Vec3.addScaled(cornerX, u1, uAxis);
        Vec3.addScaled(cornerX, v0, vAxis);
        
        cornerXY.set(start);
        Vec3.addScaled(cornerXY, u1, uAxis);
        Vec3.addScaled(cornerXY, v1, vAxis);        

        cornerY.set(start);
        Vec3.addScaled(cornerY, u0, uAxis);
        Vec3.addScaled(cornerY, v1, vAxis);        
        
        // A streetType equal to STD_STREET's ordinal picks a fresh random street for each cell, so
        // cells of one face can differ.
        int chosenStreetType = this.streetType;
        if (this.streetType == TextureRegion.STD_STREET.ordinal())
        {
          chosenStreetType = StreetSelector.getInstance().pickRandomStreet().ordinal();
        }
        addQuad(vertices, indices, attributes, counter, cornerOrigin, cornerX, cornerXY, cornerY, normal, chosenStreetType, this.kind, 0);
      }
    }
  }
  
  /**
   * Appends four corners and two triangles, p0-p1-p2 and p0-p2-p3. Each corner adds three floats
   * to vertices and one PageVertex to attributes, with UVs (0,0), (1,0), (1,1), (0,1). The indices
   * are offset by counter.value, which then grows by four. With counter at 8 the indices are 8, 9,
   * 10, 8, 10, 11 and counter ends at 12.
   */
  public static void addQuad(ArrayList vertices, ArrayList indices, ArrayList attributes, IntBox counter, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 normal, int textureIndex, int kind, int flags)
  {

    int firstIndex = counter.value;
    
    float u0 = 0.0F;
    float v0 = 0.0F;
    float u1 = 1.0F;
    float v1 = 0.0F;
    float u2 = 1.0F;
    float v2 = 1.0F;
    float u3 = 0.0F;
    float v3 = 1.0F;
    

    vertices.add(new Float(p0.x));
    vertices.add(new Float(p0.y));
    vertices.add(new Float(p0.z));
    attributes.add(new PageVertex(null, normal, kind, flags, textureIndex, u0, v0));
    
    vertices.add(new Float(p1.x));
    vertices.add(new Float(p1.y));
    vertices.add(new Float(p1.z));
    attributes.add(new PageVertex(null, normal, kind, flags, textureIndex, u1, v1));

    vertices.add(new Float(p2.x));
    vertices.add(new Float(p2.y));
    vertices.add(new Float(p2.z));
    attributes.add(new PageVertex(null, normal, kind, flags, textureIndex, u2, v2));
    
    vertices.add(new Float(p3.x));
    vertices.add(new Float(p3.y));
    vertices.add(new Float(p3.z));
    attributes.add(new PageVertex(null, normal, kind, flags, textureIndex, u3, v3));

    
    indices.add(new Integer(counter.value + 0));
    indices.add(new Integer(counter.value + 1));
    indices.add(new Integer(counter.value + 2));

    indices.add(new Integer(counter.value + 0));
    indices.add(new Integer(counter.value + 2));
    indices.add(new Integer(counter.value + 3));    
    
        
    counter.value = (firstIndex + 1 + 1 + 1 + 1);
  }
  
  // push-out vector for a point within the margin of the box, zero otherwise
  @Override
  public final Vec3 closestPoint(Vec3 point)
  {
    // The returned vector is the shared result field, overwritten by each call.
    result.setZero();
    // spare holds point + angleStep for the minimum tests, then point - angleStep for the maximum
    // tests, so any point more than angleStep outside the box on some axis returns zero.
    spare.set(point);
    spare.x += Settings2.angleStep;
    spare.y += Settings2.angleStep;
    spare.z += Settings2.angleStep;
    if (spare.x < this.boundsMin.x) {
      return this.result;
    }
    if (spare.y < this.boundsMin.y) {
      return this.result;
    }
    if (spare.z < this.boundsMin.z) {
      return this.result;
    }
    spare.x -= Settings2.angleStep * 2.0F;
    spare.y -= Settings2.angleStep * 2.0F;
    spare.z -= Settings2.angleStep * 2.0F;
    if (spare.x > this.boundsMax.x) {
      return this.result;
    }
    if (spare.y > this.boundsMax.y) {
      return this.result;
    }
    if (spare.z > this.boundsMax.z) {
      return this.result;
    }
    // delta runs from the nearest box point to the query. Near an edge or corner a point can pass
    // the axis tests yet lie angleStep or more away, and it also gets zero.
    rayBuffer.set(point);
    rayBuffer.clamp(this.boundsMin, this.boundsMax);
    this.delta.setToDifference(point, rayBuffer);
    float distance = this.delta.length();
    // A distance at or below zeroTolerance gives zero. This avoids dividing by a near-zero length and
    // leaves points inside or on the surface unpushed.
    if (distance < Settings2.angleStep) {
      if (distance > Settings2.zeroTolerance)
      {
        this.result.set(this.delta);
        // Scaling by (angleStep - distance) / distance leaves the point angleStep from the box:
        // with angleStep 0.5 and a point 0.2 past the maximum x face, delta (0.2, 0, 0) becomes
        // (0.3, 0, 0).
        distance = (Settings2.angleStep - distance) * (1.0F / distance);
        this.result.scale(distance);
        return this.result;
      }
    }
    return this.result;
  }
  
  @Override
  public final void update()
  {
    this.size.x = Math.abs(this.size.x);
    this.size.y = Math.abs(this.size.y);
    this.size.z = Math.abs(this.size.z);
    
    // halfDiagonal is reused, so the maximum corner must be formed before it is negated. Origin
    // (0,0,0) and size (-2,4,6) give min (-1,-2,-3) and max (1,2,3).
    halfDiagonal.set(this.size);
    halfDiagonal.scale(0.5F);
    maxOffset.setToSum(this.origin, halfDiagonal);
    halfDiagonal.scale(-1.0F);
    minOffset.setToSum(this.origin, halfDiagonal);
    this.type = 1;
    Vec3 lower = minOffset;Vec3 upper = maxOffset;
    
    this.boundsMin.set(lower);
    this.boundsMax.set(upper);
    float swap;
    if (this.boundsMin.x > this.boundsMax.x)
    {
      swap = this.boundsMin.x;
      this.boundsMin.x = this.boundsMax.x;
      this.boundsMax.x = swap;
    }
    if (this.boundsMin.y > this.boundsMax.y)
    {
      swap = this.boundsMin.y;
      this.boundsMin.y = this.boundsMax.y;
      this.boundsMax.y = swap;
    }
    if (this.boundsMin.z > this.boundsMax.z)
    {
      swap = this.boundsMin.z;
      this.boundsMin.z = this.boundsMax.z;
      this.boundsMax.z = swap;
    }
  }
  
  @Override
  public final void getBounds(IntVector3 min, IntVector3 max)
  {
    // The margin matches the one closestPoint tests against, so grid cells cover every point that
    // can be pushed. The minimum is floored, so a negative coordinate keeps its partial cell.
    float margin = Settings2.angleStep;
    min.x = ((int)Math.floor(this.boundsMin.x - margin));
    min.y = ((int)Math.floor(this.boundsMin.y - margin));
    min.z = ((int)Math.floor(this.boundsMin.z - margin));
    // The int cast truncates toward zero: 1.5 gives 1, -1.5 gives -1.
    max.x = ((int)(this.boundsMax.x + margin));
    max.y = ((int)(this.boundsMax.y + margin));
    max.z = ((int)(margin + this.boundsMax.z));
  }
  
  @Override
  public final void build(ArrayList vertices, ArrayList indices, ArrayList attributes, IntBox counter)
  {
    // vertexStart and vertexEnd bracket the counter values this box appends.
    this.vertexStart = counter.value;
        
    // The z faces use segmentsX by segmentsY cells, the x faces segmentsY by variant, and the y
    // faces segmentsX by variant. With all three at 1 the box adds 6 quads, 24 vertices and 36
    // indices.
    Vec3 normal = Vec3.NEG_UNIT_Z;
    tempCorner.set(this.boundsMin.x, this.boundsMin.y, this.boundsMin.z);
    edgeU.set(this.boundsMax.x - this.boundsMin.x, 0.0F, 0.0F);
    edgeV.set(0.0F, this.boundsMax.y - this.boundsMin.y, 0.0F);
    addGridQuads(vertices, indices, attributes, counter, tempCorner, normal, this.segmentsX, this.segmentsY, edgeU, edgeV);
        
    normal = Vec3.UNIT_Z;
    tempCorner.set(this.boundsMin.x, this.boundsMin.y, this.boundsMax.z);
    edgeU.set(this.boundsMax.x - this.boundsMin.x, 0.0F, 0.0F);
    edgeV.set(0.0F, this.boundsMax.y - this.boundsMin.y, 0.0F);
    addGridQuads(vertices, indices, attributes, counter, tempCorner, normal, this.segmentsX, this.segmentsY, edgeU, edgeV);    
    
    normal = Vec3.NEG_UNIT_X;
    tempCorner.set(this.boundsMin.x, this.boundsMin.y, this.boundsMin.z);
    edgeU.set(0.0F, this.boundsMax.y - this.boundsMin.y, 0.0F);
    edgeV.set(0.0F, 0.0F, this.boundsMax.z - this.boundsMin.z);
    addGridQuads(vertices, indices, attributes, counter, tempCorner, normal, this.segmentsY, this.variant, edgeU, edgeV);

    normal = Vec3.UNIT_X;
    tempCorner.set(this.boundsMax.x, this.boundsMin.y, this.boundsMin.z);
    edgeU.set(0.0F, this.boundsMax.y - this.boundsMin.y, 0.0F);
    edgeV.set(0.0F, 0.0F, this.boundsMax.z - this.boundsMin.z);
    addGridQuads(vertices, indices, attributes, counter, tempCorner, normal, this.segmentsY, this.variant, edgeU, edgeV);
    
    normal = Vec3.NEG_UNIT_Y;
    tempCorner.set(this.boundsMin.x, this.boundsMin.y, this.boundsMin.z);
    edgeU.set(this.boundsMax.x - this.boundsMin.x, 0.0F, 0.0F);
    edgeV.set(0.0F, 0.0F, this.boundsMax.z - this.boundsMin.z);
    addGridQuads(vertices, indices, attributes, counter, tempCorner, normal, this.segmentsX, this.variant, edgeU, edgeV);
    
    normal = Vec3.UNIT_Y;
    tempCorner.set(this.boundsMin.x, this.boundsMax.y, this.boundsMin.z);
    edgeU.set(this.boundsMax.x - this.boundsMin.x, 0.0F, 0.0F);
    edgeV.set(0.0F, 0.0F, this.boundsMax.z - this.boundsMin.z);
    addGridQuads(vertices, indices, attributes, counter, tempCorner, normal, this.segmentsX, this.variant, edgeU, edgeV);
    
    this.vertexEnd = counter.value;
  }
  
  /**
   * Strict comparisons: points on a face, edge or corner count as outside.
   */
  @Override
  public final boolean contains(Vec3 point)
  {
    if (point.x <= this.boundsMin.x) {
      return false;
    }
    if (point.x >= this.boundsMax.x) {
      return false;
    }
    if (point.y <= this.boundsMin.y) {
      return false;
    }
    if (point.y >= this.boundsMax.y) {
      return false;
    }
    if (point.z <= this.boundsMin.z) {
      return false;
    }
    if (point.z >= this.boundsMax.z) {
      return false;
    }
    return true;
  }
  
  public BoundingBox()
  {
    // Starts as a zero-sized box at the origin with one cell per face axis.
    super(Vec3.ZERO, Vec3.ZERO, Vec3.ZERO);
    this.segmentsX = 1;
    this.segmentsY = 1;
    this.variant = 1;
  }
}
