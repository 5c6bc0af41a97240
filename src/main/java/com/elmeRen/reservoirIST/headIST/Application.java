/*
 * Android activity base for a libGDX game. onCreate calls initialize, which makes the window
 * fullscreen, derives the language code from the locale, initialises Haptics, RecordStore and
 * AssetLoader, reads the design size from the first asset fragment to choose portrait or landscape
 * and build the GameRenderer, then installs the renderer's view. GameRenderer and GameInputAdapter
 * call back into the abstract input and draw methods, which subclasses implement. Orientation is
 * reapplied from onCreate, onRestart and a settings observer, and system bars are hidden on create
 * and on focus gain.
 */
package com.elmeRen.reservoirIST.headIST;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.elmeRen.U7pN.listener.Action;
import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.U7pN.listener.PlayerListener;
import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.U7pN.event.EventListener;
import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.callback.ProgressListener;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.ResultCallback;
import com.elmeRen.reservoirIST.canvas.ValueListener;
import com.elmeRen.reservoirIST.canvas.Accelerometer;
import com.elmeRen.reservoirIST.canvas.Haptics;
import com.elmeRen.reservoirIST.screen.ScreenManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public abstract class Application extends AndroidApplication implements Lifecycle {

    /**
     * Window size in pixels, first set from the display in GameRenderer's constructor and then on
     * each resize; GameRenderer passes it to resizeStage.
     */
    private int width;
    private int height;
    private GameRenderer renderer;
    /**
     * Scaled by resizeStage and released in disposeAll; both skip it while it is null.
     */
    private WebOverlay stage;
    private Listener eventListener;
    /**
     * These defaults are replaced in initialize by the device locale.
     */
    private String language = "zh_CN";
    private String country = "CN";
    private ScreenManager screenManager;
    /**
     * Sensor handler: registered in onResume, unregistered in onPause and disposeAll, and given
     * listeners by setSensorListener.
     */
    private Accelerometer touchHandler;
    /**
     * Reapplies the landscape request whenever the auto-rotate setting changes; onCreate registers
     * it only for landscape configurations.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateOrientation();
        }
    };

    public Application() {
        // initGame runs inside the constructor, before onCreate and before any subclass field
        // initialisers, so it cannot use the window, resources or subclass fields.
        initGame();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs before anything sets the content view, because its requestFeature call
        // must come before setContentView or Android throws.
        initialize();
        // At API 26 exactly, the landscape request and the settings observer are skipped; at every
        // other level they apply when the current configuration is landscape.
        if (Build.VERSION_CODES.O != Build.VERSION.SDK_INT) {
            Configuration configuration = getResources().getConfiguration(); //获取设置的配置信息
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updateOrientation();
                Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
                // Each later change to the auto-rotate setting calls updateOrientation again.
                getApplication().getContentResolver().registerContentObserver(uri, true, rotationObserver);
            }
        }
        applyImmersiveMode();
    }
    
    /**
     * Called once from onCreate; onWindowFocusChanged applies a wider flag set each time focus
     * returns. Any exception from the window is printed and ignored.
     */
    @SuppressLint("NewApi")
	private void applyImmersiveMode() {
        try {
            View view = getWindow().getDecorView();
            // Between Honeycomb and KitKat only the raw style flag 8 is set; immersive sticky needs
            // API 19.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|  
                        View.SYSTEM_UI_FLAG_FULLSCREEN|  
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus: the layout flags keep content laid out as if the bars were
        // hidden, and the hide flags with immersive sticky hide both bars again.
        if (hasFocus) {
            try {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 布局会被“稳定”的放置，假设系统栏隐藏，这个状态不会改变(保持状态不变)
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any focus change, gained or lost, sets focusChanged, which only makes drawSplash draw
        // the splash texture.
        if (renderer != null)
            renderer.markFocusChanged();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning from the stopped state, the request is recomputed only for a landscape
        // configuration, which picks up an auto-rotate change made in the meantime.
        Configuration mConfiguration = this.getResources().getConfiguration();
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOrientation();
        }
    }
                
    /**
     * API 18 and up requests user landscape; API 9 to 17 requests sensor landscape only when
     * auto-rotate is on; otherwise the value stays 0, which is
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. For example, API 16 with auto-rotate off gives 0,
     * a fixed landscape.
     */
    private void updateOrientation() {
        int orientation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int value = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (value != 0) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        // Skipping an unchanged value avoids a redundant request to the activity.
        if (orientation != getRequestedOrientation()) {
            setRequestedOrientation(orientation);
        }
    }

    public void setScreenListener(Action listener) {
        // Ignored when no renderer exists; the listener runs either in the renderer's create, when
        // there is no splash, or when the splash ends, so it must be set before then.
        if (renderer != null)
            renderer.setScreenListener(listener);
    }

    public void initialize() {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.addFlags(flags);
        KeyConfig.setHexKey(getPackageName());
        Locale locale = getResources().getConfiguration().locale;
        language = locale.getLanguage();
        country = locale.getCountry();
        // Chinese locales collapse to two codes: zh with country CN gives zh_CN, and zh with any
        // other country, including an empty one, gives zh_TW; other languages keep the bare code,
        // for example en.
        if (language.equals("zh"))
            if (country.equals("CN")) {
                language = "zh_CN";
            } else
                language = "zh_TW";
        // These initialisations come first because loadDisplayConfig reads through AssetLoader.
        Haptics.init(this);
        RecordStore.initialize(this);
        AssetLoader.init(this);
        loadDisplayConfig();
        touchHandler = new Accelerometer(this);
        screenManager = new ScreenManager(this);
        // loadDisplayConfig builds renderer; initializeForView returns the libGDX view that drives
        // it, and that view becomes the content.
        setCurrentDisplay(initializeForView(renderer));
    }
    
    /**
     * Reads the asset header as two big-endian shorts, design width then height, followed by a
     * long passed to AssetLoader.setVersion. A width not greater than the height requests
     * portrait, so 720x1280 and 800x800 are portrait while 1280x720 is landscape. On any exception
     * the trace is printed and renderer stays null.
     */
    private void loadDisplayConfig() {
        try {
            InputStream in = AssetLoader.openStream(AssetLoader.fragments[0]);
            DataInputStream s = new DataInputStream(in);
            int dw = s.readShort();
            int dh = s.readShort();
            AssetLoader.setVersion(s.readLong());
            s.close();
            
            if (dw <= dh) {
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            renderer = new GameRenderer(this, dw, dh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public abstract void initGame();

    public void setCurrentDisplay(View view) {
    	setContentView(view);
    }
    
    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitProcess();
        rotationObserver = null;
    }

    /**
     * Kills this process by its own pid; because onDestroy calls it, static state held in
     * AssetLoader, RecordStore and the other stores ends with the process.
     */
    public void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensor updates stop while the activity is paused and restart in onResume; the null
        // checks cover disposeAll having cleared the handler.
        if (touchHandler != null){
            touchHandler.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (touchHandler != null){
            touchHandler.register();
        }
    }

    @Override
    public void postRunnable(Runnable runnable) {
        super.postRunnable(runnable);
    }

    /**
     * Releases the stage, drops the event listener, stops sensors and releases the screen manager,
     * nulling each so that a repeat call skips them, then asks libGDX to exit.
     */
    public void disposeAll() {
        if (stage != null) {
            stage.release();
            stage = null;
        }
        eventListener = null;
        if (touchHandler != null) {
            touchHandler.unregister();
            touchHandler = null;
        }
        if (screenManager != null) {
            screenManager.release();
            screenManager = null;
        }
        Gdx.app.exit();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Passes straight to the renderer, so loadDisplayConfig must have succeeded; GameRenderer
     * calls this listener on every game frame and on resume.
     */
    public void setProgressListener(ProgressListener listener) {
        renderer.setProgressListener(listener);
    }
        
    // called for the back key
    public abstract void onBackPressed2();

    /**
     * The scale is screen size over design size on each axis; for example, a 1920x1080 screen with
     * a 1280x720 design gives 1.5 and 1.5. GameRenderer calls this once assets are initialised.
     */
    public void resizeStage(int screenWidth, int screenHeight, int width, int height) {
        if (stage != null) {
            float scaleX = (float) screenWidth / width;
            float scaleY = (float) screenHeight / height;
            stage.setScale(scaleX, scaleY);
        }
    }
    
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
    
    public String getAppPackage() {
        return getPackageName();
    }

    public int getFps() {
        return Gdx.graphics.getFramesPerSecond();
    }

    public enum PlatformType {
        PC, Android, IOS, Web, Unknown;
    }

    /**
     * Web and any other libGDX type map to Unknown, so PlatformType.Web is not returned here.
     */
    public PlatformType getPlatform() {
        com.badlogic.gdx.Application.ApplicationType appType = Gdx.app.getType();
        if (appType == com.badlogic.gdx.Application.ApplicationType.Android) {
            return PlatformType.Android;
        } else if (appType == com.badlogic.gdx.Application.ApplicationType.Desktop) {
            return PlatformType.PC;
        } else if (appType == com.badlogic.gdx.Application.ApplicationType.iOS) {
            return PlatformType.IOS;
        } else {
            return PlatformType.Unknown;
        }
    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW; failures such as no matching
     * activity are printed, not thrown.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public PlayerListener getStage() {
        return stage;
    }

    /**
     * Delegates to touchHandler, so it must not be called after disposeAll has cleared it.
     */
    public void setSensorListener(int type, ValueListener listener) {
        touchHandler.setListener(type, listener);
    }

    public void setEventListener(Listener listener) {
        eventListener = listener;
    }
    
    public Listener getEventListener() {
        return eventListener;
    }

    /**
     * Both restart and reset only tear down through disposeAll, which ends with a libGDX exit.
     */
    public void onRestartGame() {
        disposeAll();
    }

    public void reset() {
        disposeAll();
    }
    
    public final String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public String getStorageRoot() {
        return AssetLoader.getBaseDir();
    }

    public String getResourceRoot() {
        return AssetLoader.getFilesRoot();
    }
    
    public String getFilesDirPath() {
        return getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Writes data to the resource root plus dir, under name, creating missing directories and
     * replacing any existing content. Errors are printed and not reported to the caller.
     */
    public final void writeFile(String dir, String name, byte[] data) {
        try {
            //目录
            String dpath = getResourceRoot() + dir;
            File filem = new File(dpath);
            if (!filem.exists()) {
                filem.mkdirs();
            }
            File file = new File(dpath, name);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path by plain concatenation, so the root and dir must end with a separator, as
     * with dir "save/" and name "a.bin". On success, the bytes are also copied to the same dir and
     * name under the app files directory. Returns null when the file is missing or when any step,
     * including that copy, throws.
     */
    public final byte[] readFile(String dir, String name) {
        try {
            File file = new File(getResourceRoot() + dir + name);
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                byte[] converts = new byte[in.available()];
                in.read(converts);
                in.close();
                
                //缓冲目录
                String dpath = getFilesDirPath() + dir; 
                File filem = new File(dpath);
                if (!filem.exists()) {
                    filem.mkdirs();
                }
                File fileSdcard = new File(dpath + name);
                if (!fileSdcard.exists())
                    fileSdcard.createNewFile();
                FileOutputStream fileSdcardout = new FileOutputStream(fileSdcard);
                fileSdcardout.write(converts, 0, converts.length);
                fileSdcardout.close();
                return converts;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the string forms to AssetLoader.pickSecond; a null arg stays null, while method must
     * not be null.
     */
    public Object callBridge(Object method, Object arg) {
        return AssetLoader.pickSecond(
                method.toString(),
                arg == null ? null : arg.toString());
    }

    public Object dispatch(Object name, Object... args) {
        return null;
    }

    @Override
    public abstract void release();
    
    public abstract Object invokeFunctionForThirdparty(String name, Object... args) throws Exception;
    
	public void dispatchEvent(String event, String id, String payload, EventListener listener, int error, Object response,
			boolean islast) {
	}

    /**
     * Uses libGDX's text input dialog: typed text comes back as the path with true, and cancelling
     * gives false and null. The callback may be null.
     */
    public void openFileChooser(final String title, final String text, final ResultCallback callback) {
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String filePath) {
                if (callback != null) {
                    callback.onResult(true, filePath);
                }
            }
            @Override
            public void canceled() {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        }, title, text, null);
    }
	 
        
	public boolean isEnabled(){
    	return true;
	}
    
	public boolean isReady(){
		return true;
	}

    /**
     * Gesture callbacks forwarded from GameRenderer's GestureDetector listener methods, with
     * coordinates as libGDX reports them.
     */
    public abstract void gestureTouchDown(float x, float y, int pointer, int button);

    public abstract void longPress(float x, float y);
    
    public abstract void fling(float velocityX, float velocityY, int button);

    public abstract void pan(float x, float y, float deltaX, float deltaY);

    public abstract void zoom(float initialDistance, float distance);
    
    public abstract void pinch(float initialX1, float initialY1, float initialX2, float initialY2,
            float x1, float y1, float x2, float y2);
    
    /**
     * Raw touch events forwarded by GameInputAdapter after the gesture detector has seen them.
     */
    public abstract void touchDown(int screenX, int screenY, int pointer);

    public abstract void touchUp(int screenX, int screenY, int pointer);

    public abstract void touchDragged(int screenX, int screenY, int pointer);

    /**
     * Receives every key except BACK, which GameInputAdapter routes to onBackPressed2.
     */
    public abstract void keyDown(int keycode);

    public abstract void keyUp(int keycode);

    /**
     * Called once per game frame after the splash, between CanvasRenderer.repaint and present.
     */
    public abstract void draw(Renderer renderer);

    public boolean shouldRetry() {
        return false;
    }

    /**
     * By default, shows a toast and reports the bytes as not handled.
     */
    public boolean handleQrCodeBytes(byte[] bytes) {
        Toast.makeText(this, "Select QRcode please!", Toast.LENGTH_SHORT).show();
        return false;
    }

    public void handleQrCodeError(Listener listener) {
        Toast.makeText(this, "Select QRcode please!", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Share, banner, dialog and dispatch hooks are empty by default; subclasses override those
     * they need.
     */
    public void shareGame() {
    	
    }

    public void onBannerLoad(String message) {
    	
    }

	public void shareText(String strMsg) {
		
	}

    public void showConfirmDialog(String title, String path, Listener lis) {}

    public void showDefaultBanner() {}

    public void dispatchAll(String event, Object... args){}

    /**
     * By default, both event handlers do nothing and report true.
     */
    public boolean handleEvent(String event, int code, Object data, EventListener listener){
        return true;
    }

    public boolean handleEventWithArgs(String event, int code, Object data, EventListener listener,Object... args){
        return true;
    }

    /**
     * Returns extras unchanged and ignores request.
     */
    public Object callBridgeOrDefault(Object request, Object extras) {
        return extras;
    }
}
