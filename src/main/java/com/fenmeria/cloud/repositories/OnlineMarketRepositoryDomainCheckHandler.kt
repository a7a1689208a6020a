package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import kotlin.jvm.internal.Ref

/**
 * Handles the lookup of _ORGANIZATIONS/<domainName>/id. A domain without a record, or whose record
 * carries this account's mail, is taken: request 1 is written as its record and the domain (with
 * mainName appended) becomes the online restaurant domain. A domain held by another account sets
 * domainFound and shows the alert. The spinner is closed in both cases.
 */
class OnlineMarketRepositoryDomainCheckHandler(
    private val repository: OnlineMarketRepository,
    private val domainName: String,
    private val domainFound: Ref.BooleanRef,
    private val progressDialog: ProgressDialog,
    private val requests: HashMap<Int, DomainRequest>,
    private val mainName: String
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        val snapshot = result as QuerySnapshot
        val request = requests[1]!!
        var ownedByOther = false
        for (document in snapshot.documents) {
            if (document.getString("email") != request.email) {
                ownedByOther = true
            }
        }
        domainFound.element = ownedByOther
        if (ownedByOther) {
            repository.log.info("OnlineMarketRepository -> domain check -> $domainName is taken")
            if (progressDialog.isShowing) progressDialog.dismiss()
            GuiUtil.showAlert(repository.context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert))
            return
        }
        repository.db.collection("_ORGANIZATIONS").document(domainName).collection("id").document("1")
            .set(request)
            .addOnSuccessListener {
                repository.log.info("OnlineMarketRepository -> domain check -> $domainName saved")
                AppData.onlinerestaurantDomain = domainName + mainName
                repository.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                if (progressDialog.isShowing) progressDialog.dismiss()
            }
            .addOnFailureListener(OnlineMarketRepositoryFailureListener(repository, progressDialog, 1))
    }
}
