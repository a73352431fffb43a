/*
 * Holds the game's tunable values as public static fields, with defaults set when the class loads.
 * load() replaces them from one row of Float values. It fills the grid, camera and motion block
 * when fullMode is true, and the quality, fog, HUD and lighting block otherwise, so fullMode must
 * match the row before each call. Some fields act as shared counters: FpsCounter adds to
 * fpsAccumulator and frameSamples and clears perfTestRunning. Renderer reads the camera, fog and
 * rotation values on every frame.
 */
package com.bravalix.smoothfull.app;

import java.util.ArrayList;

import com.bravalix.smoothfull.geometry.Loadable;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.graphics.ThemeColor;

/** Central tunable settings. load() overwrites them in bulk from a parsed row of values. */
public final class Settings2 extends Loadable {

  /** Diagnostic output to stdout. */
  public static void log(String message) {
    System.out.println(message);
  }

  /** Boolean convention: a flag is true unless its raw value is below 1.0. */
  public static final boolean isAtLeastOne(float value) {
    // NaN also counts as true, because every comparison with NaN is false. For example, 0.99 gives
    // false, and 1.0 and 5.0 give true.
    return !(value < 1.0F);
  }

  public static int ticks = 0;
  public static float speedBoost = 0;
  public static boolean vibrationEnabled = true;
  public static boolean debugMode = false;
  public static int rowCount = 6;
  public static int columnCount = 6;
  public static boolean paused = false;

  public static int tutorialCount = 6;
  /**
   * Fields are set in declaration order when the class loads: 6 + 6 + 3 = 15, so maxSize starts at
   * 15 and minSize at 6.
   */
  public static int easyCount = Settings2.rowCount + Settings2.columnCount + 3;
  public static int maxSize = Settings2.easyCount;
  public static int minSize = Settings2.tutorialCount;
  /**
   * Computed once at class load; a later change to tutorialCount or easyCount does not update it.
   */
  public static int totalSize = Settings2.tutorialCount + Settings2.easyCount;
  /**
   * Reading this during Settings2's initialization also initializes LevelData.
   */
  public static int shapeCount = com.bravalix.smoothfull.menu.LevelData.levelNumbers.length;
  public static int lineWidth = 2;
  public static int selectedIndex = 0;
  public static int pointSize = 2;
  public static int mode = 0;
  public static int framesPerSecond = 57;
  /**
   * Volatile, so that FpsCounter clearing it is visible to other threads without locking.
   */
  public static volatile boolean perfTestRunning = false;
  /**
   * Number of frame samples after which the performance test ends; FpsCounter compares it with
   * frameSamples * 50.
   */
  public static int perfTestSamples = 250;
  public static int perfTestMinFps = 35;
  /**
   * Sum of the average frame rates from FpsCounter's reports; dividing it by frameSamples gives
   * the mean over the test.
   */
  public static float fpsAccumulator = 0;
  /**
   * Number of 50-sample reports FpsCounter has made so far.
   */
  public static int frameSamples = 0;
  public static int counter = 0;
  public static int spawnInterval = 10;
  public static float colorMix = 0.5f;
  public static float alphaMix = 0.5f;

  public static boolean fullMode = true;
  public static float zoomSpeed;
  public static float tiltScale = -0.3f;
  public static float jumpForce = 6.0f;
  public static boolean invertY = false;
  public static boolean smoothShading = true;
  public static boolean depthTest = true;
  public static boolean blendEnabled = false;
  public static boolean wireframe = false;
  public static boolean showFps = false;
  public static boolean showGrid = false;
  /**
   * Grid size from the previous change, compared with gridX, gridY and gridZ in load to detect a
   * new size.
   */
  public static int lastGridX = 20;
  public static int lastGridY = 20;
  public static int lastGridZ = 5;
  /**
   * load sets this when the grid size changes and never clears it.
   */
  public static boolean gridChanged = false;
  public static int gridX;
  public static int gridY;
  public static int gridZ;
  /**
   * Base field of view in degrees. Renderer uses it for the projection and as the lowest value of
   * its speed zoom.
   */
  public static float cameraFov = 60.0f;
  /**
   * Near and far clip distances passed to gluPerspective; the near distance must stay positive for
   * a valid perspective matrix.
   */
  public static float nearPlane = 0.01f;
  public static float farPlane = 40.0f;
  public static float cameraRadius = 10.0f;

