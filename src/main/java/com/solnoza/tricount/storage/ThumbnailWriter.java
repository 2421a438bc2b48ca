package com.solnoza.tricount.storage;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

final class ThumbnailWriter extends Thread{
    final String path;
    final WeakReference<Bitmap> bitmapRef;

    ThumbnailWriter(String path, WeakReference<Bitmap> bitmapRef){
        super();
        this.path = path;
        this.bitmapRef = bitmapRef;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(path);
            // The thumbnail is a quarter of the source width and height, e.g. 1080x1920 gives
            // 270x480.
            Bitmap temp = ThumbnailUtils.extractThumbnail(bitmapRef.get(),
                    bitmapRef.get().getWidth() / 4, bitmapRef.get().getHeight() / 4);
            // WEBP at quality 50; the scaled copy is recycled once it has been written.
            temp.compress(Bitmap.CompressFormat.WEBP, 50, fos);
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
