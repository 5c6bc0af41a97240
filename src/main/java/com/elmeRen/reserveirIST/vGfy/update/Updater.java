/*
 * Checks local asset files against a list fetched from a server and downloads those that are
 * absent or whose hash differs, reporting progress to an optional Controller. linkTo creates the
 * UpdateRecord and reads the upload, download and update addresses from a bundled asset. The
 * record-name methods delegate to that record, so linkTo must run first. downloadTask runs
 * downloadFiles, and downloadCallback forwards progress and errors using the file index and name
 * kept in fields.
 */
package com.elmeRen.reserveirIST.vGfy.update;

import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.U7pN.observer.HexDigest;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.net.HttpUtils;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.tween.Controller;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Updater extends AnimationBase {

    @Override
    public void linkTo(GameEngine context) {
        buffer = new StringBuffer();

        try {
            record = new UpdateRecord();

            // The three addresses are read in a fixed order. If the asset is missing or short, the
            // error is printed and the unread addresses stay unset.
            InputStream is = AssetLoader.openStream(AssetLoader.fragments[1]);
            DataInputStream dis = new DataInputStream(is);
            uploadUrl = dis.readUTF(); // 上传地址
            downloadUrl = dis.readUTF(); // 下载地址
            updateUrl = dis.readUTF(); // 更新地址

            dis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        record.release();
        record = null;
        rootPath = null;
        recordSuffix = null;
        remoteName = null;
        appName = null;
        hashUrl = null;
        uploadUrl = null;
        downloadUrl = null;
        updateUrl = null;

        buffer.delete(0, buffer.length());
        buffer = null;
    }

    public
    void setUploadDownloadURL(String up, String down) {
        uploadUrl = up;
        downloadUrl = down;
    }

    public
    void setUpdateURL(String url) {
        updateUrl = url;
    }


    public
    String getRecordName() {
        return record.getRecordName2();
    }

    public
    void setRecordName(String name) {
        record.setRecordName(name);
    }

    public
    String getRecordKey() {
        return record.getRecordKey();
    }




    @Override
    public void update(Observable observerable, Object args) {

    }



    public void setListener(Controller listener) {

    }

    private StringBuffer buffer;

    /**
     * 记录
     */
    private UpdateRecord record;

    private String remoteName;

    private String recordSuffix;

    private String appName;

    private String rootPath;

    /**
     * 上传文件到服务器地址
     */
    private String uploadUrl;

    /**
     * 下载服务器上的文件地址
     */
    private String downloadUrl;

    /**
     * 服务器上的更新文件配置
     */
    private String updateUrl;

    private String hashUrl;




    private String currentFile;

    private int currentIndex;

    private int fileCount;

    private Controller listener;

    private void downloadFiles() {
        try {

            // The update address returns another address, and a second request to that address
            // returns the actual list.
            String up = HttpUtils.httpGet(updateUrl).toString();
            up = HttpUtils.httpGet(up).toString();

            // The body is split on '#'. The first part is the root placed before every file name,
            // and the second is a JSON object whose Array holds entries with file and md5. A body
            // without '#' ends in the catch.
            String[] array = up.split("#");

            String root = array[0];

            JSONObject map = new JSONObject(array[1]);

            JSONArray jsonArray = (JSONArray) map.get("Array");

            List<String> localMap = new ArrayList<String>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                String md5 = (String) json.get("md5");
                String fileName = json.getString("file");
                // Entries whose path resolves outside the asset root are skipped and never
                // downloaded.
                if (!isInsideRoot(AssetLoader.getRootFile(fileName))) {
                    continue;
                }
                byte[] data = AssetLoader.readBytes(fileName);
                // A file is queued when it cannot be read locally or when HexDigest.hash of its
                // bytes differs from the listed md5 string.
                if ((data == null) || (!HexDigest.hash(data).equals(md5))) {
                    localMap.add(fileName);
                }
            }

            fileCount = localMap.size();
            // currentIndex and currentFile are set before each call so that onProgress reports the
            // file in progress. The URL is root plus name, and the target is the same name under
            // the asset root.
            for (int i = 0; i < fileCount; i++) {
                currentIndex = i;
                currentFile = localMap.get(i);
                File file = AssetLoader.getRootFile(currentFile);
                HttpUtils.downloadFile(root + currentFile, file, downloadCallback);
            }

            if (listener != null)
                listener.start();

            localMap.clear();
            currentFile = null;
        } catch (Exception e) {
            // Any exception stops the pass, so files after the failing one are not fetched and
            // listener.start is not called.
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve '..' and links before the comparison. The separator is appended so
     * that a sibling sharing the prefix fails: with root /r, ../x resolves to /x, and /rx/y starts
     * with /r but not /r/, so both return false.
     */
    private static boolean isInsideRoot(File file) throws IOException {
        String base = AssetLoader.getRootFile("").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            downloadFiles();
        }
    };

    private HttpUtils.DownloadListener2 downloadCallback = new HttpUtils.DownloadListener2() {
        @Override
        public void onProgress(int current, int total) {
            // Passes the current and total values of the running download to the listener,
            // together with its index, the file count and the file name.
            if (listener != null)
                listener.setRange(current, total, currentIndex, fileCount, currentFile);
        }

        @Override
        public void onComplete(File file) {}

        @Override
        public void onError(String s) {
            if (listener != null)
                listener.setName(s);
        }
    };

    public void onMessage(String tag) {

    }

    public void onFileError(String fileName, Listener callback) {

    }

    public void onFilesReady(HashMap<String, String> map, HttpUtils.ResultCallback callback, boolean b) {

    }

    public void onFileReady(String filename, String tag, HttpUtils.ResultCallback callback) {

    }

    public void onFileFailed(String tag, String filename, HttpUtils.ResultCallback callback) {

    }
}
