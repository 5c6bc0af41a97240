/*
 * Builds a cross-promotion catalogue from a JSON string whose fields each hold a '|'-separated
 * list, with the lists indexed in parallel so position i describes one promoted package. The
 * constructor parses the catalogue, decides whether promotion is on for this app's own package,
 * builds the AdItem list and starts a background download of each entry's image into a cache
 * directory. launchNext, showAd, showWeightedAd and showDialog then pick entries in round-robin
 * order through the shared cursor, skipping placeholder entries and packages already installed,
 * and fall back to a fixed site when nothing is usable. release clears the parsed state, after
 * which every picker finds no entry.
 */
package com.elmeRen.reIST.shaftIST.stealthIST;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.net.HttpUtils;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.headIST.PageHandler;
import com.elmeRen.reIST.util.DeviceUtils;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GamePromoManager implements Lifecycle
{
    private String[] fileNames;
    private String[] titles;
    private String[] urls;
    private String[] ids;
    private String cacheDir;
    /**
     * Round-robin position shared by launchNext and nextIndex, so each advances the other's next
     * pick; it always stays in [0, ids.length).
     */
    private int cursor;
    private HashMap<String, Integer> weights;
    private JSONObject config;
    private Entry host;
    private boolean enabled = true;
    /**
     * Index chosen by the latest nextIndex call; openCurrent and the dialog listeners read it, so
     * it must come from a call that did not return -1.
     */
    private int currentIndex;
    private AdManager callback;
    private List<AdItem> items;

    public GamePromoManager(AdManager controller, Entry activity, String configJson)
    {
        host = activity;
        callback = controller;
        loadConfig(configJson);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void loadConfig(String configJson)
    {
        if (configJson == null)
            return;
        // On API 23+ without write permission the app's own files directory is used; otherwise
        // shared storage is used when mounted, with the files directory as the last resort.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                host.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)
            cacheDir = host.getFilesDirPath() + Alphabet.symbols[9];
        else if (DeviceUtils.isExternalStorageMounted())
            cacheDir = AssetLoader.getBaseDir() + Alphabet.symbols[9];
        else
            cacheDir = host.getFilesDirPath() + Alphabet.symbols[9];
        try
        {
            config = new JSONObject(configJson);
            titles = splitField(config, Alphabet.symbols[10]);
            fileNames = splitField(config, Alphabet.symbols[11]);
            urls = splitField(config, Alphabet.symbols[12]);
            ids = splitField(config, Alphabet.symbols[13]);
            String[] enabledStrings = splitField(config, Alphabet.symbols[14]);
            String[] weightStrings = splitField(config, Alphabet.symbols[15]);
            String[] imageUrls = splitField(config, Alphabet.symbols[16]);
            String packageName = host.getAppPackage();
            // Only the entry whose id equals this app's package sets enabled and weights; if none
            // matches, enabled keeps its default true and weights stays null.
            for (int i = 0; i < ids.length; i++)
            {
                if (packageName.equals(ids[i]))
                {
                    enabled = enabledStrings[i].equalsIgnoreCase(Alphabet.symbols[17]);
                    weights = parseWeights(weightStrings[i]);
                    if (!enabled)
                        callback.dispatch(Alphabet.symbols[7], false);
                    break;
                }
            }
            items = new ArrayList<AdItem>();
            String nullIndicator = Alphabet.symbols[18];
            // Any exception here, including an index past the end of a shorter list, lands in the
            // catch below, leaving the fields assigned so far in place and the download thread
            // unstarted.
            for (int i = 0; i < ids.length; ++i)
            {
                if (packageName.equals(ids[i]) ||
                        ids[i].equals(nullIndicator) ||
                        fileNames[i].equals(nullIndicator) ||
                        urls[i].equals(nullIndicator) ||
                        DeviceUtils.isPackageInstalled(host, ids[i]))
                    continue;
                AdItem item = new AdItem();
                item.setImageUrl(imageUrls[i]);
                item.setTargetUrl(urls[i]);
                items.add(item);
            }
            // Downloads run off the calling thread, so launchNext or showDialog may find no cached
            // file yet for an entry and take their no-image path.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    cacheFiles(config);
                }
            }).start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Parses "key:number" pairs separated by commas, e.g. "menu:30,level:70" gives {menu=30,
     * level=70}; the sentinel value or any malformed pair yields null.
     */
    private HashMap<String, Integer> parseWeights(String weightsString)
    {
        try
        {
            if (!weightsString.equals(Alphabet.symbols[5]))
            {
                String[] temp = weightsString.split(",");
                HashMap<String, Integer> map = new HashMap<String, Integer>(temp.length);
                for (int i = 0; i < temp.length; i++)
                {
                    String[] candidate = temp[i].split(":");
                    map.put(candidate[0], Integer.parseInt(candidate[1]));
                }
                return map;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The pipe is escaped because split takes a regex; String.split also drops trailing empty
     * strings, so "a|b||" gives two elements and that list becomes shorter than the others.
     */
    private String[] splitField(JSONObject json, String field) throws Exception
    {
        String value = json.getString(field);
        return value.split("\\|");
    }

    /**
     * Static, so it is shared by every instance: a URL another instance is currently fetching is
     * skipped here rather than downloaded twice.
     */
    private static List<String> loadingFiles = Collections.synchronizedList(new ArrayList<String>());

    private void cacheFiles(JSONObject config)
    {
        if (config == null)
            return;
        String nullIndicator = Alphabet.symbols[18];
        try
        {
            for (int i = 0; i < ids.length; i++)
            {
                String packageName = ids[i];
                if (packageName.equals(nullIndicator) ||
                        fileNames[i].equals(nullIndicator) ||
                        urls[i].equals(nullIndicator) ||
                        DeviceUtils.isPackageInstalled(host, packageName))
                    continue;
                // The fileNames list holds download URLs; the local name comes from the URL, and
                // launchNext and showDialog rebuild the same path to test whether the download
                // finished.
                String fileName = HttpUtils.fileNameFromUrl(fileNames[i]);
                File file = new File(cacheDir, fileName);
                if (!file.exists())
                {
                    File parentFile = file.getParentFile();
                    // Creates missing parent directories first, since the target file cannot be
                    // written into a directory that does not exist.
                    if (!parentFile.exists())
                        parentFile.mkdirs();
                    String downUrl = fileNames[i];
                    try
                    {
                        // Skip files another instance is already downloading
                        if (!loadingFiles.contains(downUrl))
                        {
                            loadingFiles.add(downUrl);
                            HttpUtils.fetchToFile(file, downUrl);
                            loadingFiles.remove(downUrl);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public List<AdItem> getItems()
    {
        return items;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Walks at most ids.length entries from the cursor, skipping unusable ones. Example: three
     * ids, cursor 2, entry 2 installed, so the cursor wraps to 0; entry 0 is usable, so it is
     * launched if cached and the cursor becomes 1.
     */
    public boolean launchNext()
    {
        String command = Alphabet.symbols[19];
        if (config == null || !enabled)
        {
            host.dispatchAll(command, new Object[]{Alphabet.symbols[20]});
            return false;
        }
        try
        {
            String nullIndicator = Alphabet.symbols[18];
            for (int i = 0; i < ids.length; ++i)
            {
                String packageName = ids[cursor];
                if (packageName.equals(nullIndicator) ||
                        fileNames[cursor].equals(nullIndicator) ||
                        urls[cursor].equals(nullIndicator) ||
                        DeviceUtils.isPackageInstalled(host, packageName))
                {
                    if (++cursor == ids.length)
                        cursor = 0;
                }
                else
                {
                    String fileName = HttpUtils.fileNameFromUrl(fileNames[cursor]);
                    File file = new File(cacheDir, fileName);
                    // When the image is not cached yet, nothing starts, but the cursor still
                    // advances and true is returned.
                    if (file.exists())
                    {
                        Intent intent = new Intent();
                        String targetUrl = urls[cursor];
                        intent.putExtra(Alphabet.symbols[21], targetUrl);
                        intent.putExtra(Alphabet.symbols[22], file.getAbsolutePath());
                        intent.setClass(host, AmphibiousIST.class);
                        host.startActivity(intent);
                        host.dispatchAll(command, new Object[]{targetUrl});
                    }
                    if (++cursor == ids.length)
                        cursor = 0;
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Reached when every entry was skipped or an exception occurred.
        host.dispatchAll(command, new Object[]{Alphabet.symbols[23]});
        return false;
    }

    /**
     * nextIndex runs before the enabled check, so the cursor advances even when promotion is
     * disabled.
     */
    public void showAd()
    {
        currentIndex = nextIndex();
        if (currentIndex == -1 || !enabled)
            openFallbackSite();
        else
        {
            openCurrent();
            host.dispatchAll(Alphabet.symbols[24], PageHandler.NO_ARGS);
        }
    }

    /**
     * Shows nothing unless weights exist, hold the segmentation key and the roll is below the
     * weight.
     */
    public void showWeightedAd(String segmentation)
    {
        // Random value in [1, 100) compared against the configured weight
        int randomValue = (int) (Math.random() * 99 + 1);
        if (weights != null)
        {
            Integer value = weights.get(segmentation);
            if (value != null)
            {
                if (randomValue < value.intValue())
                {
                    currentIndex = nextIndex();
                    if (currentIndex == -1 || !enabled)
                        openFallbackSite();
                    else
                    {
                        openCurrent();
                        host.dispatchAll(Alphabet.symbols[25], PageHandler.NO_ARGS);
                    }
                }
            }
        }
    }

    /**
     * Used whenever no entry is usable or promotion is disabled, and by the more-games button.
     */
    private void openFallbackSite()
    {
        host.openUrl("http://arcade.example");
        host.dispatchAll(Alphabet.symbols[26], new Object[]{"http://arcade.example"});
    }

    /**
     * Exit button: after dispatching, asks the host to dispose everything via disposeAll.
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            host.dispatchAll(Alphabet.symbols[31], PageHandler.NO_ARGS);
            host.disposeAll();
        }
    };
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            host.dispatchAll(Alphabet.symbols[32], PageHandler.NO_ARGS);
            System.gc();
        }
    };
    /**
     * Opens the fallback site rather than the current entry.
     */
    private DialogInterface.OnClickListener moreGamesListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            openFallbackSite();
            host.dispatchAll(Alphabet.symbols[33], PageHandler.NO_ARGS);
            System.gc();
        }
    };
    /**
     * Opens the entry at currentIndex, which showDialog set before the dialog was shown.
     */
    private DialogInterface.OnClickListener storeListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            openCurrent();
            host.dispatchAll(Alphabet.symbols[34], PageHandler.NO_ARGS);
        }
    };
    private View.OnClickListener imageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            openCurrent();
            host.dispatchAll(Alphabet.symbols[34], PageHandler.NO_ARGS);
        }
    };

    /**
     * Builds a non-cancelable exit dialog in one of three forms: a plain exit prompt when no entry
     * is usable, a text prompt naming the entry's title when its image is not cached, or the
     * cached image filling the dialog.
     */
    public void showDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setCancelable(false);
        builder.setNegativeButton(AppResources.StringIds.cancel, cancelListener);
        currentIndex = nextIndex();
        if (currentIndex == -1 || !enabled)
        {
            builder.setNeutralButton(AppResources.StringIds.more_game, moreGamesListener);
            builder.setPositiveButton(AppResources.StringIds.ok, exitListener);
            builder.setTitle(AppResources.StringIds.exit_message);
            builder.show();
            host.dispatchAll(Alphabet.symbols[30], PageHandler.NO_ARGS);
        }
        else
        {
            builder.setPositiveButton(AppResources.StringIds.exit_game, exitListener);
            String fileName = HttpUtils.fileNameFromUrl(fileNames[currentIndex]);
            File file = new File(cacheDir, fileName);
            if (!file.exists())
            {
                builder.setNeutralButton(AppResources.StringIds.get_it_on_googleplay, storeListener);
                builder.setTitle(AppResources.StringIds.exit_message);
                // Title lookup reuses currentIndex, so titles must be at least as long as ids.
                builder.setMessage(Alphabet.symbols[27] + titles[currentIndex]);
                builder.show();
                host.dispatchAll(Alphabet.symbols[28], PageHandler.NO_ARGS);
            }
            else
            {
                builder.setNeutralButton(AppResources.StringIds.more_game, moreGamesListener);
                ImageView imageView = new ImageView(host);
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Tapping the image opens the current entry just like the store button.
                    imageView.setOnClickListener(imageClickListener);

                    AlertDialog dialog = builder.create();
                    dialog.setView(imageView, 0, 0, 0, 0);
                    // Dialog buttons exist only once the dialog is shown, so the neutral button is
                    // recolored in the show callback.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener()
                    {
                        @Override
                        public void onShow(DialogInterface dialog)
                        {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.RED);
                        }
                    });
                    dialog.show();

                    // Read after show() because the image view is only given layout params once
                    // the dialog installs it; e.g. a host height of 1080 gives 756.
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = (int) (host.getHeight() * 0.7f);
                    imageView.setLayoutParams(params);

                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    builder.setTitle(AppResources.StringIds.exit_message);
                    builder.setMessage(Alphabet.symbols[27] + titles[currentIndex]);
                    builder.show();
                }
                host.dispatchAll(Alphabet.symbols[29], PageHandler.NO_ARGS);
            }
        }
    }

    // Returns the next usable entry in round-robin order, or -1 if none
    private int nextIndex()
    {
        // Also covers a released instance or a failed parse, since both leave ids or config null.
        if (config == null || ids == null)
            return -1;
        String nullIndicator = Alphabet.symbols[18];
        for (int i = 0; i < ids.length; ++i)
        {
            String packageName = ids[cursor];
            if (packageName.equals(nullIndicator) ||
                    fileNames[cursor].equals(nullIndicator) ||
                    urls[cursor].equals(nullIndicator) ||
                    DeviceUtils.isPackageInstalled(host, packageName))
            {
                if (++cursor == ids.length)
                    cursor = 0;
                continue;
            }
            // Returns the usable index and leaves the cursor one past it, wrapping to 0; e.g. with
            // four ids and cursor 3 usable, 3 is returned and the cursor becomes 0.
            int previous = cursor;
            if (++cursor == ids.length)
                cursor = 0;
            return previous;
        }
        return -1;
    }

    /**
     * With the market app installed, appends a suffix and this app's package name to the URL and
     * sends it to a fixed component in a new task; if that start throws or no market app is
     * present, the plain URL is opened instead, and only the market path dispatches an event.
     */
    public void openMarketPage(String url)
    {
        if (DeviceUtils.isMarketInstalled(host))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url + Alphabet.symbols[35] + host.getPackageName()));
                intent.setClassName(Alphabet.symbols[36], Alphabet.symbols[37]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.startActivity(intent);
                host.dispatchAll(Alphabet.symbols[38], new Object[]{url});
                return;
            }
            catch (Exception e)
            {
            }
        }
        host.openUrl(url);
    }

    private void openCurrent()
    {
        openMarketPage(urls[currentIndex]);
    }

	/**
	 * Nulling the arrays and config makes nextIndex return -1 and launchNext return false
	 * afterwards; the static download list is left as is.
	 */
	@Override
	public void release()
	{
		config = null;
        fileNames = null;
        titles = null;
        urls = null;
        cacheDir = null;
        ids = null;
        exitListener = null;
        cancelListener = null;
        moreGamesListener = null;
        imageClickListener = null;
        storeListener = null;
        if (items != null)
        {
            items.clear();
            items = null;
        }
	}
}
