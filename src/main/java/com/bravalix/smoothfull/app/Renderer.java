/*
 * Draws the 3D scene through OpenGL ES 1.0 using one static GL10 and static camera state that
 * every method shares. setGl must run first, then initGl and setViewport. During warmup,
 * renderScene builds the projection, fog and the ground and sky meshes. On every frame it eases
 * the field of view toward a speed-based target, draws the ground mesh centred on the eye without
 * depth testing, and then draws the level grid with fog, rotated about the view centre. The draw
 * helpers only set array pointers and issue glDrawElements, so the caller must enable the client
 * states they rely on.
 */
package com.bravalix.smoothfull.app;

import android.opengl.GLU;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import com.bravalix.smoothfull.geometry.Level;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.BufferWriter;
import com.bravalix.smoothfull.graphics.Color2;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.CubeMesh;
import com.bravalix.smoothfull.graphics.GroundMesh;
import com.bravalix.smoothfull.graphics.ThemeColor;
import com.bravalix.smoothfull.ribbon.BallController;
import com.bravalix.smoothfull.ribbon.TileEffects;

/**
 * Graphics helpers
 */
public final class Renderer {
  /**
   * RGBA array for glFogfv. applyFog allocates it on its first call and reuses it after that.
   */
  static float[] fogColor;

  public static float screenWidth;
  public static float screenHeight;

  public static GL10 gl;
  public static int clearMode = 1;

  public static CubeMesh sky;
  public static GroundMesh ground;
  public static GLU glu = new GLU();
  
  /**
   * Width divided by height. It stays 0 until setViewport runs, so setViewport must come before
   * the first applyProjection.
   */
  private static float aspectRatio;
  
  // Settings2.fogMode index to GL fog mode: 0=EXP, 1=EXP2, 2=LINEAR
  static final int[] fogModes = {GL10.GL_EXP, GL10.GL_EXP2, GL10.GL_LINEAR};

  /** Frames left for the initial projection, fog and mesh setup in renderScene. **/
  public static int warmupFrames = 1;

  /** Aktuelles FOV fuer sanfte Zoom-Interpolation */
  static float currentFov = Settings2.cameraFov;
  
