/*
 * load runs the work for every public loader on a new thread. It collects matching files with
 * scan, sorts them by modification time, and builds one MediaModel per file. For videos and audio
 * it also reads metadata, and it delivers the list through the activity's UI thread. The loaders
 * that take no folder walk all of external storage recursively. The ones that take a folder
 * recurse for pictures only when asked, and never for videos or audio.
 */
package com.cytavan.lkage.wuxian.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.cytavan.lkage.wuxian.entity.MediaModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists media files by extension on a background thread and hands the list back on the main thread.
 */
public class MediaUtils {
    /**
     * Called on the main thread, through runOnUiThread.
     */
    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> list);
    }

    /**
     * The entries are lowercase, and scan lowercases each extension before comparing.
     */
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "aac", "m4a", "amr", "ogg", "flac");

    public static void loadPictures(Activity activity, String folder, boolean recursive, LoadMediaCallback callback) {
        load(activity, new File(folder), recursive, PICTURES, callback);
    }

    public static void loadPictures(Activity activity, LoadMediaCallback callback) {
        load(activity, Environment.getExternalStorageDirectory(), true, PICTURES, callback);
    }

    public static void loadVideos(Activity activity, String folder, LoadMediaCallback callback) {
        load(activity, new File(folder), false, VIDEOS, callback);
    }

    public static void loadVideos(Activity activity, LoadMediaCallback callback) {
        load(activity, Environment.getExternalStorageDirectory(), true, VIDEOS, callback);
    }

    public static void loadAudios(Activity activity, String folder, LoadMediaCallback callback) {
        load(activity, new File(folder), false, AUDIOS, callback);
    }

    public static void loadAudios(Activity activity, LoadMediaCallback callback) {
        load(activity, Environment.getExternalStorageDirectory(), true, AUDIOS, callback);
    }

    /**
     * Asks the media scanner to index this one file, so that gallery apps can see it.
     */
    public static void refreshSystemMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    private static void load(Activity activity, File folder, boolean recursive, List<String> exts, LoadMediaCallback callback) {
        new Thread(() -> {
            ArrayList<File> files = new ArrayList<>();
            scan(folder, recursive, exts, files);
            // newest first
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<MediaModel> list = new ArrayList<>();
            for (File file : files) {
                MediaModel model = new MediaModel();
                model.setPath(file.getAbsolutePath());
                model.setName(file.getName());
                // Compares the list's identity with the constant lists. Pictures get no metadata,
                // videos get duration plus size, and audio gets duration only.
                if (exts != PICTURES) {
                    readMetadata(model, exts == VIDEOS);
                }
                list.add(model);
            }
            // The callback may touch views because it runs on the activity's main thread.
            activity.runOnUiThread(() -> callback.callback(list));
        }).start();
    }

    private static void scan(File folder, boolean recursive, List<String> exts, List<File> out) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // When recursing, folders whose names start with a dot are skipped. Without
                // recursion, no subfolder is entered.
                if (recursive && !file.getName().startsWith(".")) {
                    scan(file, true, exts, out);
                }
            } else {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // "a.JPG" matches as "jpg". A name with no dot, such as "README", is skipped.
                if (dot >= 0 && exts.contains(name.substring(dot + 1).toLowerCase())) {
                    out.add(file);
                }
            }
        }
    }

    private static void readMetadata(MediaModel model, boolean video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration becomes 0.
            model.setDurationV(duration == null ? 0 : Long.parseLong(duration));
            if (video) {
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A missing width or height becomes 0.
                model.setWidth(width == null ? 0 : Integer.parseInt(width));
                model.setHeight(height == null ? 0 : Integer.parseInt(height));
            }
        } catch (RuntimeException e) {
            // a file the retriever cannot read is still listed, with no duration
        } finally {
            // release declares IOException on newer APIs, so it is caught here even though nothing
            // else can be done.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        // Runs even after a failed read, so an unreadable file shows "00:00".
        model.setDuration(ThisUtils.updateTime2(model.getDurationV()));
    }
}
