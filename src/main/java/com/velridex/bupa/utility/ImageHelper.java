/*
 * Resolves drawable resource IDs from lowercased names, with fallbacks for badge images, and
 * prepares camera photos for the app's private image store. Badge lookups build "ic_" plus a name
 * plus a size suffix. When that resource is missing they fall back to a backup badge name or to a
 * sized placeholder. handlePictureTakenFromCamera calls decodeFile to shrink, square-crop and
 * EXIF-rotate the photo, rewrites it as PNG and has FileHelper copy it into internal storage.
 */
package com.velridex.bupa.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.support.v4.content.ContextCompat;

import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import timber.log.Timber;

public class ImageHelper {

    private static int getImageResID(Context pContext, String character_name){
        // Names are lowercased with a fixed locale so the resource name does not depend on the
        // device language; getIdentifier returns 0 when no drawable matches.
        String image_name = "ic_"+character_name.toLowerCase(Locale.UK);
        return pContext.getResources().getIdentifier(image_name, "drawable", pContext.getPackageName());
    }

    public static int getImageWithoutICResID(Context pContext, String character_name){
        String image_name = character_name.toLowerCase(Locale.UK);
        return pContext.getResources()
                .getIdentifier(image_name,
                        "drawable", pContext.getPackageName());
    }

    public static int getImageWithoutICResIDwithDefault(Context pContext, String character_name){
        String badgeName = character_name.toLowerCase(Locale.UK);
        int resId = pContext.getResources()
                .getIdentifier(badgeName,
                        "drawable", pContext.getPackageName());
        // A result of 0 means no drawable has that exact name, so ic_generic_icon is used instead.
        if (resId == 0) {
            resId = getImageResID(pContext, "generic_icon");
        }
        return resId;
    }

    /*     Badge drawable and resId     */
    public static Drawable getBadgeDrawable(Context pContext, String aBadgeName, String aBadgeSize) {
        return getBadgeDrawable(pContext, aBadgeName, aBadgeSize, null);
    }

    public static Drawable getBadgeDrawable(Context pContext, String aBadgeName, String aBadgeSize, String backupBadgeName) {
        try {
            // ContextCompat.getDrawable throws for an ID that matches no resource, such as 0. That
            // case falls through to the backup drawable, which may itself be null.
            return ContextCompat.getDrawable(pContext, getBadgeResID(pContext, aBadgeName, aBadgeSize, backupBadgeName));
        } catch (Exception e) {
            return getBackupBadgeDrawable(pContext, aBadgeSize, backupBadgeName);
        }
    }

    public static int getBadgeResID(Context pContext, String aBadgeName, String aBadgeSize, String aBackupBadgeName) {
        try {
            int resId = getImageResID(pContext, getBadgeNameWithSize(aBadgeName, aBadgeSize));
            // With badge "gold" and size "_large", ic_gold_large is looked up first. If it is
            // absent and no backup is given, ic_badge_placeholder_large is tried; with backup
            // "silver", ic_silver is tried instead.
            if (resId <= 0) {
                resId = getDefaultBadgeResID(pContext, aBadgeSize, aBackupBadgeName);
            }
            return resId;
        } catch (Exception e) {
            return getDefaultBadgeResID(pContext, aBadgeSize, aBackupBadgeName);
        }
    }

    private static int getDefaultBadgeResID(Context pContext, String aBadgeSize, String aBackupBadgeName) {
        String badgeSize = getDerivedBadgeSize(aBackupBadgeName, aBadgeSize);
        return getImageResID(pContext, getBadgeNameWithSize(Strings.isNullOrEmpty(aBackupBadgeName) ? "badge_placeholder" : aBackupBadgeName, badgeSize));
    }

    private static Drawable getBackupBadgeDrawable(Context pContext, String aBadgeSize, String aBackupBadgeName) {
        try {
            String badgeSize = getDerivedBadgeSize(aBackupBadgeName, aBadgeSize);
            return ContextCompat.getDrawable(pContext, getImageResID(pContext, getBadgeNameWithSize(Strings.isNullOrEmpty(aBackupBadgeName) ? "badge_placeholder" : aBackupBadgeName, badgeSize)));
        } catch (Exception e) {
            Timber.e(e, "Error getting backup drawable!");
        }
        return null;
    }

    private static String getDerivedBadgeSize(String aBackupBadgeName, String aBadgeSize) {
        // A backup name drops the size suffix entirely. Without one, a null or empty size defaults
        // to "_small", giving ic_badge_placeholder_small.
        String badgeSize = !Strings.isNullOrEmpty(aBackupBadgeName) ? null : Strings.isNullOrEmpty(aBadgeSize) ? "_small" : aBadgeSize;
        return badgeSize;
    }

