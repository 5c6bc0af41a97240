/*
 * libGDX listener that drives the game on the render thread. The constructor stores the design
 * size, records the display size on the Application and registers a receiver for screen-on,
 * screen-off and user-present broadcasts. create sets up CanvasRenderer, GL blending, an
 * orthographic camera and GameInputAdapter, rereads the design size and loads the splash. render
 * shows the splash for at least 500 ms, then on each frame reports elapsed seconds to the progress
 * listener and lets Application draw; release clears the static stores and the Application.
 */
package com.elmeRen.reservoirIST.headIST;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.elmeRen.U7pN.listener.Action;
import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.callback.ProgressListener;
import com.elmeRen.reservoirIST.canvas.CanvasRenderer;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.SoundPlayer;
import com.elmeRen.reservoirIST.canvas.TextureCache;
import com.elmeRen.reservoirIST.common.resource.AppConfig;
import com.elmeRen.reservoirIST.common.resource.ResourceRegistry;

import java.io.DataInputStream;
import java.io.InputStream;

public class GameRenderer implements ApplicationListener, GestureDetector.GestureListener, Lifecycle {
	private SpriteBatch batch;
	private int  designWidth, designHeight;
	private Application app;
	private ShapeRenderer shapeRenderer;
    private Camera camera;
	private boolean splashDone;
	private long startTime = 0;
	private CanvasRenderer canvasRenderer;
	private Texture splash;
	private TankdozerIST screenReceiver;
	/**
	 * Static; set to the current thread in create and in resume, which libGDX calls on its render
	 * thread.
	 */
	public static Thread mainThread;
    /**
     * Never reset to false, so after one focus change the splash texture is drawn for the rest of
     * its time.
     */
    private boolean focusChanged = false;
    private Action screenListener;
    private ProgressListener progressListener;
    /**
     * False between pause and resume; isActive exposes it.
     */
    private boolean active = true;
    private boolean splashTimeUp;
    public GameRenderer(Application app, int dw,int dh){
    	this.app = app;
        this.designWidth = dw;
        this.designHeight = dh;
        WindowManager wm = app.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Initial size from the default display; resize later overwrites it with the surface size.
        app.setSize(display.getWidth(), display.getHeight());
        // resume asks this receiver isUnlocked before restarting sounds, and release unregisters
        // it.
        IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new TankdozerIST(this);
        this.app.registerReceiver(screenReceiver, screenIntentFilter);
    }
    @Override
    public void create(){
    	mainThread = Thread.currentThread();
        // batch and shapeRenderer come from CanvasRenderer and get the camera matrix in render.
        canvasRenderer = new CanvasRenderer();
		this.batch = canvasRenderer.getSpriteBatch();
		shapeRenderer = canvasRenderer.getShapeRenderer();
		 // Alpha blending and scissor testing are enabled once for the whole context.
		 Gdx.gl.glEnable(GL20.GL_BLEND);
		 Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		 Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        camera = new OrthographicCamera();
        // GameInputAdapter wraps this object as its gesture listener, so gestures come back to
        // this class's gesture methods.
        Gdx.input.setInputProcessor(new  GameInputAdapter(app, this));
        // Must run before loadSplash, which may call resizeStage with the design size straight
        // away.
        loadScreenSize();
        loadSplash();
    }

    public void setScreenListener(Action listener) {
        this.screenListener = listener;
    }
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
    public void markFocusChanged() {
        this.focusChanged = true;
    }
 
