package com.fenmeria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small screen helpers: one-button alerts, toasts, full screen mode, a drawable animation and
 * opening the licence page.
 */
public final class GuiUtil {
    public static final Logger log = LoggerFactory.getLogger(GuiUtil.class);

    private GuiUtil() {
    }

    /**
     * Shows the message in the one-button dialog; OK only closes it.
     */
    public static AlertDialog showAlert(Context context, String message) {
        return showAlert(context, message, false);
    }

    /**
     * Shows the message in the one-button dialog. With finishOnClose set, OK also finishes the
     * activity the dialog stands on. A finishing activity gets no dialog (null is returned).
     */
    public static AlertDialog showAlert(Context context, String message, boolean finishOnClose) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            log.info("showAlert skipped, activity finishing: " + message);
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_1button, null);
        builder.setView(dialogView);
        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        Button confirmButton = dialogView.findViewById(R.id.confirm_button);
        txtMessage.setText(message);
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (finishOnClose && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Like showAlert, for screens that turn with the device: the orientation is held while the
     * dialog is shown (a turn would drop the dialog) and released when it closes.
     */
    public static AlertDialog showAlertwithOrientationChange(Activity activity, String message) {
        int orientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        AlertDialog dialog = showAlert(activity, message, false);
        if (dialog == null) {
            activity.setRequestedOrientation(orientation);
        } else {
            dialog.setOnDismissListener(d -> activity.setRequestedOrientation(orientation));
        }
        return dialog;
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isOnline(Context context) {
        return Util.isNetworkActive(context);
    }

    /**
     * Hides the status and navigation bars of the window the view is in; they come back for a
     * moment on a swipe from the edge.
     */
    public static void enableImmerseMode(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Puts the drawable into the image and, when it is animated (an animated vector), starts it
     * after delayMillis.
     */
    public static void animateImage(Activity activity, ImageView imageView, int drawableRes, int delayMillis) {
        if (activity.isFinishing()) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(activity, drawableRes);
        imageView.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            new Handler(Looper.getMainLooper()).postDelayed(((Animatable) drawable)::start, delayMillis);
        }
    }

    /**
     * Opens the customer page where a licence is bought, in the browser. source tells the page
     * which limit sent the user (it is added as the "source" query parameter); the reason is
     * logged.
     */
    public static void openCustomerPageWhenClickGetLicense(Activity activity, String link, String source, String reason) {
        log.info("openCustomerPageWhenClickGetLicense source: " + source + " reason: " + reason);
        Uri uri = Uri.parse(link).buildUpon().appendQueryParameter("source", source).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            log.error("openCustomerPageWhenClickGetLicense error. " + Util.getErrorMsg(e));
            showMessage(link, activity);
        }
    }
}
