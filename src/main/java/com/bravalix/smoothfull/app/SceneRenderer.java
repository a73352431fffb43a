package com.bravalix.smoothfull.app;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;

import com.bravalix.smoothfull.Smooth;
import com.bravalix.smoothfull.geometry.ChunkMesh;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.StreetSelector;
import com.bravalix.smoothfull.hud.HudRenderer;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.ribbon.GameLoop;
import com.bravalix.smoothfull.ribbon.LevelLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SceneRenderer implements GLSurfaceView.Renderer {
    private TextureLoader textureLoader;
    volatile GameLoop scene;
    public Context context;
    Handler handler;
    Vibrator vibrator;
    HudRenderer hud;
    static long lastFrameNanos;

    public int surfaceWidth;
    public int surfaceHeight;
    private boolean wasOnGround;
    int frameCooldown;
    int boostFrames;
    public static int frameCounter;
    public boolean dragging;
    public boolean pendingTap;
    public float tilt;

    Vec3 tmpVec;
    Vec3 eye;
    Vec3 eyePos;
    Vec3 targetPos;
    Vec3 target;

    public static int sceneFrame;

    public SceneRenderer(final Context context, final Handler handler) {
        this.textureLoader = new TextureLoader();
        this.wasOnGround = false;
        this.frameCooldown = 0;
        this.boostFrames = 0;
        this.tmpVec = new Vec3();
        this.eye = new Vec3();
        this.eyePos = new Vec3();
        this.targetPos = new Vec3();
        this.target = new Vec3();
        this.context = context;
        this.handler = handler;
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        Vibration.vibrator = this.vibrator;
        Vibration.setHandler(this.handler);
        this.scene = new GameLoop();
        this.hud = new HudRenderer(context);
    }

    public static GameLoop loadScene(final Context context, final int resourceId) {
        final GameLoop gameLoop = new GameLoop();
        LevelLoader.load(context.getResources().openRawResource(resourceId), gameLoop);
        return gameLoop;
    }

    public final void hideActionTextSoon() {
        this.frameCooldown = 60;
    }

    public final void setScene(final GameLoop scene) {
        this.scene = scene;
    }

    public final void hideActionTextLater() {
        this.frameCooldown = 120;
    }

    public final GameLoop getScene() {
        return this.scene;
    }

    @Override
    public final void onDrawFrame(final GL10 gl10) {
        // Base fraction of the remaining gap the look-at point closes each frame; raised to 0.12
        // while following the trail closely.
        float targetSmoothing = 0.02f;
        final long currentTimeMillis = System.currentTimeMillis();
        // Countdown set to 60 or 120 frames by hideActionTextSoon or hideActionTextLater; the
        // message goes out once, on the frame it reaches zero, and never while it stays at zero.
        if (this.frameCooldown > 0) {
            --this.frameCooldown;
            if (this.frameCooldown == 0) {
                this.handler.sendEmptyMessage(29);
            }
        }
        // One-shot flag: cleared here so a reload starts at most once per set.
        if (GameState.loadRequested) {
            GameState.loadRequested = false;
            if (GameState.lastLevel == GameState.defaultMode) {
                // Resetting lastLevel stops the next frame from matching defaultMode again and
                // starting a second loader.
                GameState.lastLevel = -1;
                // The old scene is dropped before the background load so both are not held at
                // once; until the loader assigns a new one, paths that read scene fields check it
                // for null.
                this.scene = null;
                System.gc();
                new Thread(new SceneLoader(this)).start();
            }
        }
        if (!GameState.loading) {
            if (!GameState.inMenu) {
                if (this.scene == null) {
                    return;
                }
                // Message 36 fires only on the transition of ball.onGround from false to true, not
                // on every frame on the ground.
                if (!this.wasOnGround && this.scene.ball.onGround) {
                    this.handler.sendEmptyMessage(36);
                }
                this.wasOnGround = this.scene.ball.onGround;
                // Speed expressed as a percentage of zoomStartSpeed, scaled by 0.8; e.g. length
                // 2.5 with zoomStartSpeed 5 gives 40.
                GameState.speedPercent = (int)(this.scene.ball.velocity.length() / Settings2.zoomStartSpeed * 0.8f * 100.0f);
                this.textureLoader.bind(gl10);
                Renderer.setGl(gl10);
                // Snapshot of the tap flag before step; if another thread changed it during step,
                // the flag is left alone so that tap is not lost.
                final boolean pendingTap = this.pendingTap;
                this.scene.step(this.tilt, this.dragging, this.pendingTap);
                if (this.pendingTap == pendingTap) {
                    if (this.pendingTap) {
                        this.handler.sendEmptyMessage(35);
                    }
                    this.pendingTap = false;
                }
                // Ball left the track along z, below -2 or more than 5 past the mesh depth;
                // reports once and sets inMenu, which stops the race.
                if (this.scene.ball.position.z < -2.0f || this.scene.ball.position.z > this.scene.level.grid.sizeZ + 5) {
                    this.handler.sendEmptyMessage(12);
                    GameState.inMenu = true;
                }
                this.hud.draw(gl10, Settings2.counter, (int)(this.scene.ball.velocity.length() * 100.0f));
            }
            else {
                this.textureLoader.bind(gl10);
                // Camera phase advances one step per frame, eleven when touchHeld, so the orbit
                // runs faster.
                ++SceneRenderer.frameCounter;
                if (GameState.touchHeld) {
                    SceneRenderer.frameCounter += 10;
                }
                float eyeSmoothing;
                if (Smooth.titleState == this.scene) {
                    // Title scene: eye and target follow slow Lissajous paths; differing
                    // frequencies keep the motion from repeating soon.
                    final float phase = SceneRenderer.frameCounter * 0.003f;
                    this.eyePos.set(0.0f + 3.0f * (float)Math.sin(phase * 0.5f), 15.0f + 12.0f * (float)Math.cos(0.7f * phase), 2.2f + 2.0f * (float)Math.sin(1.0f * phase));
                    this.targetPos.set(5.5f + 0.0f * (float)Math.sin(0.3f * phase), 15.0f + 5.0f * (float)Math.cos(0.4f * phase), 1.5f + 1.5f * (float)Math.sin(phase * 0.5f));
                    eyeSmoothing = 0.02f;
                }
                else {
                    final float phase = SceneRenderer.frameCounter * 0.003f;
                    if (this.scene == null) {
                        return;
                    }
                    final ChunkMesh mesh = this.scene.level.grid;
                    final float centerX = (mesh.maxX + mesh.minX) * 0.5f;
                    final float centerY = (mesh.maxY + mesh.minY) * 0.5f;
                    // Orbit radius is the half-extent plus 2 on each axis, so the eye stays
                    // outside the mesh bounds, 5 above its top.
                    this.eyePos.set(centerX + (centerX - mesh.minX + 2.0f) * (float)Math.sin(1.1359f * phase), centerY + (centerY - mesh.minY + 2.0f) * (float)Math.cos(1.0973f * phase), mesh.maxZ + 5.0f);
                    this.targetPos.set(this.scene.cameraFollower.getPoint(1));
                    if (this.boostFrames > 0) {
                        --this.boostFrames;
                    }
                    if (!GameState.touchHeld && this.boostFrames <= 0) {
                        eyeSmoothing = 0.02f;
                    }
                    else {
                        // While touchHeld, the 10-frame boost is refreshed each frame, so the
                        // close camera lingers 10 frames after it ends.
                        if (GameState.touchHeld) {
                            this.boostFrames = 10;
                        }
                        this.eyePos.set(this.scene.cameraFollower.getPoint(27));
                        this.eyePos.z += 0.2f;
                        this.targetPos.set(this.scene.cameraFollower.getPoint(26));
                        eyeSmoothing = 0.028f;
                        targetSmoothing = 0.12f;
                    }
                }
                // move the camera a fraction of the way towards its goal each frame
                this.tmpVec.setToDifference(this.eyePos, this.eye);
                this.tmpVec.scale(eyeSmoothing);
                this.eye.setToSum(this.eye, this.tmpVec);
                this.tmpVec.setToDifference(this.targetPos, this.target);
                this.tmpVec.scale(targetSmoothing);
                this.target.setToSum(this.target, this.tmpVec);
                final boolean vibrationEnabled = Settings2.vibrationEnabled;
                // Vibration is muted while rendering this scene and restored afterwards, so replay
                // contact does not vibrate.
                Settings2.vibrationEnabled = false;
                if (this.scene != null) {
                    Renderer.renderScene(this.eye, this.target, Vec3.UNIT_Z, 0.0f, this.scene.level, this.scene.ball);
                }
                Settings2.vibrationEnabled = vibrationEnabled;
                ++SceneRenderer.sceneFrame;
                if (this.scene.trailPrimary != null) {
                    // The three followers read the same trail with frame offsets of 0, 200 and 400 so
                    // they sit at different points.
                    this.scene.avatarFollower.update(this.scene.trailPrimary, SceneRenderer.sceneFrame, 1.2f);
                    this.scene.bestFollower.update(this.scene.trailPrimary, SceneRenderer.sceneFrame + 200, 1.1f);
                    this.scene.cameraFollower.update(this.scene.trailPrimary, SceneRenderer.sceneFrame + 400, 1.0f);
                }
            }
            if (Settings2.perfTestRunning) {
                FpsCounter.tick();
            }
            System.nanoTime();
            // busy-wait to cap the frame rate
            while (System.currentTimeMillis() - currentTimeMillis < 1000L / Settings2.framesPerSecond) {}
            SceneRenderer.lastFrameNanos = System.nanoTime();
        }
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl10, final int surfaceWidth, final int surfaceHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        Renderer.setGl(gl10);
        Renderer.setViewport(surfaceWidth, surfaceHeight);
        this.hud.resize(surfaceWidth, surfaceHeight);
    }

    @Override
    public final void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        Renderer.setGl(gl10);
        Renderer.initGl();
        this.hud.init(gl10);
        // The texture loader returns the atlas texture's id, kept in StreetSelector.
        final int loadTexture = this.textureLoader.loadTexture(gl10, this.context);
        StreetSelector.getInstance();
        StreetSelector.atlasTextureId = loadTexture;
    }
}