    private void loadScreenSize() {
        try {
            // Reads the same header as Application.loadDisplayConfig, two shorts then a long, and
            // also sizes the canvas; on failure the constructor's values remain and the canvas is
            // not sized.
            InputStream in = AssetLoader.openStream(AssetLoader.fragments[0]);
            DataInputStream s = new DataInputStream(in);
            designWidth = s.readShort();
            designHeight = s.readShort();
            AssetLoader.setVersion(s.readLong());
            s.close();
            canvasRenderer.setSize(designWidth,designHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   private void loadSplash(){
       splashTimeUp = false;
       // When the path built by AssetLoader names no internal file, startup finishes at once, with
       // the same steps drawSplash runs when time is up and no splash texture.
       final StringBuilder sb =AssetLoader.appendPartN(new StringBuilder());
       FileHandle file;
       file =Gdx.files.internal(sb.toString());
	   if(!file.exists()){
        if (screenListener != null) screenListener.run();
		canvasRenderer.setFont(app.getLanguage());
		initAssets();
		app.resizeStage(app.getWidth(), app.getHeight(), designWidth, designHeight);
        this.splashDone = true;
       }else{
    	// Linear filtering smooths the splash when it is drawn stretched to the design size.
    	splash = new Texture(file);
    	splash.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        splashDone = false;
       }
   }
   private void initAssets(){
	   AppConfig.prefix = AssetLoader.prefixes[2];
       // A null prefix becomes empty, so AppConfig.prefix is not null after initAssets.
       if(AppConfig.prefix == null)AppConfig.prefix = "";
	   canvasRenderer.loadShaders();
   }
   /**
    * The splash stays for at least 500 ms after the first frame. On the frame after splashTimeUp is
    * set, assets load and the texture is freed.
    */
   private void drawSplash(SpriteBatch batch) {
        if (focusChanged) {
        	batch.draw(splash, 0, 0,designWidth, designHeight);
        }

        if (splashTimeUp) {
            if (screenListener != null) screenListener.run();
    		canvasRenderer.setFont(app.getLanguage());
    		initAssets();
    		app.resizeStage(app.getWidth(), app.getHeight(), designWidth, designHeight);
            this.splashDone = true;
            splash.dispose();
            splash = null;
        } else {
            // Timing starts on the first splash frame, not in create: with the start at 0 ms, a
            // frame at 480 ms keeps waiting, one at 510 ms sets the flag, and the next frame loads
            // assets.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                long splashTime = System.currentTimeMillis() - startTime;
                if (splashTime >= 500)
                	splashTimeUp = true;
            }
        }
	}
   public boolean isActive() {
        return active;
    }
	@Override
	public void pause(){
		// Sounds pause with the app.
		active = false;
		SoundPlayer.pauseAll();
	}
	@Override
	public void resume(){
	  this.active = true;
    if (progressListener != null) {
    	progressListener.onDone();
    }
    // Sounds resume only when the receiver reports the device unlocked; otherwise they stay
    // paused.
    if (screenReceiver.isUnlocked()) {
        SoundPlayer.resumeAll();
    }
		mainThread = Thread.currentThread();
	}
	@Override
	public void dispose() {
		release();
	}
	
    @Override
	public void render() {
        // Each frame sets the camera matrix on both the sprite and shape renderers before clearing
        // the colour buffer.
        camera.update();
        Matrix4 mat = camera.combined;
        batch.setProjectionMatrix(mat);
        shapeRenderer.setProjectionMatrix(mat);
    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(!splashDone){
			batch.begin();
			drawSplash(batch);
			batch.end();
		}else{
            // startTime stays 0 when no splash ran, so the seconds value is measured from the
            // epoch rather than from start. progressListener must be set before the first game frame
            // or this throws.
            long cost = System.currentTimeMillis() - startTime;
            float seconds = cost / 1000f;
            progressListener.onProgress(seconds);
            // Game frames run in this order: repaint, Application.draw, SoundPlayer.clearActive,
            // then present.
            canvasRenderer.repaint();
            app.draw(canvasRenderer);
            SoundPlayer.clearActive();
            canvasRenderer.present();
		}
	}

	@Override
	public void resize(int width, int height) {
        // The camera covers the design rectangle centred on its middle, so world coordinates run
        // from 0 to designWidth whatever the window size. The scale factors are window over
        // design; for example, 1080x1920 over 720x1280 gives 1.5 and 1.5.
        this.camera.position.set(designWidth / 2f, designHeight / 2f, 0);
        camera.viewportWidth = designWidth;
        camera.viewportHeight = designHeight;
        app.setSize(width, height);
		double scalex = (double)width/(double)designWidth;
		double scaley = (double)height/(double)designHeight;
		CanvasRenderer.setScaleFactors(scalex, scaley);
	}

	@Override
	public void release() {
        screenListener = null;
		canvasRenderer.release();
		canvasRenderer = null;
        app.unregisterReceiver(screenReceiver);
        screenReceiver = null;
		app.release();
		SoundPlayer.disposeAll();
		AssetLoader.reset();
		RecordStore.reset();
		GameFont.disposeAll();
		TextureCache.getInstance().release();
		ResourceRegistry.clear();
	}
	@Override
	public boolean touchDown(float x, float y, int pointer, int action) {
		// Each gesture method forwards to Application and returns true to consume the event.
		if(app!=null){
		  app.gestureTouchDown(x, y, pointer, action);
		}
		return true;
	}
	@Override
	public boolean longPress(float x, float y) {
		if(app!=null){
		app.longPress(x, y);
		}
		return true;
	}
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if(app!=null){
	          app.fling(velocityX, velocityY, button);
		}
		return true;
	}
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if(app!=null){
          app.pan(x, y, deltaX, deltaY);
		}
		return true;
	}
	@Override
	public boolean zoom(float initialDistance, float distance) {
		if(app!=null){
           app.zoom(initialDistance, distance);
		}
		return true;
	}
	@Override
	public boolean pinch(Vector2 ip1, Vector2 ip2, Vector2 p1, Vector2 p2) {
		if(app!=null){
		 app.pinch(ip1.x, ip1.y, ip2.x, ip2.y, p1.x, p1.y, p2.x, p2.y);
		}
		return true;
	}
	@Override
	public boolean tap(float x, float y, int count, int button) {
		// tap and panStop return false, leaving those events unconsumed, and pinchStop does
		// nothing.
		return false;
	}
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}
	@Override
	public void pinchStop() {
	}
}
