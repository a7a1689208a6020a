/*
 * Shows a feedback survey screen whose layout depends on build flavor and screen size, then binds
 * its question labels, answer groups, text fields and alert icons. Every radio group ends up
 * calling the activity's onCheckedChanged, which clears focus from the text fields and closes the
 * keyboard. Three groups do this from their own lambdas so they can also hide their alert icon,
 * and the business type group also toggles its free-text field. Focusing the email or other-type
 * field hides that field's alert, and the send button is handled by a ReportFragmentClickListener
 * built with this activity.
 */
package com.fenmeria.activity.general

import android.app.ActionBar
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Questionnaire
import com.fenmeria.services.SurveyServiceImpl
import com.fenmeria.util.append

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard

class QuestionnaireActivity : Activity(), RadioGroup.OnCheckedChangeListener {
    lateinit var tvBusinessTypeQuestion: TextView
    lateinit var tvUsageTimeQuestion: TextView
    lateinit var tvConvenienceRatingQuestion: TextView
    lateinit var tvEmail: TextView

    lateinit var rgBusinessTypeOptions: RadioGroup
    lateinit var rgPricePerformance: RadioGroup
    lateinit var rgUsageTime: RadioGroup
    lateinit var rgConvenienceRating: RadioGroup
    lateinit var rgRecommendation: RadioGroup

    lateinit var btnSendForm: Button
    lateinit var etOtherBusinessType: EditText

    lateinit var imgBusinessTypeAlert: ImageView
    lateinit var imgBusinessTypeOtherAlert: ImageView
    lateinit var imgUsageTimeAlert: ImageView
    lateinit var imgConvenienceAlert: ImageView

    lateinit var etFunctionAddingRecommendation: EditText
    lateinit var etName: EditText
    lateinit var etEmail: EditText

    lateinit var imgEmailAlert: ImageView

    /**
     * Stays null when the application component is null, because onCreate reads it through a safe
     * call.
     */
    var surveyService: SurveyServiceImpl? = null

    val questionnaire = Questionnaire()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before every findViewById below, since those views are looked up in the layout
        // set here.
        setContentView(getRelevantView())

        val mainAppComponent = AppData.mainApplication.component
        surveyService = mainAppComponent?.getSurveyService()

        tvBusinessTypeQuestion = findViewById(R.id.tvBusinessTypeQuestion)
        tvUsageTimeQuestion = findViewById(R.id.tvUsageTimeQuestion)
        val tvPricePerformanceQuestion: TextView = findViewById(R.id.tvPricePerformanceQuestion)
        tvConvenienceRatingQuestion = findViewById(R.id.tvConvenienceRatingQuestion)
        val tvFunctionAddingQuestion: TextView = findViewById(R.id.tvFunctionAddingQuestion)
        val tvRecommendationQuestion: TextView = findViewById(R.id.tvRecommendationQuestion)
        tvEmail = findViewById(R.id.tvEmail)


        rgBusinessTypeOptions = findViewById(R.id.rgBusinessTypeOptions)
        rgPricePerformance = findViewById(R.id.rgPricePerformance)
        rgUsageTime = findViewById(R.id.rgUsageTime)
        rgConvenienceRating = findViewById(R.id.rgConvenienceRating)
        rgRecommendation = findViewById(R.id.rgRecommendation)

        btnSendForm = findViewById(R.id.btnSendForm)
        etOtherBusinessType = findViewById(R.id.etOtherBusinessType)

        imgBusinessTypeAlert = findViewById(R.id.imgBusinessTypeAlert)
        imgBusinessTypeOtherAlert = findViewById(R.id.imgBusinessTypeOtherAlert)
        imgUsageTimeAlert = findViewById(R.id.imgUsageTimeAlert)
        imgConvenienceAlert = findViewById(R.id.imgConvenienceAlert)

        etFunctionAddingRecommendation = findViewById(R.id.etFunctionAddingRecommendation)
        etName = findViewById(R.id.etName)
        etEmail = findViewById(R.id.etEmail)

        imgEmailAlert = findViewById(R.id.imgEmailAlert)

        tvBusinessTypeQuestion.append()
        tvUsageTimeQuestion.append()
        tvConvenienceRatingQuestion.append()
        tvEmail.append()

        // Sending the form is left to ReportFragmentClickListener, which receives this activity
        // and the value 3.
        btnSendForm.setOnClickListener(ReportFragmentClickListener(this, 3))
        // These two groups only need the shared focus and keyboard handling, so the activity
        // itself is their listener.
        rgPricePerformance.setOnCheckedChangeListener(this)
        rgRecommendation.setOnCheckedChangeListener(this)

        // The lambda replaces the activity as listener, so it calls onCheckedChanged itself to
        // keep clearing focus and closing the keyboard.
        rgBusinessTypeOptions.setOnCheckedChangeListener { group, checkedId ->
            this@QuestionnaireActivity.onCheckedChanged(group, checkedId)
            // Only the other option enables the free-text field.
            if (checkedId == R.id.rbOtherOption)
                etOtherBusinessType.isEnabled = true
            else {
                etOtherBusinessType.isEnabled = false
                // Clears any text typed under an earlier other answer, so it does not linger once
                // another option is chosen.
                etOtherBusinessType.setText("")
            }

            // Any choice in this group hides both business type alerts, including the one for the
            // other field.
            imgBusinessTypeAlert.visibility = View.INVISIBLE
            imgBusinessTypeOtherAlert.visibility = View.INVISIBLE
        }

        rgUsageTime.setOnCheckedChangeListener { group, checkedId ->
            this@QuestionnaireActivity.onCheckedChanged(group, checkedId)
            imgUsageTimeAlert.visibility = View.INVISIBLE
        }

        rgConvenienceRating.setOnCheckedChangeListener { group, checkedId ->
            this@QuestionnaireActivity.onCheckedChanged(group, checkedId)
            imgConvenienceAlert.visibility = View.INVISIBLE
        }

        // Only gaining focus hides the alert; losing focus leaves it as it is.
        etEmail.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) imgEmailAlert.visibility = View.INVISIBLE
        }

        etOtherBusinessType.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) imgBusinessTypeOtherAlert.visibility = View.INVISIBLE
        }

        val actionBar: ActionBar? = getActionBar()
        // The title is read through LoginActivity.getStringResources() rather than this activity's
        // own getString.
        actionBar?.title = LoginActivity.getStringResources().getString(R.string.feedback_survey)

    }

    // Picks the layout by flavor and by screen size.
    private fun getRelevantView(): Int {
        // For example, a BUPOS flavor build with screenSize below screenSizeLimit gets
        // activity_questionnaire_bupos, while any other flavor with screenSize equal to or above
        // the limit gets activity_questionnaire_repos_big.
        return if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description
            || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            if (AppData.screenSize < AppData.screenSizeLimit)
                R.layout.activity_questionnaire_bupos
            else
                R.layout.activity_questionnaire_bupos_big
        } else
            if (AppData.screenSize < AppData.screenSizeLimit)
                R.layout.activity_questionnaire_repos
            else
                R.layout.activity_questionnaire_repos_big
    }

    /**
     * Covers the four editable fields, so no text field keeps focus after a radio choice.
     */
    fun clearAllEditTextFocuses() {
        etFunctionAddingRecommendation.clearFocus()
        etOtherBusinessType.clearFocus()
        etName.clearFocus()
        etEmail.clearFocus()
    }

    /**
     * Focus is cleared before the keyboard is closed, so no field stays focused behind the hidden
     * keyboard.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedRadioButtonId: Int) {
        clearAllEditTextFocuses()
        closeKeyboard(this)
    }
}