  /** Sets up fog from the palette's fog color and the fog settings. */
  public static void applyFog() {
    // The palette is read on every call, so calling applyFog again after a palette change updates
    // the fog color.
    Color2 c = ColorPalette.colorOf(ThemeColor.FOG);
    if (fogColor == null) fogColor = new float[4];
    fogColor[0] = c.red; fogColor[1] = c.green; fogColor[2] = c.blue; fogColor[3] = c.alpha;
    // Settings2.fogMode must be 0 to 2, or this index throws ArrayIndexOutOfBoundsException.
    // Density is set in every mode even though only the EXP modes use it, and start and end are
    // used only by LINEAR.
    gl.glFogx(GL10.GL_FOG_MODE, fogModes[Settings2.fogMode]);
    gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);
    gl.glFogf(GL10.GL_FOG_DENSITY, Settings2.fogDensity);
    gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);
    
	gl.glFogf(GL10.GL_FOG_START, Settings2.fogStart);
	gl.glFogf(GL10.GL_FOG_END, Settings2.fogEnd);

  }

  /**
   * Replaces the projection matrix, then switches back to modelview so that later transforms
   * change the camera matrix.
   */
  private static void applyProjection(float fov) {
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    GLU.gluPerspective(gl, fov, aspectRatio, Settings2.nearPlane, Settings2.farPlane);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
  }

  /** Stores the surface size and sets the viewport. */
  public static void setViewport(int width, int height) {
    screenWidth = width;
    screenHeight = height;
    // Float division: 800 by 480 gives about 1.667. A height of 0 gives Infinity, or NaN if the
    // width is also 0.
    aspectRatio = screenWidth / screenHeight;
    gl.glViewport(0, 0, width, height);
  }

  /** Renders one frame: the ground around the eye, then the level grid with fog. */
 public static void renderScene(Vec3 eye, Vec3 center, Vec3 up,
                               float angle, Level level, BallController ball) {
   // #region Start
   if (warmupFrames > 0) {
     // The counter drops even when gl is null, so with the default of 1, setup is skipped for good
     // if gl was not set on that frame.
     if (gl != null) {
       applyProjection(Settings2.cameraFov);
       // Resets the zoom state so that easing starts from the base field of view.
       currentFov = Settings2.cameraFov;
       gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
       applyFog();
       // The meshes are built only once a GL context is set.
       ground = new GroundMesh();
       sky = new CubeMesh();
     }
     warmupFrames--;
   }
   // #region Zoom (Punch-Effekt bei Tempo)
   {
     float speed = ball.velocity.length();
     // Runs while the ball is fast, or while the FOV is still more than 1 degree above the base.
     // The view therefore eases back after slowing down, and once it is within 1 degree the last
     // projection is kept.
     if (currentFov > Settings2.cameraFov + 1.0f || speed > Settings2.zoomStartSpeed) {
       // Speed maps linearly to 0..1 between zoomStartSpeed and TileEffects.boostForce. For
       // example, with a boostForce of 6 and a speed of 4.5, the ratio is 0.5 and the target is 60
       // + 0.5 * 30 = 75.
       float ratio = (speed - Settings2.zoomStartSpeed) / (TileEffects.boostForce - Settings2.zoomStartSpeed);
       if (ratio > 1.0f) ratio = 1.0f;
       if (ratio < 0.0f) ratio = 0.0f;
       float target = Settings2.cameraFov + ratio * (90.0f - Settings2.cameraFov);
       // Sanfte Interpolation zum Ziel-FOV
       currentFov += (target - currentFov) * 0.07f;
       // Each frame closes 7% of the gap, for example from 60 to 61.05 toward 75, so the
       // projection is rebuilt on every frame the zoom runs.
       applyProjection(currentFov);
     }
   }

   // Only depth is cleared on each frame; the color buffer is cleared only during warmup.
   gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
   gl.glMatrixMode(GL10.GL_MODELVIEW);
   gl.glLoadIdentity();
   // Loads a fresh modelview and looks from eye toward center with the given up vector.
   GLU.gluLookAt(gl, eye.x, eye.y, eye.z,
                   center.x, center.y, center.z,
                   up.x, up.y, up.z);
   gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
   gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
   gl.glPushMatrix();
   // Centres the ground mesh on the eye so it moves with the camera, and the 20x scale sets its
   // size.
   gl.glTranslatef(eye.x, eye.y, eye.z);


   gl.glScalef(20f, 20f, 20f);
   gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

   gl.glEnable(GL10.GL_TEXTURE_2D);
   // With the depth test off, the ground neither tests nor writes depth, so the grid drawn later
   // is never hidden by it.
   gl.glDisable(GL10.GL_DEPTH_TEST);
   // rotationX turns the ground about the Z axis and rotationY about the Y axis; neither affects
   // the grid.
   gl.glRotatef(Settings2.rotationX, 0.0f, 0.0f, 1.0f);
   gl.glRotatef(Settings2.rotationY, 0.0f, 1.0f, 0.0f);
   GroundMesh.draw();

   gl.glEnable(GL10.GL_DEPTH_TEST);
   // Depth testing and blending are switched on for the grid and stay on after this method
   // returns.
   gl.glEnable(GL10.GL_BLEND);
   gl.glPopMatrix();
   // #endregion End

   gl.glPushMatrix();
   // Rotates about the point center, with the ball's velocity as the axis.
   gl.glTranslatef(center.x, center.y, center.z);
   gl.glRotatef(angle, ball.velocity.x, ball.velocity.y, ball.velocity.z);
   gl.glTranslatef(-center.x, -center.y, -center.z);
   //#region DRAW GRID
   gl.glEnable(GL10.GL_FOG);
   // The fog parameters were set by applyFog during warmup; fog is on only while the grid draws.
   level.grid.draw();

   gl.glDisable(GL10.GL_FOG);
   //#endregion

   gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
   // Texturing, texture coordinates, vertex arrays and color arrays are all off on exit, so any
   // later drawing must enable what it needs.
   gl.glDisable(GL10.GL_TEXTURE_2D);
   gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
   gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
   // Pops the rotation about the centre that was pushed before the grid.
   gl.glPopMatrix();
  }

  /** Draws indexed triangles from separate position, rgba color and texture-coordinate buffers. */
  public static void drawTextured(FloatBuffer vertices, FloatBuffer colors,
                                  FloatBuffer texCoords, ShortBuffer indices) {
    // Draws every index up to the buffer's capacity, whatever its position or limit; an empty
    // buffer draws nothing. The vertex, color and texcoord arrays must already be enabled.
    int count = indices.capacity();
    if (count > 0) {
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
      gl.glDrawElements(GL10.GL_TRIANGLES, count, GL10.GL_UNSIGNED_SHORT, indices);
    }
  }

  /** Variante mit begrenzter Index-Anzahl, ohne Textur */
  public static void drawLimited(FloatBuffer vertices, FloatBuffer colors,
                                 FloatBuffer texCoords, ShortBuffer indices,
                                 int vertexCount) {
    int totalIndices = indices.capacity();
    // Clamps the count to the index buffer size: a vertexCount of 600 with 300 indices draws 300,
    // and zero or less draws nothing.
    int drawCount = vertexCount > totalIndices ? totalIndices : vertexCount;
    if (drawCount > 0) {
      // The color array is enabled for this draw only and disabled on return, and texturing is
      // switched off and not restored.
      gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
      gl.glDisable(GL10.GL_TEXTURE_2D);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
      gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indices);
      gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
  }

  /** Draws an element array with vec3 positions and vec3 normals (lit shading). */
  public static void drawLit(FloatBuffer vertices, FloatBuffer colors,
                             FloatBuffer texCoords, ShortBuffer indices, FloatBuffer normals) {
    // The normals are used only if the caller has enabled GL_NORMAL_ARRAY; this method does not
    // enable it.
    int count = indices.capacity();
    if (count > 0) {
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
      gl.glNormalPointer(GL10.GL_FLOAT, 0, normals);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
      gl.glDrawElements(GL10.GL_TRIANGLES, count, GL10.GL_UNSIGNED_SHORT, indices);
    }
  }

  /** Draws an indexed line strip with vec3 positions and rgba colors. */
  public static void drawColored(FloatBuffer vertices, FloatBuffer colors,
                                 ShortBuffer indices) {
    // Unlike the other helpers there is no empty check: the count comes straight from the buffer's
    // capacity.
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
    gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
    gl.glDrawElements(GL10.GL_LINE_STRIP, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
  }

  /** Draws from a BufferWriter's data and element index buffer. */
  public static void drawIndexed(BufferWriter data, BufferWriter data2,
                                 ShortBuffer indices) {
    // Positions come from data with 3 floats per vertex, and colors from data2 with 4 floats per
    // vertex.
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, data.sliceFloats());
    gl.glColorPointer(4, GL10.GL_FLOAT, 0, data2.sliceFloats());
    gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
  }

  public static void setGl(GL gl) {
    // Every method here reads this static field, so setGl must run before all of them. A GL that
    // is not a GL10 throws ClassCastException.
    Renderer.gl = (GL10) gl;
  }

  public static void initGl() {
    // Clears to transparent black, treats clockwise triangles as front faces, and leaves culling
    // off so both sides are drawn.
    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    gl.glDisable(GL10.GL_CULL_FACE);
    gl.glEnable(GL10.GL_DEPTH_TEST);
    gl.glFrontFace(GL10.GL_CW);
  }
}
