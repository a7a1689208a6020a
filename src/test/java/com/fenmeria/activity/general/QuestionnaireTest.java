/*
 * Fills the survey's radio groups by tag and its text fields, then submits twice. The first submit
 * lacks the convenience rating and the recommendation: no QUESTIONNAIRE row may appear and the
 * alert icon must show. The second submit, with those answers and a name added, must store one row
 * with every answer and finish the activity.
 */
package com.fenmeria.activity.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.model.Constants;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback survey keeps the user's answers once the required ones are given. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void answersAreStoredOnlyWhenTheRequiredOnesAreGiven() throws Exception {
        // The survey has no entry of its own in the app; it opens over a logged-in screen.
        BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        // The survey is built without an intent, over the session opened above.
        QuestionnaireActivity survey = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();

        check(survey.rgBusinessTypeOptions, "Cafe");
        check(survey.rgUsageTime, "6-12");
        survey.etEmail.setText("ayla@example.com");
        AppSession.tap(survey, R.id.btnSendForm);
        // Business type, usage time and email alone are not enough for the form to store anything.
        assertEquals(0, AppSession.rows("SELECT * FROM QUESTIONNAIRE").size());
        assertEquals(View.VISIBLE, survey.imgConvenienceAlert.getVisibility());

        check(survey.rgConvenienceRating, "4");
        check(survey.rgRecommendation, "Yes");
        survey.etName.setText("Ayla");
        AppSession.tap(survey, R.id.btnSendForm);
        List<String> rows = AppSession.rows("SELECT BUSINESS_TYPE, USAGE_TIME, CONVENIENCE_RATING, RECCOMENDATION_TO_FRIEND, NAME, EMAIL FROM QUESTIONNAIRE");
        // Exactly one row shows that the refused first submit left nothing behind.
        assertEquals(1, rows.size());
        assertEquals("BUSINESS_TYPE=Cafe USAGE_TIME=6-12 CONVENIENCE_RATING=4 RECCOMENDATION_TO_FRIEND=Yes NAME=Ayla EMAIL=ayla@example.com", rows.get(0));
        assertTrue(survey.isFinishing());
    }

    /**
     * Picks the radio button whose tag equals the given text; a tag with no matching button gives
     * null and a NullPointerException. Idling afterwards lets the group's listeners run before the
     * next step.
     */
    private static void check(View group, String tag) {
        ((RadioButton) group.findViewWithTag(tag)).setChecked(true);
        AppSession.idle();
    }
}
