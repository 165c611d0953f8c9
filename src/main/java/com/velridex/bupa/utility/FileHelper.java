/*
 * Stores and loads user images in an app-private directory named usrImgDir, and copies files byte
 * for byte through file channels. getUsrImgPathFile resolves the path for both the PNG writer and
 * the down-sampled reader, so a name saved by one is found by the other. Failures are logged or
 * dropped rather than thrown, so callers see only a missing file or a null bitmap.
 */
package com.velridex.bupa.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import timber.log.Timber;

public class FileHelper {

    /**
     * Writes the bitmap as PNG over any existing file of that name; PNG is lossless, so the
     * quality value 100 has no effect on the output.
     */
    public static void saveBitmapToInternalStorage(final Context pContext, final Bitmap pBitmap, String aFileName) {

        FileOutputStream userImageFileOutputStream = null;

        try {
            File userImageFile = getUsrImgPathFile(pContext, aFileName);
            userImageFileOutputStream =new FileOutputStream(userImageFile);
            pBitmap.compress(Bitmap.CompressFormat.PNG, 100 , userImageFileOutputStream);
        } catch (Exception e) {
            Timber.e(e, aFileName);
        } finally {
            // Closing in finally releases the file handle even when the stream constructor or
            // compress threw; a failed close is ignored.
            try {
                if(userImageFileOutputStream != null){
                    userImageFileOutputStream.close();
                }
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded, because decodeStream yields null
     * on bad data and any exception is caught.
     */
    public static Bitmap getUserImageBitmap(final Context pContext, String fileName) {

        Bitmap tmpBmp = null;

        try {

            File userImageFile = getUsrImgPathFile(pContext, fileName);

            BitmapFactory.Options options=new BitmapFactory.Options();
            //Bitmap Size
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // RGB_565 takes 2 bytes per pixel instead of 4, and a sample size of 2 halves each
            // side. A 1000x800 image therefore decodes to 500x400 and uses about one eighth of the
            // memory of a full ARGB decode.
            options.inSampleSize=2;
            FileInputStream fis=new FileInputStream(userImageFile);
            tmpBmp= BitmapFactory.decodeStream(fis, null, options);

        } catch (Exception e) {
            Timber.e(e, fileName);
        }

        return tmpBmp;
    }

    public static File getUsrImgPathFile(final Context pContext, String fileName){
        ContextWrapper contextWrapper = new ContextWrapper(pContext);
        // getDir creates the directory when it is absent, so callers can open the returned path
        // for writing without creating parents.
        File directory = contextWrapper.getDir("usrImgDir", Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    public static void copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // transferTo copies from position 0 for the source's full size; FileOutputStream opens
            // the destination in overwrite mode, so any older contents are truncated first.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
