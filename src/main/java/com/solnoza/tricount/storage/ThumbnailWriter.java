/*
 * Writes a save's .webp thumbnail on its own thread, so saveState does not wait for scaling and
 * compression. run scales the bitmap to a quarter of each side, e.g. 1080x1920 to 270x480, then
 * compresses it as WEBP at quality 50.
 */
package com.solnoza.tricount.storage;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ThumbnailWriter extends Thread{
    final String path;
    final Bitmap bitmap;

    ThumbnailWriter(String path, Bitmap bitmap){
        super();
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(path);
            Bitmap temp = ThumbnailUtils.extractThumbnail(bitmap,
                    bitmap.getWidth() / 4, bitmap.getHeight() / 4);
            temp.compress(Bitmap.CompressFormat.WEBP, 50, fos);
            // Only the scaled copy is recycled; the bitmap passed in is left for its owner.
            temp.recycle();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }finally {
            try{
                if(fos != null) fos.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