  public static long seed = 8888;
  public static float wobble = 1.5f;
  public static float drift = 0.1f;
  /**
   * In degrees. Renderer turns the ground mesh by rotationX about Z and by rotationY about Y.
   */
  public static float rotationX = 0;
  public static float rotationY = 0;
  public static float epsilon = 0.01f;
  public static int bounces = 2;
  public static float restitution = 1.0f;
  public static float friction = -0.2f;
  public static float damping = 0.98f;
  public static float gravityStrength = 4.0f;
  public static float tiltAngle = -0.79f;
  public static float ballRadius = 0.2f;
  public static float gravityScale = -1.0f;
  public static float maxBound = 8.0f;
  public static float angleStart = -0.79f;
  public static float angleStep = 0.2f;
  public static float zeroTolerance = 0.01f;
  public static float waveLength = 8.0f;
  public static float phaseStart = -0.79f;
  public static float railReach = 0.2f;
  public static float waterLevel = 0.25f;
  public static float railingHeight = 0.1f;
  public static float railingInset = 0.02f;
  /** Height of the band above a tile's surface in which its rails hold the ball. */
  public static float surfaceMargin = 0.3f;
  /** The ball's normal speed, in units per second, that speed tiles return it to. */
  public static float ballSpeed = 2.5f;
  public static int gradientMode = TextureRegion.FARBVERLAUF_EINSEITIG.ordinal();
  public static int railingStyle = ColorPalette.indexOf(ThemeColor.BALUSTRADE);
  public static float iceTurnDivisor = 4.0f;
  public static float airTurnRate = 0.3f;
  public static float groundTurnRate = 0.70000005f;
  public static float fadeFactor = 0.98f;
  public static float turnRate = 0.005f;
  public static float stepSize = 0.01f;
  /**
   * Speed above which Renderer starts widening the field of view, and the zero point of its zoom
   * ratio.
   */
  public static float zoomStartSpeed = 3.0f;
  public static float zoomTargetFov = 60.0f;
  public static float zoomStep = 0.1f;
  public static float zoomMax = 1.0f;

  public static int quality = 4;
  public static float qualityFactor = 0.01f;
  public static int sampleLevel = 5;
  public static float sampleWeight = 0.005f;
  // index into Renderer.fogModes
  public static int fogMode = 2;  // 2 = linear
  /**
   * Start and end distances used by LINEAR fog.
   */
  public static float fogStart = 3;
  public static float fogEnd = 30;
  public static float fogDensity = 0.055f;

  public static int hudRows = 5;
  public static int hudColumns = 5;
  public static float hudScale = 0.6f;
  public static int hudWidth = 400;
  public static float hudMargin = 16.0f;
  public static int hudPadding = 25;
  public static float hudAlpha = 0.18f;
  public static float hudBlur = 0.21f;
  /**
   * load sets this, like shadowsEnabled, through isAtLeastOne.
   */
  public static boolean hudVisible = true;
  public static float textureOffset = 0;
  public static float textureSpeed = 0.99f;
  public static float lightIntensity = 0.3f;
  public static float lightAmbient = 0.7f;
  public static float lightDiffuse = 0.5f;
  public static float lightRange = 10.0f;
  public static boolean shadowsEnabled = false;
  public static float shadowOffset = 0;
  public static float shadowSoftness = 0.1f;

