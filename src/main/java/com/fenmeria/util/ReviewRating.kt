/*
 * Builds and shows three kinds of modal dialogs on top of an activity: a paged subscription offer,
 * a numbered feature ad, and a fixed promotional card chosen by flavor. ReviewRating takes its
 * settings and ad-settings services from the application's Dagger component in its constructor, so
 * it can only be created once that component exists; the dialog methods then read and write
 * through those two services. The subscription dialog reloads per-page show counters from settings
 * into AppData, pushes the shown page's counter forward, and on confirm opens a customer page
 * picked by the premium currency code. The ad dialog fills its text and image by ad number and
 * records the ad through adSettingsService. Whether a link is left over then decides if its
 * confirm button opens a Custom Tab or only closes. Each method inflates, wires and shows a new
 * dialog within the same call.
 */
package com.fenmeria.util

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.AdSettingsServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.util.subcommerce.SubCommercePagerAdapter
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each public method inflates its own layout and shows a fresh dialog every time it is called, so
 * two calls stack two dialogs; the activity passed in is kept as a plain Activity for builders,
 * inflaters, color lookups and Custom Tab launches.
 */
class ReviewRating(activity: FragmentActivity) {

    /**
     * Key-value settings store: read for the show counters, the customer-page links and the
     * premium currency code, and written when a subscription page's counter is pushed forward.
     */
    val settingsService: SettingsService
    /**
     * Concrete ad-settings implementation, cast from the provider's result; dialogCommerce records
     * every shown ad through it and the constructor reads one state value from it.
     */
    val adSettingsService: AdSettingsServiceImpl
    /**
     * Held for this object's whole lifetime and used as the context for every dialog, inflater and
     * Custom Tab launch below.
     */
    val activity: Activity
    /**
     * Snapshot of the AD_START_ORDER_COUNT state taken once at construction; later changes to that
     * state are not reflected in this field.
     */
    val startOrderCount: Int

    /**
     * Play in-app review manager, created once per instance from the activity passed to the
     * constructor.
     */
    val reviewManager: ReviewManager

    /**
     * Address of the customer page that sells the first subscription, priced in lira; read from
     * the "subcom1inclink" setting ("" when it is not set).
     */
    val subcom1inclink: String
        get() = settingsService.getValue("subcom1inclink") ?: ""

    /**
     * The same page for the other currencies ("subcom1eninclink" setting).
     */
    val subcom1eninclink: String
        get() = settingsService.getValue("subcom1eninclink") ?: ""

    /**
     * Runs before any method can be called; every lookup force-unwraps the application component
     * and casts it to DaggerAppComponent, so construction throws if the component is still null or
     * is of another type.
     */
    init {
        (AppData.mainApplication.component!! as DaggerAppComponent).surveyService
        settingsService = (AppData.mainApplication.component!! as DaggerAppComponent).settingsService
        // The provider's result is cast to the implementation class, which throws
        // ClassCastException if the provider hands back a different implementation.
        adSettingsService = (AppData.mainApplication.component!! as DaggerAppComponent)
            .providegetAdSettingsServiceProvider.get() as AdSettingsServiceImpl
        this.activity = activity
        startOrderCount = adSettingsService.getState("AD_START_ORDER_COUNT")
        reviewManager = ReviewManagerFactory.create(activity)
    }

