package com.fenmeria.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenmeria.cloud.FirebaseMsgService;
import com.fenmeria.cloud.services.Config;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Class id 15: loads the picture of a push message (Config.imageUrl) into the image view on the
 * main thread, then posts the notification with that picture, or without one when it cannot be
 * loaded.
 */
public final class DynamicLinkUtil$$ExternalSyntheticLambda0 implements Runnable {
    public final int classId;
    public final FirebaseMsgService service;
    public final ImageView imageView;

    public DynamicLinkUtil$$ExternalSyntheticLambda0(int classId, FirebaseMsgService service, ImageView imageView) {
        this.classId = classId;
        this.service = service;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Picasso.get().load(Config.imageUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Drawable drawable = imageView.getDrawable();
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                service.sendNotification(bitmap);
            }

            @Override
            public void onError(Exception e) {
                DynamicLinkUtil.log.error("push image error. " + e.getMessage());
                service.sendNotification(null);
            }
        });
    }
}
