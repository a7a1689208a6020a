/*
 * Runs an in-app rating flow: it decides from order counts and the last stored rating whether to
 * ask, shows a rating dialog, stores each accepted rating as a local survey and, when a user email
 * exists, on a Firestore device document, then offers a store-review dialog for ratings above 4.
 * checkVoteDialogEnable opens dialogReview, whose confirm path may open dialogReviewStore. The
 * services come from the application component. When a dialog is opened with isRegular true, its
 * buttons raise the VOTE_ORDER_COUNT setting to the current order total plus a flavor-specific
 * increment, so the next automatic prompt waits for that many further orders. The rating chosen in
 * the dialog is kept in the shared ratingFinal field.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Survey
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date

class VoteHelper(val activity: AppCompatActivity) {
    val log: Logger = LoggerFactory.getLogger(VoteHelper::class.java)
    /**
     * Last value reported by the rating bar; it starts at 0 and is not reset between dialogReview
     * calls on the same instance.
     */
    var ratingFinal = 0f
    /**
     * Store page opened by dialogReviewStore; init may replace it based on the flavor.
     */
    var evaluateUrl = "https://play.google.com/store/apps/details?id=com.fenmeria"
    /**
     * Each of these three lookups throws at construction if the component or the service is null.
     */
    val settingsService = AppData.mainApplication.component!!.getSettingsService()!!
    val surveyService = AppData.mainApplication.component!!.getSurveyService()!!
    val orderService = AppData.mainApplication.component!!.getOrderService()!!
    private val database = FirebaseDatabase.getInstance()
    val auth = FirebaseAuth.getInstance()

    init {
        // The first flavor whose description equals the literal picks the store link; if none
        // matches, the default above stays.
        if ("reposPlay".equals(FlavorType.WAITER.description))
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.reposwaiter"
        else if ("reposPlay".equals(FlavorType.KITCHEN.description))
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.reposkitchen"
        else if ("reposPlay".equals(FlavorType.REPOS_PLAY_STORE.description))
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.fenmeria"
        else if ("reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.description))
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.bupos"
    }

    // Stores the given rating as "lastPoint" on this device's connected-user document in Firestore
    fun addPointToFirebaseUser(lastPoint: String) {
        val deviceUid = DeviceUtils.getInstance(activity).generateUniqueID()
        // Throws IllegalStateException when there is no signed-in user or the user has no email.
        // The review dialog calls it only when an email is present.
        val mail = checkNotNull(auth.currentUser?.email)
        val db = FirebaseFirestore.getInstance()
        // Firestore path is VERSION/USERS/<masterMail>/CONNECTED_USERS/<mail>/<deviceUid>. Because
        // update is used, the write fails if that document does not exist yet. The failure is only
        // logged and nothing is retried.
        db.collection(FireStoreCollections.VERSION.description)
            .document(FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(FireStoreCollections.CONNECTED_USERS.description).collection(mail)
            .document(deviceUid)
            .update("lastPoint", lastPoint)
            .addOnSuccessListener {
                log.info("addPointToFirebaseUser lastPoint alanı güncellendi" + lastPoint)
            }
            .addOnFailureListener {
                log.error("addPointToFirebaseUser lastPoint alanı güncellenemedi")
            }
    }

    fun checkVoteDialogEnable() {
        // Both casts throw ClassCastException if the service is another implementation. The order
        // total is the sum of the live and archived table sizes.
        val orderSize = (orderService as OrderServiceImpl).tableSize + (orderService as OrderServiceImpl).archieveTableSize
        // A missing or non-numeric setting counts as 0, so any positive order total then passes
        // the threshold.
        val voteOrderCount = (settingsService as SettingsServiceImpl).getValue("VOTE_ORDER_COUNT")?.toIntOrNull() ?: 0
        var point = 0
        if (AppData.deviceCloudUserData != null && AppData.deviceCloudUserData.lastPoint != "") {
            try {
                // lastPoint is stored as a Float string, so it is parsed as Double and truncated,
                // e.g. "4.5" gives 4. A parse failure is logged and leaves point at 0.
                point = AppData.deviceCloudUserData.lastPoint.toDouble().toInt()
                log.info("checkVoteDialogEnable -> lastPoint -> cast $point")
            } catch (e: Exception) {
                log.info("checkVoteDialogEnable -> lastPoint -> cast ${e.message}")
            }
        }
        // Example: 120 orders, VOTE_ORDER_COUNT "100", lastPoint "4.5" gives point 4, so the
        // dialog opens. With lastPoint "5.0", point is 5 and nothing is shown.
        if (orderSize > voteOrderCount && point <= 4)
            dialogReview(true)
    }

    fun dialogReview(isRegular: Boolean) {
        val activity = this.activity
        try {
            val dialogBuilder = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
            val inflater = LayoutInflater.from(activity)
            // The tablet flag picks the larger layout; both layouts must define the view ids
            // looked up below.
            val dialogView =
                    if (!ScreenOrientationManager.isScreenSetForTablet)
                        inflater.inflate(R.layout.dialog_review, null)
                    else
                        inflater.inflate(R.layout.dialog_review_big, null)
            val ratingBar = dialogView.findViewById<RatingBar>(R.id.rating_bar_review)
            val reviewComment = dialogView.findViewById<EditText>(R.id.txt_review_comment)
            val reviewTitle = dialogView.findViewById<TextView>(R.id.txt_review_title)
            val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
            reviewTitle.text = LoginActivity.getStringResources().getString(R.string.ratedesc)
            // The comment box is shown only for ratings from 1 to 4 inclusive. With half steps,
            // 0.5 and 4.5 both hide it.
            ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                ratingFinal = rating
                if (rating in 1.0..4.0)
                    reviewComment.visibility = View.VISIBLE
                else
                    reviewComment.visibility = View.GONE
            }
            dialogBuilder.setView(dialogView)
            // Not cancelable, so the dialog closes only through its two buttons.
            dialogBuilder.setCancelable(false)
            val alertDialog = dialogBuilder.create()
            confirmButton.setOnClickListener {
                try {
                    val deviceUid = DeviceUtils.getInstance(activity).generateUniqueID()
                    val mail = auth.currentUser?.email ?: ""
                    // Ratings from 1 to 4 need a written comment. Ratings above 4 go on to the
                    // store dialog. A rating below 1 matches neither branch, so confirm does
                    // nothing and the dialog stays open.
                    if (ratingFinal in 1.0..4.0) {
                        if (reviewComment.length() > 0) {
                            val bundle = Bundle()
                            bundle.putBoolean("state", true)
                            FirebaseAnalytics.getInstance(activity).logEvent("vote_dialog_comment_btn", bundle)
                            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.review_message_send), Toast.LENGTH_LONG).show()
                            var voteCount: Long = 0
                            if (isRegular) {
                                // Example: 150 orders in total gives a new VOTE_ORDER_COUNT of 150
                                // plus the increment for the flavor. If no flavor description
                                // matches the literal, the setting is left as it was.
                                voteCount = ((orderService as OrderServiceImpl).tableSize + (orderService as OrderServiceImpl).archieveTableSize).toLong()
                                if ("reposPlay".equals(FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.description))
                                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString())
                                else if ("reposPlay".equals(FlavorType.WAITER.description) || "reposPlay".equals(FlavorType.KITCHEN.description))
                                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString())
                            }
                            // The survey is stored before the Firestore update, which is skipped
                            // when no email is available.
                            surveyService.insert(Survey(-1, reviewComment.text.toString(), ratingFinal.toString(), "true", Date(System.currentTimeMillis()), deviceUid, mail))
                            if (mail.isNotEmpty())
                                addPointToFirebaseUser(ratingFinal.toString())
                            alertDialog.dismiss()
                        } else
                            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.review_message_not), Toast.LENGTH_LONG).show()
                    } else if (ratingFinal > 4)
                    {
                        // The comment box is hidden above 4, but its text is still saved and may
                        // hold text typed while the rating was between 1 and 4.
                        surveyService.insert(Survey(-1, reviewComment.text.toString(), ratingFinal.toString(), "true", Date(System.currentTimeMillis()), deviceUid, mail))
                        if (mail.isNotEmpty())
                            addPointToFirebaseUser(ratingFinal.toString())
                        alertDialog.dismiss()
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(activity).logEvent("vote_dialog_go_btn", bundle)
                        // The threshold is not raised here. Both buttons of the store dialog raise
                        // it when isRegular is true.
                        dialogReviewStore(isRegular)
                    }

                } catch (e: Throwable) {
                    // If an insert or call above throws before dismiss, the error is only printed
                    // and the dialog stays open.
                    e.printStackTrace()
                }
            }
            cancelButton.setOnClickListener {
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(activity).logEvent("vote_dialog_ask_later", bundle)
                // Sets the shared reviewState to 2 before the threshold update.
                AppData.reviewState = 2
                if (isRegular) {
                    // Same threshold push as on confirm, so "ask later" also delays the next
                    // automatic prompt by the flavor increment.
                    val voteCount = ((orderService as OrderServiceImpl).tableSize + (orderService as OrderServiceImpl).archieveTableSize).toLong()
                    if ("reposPlay".equals(FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.description))
                        (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString())
                    else if ("reposPlay".equals(FlavorType.WAITER.description) || "reposPlay".equals(FlavorType.KITCHEN.description))
                        (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString())
                }
                alertDialog.dismiss()
            }
            alertDialog.show()
        } catch (e: Throwable) {
            // Errors while building or showing the dialog are passed to Util.getErrorAndShowMsg
            // and logged; no dialog is shown.
            ReviewRating.log.info("dialogReview error: ${Util.getErrorAndShowMsg(e, activity)}")
        }
    }

    fun dialogReviewStore(isRegular: Boolean) {
        val activity = this.activity
        // Uses the platform DeviceDefault dialog theme instead of the custom style used by the
        // rating dialog.
        val dialog = AlertDialog.Builder(ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog))
        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(if (!ScreenOrientationManager.isScreenSetForTablet) R.layout.dialog_comment else R.layout.dialog_comment_big, null)
        dialog.setCancelable(false)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
        dialog.setView(dialogView)
        val alertDialog = dialog.create()
        confirmButton.setOnClickListener {
            alertDialog.dismiss()
            // The two AppData flags are set before goUrl leaves the app, so they already hold when
            // the store page opens.
            AppData.isVoteHelperPlayStoreProcessing = true
            AppData.isVoteSystemTrigger = isRegular
            val uriUtils = UriUtils.getInstance(activity.applicationContext)
            uriUtils.goUrl(evaluateUrl)
            if (isRegular) {
                // Whether the user opens the store or cancels, a regular prompt pushes
                // VOTE_ORDER_COUNT to the current order total plus the flavor increment.
                val voteCount = ((orderService as OrderServiceImpl).tableSize + (orderService as OrderServiceImpl).archieveTableSize).toLong()
                if ("reposPlay".equals(FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.description))
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString())
                else if ("reposPlay".equals(FlavorType.WAITER.description) || "reposPlay".equals(FlavorType.KITCHEN.description))
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString())
            }
        }
        cancelButton.setOnClickListener {
            if (isRegular) {
                val voteCount = ((orderService as OrderServiceImpl).tableSize + (orderService as OrderServiceImpl).archieveTableSize).toLong()
                if ("reposPlay".equals(FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.description))
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString())
                else if ("reposPlay".equals(FlavorType.WAITER.description) || "reposPlay".equals(FlavorType.KITCHEN.description))
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", (voteCount + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString())
            }
            // Dismissed only after the setting is written; the dialog is not cancelable, so this
            // button or confirm is the only way out.
            alertDialog.dismiss()
        }
        alertDialog.show()
    }
}
