/*
 * Saves and restores the drawing state as Java-serialized polyline lists in the app's private
 * files directory, and lists or wipes those saves. saveState writes PolylineStore's current list
 * to a file named by the current epoch milliseconds, then hands a bitmap to ThumbnailWriter, which
 * writes a matching .webp beside it on another thread. listEntries returns every file there except
 * the .webp thumbnails, and loadState reads a chosen entry back into PolylineStore. Failures are
 * reported through ToastUtil with a string resource instead of being thrown to the caller.
 */
package com.solnoza.tricount.storage;

import android.content.Context;
import android.graphics.Bitmap;

import com.solnoza.tricount.R;
import com.solnoza.tricount.model.NamedFile;
import com.solnoza.tricount.model.PolylineStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于数据的保存和加载
 */
public class FileStore {

    /**
     * 从app文件夹读取全部的可用存档
     *
     * @param context 上下文
     * @return 存档列表
     */
    public static List listEntries(Context context) {
        // Stays empty when the directory is missing or cannot be listed, so callers get an empty
        // list rather than null.
        List result = new ArrayList<NamedFile>();

        String filesPath = context.getFilesDir().getPath();
        File dir = new File(filesPath);
        File[] files = null;
        if (dir.exists() && dir.isDirectory()) {
            // listFiles returns null on an I/O error, which is why the loop below is guarded by a
            // null check.
            files = dir.listFiles();
        }
        if (files != null) {
            for (File f : files) {
                // 排除.webp结尾的缩略图
                if (!f.getName().endsWith(".webp"))
                    result.add(new NamedFile(f));
            }
        }
        return result;
    }

    /**
     * 保存app状态，并异步生成缩略图
     *
     * @param context 上下文
     * @param bitmap 用于生成缩略图的位图
     */
    public static void saveState(Context context, Bitmap bitmap) {
        String filesPath = context.getFilesDir().getPath();
        // Save names are the epoch time in milliseconds, so they sort by age; a second save within
        // the same millisecond opens the same name and truncates the earlier file.
        String name = String.valueOf((new Date()).getTime());
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(filesPath + File.separator + name);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(PolylineStore.getPolylines());
            // The thumbnail path is the save name plus .webp, the suffix listEntries filters out;
            // it is started only after writeObject returned without an exception.
            writeThumbnailAsync(filesPath + File.separator + name + ".webp", bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // FileNotFoundException is a subclass of IOException, so it has to be caught first to
            // get its own message.
            ToastUtil.showToast(context, R.string.file_not_found);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.file_write_exception);
        } finally {
            try {
                // The object stream is closed before fos so its buffered bytes are flushed into
                // the file stream first.
                if (oos != null) oos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载app状态
     *
     * @param context 上下文
     * @param file 要读取的文件
     */
    public static void loadState(Context context, NamedFile file) {
        InputStream in = null;
        ObjectInputStream ois = null;
        // Resolved from the entry's file name against the same directory saveState writes to.
        String filePath = context.getFilesDir().getPath() + File.separator + file.getFileName();
        try {
            in = new FileInputStream(filePath);
            ois = new ObjectInputStream(in);
            // Replaces the current polylines with the list written by saveState.
            PolylineStore.setPolylines((ArrayList) ois.readObject());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.file_not_found);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.file_read_exception);
        } catch (ClassNotFoundException e) {
            // A stored class that cannot be resolved is reported with the same read-error message
            // as an I/O failure.
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.file_read_exception);
        } finally {
            try {
                if (ois != null) ois.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeThumbnailAsync(String path, Bitmap bitmap) {
        // A null bitmap only skips the thumbnail; the saved state file stays, and listEntries does
        // not need the thumbnail to list it.
        if (bitmap != null) {
            new ThumbnailWriter(path, bitmap).start();
        }
    }

    /**
     * 清空app内部文件
     *
     * @param context 上下文
     */
    public static void clearFiles(Context context) {
        // Deletes every direct entry, both saves and thumbnails; delete results are ignored, so an
        // entry that fails to delete is left in place without any message.
        String filesPath = context.getFilesDir().getPath();
        File dir = new File(filesPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                }
            }
        }
    }
}
