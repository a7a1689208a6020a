/*
 * Shows a fixed, read-only text screen listing web addresses, using a phone or tablet layout
 * depending on the screen setup, and logs any error raised while building the view.
 */
package com.fenmeria.activity.general;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryActivity extends Activity {
    public final Logger log = LoggerFactory.getLogger(LibraryActivity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied first; the layout below is then picked from the static tablet
        // flag on ScreenOrientationManager.
        ScreenOrientationManager.setScreenOrientaion(this);
        try {
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                setContentView(R.layout.development_libraries);
            } else {
                setContentView(R.layout.development_libraries_tablet);
            }
            TextView button_delicious = findViewById(R.id.tvlibrary);
            // The text is one fixed string of web addresses, separated by a blank line each.
            button_delicious.setText("https://github.com/alamkanak/Android-Week-View \n\nhttps://github.com/sjwall/MaterialTapTargetPrompt\n\nhttps://github.com/Yalantis/uCrop\n\nhttps://github.com/daimajia/AndroidViewAnimations\n\nhttps://github.com/daimajia/AndroidSwipeLayout\n\nhttps://github.com/anjlab/android-inapp-billing-v3\n\nhttps://github.com/intuit/ssp\n\nhttps://github.com/intuit/sdp\n\nhttps://github.com/PhilJay/MPAndroidChart\n\nhttps://github.com/umano/AndroidSlidingUpPanel\n\nhttps://github.com/barteksc/PdfiumAndroid\n\nhttps://github.com/zcweng/SwitchButton\n\nhttps://github.com/dm77/barcodescanner\n\nhttps://github.com/bumptech/glide\n\nhttps://github.com/roboguice/roboguice");
        } catch (Throwable ex) {
            // Any Throwable from inflating the layout or filling the text is caught here, so the
            // activity stays open even if its content could not be shown; the message from
            // Util.getErrorAndShowMsg is logged.
            String errorMessage = "onCreateView error. " + Util.getErrorAndShowMsg(ex, this);
            log.error(errorMessage);
        }
    }
}
