// Stand-in for uCrop (com.yalantis.ucrop.UCrop), whose AndroidX releases the registry does not serve: builds the crop
// request that UCropActivity carries out (source, destination, aspect ratio, max size, format) and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String SOURCE = "ucrop.source", OUTPUT = "ucrop.output", RATIO_X = "ucrop.ratioX", RATIO_Y = "ucrop.ratioY",
        MAX_W = "ucrop.maxW", MAX_H = "ucrop.maxH", FORMAT = "ucrop.format", QUALITY = "ucrop.quality", FRAME = "ucrop.frame",
        TOOLBAR = "ucrop.toolbar", STATUS = "ucrop.status", WIDGET = "ucrop.widget";
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(SOURCE, source);
        extras.putParcelable(OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) { return new UCrop(source, destination); }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(RATIO_X, x);
        extras.putFloat(RATIO_Y, y);
        return this;
    }

    /** The frame takes the source image's own ratio. */
    public UCrop useSourceImageAspectRatio() {
        extras.remove(RATIO_X);
        extras.remove(RATIO_Y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(MAX_W, width);
        extras.putInt(MAX_H, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) { return result.getParcelableExtra(OUTPUT); }

    public static class Options {
        final Bundle extras = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) { extras.putString(FORMAT, format.name()); }
        public void setCompressionQuality(int quality) { extras.putInt(QUALITY, quality); }
        public void setCropFrameColor(int color) { extras.putInt(FRAME, color); }
        public void setToolbarColor(int color) { extras.putInt(TOOLBAR, color); }
        public void setStatusBarColor(int color) { extras.putInt(STATUS, color); }
        public void setToolbarWidgetColor(int color) { extras.putInt(WIDGET, color); }
        /** The stand-in's frame is fixed (no gestures), so free-style resizing is not offered. */
        public void setFreeStyleCropEnabled(boolean enabled) { }
    }
}
