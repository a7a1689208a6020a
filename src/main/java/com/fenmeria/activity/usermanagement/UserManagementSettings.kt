/*
 * Hosts UserManagementSettingsFragment for the user id passed in the intent, and adds three menu
 * dialogs. The id is copied from the "userId" extra into the fragment's arguments. Each dialog
 * inflates its own layout here and hands its confirm button, together with the dialog, to a
 * listener class: ReviewRatingClickListener, CreateAccountActivityClickListener or
 * LoginRemoteUserLambda15. reportCustomMail builds a prefilled ACTION_SEND intent.
 */
package com.fenmeria.activity.usermanagement

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.CreateAccountActivityClickListener
import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.model.Constants
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.ReviewRatingClickListener
import com.fenmeria.util.ScreenOrientationManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The authorization screen of one user ("userId" extra), hosting UserManagementSettingsFragment.
 * Its menu also reports a problem, asks to work with us and shows the used libraries.
 */
class UserManagementSettings : AppCompatActivity() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(UserManagementSettings::class.java)

        @JvmField
        val logger = LoggerUtil(UserManagementSettings::class.java)
    }

    var progressDialog: ProgressDialog? = null
    var sorunOneriMsg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_management_settings)
        ScreenOrientationManager.setScreenOrientaion(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = LoginActivity.getStringResources().getString(R.string.UserManagement)
        val fragment = UserManagementSettingsFragment()
        val args = Bundle()
        // A missing extra reaches the fragment as -1L.
        args.putLong("userId", intent.getLongExtra("userId", -1L))
        fragment.arguments = args
        // savedInstanceState is not checked, so each onCreate, including after recreation,
        // replaces the container's fragment with a new instance.
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_user_management_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; any other item is passed to the superclass.
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_report_problem -> showReportDialog()
            R.id.menu_work_with_us -> showWorkWithUsDialog()
            R.id.menu_libraries -> showLibrariesDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Base of the mails this screen sends: the vendor's address and the subject. */
    fun reportCustomMail(): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        // The address is chosen by comparing the literal "reposPlay" with the descriptions of two
        // flavor constants; if neither matches, the second address is used.
        val address = if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
            "info@market-vendor.example" else "info@pos-vendor.example"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        // The subject is always the workUsMenuTitle string, whatever address was chosen.
        intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.workUsMenuTitle))
        return intent
    }

    private fun showReportDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)
        val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.btncancel)
        btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        // 0 marks a problem, 1 a suggestion.
        val kind = intArrayOf(0)
        dialogView.findViewById<RadioGroup>(R.id.radiomail).setOnCheckedChangeListener { _, checkedId ->
            kind[0] = if (checkedId == R.id.radioMail1) 0 else 1
        }
        val alertDialog = builder.create()
        // The listener receives the text field, the kind array, the dialog and the open-chat check
        // box.
        btnOK.setOnClickListener(ReviewRatingClickListener(this, dialogView.findViewById<EditText>(R.id.txterror), kind, alertDialog,
            dialogView.findViewById<CheckBox>(R.id.cbxOpenChat), 14))
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    private fun showWorkWithUsDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_join_us, null)
        builder.setView(dialogView)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = builder.create()
        // The confirm listener receives the name, address and number check box and field pairs,
        // plus the dialog.
        btnConfirm.setOnClickListener(CreateAccountActivityClickListener(this,
            dialogView.findViewById(R.id.cbName), dialogView.findViewById(R.id.etName),
            dialogView.findViewById(R.id.cbAddress), dialogView.findViewById(R.id.etAddress),
            dialogView.findViewById(R.id.cbNumber), dialogView.findViewById(R.id.etNumber), dialog, 5))
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun showLibrariesDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.libraries)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        // Here the confirm button itself is labelled with the libraries string, not with OK.
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.libraries)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = builder.create()
        btnConfirm.setOnClickListener(LoginRemoteUserLambda15(this, dialog, 26))
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
