/*
 * Accumulates 2D vertices that each carry an RGBA colour and a u,v texture coordinate, then on
 * build packs them into float writers, FloatBuffer views of those writers, and a sequential
 * native-order short index buffer. draw hands the views and indices to the renderer, and drawCount
 * does the same plus an extra count. The fields that build sets are read by draw, drawCount and
 * getIndexCount, so build must run first. clear empties only the input lists.
 */
package com.bravalix.smoothfull.graphics;

import com.bravalix.smoothfull.app.Renderer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class TexturedMesh {
   private ArrayList positions = new ArrayList();
   private ArrayList colors = new ArrayList();
   private ArrayList texCoords = new ArrayList();
   protected FloatBuffer vertexData;
   protected FloatBuffer colorData;
   protected FloatBuffer texCoordData;
   public BufferWriter vertexBuffer;
   protected BufferWriter texCoordBuffer;
   protected BufferWriter colorBuffer;
   protected ShortBuffer indexBuffer;

   /**
    * Equals the vertex count of the last build, because one index is stored per vertex.
    */
   public final int getIndexCount() {
      return this.indexBuffer.capacity();
   }

   /**
    * Adds three position floats (z fixed at 0), four colour floats and two texture floats. The
    * lists must keep these ratios for the index arithmetic in build.
    */
   public final void addVertex(float x, float y, float r, float g, float b, float a, float u, float v) {
      this.positions.add(x);
      this.positions.add(y);
      this.positions.add(0.0F);
      this.colors.add(r);
      this.colors.add(g);
      this.colors.add(b);
      this.colors.add(a);
      this.texCoords.add(u);
      this.texCoords.add(v);
   }

   /**
    * count goes to the renderer as given; this class does not compare it with getIndexCount().
    */
   public final void drawCount(int count) {
      Renderer.drawLimited(this.vertexData, this.colorData, this.texCoordData, this.indexBuffer, count);
   }

   public final void clear() {
      this.positions.clear();
      this.colors.clear();
      this.texCoords.clear();
   }

   public final void build() {
      float[] vData = new float[this.positions.size()];
      float[] cData = new float[this.positions.size() * 4 / 3];
      // For example, 3 vertices give 9 position floats, so there are 9 * 4 / 3 = 12 colour slots
      // and 9 * 2 / 3 = 6 texture slots.
      float[] tData = new float[this.positions.size() * 2 / 3];
      short[] iData = new short[this.positions.size() / 3];

      for(int i = 0; i < this.positions.size() / 3; ++i) {
         vData[i * 3 + 0] = ((Float)this.positions.get(i * 3 + 0)).floatValue();
         vData[i * 3 + 1] = ((Float)this.positions.get(i * 3 + 1)).floatValue();
         vData[i * 3 + 2] = ((Float)this.positions.get(i * 3 + 2)).floatValue();
         cData[i * 4 + 0] = ((Float)this.colors.get(i * 4 + 0)).floatValue();
         cData[i * 4 + 1] = ((Float)this.colors.get(i * 4 + 1)).floatValue();
         cData[i * 4 + 2] = ((Float)this.colors.get(i * 4 + 2)).floatValue();
         cData[i * 4 + 3] = ((Float)this.colors.get(i * 4 + 3)).floatValue();
         tData[i * 2 + 0] = ((Float)this.texCoords.get(i * 2 + 0)).floatValue();
         tData[i * 2 + 1] = ((Float)this.texCoords.get(i * 2 + 1)).floatValue();
      }

      // Fills iData with 0..n-1, one index per vertex in insertion order.
      for(short index = 0; index < this.positions.size() / 3; ++index) {
         iData[index] = index;
      }

      this.vertexBuffer = new BufferWriter(vData.length);
      this.colorBuffer = new BufferWriter(cData.length);
      this.texCoordBuffer = new BufferWriter(tData.length);
      this.vertexBuffer.seek(0);
      this.vertexBuffer.writeFloats(vData);
      this.vertexBuffer.seek(0);
      this.colorBuffer.seek(0);
      this.colorBuffer.writeFloats(cData);
      this.colorBuffer.seek(0);
      this.texCoordBuffer.seek(0);
      this.texCoordBuffer.writeFloats(tData);
      this.texCoordBuffer.seek(0);
      // Two bytes per index, in native byte order; the position is reset after put so reading
      // starts at the first index.
      ByteBuffer ibb = ByteBuffer.allocateDirect(iData.length * 2);
      ibb.order(ByteOrder.nativeOrder());
      this.indexBuffer = ibb.asShortBuffer();
      this.indexBuffer.position(0);
      this.indexBuffer.put(iData);
      this.indexBuffer.position(0);
      // These views, taken after each writer is seeked back to 0, are what draw and drawCount pass
      // on, rather than the writers themselves.
      this.vertexData = this.vertexBuffer.sliceFloats();
      this.texCoordData = this.texCoordBuffer.sliceFloats();
      this.colorData = this.colorBuffer.sliceFloats();
   }

   public final void draw() {
      Renderer.drawTextured(this.vertexData, this.colorData, this.texCoordData, this.indexBuffer);
   }
}
