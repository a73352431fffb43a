/*
 * Collects 2D vertices with RGBA colours into lists, then packs them into float buffers and a
 * native-order short index buffer for one indexed draw. Callers add vertices, call build, then
 * draw. clear empties only the lists, so the buffers from the last build stay in place until build
 * runs again.
 */
package com.bravalix.smoothfull.graphics;

import com.bravalix.smoothfull.app.Renderer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class ColoredMesh {
  protected ShortBuffer indexBuffer;
  protected BufferWriter colorBuffer;
  public BufferWriter vertexBuffer;
  /**
   * Flat list of boxed floats, three per vertex: x, y and a z fixed at 0.
   */
  private ArrayList positions;
  /**
   * Four floats per vertex (r, g, b, a), kept in step with positions by addVertex.
   */
  private ArrayList colors;

  public ColoredMesh() {
    this.positions = new ArrayList();
    this.colors = new ArrayList();
  }

  public final void clear() {
    this.positions.clear();
    this.colors.clear();
  }

  public final void addVertex(float x, float y, float r, float g, float b, float a) {
    this.positions.add(Float.valueOf(x));
    this.positions.add(Float.valueOf(y));
    this.positions.add(Float.valueOf(0.0F));
    this.colors.add(Float.valueOf(r));
    this.colors.add(Float.valueOf(g));
    this.colors.add(Float.valueOf(b));
    this.colors.add(Float.valueOf(a));
  }

  /**
   * The vertex count is positions.size() / 3; for example, 2 vertices give 6 position floats, so
   * cData gets 6 * 4 / 3 = 8 slots and iData gets 2. With no vertices every array is empty.
   */
  public final void build() {
    float[] vData = new float[this.positions.size()];
    float[] cData = new float[this.positions.size() * 4 / 3];
    // One index per vertex; the driver reads the shorts unsigned, so they wrap past 65535 vertices.
    short[] iData = new short[this.positions.size() / 3];

    for (int x = 0; x < this.positions.size() / 3; ++x) {
      vData[x * 3 + 0] = ((Float) this.positions.get(x * 3 + 0)).floatValue();
      vData[x * 3 + 1] = ((Float) this.positions.get(x * 3 + 1)).floatValue();
      vData[x * 3 + 2] = ((Float) this.positions.get(x * 3 + 2)).floatValue();
      cData[x * 4 + 0] = ((Float) this.colors.get(x * 4 + 0)).floatValue();
      cData[x * 4 + 1] = ((Float) this.colors.get(x * 4 + 1)).floatValue();
      cData[x * 4 + 2] = ((Float) this.colors.get(x * 4 + 2)).floatValue();
      cData[x * 4 + 3] = ((Float) this.colors.get(x * 4 + 3)).floatValue();
    }

    // Indices are simply 0..n-1, so vertices are drawn in the order they were added and none are
    // shared.
    for (int y = 0; y < this.positions.size() / 3; ++y) {
      iData[y] = (short) y;
    }

    this.vertexBuffer = new BufferWriter(vData.length);
    this.colorBuffer = new BufferWriter(cData.length);
    this.vertexBuffer.seek(0);
    this.vertexBuffer.writeFloats(vData);
    this.vertexBuffer.seek(0);
    this.colorBuffer.seek(0);
    this.colorBuffer.writeFloats(cData);
    this.colorBuffer.seek(0);
    // Two bytes per short, in native byte order so the index view matches the platform's layout.
    // put leaves the position at the end, so it is reset to 0 for the reader.
    ByteBuffer ibb = ByteBuffer.allocateDirect(iData.length * 2);
    ibb.order(ByteOrder.nativeOrder());
    this.indexBuffer = ibb.asShortBuffer();
    this.indexBuffer.position(0);
    this.indexBuffer.put(iData);
    this.indexBuffer.position(0);
  }

  /**
   * Needs a prior build; until then all three buffer fields are null.
   */
  public final void draw() {
    Renderer.drawIndexed(this.vertexBuffer, this.colorBuffer, this.indexBuffer);
  }
}