    private static String getBadgeNameWithSize(String aBadgeName, String aBadgeSize) {
        return aBadgeName + (aBadgeSize == null ? "" : aBadgeSize);
    }

    /**
     * Largest power of two sample size that keeps both halved dimensions above the requested size
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A 3000x2000 image against 400x400 halves to 1500x1000. The loop raises the sample to 2,
        // then to 4, and stops because 1500/4=375 is not above 400, so the decode is 750x500. An
        // image no larger than the request on either side returns 1.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Method for handling pictures taken from camera to internal app storage
     */
    public static boolean handlePictureTakenFromCamera(Context pContext) {
        boolean imageHandledSuccessfully = true;
        FileOutputStream fos = null;
        try {
            // The photo is read from user_image.png in the app's external files directory. That
            // same file is overwritten with the processed PNG, copied into the private image
            // directory and then deleted.
            File f1 = new File(pContext.getExternalFilesDir(null), "user_image.png");
            Bitmap imageShot = decodeFile(f1.getAbsolutePath());

            try {
                f1.createNewFile();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (imageShot != null) {
                    // PNG ignores the quality argument, so 0 still produces a lossless image.
                    imageShot.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    byte[] bitmapData = bos.toByteArray();
                    fos = new FileOutputStream(f1);
                    fos.write(bitmapData);
                    //copy the file locally
                    FileHelper.copyFile(f1, FileHelper.getUsrImgPathFile(pContext, "user_image.png"));
                    f1.delete();
                } else {
                    // A null decode result reports failure, and the external file is not deleted.
                    imageHandledSuccessfully = false;
                }
            } catch (IOException e) {
                imageHandledSuccessfully = false;
                Timber.e(e, null);
            }

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }

        }
        return imageHandledSuccessfully;
    }

    /**
     * Decodes image and scales it in order to reduce memory consumption
     * - Less memory on screen
     * - Pixel perfect srinking
     *
     * @param filePath The string path of the file to decode from
     */
    public static Bitmap decodeFile(String filePath) {

        if (filePath == null) {
            return null;
        }
        try {


            //Decode image size
            BitmapFactory.Options optionsM = new BitmapFactory.Options();
            // The first pass with inJustDecodeBounds reads only the dimensions into optionsM and
            // allocates no pixels, so the sample size can be chosen before the real decode.
            optionsM.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, optionsM);

            //The new size we want to scale to
            final int REQUIRED_WIDTH = 400;
            final int REQUIRED_HEIGHT = 400;
            optionsM.inSampleSize = calculateInSampleSize(optionsM, REQUIRED_WIDTH, REQUIRED_HEIGHT);
            optionsM.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, optionsM);

            Integer imageSize = 0;
            // A decode of at least 400 on both sides is scaled and centre-cropped to exactly
            // 400x400, so a 750x500 bitmap becomes 400x400.
            if (bmp.getWidth() >= REQUIRED_WIDTH && bmp.getHeight() >= REQUIRED_HEIGHT) {
                bmp = ThumbnailUtils.extractThumbnail(bmp, REQUIRED_WIDTH, REQUIRED_HEIGHT, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else {
                // imageSize starts at 0, so this picks the larger side. A 300x200 bitmap becomes a
                // 300x300 square, because extractThumbnail scales the shorter side up before
                // cropping.
                imageSize = imageSize > bmp.getWidth() && imageSize > bmp.getHeight() ? imageSize : (bmp.getWidth() >= bmp.getHeight() ? bmp.getWidth() : bmp.getHeight());
                bmp = ThumbnailUtils.extractThumbnail(bmp, imageSize, imageSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }

            // Orientation comes from the source file's EXIF data, since the decoded bitmap carries
            // none; a file without the tag counts as normal.
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Bitmap rotatedBitmap;

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    // Each rotation builds a new, filtered bitmap turned clockwise. Both branches
                    // above produce a square, so turning by 90 or 270 leaves the size unchanged.
                    rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                            matrix, true);
                    return rotatedBitmap;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                            matrix, true);
                    return rotatedBitmap;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                            matrix, true);
                    return rotatedBitmap;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return bmp;
            }

        } catch (Exception e) {
            // Any failure, including the null bitmap from an undecodable file, is logged and
            // yields null.
            Timber.e("ImageHelper.decodeFile", "ImageHelper.decodeFile, exception: " + e.toString());
        }
        return null;
    }
}
