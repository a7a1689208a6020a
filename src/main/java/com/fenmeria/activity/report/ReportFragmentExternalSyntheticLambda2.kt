/*
 * Handles clicks on the report screen's two date-time buttons: classId 0 opens the picker on the
 * fragment's begin calendar, and any other id opens it on the end calendar. Each branch logs the
 * click and catches any Throwable from the picker.
 */
package com.fenmeria.activity.report

import android.view.View

import com.fenmeria.util.CustomDateTimePicker
import com.fenmeria.util.Util

class ReportFragmentExternalSyntheticLambda2(
    private val fragment: ReportFragment,
    private val picker: CustomDateTimePicker,
    private val classId: Int
) : View.OnClickListener {


    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                ReportFragment.log.info("ImageButton.setOnClickListener: ReportFragment-onCreateView->ibtnSelectBeginDateTime")
                try {
                    picker.showDialog(fragment.beginCalendar)
                } catch (ex: Throwable) {
                    // The caught error is handled by Util.getErrorAndShowMsg with the fragment's
                    // activity, and what it returns is appended to the log line, so a picker
                    // failure never leaves the click handler.
                    ReportFragment.log.error("ibtnSelectBeginDateTime error. " + Util.getErrorAndShowMsg(ex,fragment.activity))
                }
            }
            else -> {
                // This branch logs through logger.userAction, while the begin branch uses
                // log.info.
                ReportFragment.logger.userAction("ibtnSelectEndDateTime T\u0131kland\u0131")
                try {
                    picker.showDialog(fragment.endCalendar)
                } catch (ex: Throwable) {
                    ReportFragment.log.error("ibtnSelectEndDateTime error. " + Util.getErrorAndShowMsg(ex,fragment.activity))
                }
            }
        }

    };

}