    /**
     * Shows the subscription offer opened at page lang and pushes that page's show counter
     * forward. lang 0 to 6 maps to subcom1showordercount through subcom7showordercount, so the key
     * number is always lang plus one; any other lang changes no counter. A stored counter that is
     * not an integer makes toInt throw before the dialog is built.
     */
    fun dialogSubCommerce(lang: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_subcommerce, null)
        // Each findViewById result is cast directly, so a layout that lacks one of these ids
        // throws at the cast rather than returning null later.
        val viewPager: ViewPager = dialogLayout.findViewById(R.id.view_pager) as ViewPager
        val dotsIndicator =
            dialogLayout.findViewById(R.id.spring_dots_indicator) as SpringDotsIndicator
        // The adapter is set before currentItem and before the indicator is attached, so both the
        // requested page and the dots work against a pager that already has its pages.
        viewPager.adapter = SubCommercePagerAdapter()
        viewPager.currentItem = lang
        dotsIndicator.setViewPager(viewPager)
        // freeShowOrderCount is only a scratch variable here: each value read is copied straight
        // into its AppData field, with -1 for a missing key, so AppData mirrors all eight stored
        // counters before one of them is bumped.
        var freeShowOrderCount: Int =
            settingsService.getValue("subcomshowordercount")?.toInt() ?: -1
        // The counter without a page number is refreshed along with the others, but no lang value
        // selects it for the bump below.
        AppData.subcomshowordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom1showordercount")?.toInt() ?: -1
        AppData.subcom1showordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom2showordercount")?.toInt() ?: -1
        AppData.subcom2showordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom3showordercount")?.toInt() ?: -1
        AppData.subcom3showordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom4showordercount")?.toInt() ?: -1
        AppData.subcom4showordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom5showordercount")?.toInt() ?: -1
        AppData.subcom5showordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom6showordercount")?.toInt() ?: -1
        AppData.subcom6showordercount = freeShowOrderCount
        freeShowOrderCount = settingsService.getValue("subcom7showordercount")?.toInt() ?: -1
        AppData.subcom7showordercount = freeShowOrderCount
        // the shown page is pushed back by 70 orders
        if (lang == 0) {
            // Worked example: a stored subcom1showordercount of "120" becomes 190 in both AppData
            // and settings; if the key was missing, the -1 default becomes 69.
            freeShowOrderCount = AppData.subcom1showordercount
            AppData.subcom1showordercount = freeShowOrderCount + 70
            // Stored as a string in the same form the reload at the top of this method parses with
            // toInt, so the next call starts from the bumped value.
            settingsService.insertOrUpdate(
                "subcom1showordercount",
                AppData.subcom1showordercount.toString()
            )
        } else if (lang == 1) {
            // Same bump for the second page; the remaining branches repeat it for pages 2 to 6,
            // each against its own AppData field and settings key.
            freeShowOrderCount = AppData.subcom2showordercount
            AppData.subcom2showordercount = freeShowOrderCount + 70
            settingsService.insertOrUpdate(
                "subcom2showordercount",
                AppData.subcom2showordercount.toString()
            )
        } else if (lang == 2) {
            freeShowOrderCount = AppData.subcom3showordercount
            AppData.subcom3showordercount = freeShowOrderCount + 70
            settingsService.insertOrUpdate(
                "subcom3showordercount",
                AppData.subcom3showordercount.toString()
            )
        } else if (lang == 3) {
            freeShowOrderCount = AppData.subcom4showordercount
            AppData.subcom4showordercount = freeShowOrderCount + 70
            settingsService.insertOrUpdate(
                "subcom4showordercount",
                AppData.subcom4showordercount.toString()
            )
        } else if (lang == 4) {
            freeShowOrderCount = AppData.subcom5showordercount
            AppData.subcom5showordercount = freeShowOrderCount + 70
            settingsService.insertOrUpdate(
                "subcom5showordercount",
                AppData.subcom5showordercount.toString()
            )
        } else if (lang == 5) {
            freeShowOrderCount = AppData.subcom6showordercount
            AppData.subcom6showordercount = freeShowOrderCount + 70
            settingsService.insertOrUpdate(
                "subcom6showordercount",
                AppData.subcom6showordercount.toString()
            )
        } else if (lang == 6) {
            freeShowOrderCount = AppData.subcom7showordercount
            AppData.subcom7showordercount = freeShowOrderCount + 70
            settingsService.insertOrUpdate(
                "subcom7showordercount",
                AppData.subcom7showordercount.toString()
            )
        }
        // Both buttons come from the inflated layout and are wired after the dialog exists, since
        // their listeners must capture it.
        val confirmDialogButton = dialogLayout.findViewById(R.id.confirm_button) as MaterialButton
        val cancelDialogButton = dialogLayout.findViewById(R.id.cancel_button) as MaterialButton
        builder.setView(dialogLayout)
        // Created before the listeners are set so both click lambdas can capture this dialog and
        // dismiss it.
        val dialog = builder.create()
        // Read into AppData at build time; the confirm listener compares the value held in AppData
        // when the button is clicked, not a local copy.
        AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode")
        confirmDialogButton.text =
            LoginActivity.getStringResources().getString(R.string.gosubpage)
        confirmDialogButton.setOnClickListener {
            // Starts from the lira page and switches to the other-currency page for any code other
            // than "TRY", including a null code from a missing setting. Both getters read settings
            // at click time, so an unset link yields an empty string.
            var subcominclink = subcom1inclink

            if (AppData.premiumcurrencycode != "TRY") {
                subcominclink = subcom1eninclink
            }

            // Hands the chosen link, the fixed "3" argument and the exceeded-free-quantity message
            // to GuiUtil, and only then closes this dialog.
            GuiUtil.openCustomerPageWhenClickGetLicense(
                activity,
                subcominclink,
                "3",
                LoginActivity.getStringResources()
                    .getString(R.string.exceedfreequantity)
            )
            dialog.dismiss()
        }
        // Cancel only closes; the page's counter was already pushed forward while the dialog was
        // being built, so declining still leaves the 70-order bump in place.
        cancelDialogButton.setOnClickListener {
            dialog.dismiss()

        }
        dialog.show()

    }

    /**
     * Shows one ad chosen by adNumber, records it through adSettingsService and, when a link
     * applies to this flavor, opens it in a Custom Tab on confirm.
     */
    fun dialogCommerce(adNumber: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_ad, null)
        // Title, message, image and both buttons are looked up before the when block, which only
        // fills them in.
        val txt_dialog_data = dialogLayout.findViewById(R.id.tvTitle) as TextView
        val msg = dialogLayout.findViewById(R.id.tvMsg) as TextView
        val img = dialogLayout.findViewById(R.id.imgDetail) as ImageView
        val confirmDialogButton = dialogLayout.findViewById(R.id.confirm_button) as MaterialButton
        val cancelDialogButton = dialogLayout.findViewById(R.id.cancel_button) as MaterialButton
        // Empty by default, so an adNumber outside 1 to 24 matches no branch, keeps the layout's
        // own texts and image, records nothing, and leaves a confirm button that reads OK and only
        // closes.
        var url = ""
        // each ad sets its image and texts and picks the article link for the build flavor
        when (adNumber) {
            // Ads 1 to 12 have their own titles and messages; most of 13 to 24 reuse an earlier
            // ad's strings and links, each recorded under its own Adv_ key, so editing an earlier
            // ad's strings changes its repeat too.
            1 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle1)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008e,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc1)
                url = "http://news.example/index.php/2020/07/14/repos-ile-online-satis-nasil-yapilir"
                // The default link survives only when one of the two flavor descriptions equals
                // the compared literal; when neither does, the alternate article replaces it.
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/07/14/marketpos-ile-online-satis-nasil-yapilir"
                }
                // Recorded while the content is chosen, before the dialog is shown, so closing
                // without confirming still leaves the record; every ad passes 1 together with its
                // own Adv_ key.
                adSettingsService.insertOrUpdate(1, "Adv_1")
            }
            2 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle2)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0090,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc2)
                url = "http://articles.example/2020/12/05/whatsapp-ile-satis-yapin"
                // Inverted test: here the default is replaced only when a flavor description
                // equals the literal, the opposite of ad 1's rule.
                if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                    || "reposPlay" == Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://news.example/2021/09/12/whatsapp-ile-urunlerinizi-tanitin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_2")
            }
            3 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle3)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008f,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc3)
                url =
                    "http://news.example/index.php/2020/06/23/reposa-online-satis-sistemi-eklendi"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/06/08/marketpos-cevrimici-alisveris-sistemiyle-kullanicilarina-online-satis-firsati-sunuyor"
                }
                adSettingsService.insertOrUpdate(1, "Adv_3")
            }
            4 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle4)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0085,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc4)
                url =
                    "http://news.example/index.php/2020/11/28/paket-siparislerinde-yenilige-adim-atin"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_4")
            }
            5 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle5)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008e,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc5)
                url =
                    "https://news.example/blog/2022/06/06/mobil-kasayi-kesfedin/"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/12/marketpos-ile-mobil-kasiyer-ozelligi"
                }
                adSettingsService.insertOrUpdate(1, "Adv_5")
            }
            6 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle6)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008b,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc6)
                // Ad 6 never gets a link, so its confirm button always reads OK and only closes
                // the dialog.
                url = ""
                adSettingsService.insertOrUpdate(1, "Adv_6")
            }
            7 -> {
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.splash_screen_image_049b,
                    MainApplication.appContext.theme
                )
                // The splash image is tinted with the login text color; ads 7 and 19 are the only
                // ones that apply a tint, the others show their art as is.
                img.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        activity,
                        R.color.login_text_color
                    )
                )
                txt_dialog_data.setText(LoginActivity.getStringResources().getString(R.string.adtitlewaiter))
                msg.text = LoginActivity.getStringResources().getString(R.string.addescwaiter)
                // Starts empty and gains a link only when a flavor description equals the literal;
                // in any other flavor this ad has no link and its confirm button only closes.
                url = ""
                if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                    || "reposPlay" == Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://news.example/2021/10/10/repos-garson-entegrasyonu"
                }
                adSettingsService.insertOrUpdate(1, "Adv_7")
            }
            8 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle8)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0090,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc8)
                url = "http://news.example/index.php/2020/12/29/musterilerinizi-kaydedin"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/29/musterilerinizi-kaydedin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_8")
            }
            9 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle9)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0085,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc9)
                url = "https://news.example/2020/12/30/kurye-sistemi-nasil-calisir/"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin/"
                }
                adSettingsService.insertOrUpdate(1, "Adv_9")
            }
            10 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle10)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008a,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc10)
                url = "https://news.example/blog/2020/12/29/giderlerinizi-yonetin/"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/29/giderlerinizi-yonetin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_10")
            }
            11 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle11)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0092,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc11)
                url = "http://news.example/index.php/2020/12/29/masa-rezervasyonu-alin"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    // Here the alternate is empty, so in flavors where neither description
                    // matches, ad 11 shows an OK button and opens nothing.
                    url = ""
                }
                adSettingsService.insertOrUpdate(1, "Adv_11")
            }
            12 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle12)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0084,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc12)
                url = "http://news.example/index.php/2020/12/29/barkod-okuyucu-kullanimi"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/29/barkod-okuyucu-kullanimi"
                }
                adSettingsService.insertOrUpdate(1, "Adv_12")
            }
            13 -> {
                // Ad 13 repeats ad 1's title, message and both links, but with a different image
                // and under the Adv_13 key.
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle1)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008f,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc1)
                url = "http://news.example/index.php/2020/07/14/repos-ile-online-satis-nasil-yapilir"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/07/14/marketpos-ile-online-satis-nasil-yapilir"
                }
                adSettingsService.insertOrUpdate(1, "Adv_13")
            }
            14 -> {
                // Ad 14 has its own title and message and uses the inverted link test of ad 2,
                // replacing the default when a flavor description matches.
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle13)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0090,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc13)
                url = "http://articles.example/2020/12/05/whatsapp-ile-satis-yapin"
                if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                    || "reposPlay" == Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://news.example/index.php/2020/11/28/whatsapp-ile-satis-yapin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_14")
            }
            15 -> {
                // Ads 15 to 18 repeat the texts and link rules of ads 3 to 6 under their own keys;
                // 18, like 6, never has a link.
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle3)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008e,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc3)
                url =
                    "http://news.example/index.php/2020/06/23/reposa-online-satis-sistemi-eklendi"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/06/08/marketpos-cevrimici-alisveris-sistemiyle-kullanicilarina-online-satis-firsati-sunuyor"
                }
                adSettingsService.insertOrUpdate(1, "Adv_15")
            }
            16 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle4)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0085,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc4)
                url =
                    "http://news.example/index.php/2020/11/28/paket-siparislerinde-yenilige-adim-atin"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_16")
            }
            17 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle5)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008e,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc5)
                url =
                    "https://news.example/blog/2022/06/06/mobil-kasayi-kesfedin/"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/12/marketpos-ile-mobil-kasiyer-ozelligi"
                }
                adSettingsService.insertOrUpdate(1, "Adv_17")
            }
            18 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle6)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008b,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc6)
                url = ""
                adSettingsService.insertOrUpdate(1, "Adv_18")
            }
            19 -> {
                // Ad 19 mirrors ad 7: a tinted splash image, its own title and message, and a link
                // only when a flavor description matches the literal.
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.splash_screen_image_0317,
                    MainApplication.appContext.theme
                )
                img.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        activity,
                        R.color.login_text_color
                    )
                )
                txt_dialog_data.setText(LoginActivity.getStringResources().getString(R.string.adtitlekitchen))
                msg.text = LoginActivity.getStringResources().getString(R.string.addesckitchen)
                url = ""
                if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                    || "reposPlay" == Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://news.example/2021/11/04/repos-mutfak-entegrasyonu/"
                }
                adSettingsService.insertOrUpdate(1, "Adv_19")
            }
            20 -> {
                // Ad 20 takes ad 8's title and links but shows the addesc14 message instead of ad
                // 8's.
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle8)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0090,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc14)
                url = "http://news.example/index.php/2020/12/29/musterilerinizi-kaydedin"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/29/musterilerinizi-kaydedin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_20")
            }
            21 -> {
                // Ads 21 to 24 repeat the texts and link rules of ads 9 to 12; 23, like 11, has an
                // empty link when no flavor description matches.
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle9)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0085,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc9)
                url = "https://news.example/2020/12/30/kurye-sistemi-nasil-calisir/"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin/"
                }
                adSettingsService.insertOrUpdate(1, "Adv_21")
            }
            22 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle10)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_008a,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc10)
                url = "https://news.example/blog/2020/12/29/giderlerinizi-yonetin/"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/29/giderlerinizi-yonetin"
                }
                adSettingsService.insertOrUpdate(1, "Adv_22")
            }
            23 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle11)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0092,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc11)
                url = "http://news.example/index.php/2020/12/29/masa-rezervasyonu-alin"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url = ""
                }
                adSettingsService.insertOrUpdate(1, "Adv_23")
            }
            24 -> {
                txt_dialog_data.setText(
                    LoginActivity.getStringResources().getString(R.string.adtitle12)
                )
                img.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_0084,
                    MainApplication.appContext.theme
                )
                msg.text = LoginActivity.getStringResources().getString(R.string.addesc12)
                url = "http://news.example/index.php/2020/12/29/barkod-okuyucu-kullanimi"
                if ("reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "reposPlay" != Constants.FlavorType.REPOS.description
                ) {
                    url =
                        "http://articles.example/2020/12/29/barkod-okuyucu-kullanimi"
                }
                adSettingsService.insertOrUpdate(1, "Adv_24")
            }
        }
        // An empty link turns confirm into an OK button; the tag stores which mode was chosen so
        // the click listener can tell them apart without rereading url.
        if (url.equals("")) {
            confirmDialogButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            confirmDialogButton.tag = "noUrl"
        } else {
            confirmDialogButton.tag = "Url"
        }
        builder.setView(dialogLayout)
        val dialog = builder.create()
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons can.
        dialog.setCancelable(false)
        // Configured once per dialog: a share menu item, the toolbar in the login text color, a
        // white secondary toolbar and the page title shown.
        val customTabsIntent = CustomTabsIntent.Builder()
            .addDefaultShareMenuItem()
            .setToolbarColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            .setSecondaryToolbarColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            .setShowTitle(true)
            .build()
        // A val copy of url for the click lambda, fixed at whatever value the when block left.
        val finalUrl = url
        confirmDialogButton.setOnClickListener {

            val t = confirmDialogButton.tag
            // Launches for any tag other than the string "noUrl", which with the two tags set
            // above means only the "Url" case; the dialog is dismissed in both cases, after the
            // launch call.
            if (t !is String || t != "noUrl") {
                customTabsIntent.launchUrl(activity, Uri.parse(finalUrl))
            }
            dialog.dismiss()
        }
        // Cancel never opens the link, whatever the tag.
        cancelDialogButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }


    /**
     * Shows a non-cancelable promo card whose image and message depend on flavor: exactly "repos",
     * compared case-sensitively, gets one pair, and any other string gets the other. Both buttons
     * only dismiss the dialog; nothing is recorded in settings or opened.
     */
    fun dialogReposCommerce(flavor: String) {
        // The device default dialog theme is applied through a ContextThemeWrapper around the
        // activity, whereas the other two dialogs pass a style id straight to the builder.
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    android.R.style.Theme_DeviceDefault_Dialog
                )
            )
        val inflater = LayoutInflater.from(activity)
        val dialogLayout: View
        // The tablet setting picks the larger layout; both layouts must contain tvMsg, imgDetail,
        // confirm_button and cancel_button, or the casts below throw.
        dialogLayout = if (!ScreenOrientationManager.isScreenSetForTablet) {
            inflater.inflate(R.layout.dialog_commerce, null)
        } else {
            inflater.inflate(R.layout.dialog_commerce_big, null)
        }
        val msg = dialogLayout.findViewById(R.id.tvMsg) as TextView
        val img = dialogLayout.findViewById(R.id.imgDetail) as ImageView
        // Cast to plain Button here, while the other dialogs expect MaterialButton, so this
        // layout's buttons need only be Button subclasses.
        val confirmDialogButton = dialogLayout.findViewById(R.id.confirm_button) as Button
        val cancelDialogButton = dialogLayout.findViewById(R.id.cancel_button) as Button
        if (flavor.equals("repos")) {
            img.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.repos_logo_final,
                MainApplication.appContext.theme
            )
            msg.text = LoginActivity.getStringResources().getString(R.string.commercerepos)
        } else {
            img.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.art_009a,
                MainApplication.appContext.theme
            )
            msg.text = LoginActivity.getStringResources().getString(R.string.commerceaypos)
        }
        builder.setView(dialogLayout)
        val dialog = builder.create()
        // Not cancelable, so the card stays up until one of its two buttons is pressed.
        dialog.setCancelable(false)
        val customTabsIntent = CustomTabsIntent.Builder()
            .addDefaultShareMenuItem()
            .setToolbarColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            .setSecondaryToolbarColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            .setShowTitle(true)
            .build()
        // Confirm and cancel behave the same way: each only dismisses the dialog.
        confirmDialogButton.setOnClickListener {
            dialog.dismiss()
        }
        cancelDialogButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        /**
         * One logger shared by every instance, named after this class.
         */
        val log: Logger = LoggerFactory.getLogger(ReviewRating::class.java)
    }
}
