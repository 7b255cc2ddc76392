/*
 * Application that keeps itself in a static field for getContext, creates the app's media folders
 * under external storage at start and initializes LitePal. The folder paths and the last connected
 * device are plain fields that activities read and set.
 */
package com.cytavan.lkage.wuxian;

import android.app.Application;
import android.os.Environment;

import com.cytavan.lib.screening.bean.DeviceInfo;

import org.litepal.LitePal;

import java.io.File;

public class App extends Application {
    /**
     * Set in onCreate; before that getContext returns null.
     */
    private static App instance;
    private String imgPath;
    private String videoPath;
    private String audioPath;
    private String cacheTempPath;
    /**
     * The device connected last; TpActivity casts to it.
     */
    private DeviceInfo deviceInfo;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Under external storage, so the media scans of the lists also find what the app saved.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CytaVan";
        imgPath = mkdirs(root + "/image");
        videoPath = mkdirs(root + "/video");
        audioPath = mkdirs(root + "/audio");
        // Only the cache path ends with a slash, so callers append a file name to it directly; the
        // others need a "/" added, as AudioActivity does.
        cacheTempPath = mkdirs(root + "/cache") + "/";
        LitePal.initialize(this);
    }

    private static String mkdirs(String path) {
        // mkdirs returns false when the folder exists or cannot be made; the path is returned
        // either way.
        new File(path).mkdirs();
        return path;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getCacheTempPath() {
        return cacheTempPath;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
