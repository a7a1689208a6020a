/*
 * Shows a full-screen idle screen that advertises either two related apps or the social media
 * pages, chosen by a mode stored in the private "settings" preferences. onCreate reads the stored
 * mode, at once writes the next mode of the cycle back, and then fills the views for the mode it
 * read, so each launch shows the next panel in turn. The layout depends on whether the screen is
 * set up as a tablet. Views are looked up once, configured, and given click handlers that either
 * open store, web or social pages through ACTION_VIEW intents or close the screen. Which texts,
 * images and links appear depends on both the compile-time FLAVOR string and the mode.
 */
package com.fenmeria.activity.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.util.ScreenOrientationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity whose state lives in public fields filled during onCreate; the click handlers read
 * screenSaverMode and settings later, so they see the values from creation time.
 */
public class CashRegisterScreenSaver extends Activity {
    public static final Logger log = LoggerFactory.getLogger(CashRegisterScreenSaver.class);

    public static boolean isFocused = true;

    // Build flavor this screen saver was compiled for
    private static final String FLAVOR = "reposPlay";

    /**
     * Comes from the private "settings" file; it is read for the mode here and for the
     * "switch_password" flag when the background is tapped.
     */
    public SharedPreferences settings;
    /**
     * Mode shown on this launch. It is read before changeScreenSaverMode stores the next one and
     * is never updated afterwards, so the views and the click handlers agree on the same mode.
     */
    public int screenSaverMode;
    /**
     * Kept only so changeScreenSaverMode can store the next mode.
     */
    public SharedPreferences.Editor editor;
    public TextView tvRestName;
    public TextView tvApp1Name;
    public LinearLayout llApp1;
    public ImageView imgApp1;
    public TextView tvApp1Info;
    public LinearLayout llApp2;
    public ImageView imgApp2;
    public TextView tvApp2Name;
    public TextView tvApp2Info;
    public LinearLayout llFacebook;
    public LinearLayout llInstagram;
    public LinearLayout llSocialScreenSaverMode;
    public LinearLayout llAppScreenSaverMode;
    public TextView tvScreenSaver1;
    public TextView tvScreenSaver2;
    public LinearLayout llScreenSaver;
    public LinearLayout llApp2Background;
    public LinearLayout llWebAddress;

    /**
     * Set by inject from the application component. configureViews reads the restaurant name from
     * it, so inject must run before configureViews.
     */
    public RestaurantDataService restaurantDataService;