  /** Applies one parsed row of values to these settings; fullMode selects which block is filled. */
  @Override
  public final void load(ArrayList values) {
    // fullMode decides the layout of the whole row; load never changes fullMode itself.
    if (fullMode) {
      // Each value must be a Float: another type throws ClassCastException, null throws
      // NullPointerException when unboxed, and a row shorter than 43 entries (29 for the other
      // block) throws IndexOutOfBoundsException. Int fields truncate toward zero, so 5.9 gives 5
      // and -1.5 gives -1.
      gridX = (int) ((Float) values.get(0)).floatValue();
      gridY = (int) ((Float) values.get(1)).floatValue();
      gridZ = (int) ((Float) values.get(2)).floatValue();
      // Only a new size updates the last grid size and raises gridChanged, so loading the same
      // grid again leaves the flag as it was.
      if (gridX != lastGridX || gridY != lastGridY || gridZ != lastGridZ) {
        lastGridX = gridX;
        lastGridY = gridY;
        lastGridZ = gridZ;
        gridChanged = true;
      }
      cameraFov = (Float) values.get(3);
      nearPlane = (Float) values.get(4);
      farPlane = (Float) values.get(5);
      cameraRadius = (Float) values.get(6);
      // Read through a float, so seeds above 16777216 lose integer precision.
      seed = (long) ((Float) values.get(7)).floatValue();

      wobble = (Float) values.get(8);
      drift = (Float) values.get(9);
      rotationX = (Float) values.get(10);
      rotationY = (Float) values.get(11);
      epsilon = (Float) values.get(12);
      bounces = (int) ((Float) values.get(13)).floatValue();
      restitution = (Float) values.get(14);
      friction = (Float) values.get(15);
      damping = (Float) values.get(16);
      gravityStrength = (Float) values.get(17);
      tiltAngle = (Float) values.get(18);
      ballRadius = (Float) values.get(19);
      gravityScale = (Float) values.get(20);
      maxBound = (Float) values.get(21);
      // The row holds the step before the start, the reverse of the field order; the same applies
      // to railReach and phaseStart below.
      angleStep = (Float) values.get(22);
      angleStart = (Float) values.get(23);
      zeroTolerance = (Float) values.get(24);
      waveLength = (Float) values.get(25);
      railReach = (Float) values.get(26);
      phaseStart = (Float) values.get(27);
      waterLevel = (Float) values.get(28);
      railingHeight = (Float) values.get(29);
      railingInset = (Float) values.get(30);
      // Ordinal and index fields are stored as truncated ints without any range check.
      gradientMode = (int) ((Float) values.get(31)).floatValue();
      railingStyle = (int) ((Float) values.get(32)).floatValue();
      iceTurnDivisor = (Float) values.get(33);
      airTurnRate = (Float) values.get(34);
      groundTurnRate = (Float) values.get(35);
      fadeFactor = (Float) values.get(36);
      turnRate = (Float) values.get(37);
      stepSize = (Float) values.get(38);
      zoomStartSpeed = (Float) values.get(39);
      zoomTargetFov = (Float) values.get(40);
      zoomStep = (Float) values.get(41);
      zoomMax = (Float) values.get(42);
    } else {
      // Second layout, with 29 entries at indices 0 to 28.
      quality = (int) ((Float) values.get(0)).floatValue();
      qualityFactor = (Float) values.get(1);
      sampleLevel = (int) ((Float) values.get(2)).floatValue();
      sampleWeight = (Float) values.get(3);
      // Must be 0, 1 or 2, because Renderer.applyFog indexes fogModes with it.
      fogMode = (int) ((Float) values.get(4)).floatValue(); //fog algorithm
      fogStart = (Float) values.get(5); //fog algorithm
      fogEnd = (Float) values.get(6); //fog algorithm
      fogDensity = (Float) values.get(7); //fog algorithm
      hudRows = (int) ((Float) values.get(8)).floatValue();
      hudColumns = (int) ((Float) values.get(9)).floatValue();
      hudScale = (Float) values.get(10);
      hudWidth = (int) ((Float) values.get(11)).floatValue();
      hudMargin = (Float) values.get(12);
      hudPadding = (int) ((Float) values.get(13)).floatValue();
      hudAlpha = (Float) values.get(14);
      hudBlur = (Float) values.get(15);
      // A value of 1.0 or more shows the HUD; for example, 0.5 hides it.
      hudVisible = isAtLeastOne(((Float) values.get(16)).floatValue());
      textureOffset = (Float) values.get(17);
      textureSpeed = (Float) values.get(18);
      lightIntensity = (Float) values.get(19);
      lightAmbient = (Float) values.get(20);
      lightDiffuse = (Float) values.get(21);
      lightRange = (Float) values.get(22);
      shadowsEnabled = isAtLeastOne(((Float) values.get(23)).floatValue());
      shadowOffset = (Float) values.get(24);
      shadowSoftness = (Float) values.get(25);
      // The last three entries fill fields that are declared near the top of the class.
      zoomSpeed = (Float) values.get(26);
      alphaMix = (Float) values.get(27);
      colorMix = (Float) values.get(28);
    }
  }
}
