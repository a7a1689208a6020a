package com.fenmeria.activity.quickorder

import android.view.View
import androidx.fragment.app.Fragment
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ReviewRating
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Fragment that acts as the observer for order, keyboard, scale, printer, partial-payment,
 * cloud-sync and connection events, and as a click, barcode and back-press handler. Every
 * interface is implemented on this one instance.
 */
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed,
    BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver,
    ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver,
    InternetConnectionObserver {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    }

    /**
     * Must be assigned before checkReview runs. It is read on the dev-user path and in the
     * subscription fallback, and reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService
    /**
     * Defaults to the quick-order code. checkReview does nothing for any other value, so callers
     * that reuse this fragment for another action type must change this field.
     */
    @JvmField
    var order_action_type: Int = Constants.OrderActionType.QUICK_ORDER.code

    // Shows the review and commerce dialogs once the order count passes the configured thresholds.
    fun checkReview() {
        // The whole method is gated on a flavor description being "reposPlay" and on this fragment
        // being in quick-order mode. Otherwise it returns without touching any setting.
        if ((Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")) && order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
            // requireActivity throws IllegalStateException if the fragment is not attached, so
            // this may only be called while attached.
            val reviewRating = ReviewRating(requireActivity())
            // A dev user past 10 orders gets sub-commerce dialog 0 and nothing else. The commerce,
            // subscription and ad logic in the else branch is skipped entirely. This check uses
            // the fragment's settingsService, while the rest of the method uses reviewRating's.
            if (AppData.isDevUser && settingsService.orderCount > 10) {
                reviewRating.dialogSubCommerce(0)
            } else {
                // Captured once per call. Every non-dev threshold below requires orderCount > N
                // and startOrderCount <= N, so a dialog fires only if N was crossed since that
                // starting count. For example, with start 20 and count 26, threshold 25 fires.
                // With start 30, it never fires.
                val startOrderCount: Int = reviewRating.startOrderCount
                if (Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")) {
                    // DEV_USER_WEB is re-read before each decision block and overwrites
                    // AppData.isDevUser. When the key is absent, the previous flag is kept.
                    // Kotlin's toBoolean yields true only for "true" in any case, and false for
                    // any other text.
                    if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                        AppData.isDevUser =
                            reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                    }
                    // Both commerce blocks run only when their setting is present and exactly "0".
                    // A missing key or any other value skips the block.
                    if (reviewRating.settingsService.getValue("COMMERCE_AYPOS") != null && reviewRating.settingsService.getValue(
                            "COMMERCE_AYPOS"
                        ).equals("0")
                    ) {
                        // Dev users see the "aypos" dialog after 8 orders. Others see it only when
                        // 950 was crossed since the start count.
                        if (AppData.isDevUser) {
                            if (reviewRating.settingsService.orderCount > 8) {
                                reviewRating.dialogReposCommerce("aypos")
                            }
                        } else if (reviewRating.settingsService.orderCount > 950 && startOrderCount <= 950) {
                            reviewRating.dialogReposCommerce("aypos")
                        }
                    }
                    // This block is independent of the one above, so in this flavor both the
                    // "aypos" and "repos" dialogs can be requested in the same call.
                    if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                        AppData.isDevUser =
                            reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                    }
                    if (reviewRating.settingsService.getValue("COMMERCE_REPOS") != null && reviewRating.settingsService.getValue(
                            "COMMERCE_REPOS"
                        ).equals("0")
                    ) {
                        // Dev users see the "repos" dialog after 18 orders. Others see it only
                        // when 900 was crossed since the start count.
                        if (AppData.isDevUser) {
                            if (reviewRating.settingsService.orderCount > 18) {

                                reviewRating.dialogReposCommerce("repos")
                            }
                        } else if (reviewRating.settingsService.orderCount > 900 && startOrderCount <= 900) {

                            reviewRating.dialogReposCommerce("repos")
                        }
                    }
                }
                var isActiveSubscriptionExist: Boolean
                // Any Throwable from the subscription check, not just exceptions, falls back to
                // the stored flag. Only the exact string "true" counts as subscribed, so a missing
                // value means not subscribed.
                try {
                    if (SubscriptionManagementService()
                            .isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
                    ) {
                        isActiveSubscriptionExist = true
                    } else {
                        isActiveSubscriptionExist = false
                    }
                } catch (e: Throwable) {
                    log.error("ReviewRating -> Subscription check error", e)
                    isActiveSubscriptionExist =
                        "true" == settingsService.getValue("SUBSCRIBERS_PLAYSTORE")
                }
                // All ad and sub-commerce dialogs below are shown only when no active admin
                // subscription was found.
                if (!isActiveSubscriptionExist) {
                    if (
                        Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") ||
                        Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")
                    ) {
                        if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                            AppData.isDevUser =
                                reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                        }
                        // Only the first Adv_n whose state is 0 is considered. If its order
                        // threshold is not met yet, nothing is shown and later slots are not
                        // checked. Dev thresholds run from 6 to 51 orders.
                        if (AppData.isDevUser) {
                            if (reviewRating.adSettingsService.getState("Adv_1") == 0) {
                                if (reviewRating.settingsService.orderCount > 6) {
                                    reviewRating.dialogCommerce(1)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_2") == 0) {
                                if (reviewRating.settingsService.orderCount > 7) {
                                    reviewRating.dialogCommerce(2)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_3") == 0) {
                                if (reviewRating.settingsService.orderCount > 9) {
                                    reviewRating.dialogCommerce(3)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_4") == 0) {
                                if (reviewRating.settingsService.orderCount > 11) {
                                    reviewRating.dialogCommerce(4)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_5") == 0) {
                                if (reviewRating.settingsService.orderCount > 13) {
                                    reviewRating.dialogCommerce(5)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_6") == 0) {
                                if (reviewRating.settingsService.orderCount > 17) {
                                    reviewRating.dialogCommerce(6)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_7") == 0) {
                                // Slots 7, 11, 19 and 23 show only in the REPOS flavor. In other
                                // flavors such a slot still stops the chain while its state is 0,
                                // so later slots are not reached until that state changes.
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 19) {
                                        reviewRating.dialogCommerce(7)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_8") == 0) {
                                if (reviewRating.settingsService.orderCount > 21) {
                                    reviewRating.dialogCommerce(8)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_9") == 0) {
                                if (reviewRating.settingsService.orderCount > 23) {
                                    reviewRating.dialogCommerce(9)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_10") == 0) {
                                if (reviewRating.settingsService.orderCount > 26) {
                                    reviewRating.dialogCommerce(10)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_11") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 28) {
                                        reviewRating.dialogCommerce(11)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_12") == 0) {
                                if (reviewRating.settingsService.orderCount > 29) {
                                    reviewRating.dialogCommerce(12)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_13") == 0) {
                                if (reviewRating.settingsService.orderCount > 31) {
                                    reviewRating.dialogCommerce(13)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_14") == 0) {
                                if (reviewRating.settingsService.orderCount > 33) {
                                    reviewRating.dialogCommerce(14)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_15") == 0) {
                                if (reviewRating.settingsService.orderCount > 34) {
                                    reviewRating.dialogCommerce(15)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_16") == 0) {
                                if (reviewRating.settingsService.orderCount > 37) {
                                    reviewRating.dialogCommerce(16)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_17") == 0) {
                                if (reviewRating.settingsService.orderCount > 39) {
                                    reviewRating.dialogCommerce(17)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_18") == 0) {
                                if (reviewRating.settingsService.orderCount > 41) {
                                    reviewRating.dialogCommerce(18)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_19") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 42) {
                                        reviewRating.dialogCommerce(19)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_20") == 0) {
                                if (reviewRating.settingsService.orderCount > 43) {
                                    reviewRating.dialogCommerce(20)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_21") == 0) {
                                if (reviewRating.settingsService.orderCount > 46) {
                                    reviewRating.dialogCommerce(21)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_22") == 0) {
                                if (reviewRating.settingsService.orderCount > 47) {
                                    reviewRating.dialogCommerce(22)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_23") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 49) {
                                        reviewRating.dialogCommerce(23)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_24") == 0) {
                                if (reviewRating.settingsService.orderCount > 51) {
                                    reviewRating.dialogCommerce(24)
                                }
                            }
                        } else {
                            // Non-dev thresholds step by 25 from 25 to 300, then by 50 up to 900,
                            // each gated by the crossing rule on startOrderCount.
                            if (reviewRating.adSettingsService.getState("Adv_1") == 0) {
                                if (reviewRating.settingsService.orderCount > 25 && startOrderCount <= 25) {
                                    reviewRating.dialogCommerce(1)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_2") == 0) {
                                if (reviewRating.settingsService.orderCount > 50 && startOrderCount <= 50) {
                                    reviewRating.dialogCommerce(2)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_3") == 0) {
                                if (reviewRating.settingsService.orderCount > 75 && startOrderCount <= 75) {
                                    reviewRating.dialogCommerce(3)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_4") == 0) {
                                if (reviewRating.settingsService.orderCount > 100 && startOrderCount <= 100) {
                                    reviewRating.dialogCommerce(4)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_5") == 0) {
                                if (reviewRating.settingsService.orderCount > 125 && startOrderCount <= 125) {
                                    reviewRating.dialogCommerce(5)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_6") == 0) {
                                if (reviewRating.settingsService.orderCount > 150 && startOrderCount <= 150) {
                                    reviewRating.dialogCommerce(6)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_7") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 175 && startOrderCount <= 175) {
                                        reviewRating.dialogCommerce(7)
                                    }
                                }

                            } else if (reviewRating.adSettingsService.getState("Adv_8") == 0) {
                                if (reviewRating.settingsService.orderCount > 200 && startOrderCount <= 200) {
                                    reviewRating.dialogCommerce(8)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_9") == 0) {
                                if (reviewRating.settingsService.orderCount > 225 && startOrderCount <= 225) {
                                    reviewRating.dialogCommerce(9)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_10") == 0) {
                                if (reviewRating.settingsService.orderCount > 250 && startOrderCount <= 250) {
                                    reviewRating.dialogCommerce(10)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_11") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 275 && startOrderCount <= 275) {
                                        reviewRating.dialogCommerce(11)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_12") == 0) {
                                if (reviewRating.settingsService.orderCount > 300 && startOrderCount <= 300) {
                                    reviewRating.dialogCommerce(12)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_13") == 0) {
                                if (reviewRating.settingsService.orderCount > 350 && startOrderCount <= 350) {
                                    reviewRating.dialogCommerce(13)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_14") == 0) {
                                if (reviewRating.settingsService.orderCount > 400 && startOrderCount <= 400) {
                                    reviewRating.dialogCommerce(14)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_15") == 0) {
                                if (reviewRating.settingsService.orderCount > 450 && startOrderCount <= 450) {
                                    reviewRating.dialogCommerce(15)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_16") == 0) {
                                if (reviewRating.settingsService.orderCount > 500 && startOrderCount <= 500) {
                                    reviewRating.dialogCommerce(16)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_17") == 0) {
                                if (reviewRating.settingsService.orderCount > 550 && startOrderCount <= 550) {
                                    reviewRating.dialogCommerce(17)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_18") == 0) {
                                if (reviewRating.settingsService.orderCount > 600 && startOrderCount <= 600) {
                                    reviewRating.dialogCommerce(18)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_19") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 650 && startOrderCount <= 650) {
                                        reviewRating.dialogCommerce(19)
                                    }
                                }

                            } else if (reviewRating.adSettingsService.getState("Adv_20") == 0) {
                                if (reviewRating.settingsService.orderCount > 700 && startOrderCount <= 700) {
                                    reviewRating.dialogCommerce(20)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_21") == 0) {
                                if (reviewRating.settingsService.orderCount > 750 && startOrderCount <= 750) {
                                    reviewRating.dialogCommerce(21)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_22") == 0) {
                                if (reviewRating.settingsService.orderCount > 800 && startOrderCount <= 800) {
                                    reviewRating.dialogCommerce(22)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_23") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 850 && startOrderCount <= 850) {
                                        reviewRating.dialogCommerce(23)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_24") == 0) {
                                if (reviewRating.settingsService.orderCount > 900 && startOrderCount <= 900) {
                                    reviewRating.dialogCommerce(24)
                                }
                            }
                        }
                    }

                    // Missing keys become -1. A stored value that is not a decimal integer makes
                    // toInt throw NumberFormatException here, and nothing in this method catches
                    // it.
                    AppData.subcomshowordercount =
                        (if (reviewRating.settingsService.getValue("subcomshowordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcomshowordercount"
                        )).toInt()

                    AppData.subcom1showordercount =
                        (if (reviewRating.settingsService.getValue("subcom1showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom1showordercount"
                        )).toInt()
                    AppData.subcom2showordercount =
                        (if (reviewRating.settingsService.getValue("subcom2showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom2showordercount"
                        )).toInt()
                    AppData.subcom3showordercount =
                        (if (reviewRating.settingsService.getValue("subcom3showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom3showordercount"
                        )).toInt()
                    AppData.subcom4showordercount =
                        (if (reviewRating.settingsService.getValue("subcom4showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom4showordercount"
                        )).toInt()
                    AppData.subcom5showordercount =
                        (if (reviewRating.settingsService.getValue("subcom5showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom5showordercount"
                        )).toInt()
                    AppData.subcom6showordercount =
                        (if (reviewRating.settingsService.getValue("subcom6showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom6showordercount"
                        )).toInt()
                    AppData.subcom7showordercount =
                        (if (reviewRating.settingsService.getValue("subcom7showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom7showordercount"
                        )).toInt()

                    // Re-read so that the scaling below uses the current DEV_USER_WEB value rather
                    // than the one set before the subscription check.
                    if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                        AppData.isDevUser =
                            reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                    }

                    // Dev users get thresholds scaled down by 20 plus a per-slot offset. For
                    // example, a stored 400 becomes round(20.0) + 5 = 25 for subcom1. A missing
                    // key (-1) becomes round(-0.05) = 0, so subcom1 ends up at 5. Math.round on a
                    // Double returns a Long, hence toInt.
                    if (AppData.isDevUser) {
                        AppData.subcomshowordercount =
                            Math.round(AppData.subcomshowordercount / 20.0).toInt()
                        AppData.subcom1showordercount =
                            Math.round(AppData.subcom1showordercount / 20.0).toInt() + 5
                        AppData.subcom2showordercount =
                            Math.round(AppData.subcom2showordercount / 20.0).toInt() + 6
                        AppData.subcom3showordercount =
                            Math.round(AppData.subcom3showordercount / 20.0).toInt() + 7
                        AppData.subcom4showordercount =
                            Math.round(AppData.subcom4showordercount / 20.0).toInt() + 8
                        AppData.subcom5showordercount =
                            Math.round(AppData.subcom5showordercount / 20.0).toInt() + 9
                        AppData.subcom6showordercount =
                            Math.round(AppData.subcom6showordercount / 20.0).toInt() + 10
                        AppData.subcom7showordercount =
                            Math.round(AppData.subcom7showordercount / 20.0).toInt() + 11

                    }

                    // Each chain shows at most one sub-commerce dialog. The first threshold the
                    // order count exceeds wins, checked from subcom1 onward, so the order of the
                    // checks decides which index is shown. For non-dev users a missing key stays
                    // -1, so any non-negative order count passes that comparison.
                    if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                        // The Turkish-locale chain also checks subcom7 and maps it to index 6. The
                        // other REPOS chain stops at subcom6, index 5.
                        if (Locale.getDefault().language.equals("tr")) {
                            if (reviewRating.settingsService.orderCount > (AppData.subcom1showordercount)) {
                                reviewRating.dialogSubCommerce(0)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom2showordercount)) {
                                reviewRating.dialogSubCommerce(1)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom3showordercount)) {
                                reviewRating.dialogSubCommerce(2)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom4showordercount)) {
                                reviewRating.dialogSubCommerce(3)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom5showordercount)) {
                                reviewRating.dialogSubCommerce(4)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom6showordercount)) {
                                reviewRating.dialogSubCommerce(5)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom7showordercount)) {
                                reviewRating.dialogSubCommerce(6)
                            }
                        } else {
                            if (reviewRating.settingsService.orderCount > (AppData.subcom1showordercount)) {
                                reviewRating.dialogSubCommerce(0)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom2showordercount)) {
                                reviewRating.dialogSubCommerce(1)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom3showordercount)) {
                                reviewRating.dialogSubCommerce(2)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom4showordercount)) {
                                reviewRating.dialogSubCommerce(3)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom5showordercount)) {
                                reviewRating.dialogSubCommerce(4)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom6showordercount)) {
                                reviewRating.dialogSubCommerce(5)
                            }
                        }
                    } else {
                        // Outside the REPOS flavor, subcom5 is not compared. subcom6 maps to index
                        // 4 and subcom7 maps to index 5.
                        if (reviewRating.settingsService.orderCount > (AppData.subcom1showordercount)) {
                            reviewRating.dialogSubCommerce(0)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom2showordercount)) {
                            reviewRating.dialogSubCommerce(1)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom3showordercount)) {
                            reviewRating.dialogSubCommerce(2)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom4showordercount)) {
                            reviewRating.dialogSubCommerce(3)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom6showordercount)) {
                            reviewRating.dialogSubCommerce(4)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom7showordercount)) {
                            reviewRating.dialogSubCommerce(5)
                        }
                    }
                }
            }
        }
    }

}
