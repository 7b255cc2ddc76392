/*
 * Static file helpers. copyFile streams bytes, and copyFolder uses it recursively. moveFile tries
 * a rename first and falls back to copying and then deleting. Both copyFile and moveFile refuse
 * when source and target resolve to the same path. The rest delete, create, or format file times
 * and names.
 */
package com.cytavan.lkage.wuxian.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /**
     * Returns false when both paths are the same or any read or write fails.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        if (samePath(oldPath, newPath)) {
            return false;
        }
        File target = new File(newPath);
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams, even when an IOException occurs.
        try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end, and only len bytes are written because the last read can
            // be short.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFolder(String oldPath, String newPath) {
        File[] files = new File(oldPath).listFiles();
        // listFiles returns null when the path is not a readable folder.
        if (files == null) {
            return false;
        }
        new File(newPath).mkdirs();
        boolean ok = true;
        for (File file : files) {
            String target = newPath + "/" + file.getName();
            // &= keeps copying the remaining entries after a failure but makes the result false if
            // any entry failed.
            ok &= file.isDirectory() ? copyFolder(file.getPath(), target) : copyFile(file.getPath(), target);
        }
        return ok;
    }

    /**
     * Renames when source and target share a file system, else copies and deletes the source.
     */
    public static boolean moveFile(File file, String newPath) {
        if (samePath(file.getPath(), newPath)) {
            return false;
        }
        // A rename moves without copying, but it returns false for example across storage volumes,
        // and then the copy path below runs.
        if (file.renameTo(new File(newPath))) {
            return true;
        }
        if (file.isDirectory()) {
            // && deletes the source only after the copy fully succeeded.
            return copyFolder(file.getPath(), newPath) && deleteDirectory(file.getPath());
        }
        return copyFile(file.getPath(), newPath) && file.delete();
    }

    /** Opening the output on the source itself would empty it. */
    private static boolean samePath(String a, String b) {
        // normalize drops "." and ".." segments, so "a/./b" and "a/b" compare equal.
        // toAbsolutePath resolves relative paths first.
        return new File(a).toPath().toAbsolutePath().normalize().equals(new File(b).toPath().toAbsolutePath().normalize());
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    /**
     * Same as delFile, but it reports whether the delete succeeded.
     */
    public static boolean delFile1(String path) {
        return new File(path).delete();
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty. The result
     * reflects only the top folder's delete.
     */
    public static boolean deleteDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        return new File(path).delete();
    }

    public static String getModifiedTime(String path) {
        // A missing file has lastModified 0, so it formats as the epoch in the local time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    /**
     * Creates the parent folders and an empty file at the path if none is there.
     */
    public static File createFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            // createNewFile leaves an existing file untouched. Any IOException is swallowed, and
            // the File is returned anyway.
            file.createNewFile();
        } catch (IOException ignored) {
        }
        return file;
    }

    public static String getRandomFileName() {
        // Appends a random number from 10000 to 99999, always five digits, to the 14-digit time
        // stamp.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + (new Random().nextInt(90000) + 10000);
    }
}
