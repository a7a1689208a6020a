package com.fenmeria.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the placeholder pictures of items whose own picture is not on this device yet.
 */
public final class ImageUtil {
    public static final Logger log = LoggerFactory.getLogger(ImageUtil.class);
    public static final int IMAGE_SIZE = 300;

    private ImageUtil() {
    }

    /**
     * Writes a square JPEG with the text in its middle at imagePath, creating the folders on the
     * way. A file already at the path is kept, and an empty path makes nothing.
     */
    public static void createImage(String text, String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            return;
        }
        File dir = imageFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            log.error("createImage: folder can't be created " + dir);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(IMAGE_SIZE / 8f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = IMAGE_SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text == null ? "" : text, IMAGE_SIZE / 2f, y, paint);
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            log.error("createImage error. " + Util.getErrorMsg(e));
        } finally {
            bitmap.recycle();
        }
    }
}