    public Button btnCoseScreenSaver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        log.info("CashRegisterScreenSaver-> onCreate Started");
        super.onCreate(savedInstanceState);
        try {
            settings = getSharedPreferences("settings", MODE_PRIVATE);
            editor = settings.edit();
            // With nothing stored yet, for example on the first launch, the first pair of apps is
            // assumed.
            screenSaverMode = settings.getInt("screenSaverMode",
                    Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode());
            // Stores the next mode but leaves the field as read. If the stored value is the first
            // pair, this launch shows the first pair and the next launch shows the following mode
            // of the flavor's cycle.
            changeScreenSaverMode();
            // Runs before the isScreenSetForTablet checks below, which pick both the layout and
            // the background drawable.
            ScreenOrientationManager.setScreenOrientaion(this);
            inject();
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                setContentView(R.layout.dialog_screensaver1);
            } else {
                setContentView(R.layout.dialog_screensaver_big);
            }
            // initViews must follow setContentView, because findViewById searches the inflated
            // layout. configureViews and configureListeners then depend on the fields that
            // initViews filled.
            initViews();
            configureViews();
            configureListeners();
        } catch (Throwable e) {
            log.error("CashRegisterScreenSaver-> onCreate Error", e);
        }
    }

    public final void changeScreenSaverMode() {
        // Three-step cycle for this flavor group: first pair, then second pair, then social media,
        // then back to the first pair. Any stored value outside the first two codes also leads
        // back to the first pair.
        if (FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                || FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            if (screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode())
                editor.putInt("screenSaverMode",
                        Constants.ScreenSaverMode.SECOND_PAIR_OF_APPS.getCode());
            else if (screenSaverMode == Constants.ScreenSaverMode.SECOND_PAIR_OF_APPS.getCode())
                editor.putInt("screenSaverMode",
                        Constants.ScreenSaverMode.SOCIAL_MEDIA.getCode());
            else
                editor.putInt("screenSaverMode",
                        Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode());
        } else if (FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())
                || FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            // Two-step cycle for this flavor group: first pair, then social media, then first pair
            // again. Here a stored second-pair code is treated like social media and also leads
            // back to the first pair.
            if (screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode())
                editor.putInt("screenSaverMode",
                        Constants.ScreenSaverMode.SOCIAL_MEDIA.getCode());
            else
                editor.putInt("screenSaverMode",
                        Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode());
        }
        // apply saves in the background. When FLAVOR matches neither group, nothing was put, the
        // stored mode stays the same, and every launch shows the same panel.
        editor.apply();
    }

    @SuppressLint("SetTextI18n")
    public final void configureViews() {
        {
            // This block sets the parts common to every flavor and mode: the restaurant name, the
            // backgrounds and the colors of the second app's texts.
            tvRestName.setText(restaurantDataService.getName());
            // Picks one of four backgrounds. Flavors outside the four listed descriptions get the
            // first pair of drawables and the listed ones get the second pair. Within each pair
            // the tablet flag chooses the large or the small drawable.
            llScreenSaver.setBackground(
                    (!FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                            && !FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                            && !FLAVOR.equals(Constants.FlavorType.WAITER.getDescription())
                            && !FLAVOR.equals(Constants.FlavorType.KITCHEN.getDescription()))
                            ? !ScreenOrientationManager.isScreenSetForTablet ?
                            ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.marketposscreensaverback, MainApplication.appContext.getTheme())
                            : ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.marketposscreensaverbackbig, MainApplication.appContext.getTheme())
                            : !ScreenOrientationManager.isScreenSetForTablet ?
                            ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.reposscreensaverback, MainApplication.appContext.getTheme())
                            : ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.reposscreensaverbackbig, MainApplication.appContext.getTheme()));

            // The second app's panel gets its own background only in the first-pair mode. Every
            // other mode, social media included, gets the plain blue background.
            llApp2Background.setBackground(screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode() ?
                    ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.dialog_background_ayposblue, MainApplication.appContext.getTheme())
                    : ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.dialog_background_blue, MainApplication.appContext.getTheme()));

            /* aYpos */
            tvApp2Info.setTextColor(screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode() ? LoginActivity.getStringResources().getColor(R.color.ayposblue) : LoginActivity.getStringResources().getColor(R.color.login_text_color));
            // Like the info text above, the name turns to the first-pair color only in that mode;
            // otherwise it uses the login text color.
            tvApp2Name.setTextColor(screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode() ? LoginActivity.getStringResources().getColor(R.color.ayposblue) : LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        // Only the mode-specific content is set from here on. Each branch shows exactly one of the
        // two panels, the app panel or the social panel.
        if (FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                || FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            /* Repos */

            /* MarketPOS - AyPOS */
            if (screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                // The app panel is shown and the social panel removed from layout, so only the app
                // click handlers can be reached.
                llAppScreenSaverMode.setVisibility(View.VISIBLE);
                llSocialScreenSaverMode.setVisibility(View.GONE);

                // Both header texts use the same pair of info strings as the second-pair branch
                // below.
                tvScreenSaver1.setText(LoginActivity.getStringResources().getString(R.string.screensaverInfo1));
                tvScreenSaver2.setText(LoginActivity.getStringResources().getString(R.string.screensaverInfo2));

                /* MarketPOS */
                imgApp1.setImageDrawable(
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.launcher_bupos, null));

                /* aYpos */
                imgApp2.setImageDrawable(
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.launcher_aypos, null));

                // The app names are fixed literals here, while the info lines come from string
                // resources.
                tvApp1Name.setText("MarketPOS");
                tvApp1Info.setText(R.string.AboutNameBupos);

                tvApp2Name.setText("AyPOS");
                tvApp2Info.setText(R.string.Main_Name_Aypos);

                /* Repos Waiter - Repos Kitchen */
            } else if (screenSaverMode == Constants.ScreenSaverMode.SECOND_PAIR_OF_APPS.getCode()) {
                // Same headers and visibility as the first pair. Only the images, names and info
                // strings change to the second pair of apps.
                tvScreenSaver1.setText(LoginActivity.getStringResources().getString(R.string.screensaverInfo1));
                tvScreenSaver2.setText(LoginActivity.getStringResources().getString(R.string.screensaverInfo2));

                llAppScreenSaverMode.setVisibility(View.VISIBLE);
                llSocialScreenSaverMode.setVisibility(View.GONE);

                /* Repos Waiter */
                imgApp1.setImageDrawable(
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.launcher_waiter, null));

                /* Repos Kitchen */
                imgApp2.setImageDrawable(
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.launcher_kitchen, null));
                tvApp1Name.setText(R.string.repos_waiter);
                tvApp2Name.setText(R.string.repos_kitchen);
                tvApp1Info.setText(R.string.AboutNameReposWaiter);
                tvApp2Info.setText(R.string.AboutNameReposKitchen);

                /* Social Media */
            } else {
                // Social media mode, reached by every value other than the two pair codes. The
                // follow-us headers replace the app headers and only the social panel stays
                // visible.
                tvScreenSaver1.setText(LoginActivity.getStringResources().getString(R.string.follow_us));
                tvScreenSaver2.setText(LoginActivity.getStringResources().getString(R.string.be_informed));

                llAppScreenSaverMode.setVisibility(View.GONE);
                llSocialScreenSaverMode.setVisibility(View.VISIBLE);
            }
        } else if (FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())
                || FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            /* MarketPOS */
            if (screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                // In this flavor group the two header texts are not set for the first pair, so
                // they keep whatever text the inflated layout gives them.
                llAppScreenSaverMode.setVisibility(View.VISIBLE);
                llSocialScreenSaverMode.setVisibility(View.GONE);
                /* RePOS */
                imgApp1.setImageDrawable(
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.launcher_repos, null));

                /* aYpos */
                imgApp2.setImageDrawable(
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.launcher_aypos, null));

                // The first app slot shows a different app than in the other flavor group, and the
                // llApp1 handler opens the matching store page.
                tvApp1Name.setText("RePOS");
                tvApp1Info.setText(R.string.AboutNameRepos);
                tvApp2Name.setText("AyPOS");
                tvApp2Info.setText(R.string.Main_Name_Aypos);

                /* Social Media */
            } else {
                // Every mode other than the first pair lands here, including a stored second-pair
                // code.
                tvScreenSaver1.setText(LoginActivity.getStringResources().getString(R.string.follow_us));
                tvScreenSaver2.setText(LoginActivity.getStringResources().getString(R.string.be_informed));
                llAppScreenSaverMode.setVisibility(View.GONE);
                llSocialScreenSaverMode.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each lookup gives null if the inflated layout lacks that id, so both screen layouts must
     * define every id used here. Otherwise configureViews or configureListeners throws and
     * onCreate only logs it.
     */
    public final void initViews() {
        tvRestName = findViewById(R.id.tvRestName);
        llApp1 = findViewById(R.id.llapp1);
        imgApp1 = findViewById(R.id.appimg1);
        tvApp1Name = findViewById(R.id.appName1);
        tvApp1Info = findViewById(R.id.appInfo1);
        llApp2 = findViewById(R.id.llapp2);
        llSocialScreenSaverMode = findViewById(R.id.llSocialScreenSaverMode);
        llAppScreenSaverMode = findViewById(R.id.llAppScreenSaverMode);
        imgApp2 = findViewById(R.id.appimg2);
        tvApp2Name = findViewById(R.id.appName2);
        tvApp2Info = findViewById(R.id.appInfo2);
        tvScreenSaver1 = findViewById(R.id.tvScreenSaver1);
        tvScreenSaver2 = findViewById(R.id.tvScreenSaver2);
        llScreenSaver = findViewById(R.id.screen_saver);
        llApp2Background = findViewById(R.id.llApp2Background);
        llFacebook = findViewById(R.id.llFacebook);
        llWebAddress = findViewById(R.id.llWebAddress);
        llInstagram = findViewById(R.id.llInstagram);
        btnCoseScreenSaver = findViewById(R.id.btnCoseScreenSaver);
    }

    @Override
    public final void onBackPressed() {
        // Back always closes the screen, with no check of the "switch_password" flag.
        finish();
    }

    public final void configureListeners() {
        llScreenSaver.setOnClickListener(view -> {
            // A tap on the background closes the screen only when "switch_password" is stored as
            // false. A missing key counts as true, so the screen then stays until the close button
            // or Back is used.
            if (!settings.getBoolean("switch_password", true))
                finish();
        });

        llApp1.setOnClickListener(v -> {
            try {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // The first-pair mode opens a store page that depends on the flavor group. Every
                // other mode opens the second pair's first app, and in social mode the app panel
                // is hidden so this cannot be tapped.
                if (screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                    if (FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                            || FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        //MarketPOS
                        storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bupos"));
                    } else {
                        //RePOS
                        storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenmeria"));
                    }
                } else {
                    //Repos Waiter
                    storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.reposwaiter"));
                }
                // If no installed app handles the link, ActivityNotFoundException lands in the
                // catch below and only a toast and a log entry follow.
                startActivity(storeIntent);
            } catch (ActivityNotFoundException e) {
                // Click listeners already run on the UI thread, so runOnUiThread shows the toast
                // at once.
                runOnUiThread(() -> Toast.makeText(CashRegisterScreenSaver.this, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                log.error(e.getMessage());
            }
        });

        llApp2.setOnClickListener(v -> {
            try {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // Unlike the first slot, this choice does not depend on the flavor: the first-pair
                // mode opens one store page and any other mode opens the second pair's second app.
                if (screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                    //AyPOS
                    storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.aypos"));
                } else {
                    //Repos Kitchen
                    storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.reposkitchen"));
                }
                startActivity(storeIntent);
            } catch (ActivityNotFoundException e) {
                runOnUiThread(() -> Toast.makeText(CashRegisterScreenSaver.this, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                log.error(e.getMessage());
            }
        });

        llFacebook.setOnClickListener(v -> {
            // This web address is used only as the fallback when the app link below cannot be
            // opened.
            String facebookUrl = "https://www.facebook.com/Example-Page-100000000000000/";
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookId = "100000000000000";
                if (FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                        || FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    // Same page for every flavor
                }
                String urlToUse = "fb://page/" + facebookId;
                facebookIntent.setData(Uri.parse(urlToUse));
                startActivity(facebookIntent);
            } catch (ActivityNotFoundException e) {
                log.info("Facebook App not Installed");
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebookUrl));
                // A second failure, for example when no browser is present either, gets the same
                // toast as the other handlers.
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException ex) {
                    runOnUiThread(() -> Toast.makeText(CashRegisterScreenSaver.this, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                    log.error(ex.getMessage());
                }
            }
        });

        llWebAddress.setOnClickListener(v -> {
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String instaAdress = "http://market.example/";
                // The web site depends only on the flavor group: the two listed descriptions get
                // the second address and every other flavor keeps the first.
                if (FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                        || FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    instaAdress = "http://restaurant.example/";
                }
                facebookIntent.setData(Uri.parse(instaAdress));
                startActivity(facebookIntent);
            } catch (ActivityNotFoundException e) {
                runOnUiThread(() -> Toast.makeText(CashRegisterScreenSaver.this, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                log.error(e.getMessage());
            }
        });

        llInstagram.setOnClickListener(v -> {
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String instaAdress = "https://www.instagram.com/example.market/";
                // The Instagram profile depends only on the flavor, following the same rule as the
                // web address above.
                if (FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())
                        || FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    instaAdress = "https://www.instagram.com/example.restaurant/";
                }
                facebookIntent.setData(Uri.parse(instaAdress));
                startActivity(facebookIntent);
            } catch (ActivityNotFoundException e) {
                runOnUiThread(() -> Toast.makeText(CashRegisterScreenSaver.this, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show());
                log.error(e.getMessage());
            }
        });

        btnCoseScreenSaver.setOnClickListener(v -> {
            try {
                // The close button finishes without checking "switch_password", unlike a tap on
                // the background.
                finish();
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        });
    }

    /**
     * AppData.mainApplication must already be set when this runs, because all three calls go
     * through its component.
     */
    public final void inject() {
        AppData.mainApplication.getComponent().getUserService();
        // This is the only service stored in a field, and configureViews reads the restaurant name
        // from it.
        restaurantDataService = AppData.mainApplication.getComponent().getRestaurantDataService();
        AppData.mainApplication.getComponent().getSettingsService();
    }
}
