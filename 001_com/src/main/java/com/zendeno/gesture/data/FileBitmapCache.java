/*
 * Keeps bitmaps as files in the app's private "images" directory, one file per image name. All
 * three methods build the same path from the name plus ".jpg", so a name written by putBitmap is
 * found by getBitmap and removeBitmap. Failures are printed, not thrown.
 */
package com.zendeno.gesture.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendeno.gesture.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileBitmapCache implements BitmapCache {

    private final Context context;

    private final File imageDir;

    public FileBitmapCache(Context context) {
        this.context = context;
        // getDir creates the directory when it is missing, so later file writes have a parent to
        // write into.
        imageDir = this.context.getDir("images", Context.MODE_PRIVATE);
    }

    public void putBitmap(String imageName, Bitmap bitmap) {
        Logger.info("saveBitmap %s", imageName);

        // The name gains ".jpg" here and in the other two methods, so callers pass the bare name.
        File f = new File(imageDir, imageName + ".jpg");
        if (!f.exists()) {
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(f);
            // Writes PNG data at quality 100, a setting the lossless PNG format ignores, so the
            // stored bytes are PNG whatever the file extension says.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;

        File f = new File(imageDir, imageName + ".jpg");
        // A missing file raises FileNotFoundException, which is an IOException, so the method then
        // returns null instead of throwing.
        try (FileInputStream in = new FileInputStream(f)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void removeBitmap(String imageName) {
        File f = new File(imageDir, imageName + ".jpg");
        if(f.exists()){
            // Removing a name that has no file does nothing.
            f.delete();
        }
    }
}
