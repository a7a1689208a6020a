/*
 * Runs a settings screen for a remote restaurant ordering account. It shows the first restaurant's
 * points, state and service time, lets the user change the state or service time, pick a report
 * date range, and toggle whether customers are saved. Every remote call goes through the inner
 * AsyncTask, selected by a tag string: onPreExecute shows a shared progress dialog, doInBackground
 * branches on the tag, and onPostExecute raises an alert unless the result is "OK". The spinner
 * and the two pickers write the beginCalendar and endCalendar fields, and the tasks read those
 * fields when they render the date labels. The activity registers itself in the shared AppData
 * observer list in onCreate and removes itself in onDestroy, so a service-side data change
 * triggers a full reload while the screen is alive.
 */
package com.fenmeria.yemeksepeti.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.CustomDateTimePicker;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.yemeksepeti.YemekSepetiUtil;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_RestaurantStatus;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;
import com.fenmeria.yemeksepeti.models.YS_SetRestaurantServiceTimeResult;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantState;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantStateResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the refresh observer for the ordering data. Registration in onCreate clears the shared
 * observer list first, so after onCreate this activity is the only observer in it.
 */
public class YemeksepetiSettings extends AppCompatActivity implements CashRefreshDataYSObserver {

    public ImageButton imgcomments;
    /**
     * llMain and llComments are switched between GONE and VISIBLE only when the screen is below
     * the phone size limit. On larger screens these fields stay null.
     */
    public LinearLayout llimgcomments, llMain, llComments;
    public Button btnback;
    public ListView listview;
    public static final Logger log = LoggerFactory.getLogger(YemeksepetiSettings.class);
    public SwitchMaterial switchSaveCustomer;
    public TextView txtpoints, txtreststate, txtresttime, tvBeginDateTime, tvEndDateTime, txtInfo;
    /**
     * The three injected services are still assigned directly from the application component in
     * onCreate. Code in this class therefore does not depend on field injection having run.
     */
    @Inject
    public SettingsService settingsService;
    @Inject
    public SystemStatusService systemStatusService;
    @Inject
    public YemekSepetiService yemekSepetiService;
    /**
     * This is the report range shown in the two date labels. The spinner cases replace both fields
     * with new Calendar instances, while the picker callbacks change them in place with set. Each
     * task reads whichever instances the fields hold when its UI update runs.
     */
    public Calendar beginCalendar, endCalendar;

    public Spinner spnreportfilters;

    /**
     * Holds the progress dialog shown by the most recent task. Each onPreExecute replaces it, so
     * it does not always belong to the task that is still running.
     */
    public ProgressDialog progressDialog;
    public YemeksepetiCommentsAdapter yemeksepetiCommentsAdapter;

    /**
     * The list is static and shared by every instance of the activity. Its index order must match
     * the switch cases in onItemSelected: 0 is daily, 1 monthly, 2 weekly, 3 today, 4 last 7 days,
     * 5 last 30 days, 6 last 3 months.
     */
    public static final ArrayList<String> reportFilters = new ArrayList<>();

    /**
     * Compares the fully qualified class name of the given service with each running service
     * reported by ActivityManager. Integer.MAX_VALUE asks for the list without a size cap. Returns
     * false when no entry matches.
     */
    public final boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens below AppData.screenSizeLimit are treated as phones and locked to portrait
        // before the layout is set.
        if(AppData.screenSize<AppData.screenSizeLimit){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}

        // Both branches inflate the same layout. Only the phone branch looks up and wires the
        // controls that switch between the main panel and the comments panel.
        if(AppData.screenSize<AppData.screenSizeLimit){
            setContentView(R.layout.fragment_yemeksepeti_settings);
            llMain = findViewById(R.id.llMain);
            llComments = findViewById(R.id.llComments);
            imgcomments = findViewById(R.id.imgcomments);
            btnback = findViewById(R.id.btnback);
            llimgcomments = findViewById(R.id.llimgcomments);
            // Both llimgcomments and imgcomments open the comments panel, so a tap on the icon or
            // on its surrounding row behaves the same. btnback returns to the main panel.
            llimgcomments.setOnClickListener(view -> {
                llMain.setVisibility(View.GONE);
                llComments.setVisibility(View.VISIBLE);
            });
            btnback.setOnClickListener(view -> {
                llMain.setVisibility(View.VISIBLE);
                llComments.setVisibility(View.GONE);
            });
            imgcomments.setOnClickListener(view -> {
                llMain.setVisibility(View.GONE);
                llComments.setVisibility(View.VISIBLE);
            });
        }else{setContentView(R.layout.fragment_yemeksepeti_settings);}

        // The services must be in place before the first task starts below, because every
        // doInBackground branch calls yemekSepetiService.getRestaurants().
        this.yemekSepetiService = AppData.mainApplication.getComponent().getYemekSepetiService();
        settingsService = AppData.mainApplication.getComponent().getSettingsService();
        systemStatusService = AppData.mainApplication.getComponent().getSystemStatusService();

        // Setting up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar has to be installed as the support action bar before the getSupportActionBar
        // calls below. Otherwise those calls would have no bar to configure.
        setSupportActionBar(toolbar);

        // This is the framework action bar, which is separate from the support bar installed
        // above. It is null-checked because the AppCompat theme may not provide one.
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(LoginActivity.getStringResources().getString(R.string.YSSettings));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);

        txtpoints = findViewById(R.id.txtpoints);

        txtreststate = findViewById(R.id.txtreststate);
        txtresttime = findViewById(R.id.txtresttime);
        Button btnchangestate = (Button) findViewById(R.id.btnchangestate);
        Button btnchangetime = (Button) findViewById(R.id.btnchangetime);
        Button btnExit = findViewById(R.id.btnExit);
        txtInfo = findViewById(R.id.txtInfo);

        switchSaveCustomer = findViewById(R.id.switchSaveCustomer);
        listview = findViewById(R.id.listview);
        tvBeginDateTime = findViewById(R.id.tvBeginDateTime);
        tvEndDateTime = findViewById(R.id.tvEndDateTime);
        ImageButton btnSelectBeginDateTime = findViewById(R.id.ibtnSelectBeginDateTime); // Date & Time Picker
        ImageButton btnSelectEndDateTime = findViewById(R.id.ibtnSelectEndDateTime); // Date & Time Picker
        ImageButton btnExportExcel = findViewById(R.id.ibtnExportExcel);
        spnreportfilters = findViewById(R.id.spnFilterReport);
        // Both calendars start at the current moment. Until the spinner or a picker changes them,
        // the labels written by the first "all" task show the same date and time twice.
        beginCalendar = GregorianCalendar.getInstance();
        endCalendar = GregorianCalendar.getInstance();
        // Because the list is static it survives activity recreation. Clearing it first keeps a
        // second onCreate from appending seven duplicate entries.
        reportFilters.clear();
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report35));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report36));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report37));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report38));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report39));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report40));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report41));
        // Phones and tablets use different row layouts for the spinner. The filter list and the
        // adapter behaviour are the same in both branches.
        if(AppData.screenSize<AppData.screenSizeLimit){ // For Phones
            ArrayAdapter reportFiltersAdapter = new ArrayAdapter<>(this, R.layout.spinnner_text_phone, reportFilters);
            reportFiltersAdapter.setDropDownViewResource(R.layout.spinner_dd_etxt_phone);
            spnreportfilters.setAdapter(reportFiltersAdapter);
        }else{ // For tablets
            ArrayAdapter reportFiltersAdapter = new ArrayAdapter<>(this, R.layout.spinnner_text, reportFilters);
            reportFiltersAdapter.setDropDownViewResource(R.layout.spinner_dd_etxt);
            spnreportfilters.setAdapter(reportFiltersAdapter);
        }
        // Rapor filtreleri
        spnreportfilters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Each case builds fresh calendars for the chosen range and writes them as dd.MM.yyyy
            // HH:mm. It then starts a "report" task, whose UI update rewrites the same labels from
            // the fields.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0: // Günlük rapor istendi
                        // The daily range runs from now to now unless the business day is open, in
                        // which case the start moves back to the recorded start of day.
                        beginCalendar = GregorianCalendar.getInstance();
                        endCalendar = GregorianCalendar.getInstance();
                        SystemStatus systemStatus = null;
                        // If reading the system status throws, the error is printed and
                        // systemStatus stays null. The daily range then keeps the current time as
                        // its start.
                        try {
                            systemStatus = systemStatusService.getSystemStatus();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        // The day counts as open when a start of day exists and the end of day is
                        // missing or not after it. Example: start 09:00 with an end from the
                        // previous evening means open, so the start becomes 09:00. Start 09:00
                        // with an end at 22:00 the same day means closed, so the start stays at
                        // the current time.
                        if (systemStatus != null && systemStatus.getStartOfDay() != null) // Eğer gün açıksa (End of day yok veya start of day'den sonra değilse) tekrar tarih setle
                            if ((systemStatus.getEndOfDay() == null) || (systemStatus.getEndOfDay() != null && !systemStatus.getEndOfDay().after(systemStatus.getStartOfDay())))
                                if (systemStatus.getStartOfDay() != null)
                                    beginCalendar.setTime(systemStatus.getStartOfDay());
                        // Calendar.MONTH is zero-based, hence the +1, and day, month, hour and
                        // minute are padded to two digits. Example: DAY_OF_MONTH 5, MONTH 2,
                        // HOUR_OF_DAY 9, MINUTE 7 gives "05.03.<year> 09:07".
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // The monthly range runs from the first day of the current month at 00:00 to
                    // its last day at 23:59. Seconds and milliseconds are not reset, so both ends
                    // keep the current seconds.
                    case 1: // Aylık rapor istendi
                        beginCalendar = GregorianCalendar.getInstance();
                        beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);
                        endCalendar = GregorianCalendar.getInstance();
                        // getActualMaximum gives the real length of the current month, for example
                        // 28 for February in a non-leap year and 31 for March.
                        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // The weekly range starts on the locale's first day of the week at 00:00 and
                    // ends on the day set below at 23:59. Both days are resolved within the
                    // current week.
                    case 2: // Haftalık rapor istendi
                        beginCalendar = Calendar.getInstance();
                        // Setting DAY_OF_WEEK moves the date within the current week. In a
                        // Monday-first locale, a Thursday becomes the Monday three days earlier.
                        beginCalendar.set(Calendar.DAY_OF_WEEK, beginCalendar.getFirstDayOfWeek());
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);
                        endCalendar = Calendar.getInstance();
                        // DAY_OF_WEEK 1 is Calendar.SUNDAY. In a Monday-first locale this gives
                        // the Sunday that closes the same week, so the range runs Monday 00:00 to
                        // Sunday 23:59.
                        endCalendar.set(Calendar.DAY_OF_WEEK, 1);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // Today's range runs from 00:00 to 23:59 of the current date. Seconds are not
                    // reset, as in the other cases.
                    case 3: // Bugünün raporu istendi
                        beginCalendar = GregorianCalendar.getInstance();
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);
                        endCalendar = GregorianCalendar.getInstance();
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // The last-7-days range starts seven days back at 00:00 and ends at the
                    // current moment.
                    case 4: // Son 7 gün raporu istendi
                        beginCalendar = Calendar.getInstance();
                        // add rolls across month boundaries. Example: on day 3, when the previous
                        // month has 30 days, the start becomes day 26 of that previous month.
                        beginCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);
                        endCalendar = Calendar.getInstance();
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // This case works like the 7-day case, but the start goes thirty days back at
                    // 00:00 and the end stays at the current moment.
                    case 5: // Son 30 gün raporu istendi
                        beginCalendar = Calendar.getInstance();
                        beginCalendar.add(Calendar.DAY_OF_MONTH, -30);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);
                        endCalendar = Calendar.getInstance();
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // The last-3-months range starts three calendar months back at 00:00 and ends
                    // now.
                    case 6: // Son 3 ay raporu istendi
                        beginCalendar = Calendar.getInstance();
                        // Subtracting months clamps the day to the target month's length. Example:
                        // day 31 moved back into a 30-day month becomes day 30.
                        beginCalendar.add(Calendar.MONTH, -3);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);
                        endCalendar = Calendar.getInstance();
                        tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                        tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // Positions beyond the seven filters leave the calendars and labels unchanged
                    // and start no task.
                    default:
                        break;
                }
            }

            // With nothing selected, the code repeats the daily range logic: start at the open
            // day's start or now, end now, then a report task.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                beginCalendar = GregorianCalendar.getInstance();
                endCalendar = GregorianCalendar.getInstance();
                SystemStatus systemStatus = null;
                try {
                    systemStatus = systemStatusService.getSystemStatus();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                if (systemStatus != null && systemStatus.getStartOfDay() != null) // Eğer gün açıksa (End of day yok veya start of day'den sonra değilse) tekrar tarih setle
                    if ((systemStatus.getEndOfDay() == null) || (systemStatus.getEndOfDay() != null && !systemStatus.getEndOfDay().after(systemStatus.getStartOfDay())))
                        if (systemStatus.getStartOfDay() != null)
                            beginCalendar.setTime(systemStatus.getStartOfDay());
                tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                        + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                        + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                        + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                        + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
            }
        });
        // The begin picker writes its label and updates beginCalendar in place, then starts a
        // report task. Errors raised inside the callback are logged and do not reach the dialog.
        CustomDateTimePicker customDateTimePickerBegin = new CustomDateTimePicker(YemeksepetiSettings.this, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                              String monthFullName, String monthShortName,
                              int monthNumber, int date, String weekDayFullName,
                              String weekDayShortName, int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                try {
                    tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.DAY_OF_MONTH))
                            + "." + String.format("%02d", (monthNumber + 1)) + "." + year + " "
                            + String.format("%02d", hour24) + ":" + String.format("%02d", min));
                    // The month passed to set is zero-based, which is why the label above adds one
                    // to it. Seconds are fixed at 0 so the begin time starts at the top of the
                    // chosen minute. Milliseconds keep their previous value.
                    beginCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH), hour24, min, 0);
                    // The task is given the application context. Its UI work goes through the
                    // outer activity, not through this context.
                    new YemekSepetiAysnc("report", getApplicationContext(), beginCalendar, endCalendar).execute();
                    log.info("ReportFragment-> customDateTimePickerBegin -> onSet -> Begin Date -> " + tvBeginDateTime.getText().toString());
                } catch (final Throwable th) {
                    log.error("onSet error. " + th.toString());
                }
            }

            @Override
            public void onCancel() {
            }
        }, beginCalendar); // Initializing Begin Custom Date Time Picker With Default Date & Time
        if (beginCalendar != null) {
            customDateTimePickerBegin.calendar_date = beginCalendar;
        }

        // The image buttons only open the picker dialogs. Any change to the range happens in the
        // onSet callbacks.
        btnSelectBeginDateTime.setOnClickListener(view -> {
            customDateTimePickerBegin.showDialog();
        });

        // The end picker mirrors the begin picker but writes tvEndDateTime and endCalendar.
        CustomDateTimePicker customDateTimePickerEnd = new CustomDateTimePicker(YemeksepetiSettings.this, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                              String monthFullName, String monthShortName,
                              int monthNumber, int date, String weekDayFullName,
                              String weekDayShortName, int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                try {
                    tvEndDateTime.setText(String.format("%02d", calendarSelected.get(Calendar.DAY_OF_MONTH))
                            + "." + String.format("%02d", (monthNumber + 1)) + "." + year + " "
                            + String.format("%02d", hour24) + ":" + String.format("%02d", min));
                    // Seconds are set to 59 so the end time covers the whole selected minute. For
                    // example, 18:30 becomes 18:30:59.
                    endCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH), hour24, min, 59);
                    new YemekSepetiAysnc("report", getApplicationContext(), beginCalendar, endCalendar).execute();
                    log.info("ReportFragment-> customDateTimePickerEnd -> onSet -> End Date -> " + tvEndDateTime.getText().toString());
                } catch (final Throwable th) {
                    log.error("onSet2 error. " + th.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        }, endCalendar); // Initializing End Custom Date Time Picker With Default Date & Time
        if (endCalendar != null) {
            customDateTimePickerEnd.calendar_date = endCalendar;
        }
        btnSelectEndDateTime.setOnClickListener(view -> {
            customDateTimePickerEnd.showDialog();
        });

        // The setting is stored as the string "true" or "false". The checked state and thumb tint
        // are applied before the change listener is attached, so this initial setChecked does not
        // trigger a save.
        if (AppData.isSaveYSCustomer.equals("true")) {
            switchSaveCustomer.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
            switchSaveCustomer.setChecked(true);
        } else {
            switchSaveCustomer.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.Gray), PorterDuff.Mode.SRC_IN);
            switchSaveCustomer.setChecked(false);
        }

        // AppData is updated first and then persisted. If the write fails, AppData and the switch
        // are reverted and an alert is shown. The thumb tint is set only once in
        // onCreate, so it does not follow later toggles.
        switchSaveCustomer.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            if (AppData.isSaveYSCustomer.equals(isChecked1 ? "true" : "false")) {
                return;
            }
            if (isChecked1) {
                AppData.isSaveYSCustomer = "true";
            } else {
                AppData.isSaveYSCustomer = "false";
            }
            try {
                // The value is persisted under the key "isSaveYSCustomer". Only RuntimeException
                // is caught, so other throwable types are not reverted here.
                settingsService.insertOrUpdate("isSaveYSCustomer", AppData.isSaveYSCustomer);
            } catch (RuntimeException e) {
                // Kayıt başarısızsa önceki değere dön
                AppData.isSaveYSCustomer = isChecked1 ? "false" : "true";
                // Trace for a failed enable: AppData becomes "true", the insert throws, and
                // AppData is set back to "false". Then setChecked(false) fires the listener, which
                // sees that AppData already equals "false" and returns.
                buttonView.setChecked(!isChecked1);
                GuiUtil.showAlert(YemeksepetiSettings.this, LoginActivity.getStringResources().getString(R.string.YSErrorProcess), false);
            }

        });

        OnlineSystemServiceForeground onlineSystemService = new OnlineSystemServiceForeground();

        // Clearing before adding leaves exactly one observer, this activity, in the shared list.
        AppData.mCashRefreshDataYSObservers.clear();
        AppData.mCashRefreshDataYSObservers.add(this);

        // This initial load fills the points, state and service time labels, plus both date labels
        // from the calendars set above.
        new YemekSepetiAysnc("all", this).execute();

        btnExit.setOnClickListener(view -> {
            finish();
        });
        // Each of the three state buttons starts one task with its state tag and closes the dialog
        // at once. The outcome is shown by the progress dialog and, unless the result is "OK", by
        // an alert.
        btnchangestate.setOnClickListener(view -> {


            // A new dialog and layout are created on every click. Nothing from an earlier dialog
            // is reused.
            final Dialog dialog = new Dialog(this);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_yemeksepeti_restaurant_state, null);
            YemeksepetiRestStates yemeksepetiRestStates = convertView.findViewById(R.id.stv);
            dialog.setTitle(LoginActivity.getStringResources().getString(R.string.YSWarning));

            ImageButton imgbusy = yemeksepetiRestStates.findViewById(R.id.imgbusy);

            ImageButton imgOpen = yemeksepetiRestStates.findViewById(R.id.imgOpen);

            ImageButton imgClosed = yemeksepetiRestStates.findViewById(R.id.imgClosed);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(yemeksepetiRestStates);
            dialog.show();

            // "stateBusy" maps to the HugeDemand state, "stateOpen" to Open, and "stateClose" to
            // Closed in doInBackground.
            imgbusy.setOnClickListener(v -> {

                new YemekSepetiAysnc("stateBusy", YemeksepetiSettings.this).execute();
                dialog.dismiss();
            });

            imgOpen.setOnClickListener(v -> {

                new YemekSepetiAysnc("stateOpen", YemeksepetiSettings.this).execute();
                dialog.dismiss();
            });

            imgClosed.setOnClickListener(v -> {
                new YemekSepetiAysnc("stateClose", YemeksepetiSettings.this).execute();

                dialog.dismiss();
            });

        });
        // The service time dialog offers twelve fixed values from 100 to 160. Each button sends
        // its number as the serviceTime property through a "time" task.
        btnchangetime.setOnClickListener(view -> {


            final Dialog dialog = new Dialog(this);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_yemeksepeti_restaurant_service_time_alert, null);
            YemeksepetiRestaurantServiceTime yemeksepetiRestaurantServiceTime = (YemeksepetiRestaurantServiceTime) convertView.findViewById(R.id.time);
            dialog.setTitle(LoginActivity.getStringResources().getString(R.string.YSWarning));


            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(yemeksepetiRestaurantServiceTime);
            dialog.show();


            // Each button's id carries the same number that its click listener passes to the task.
            Button btn100 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn100);
            Button btn110 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn110);
            Button btn115 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn115);
            Button btn120 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn120);
            Button btn125 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn125);
            Button btn130 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn130);
            Button btn135 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn135);
            Button btn140 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn140);
            Button btn145 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn145);
            Button btn150 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn150);
            Button btn155 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn155);
            Button btn160 = (Button) yemeksepetiRestaurantServiceTime.findViewById(R.id.btn160);

            // The value is stored in the task's time field by the three-argument constructor and
            // is read only by the "time" branch.
            btn100.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 100).execute();
                dialog.dismiss();
            });
            btn110.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 110).execute();
                dialog.dismiss();
            });
            btn115.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 115).execute();
                dialog.dismiss();
            });
            btn120.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 120).execute();
                dialog.dismiss();
            });
            btn125.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 125).execute();
                dialog.dismiss();
            });
            btn130.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 130).execute();
                dialog.dismiss();
            });
            btn135.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 135).execute();
                dialog.dismiss();
            });
            btn140.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 140).execute();
                dialog.dismiss();
            });
            btn145.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 145).execute();
                dialog.dismiss();
            });
            btn150.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 150).execute();
                dialog.dismiss();
            });
            btn155.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 155).execute();
                dialog.dismiss();
            });
            btn160.setOnClickListener(v -> {

                new YemekSepetiAysnc("time", YemeksepetiSettings.this, 160).execute();
                dialog.dismiss();
            });


        });
    }

    /**
     * The tag argument is ignored, and every notification triggers a full "all" reload. The check
     * skips the reload when the activity is already finishing, so no progress dialog is opened on
     * a closing screen.
     */
    @Override
    public void onDataChangedFromServiceYS(String tag) {
        if (!isFinishing()) {
            new YemekSepetiAysnc("all", YemeksepetiSettings.this).execute();
        }
    }

    /**
     * The activity is removed from the shared static observer list so that later service
     * notifications are no longer sent to it after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        AppData.mCashRefreshDataYSObservers.remove(this);
        super.onDestroy();
    }

    /**
     * The toolbar's home arrow closes the screen, in the same way as btnExit.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No menu resource is inflated. Returning true still lets the menu be shown, so the toolbar
     * carries only the home arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return true;
    }

    /**
     * The class is an inner class, not static, so every task reads and writes the outer activity's
     * fields and views. The tag chooses the doInBackground branch, and the result string decides
     * whether onPostExecute shows an alert.
     */
    public class YemekSepetiAysnc
            extends AsyncTask<String, Void, String> {
        /**
         * The context is stored but not read anywhere in this class. The dialogs, alerts and view
         * updates use the outer activity.
         */
        public Context context;
        public String tag;
        /**
         * The time field is only set by the three-argument constructor, and it stays 0 for tasks
         * created with the other constructors.
         */
        public int time;
        private ProgressDialog ownDialog;

        public YemekSepetiAysnc(String tag, Context context) {
            this.tag = tag;
            this.context = context;
        }

        public YemekSepetiAysnc(String tag, Context context, int time) {
            this.tag = tag;
            this.context = context;
            this.time = time;
        }

        /**
         * The calendar arguments are not stored. The "report" branch reads the activity's
         * beginCalendar and endCalendar fields when its UI update runs, so it renders whatever
         * range is current at that moment.
         */
        public YemekSepetiAysnc(String tag, Context context, Calendar beginCalendar, Calendar endCalendar) {
            this.tag = tag;
            this.context = context;
        }

        /**
         * The activity keeps one progress dialog reference, and each task remembers its own. A dialog that is still showing is dismissed
         * before a new one replaces it, so tasks that start back to back do not leave orphan
         * dialogs. The dialog cannot be cancelled by the user.
         */
        public void onPreExecute() {
            // A dialog left showing by an earlier task is closed first, so that only one progress
            // dialog is on screen at a time.
            if ((YemeksepetiSettings.this.progressDialog != null) && (YemeksepetiSettings.this.progressDialog.isShowing())) {
                YemeksepetiSettings.this.progressDialog.dismiss();
            }
            YemeksepetiSettings.this.progressDialog = new ProgressDialog(YemeksepetiSettings.this);
            YemeksepetiSettings.this.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog));
            // Style 0 is ProgressDialog.STYLE_SPINNER, which shows an indeterminate spinner
            // without a percentage.
            YemeksepetiSettings.this.progressDialog.setProgressStyle(0);
            YemeksepetiSettings.this.progressDialog.show();
            YemeksepetiSettings.this.progressDialog.setCancelable(false);
            // Keeping a private reference lets this task dismiss its own dialog, even after a
            // later task has replaced the shared field.
            ownDialog = YemeksepetiSettings.this.progressDialog;
        }

        /**
         * If the activity is already destroyed, the method returns before touching any dialog or
         * showing an alert. Otherwise both a null result and any string other than "OK" produce
         * the same error alert.
         */
        public void onPostExecute(String success) {
            if (YemeksepetiSettings.this.isDestroyed()) {
                return;
            }
            // Dismissing the task's own dialog leaves alone a dialog opened by a newer task. If
            // onPreExecute of a newer task already closed this one, dismissing it again has no
            // visible effect.
            if (ownDialog != null) {
                ownDialog.dismiss();
            }
            // For the state branches, the result is the raw string returned by the remote call.
            // Anything other than exactly "OK" is shown as an error.
            if (success != null) {
                if (!success.equals("OK")) {
                    GuiUtil.showAlert(YemeksepetiSettings.this, LoginActivity.getStringResources().getString(R.string.YSErrorProcess), false);
                }
            } else {
                GuiUtil.showAlert(YemeksepetiSettings.this, LoginActivity.getStringResources().getString(R.string.YSErrorProcess), false);
            }
        }

        public void onProgressUpdate(Void[] values) {
        }

        public void onCancelled(String success) {
        }

        /**
         * This runs on a worker thread. Views are therefore only touched through runOnUiThread,
         * and the result string is handed back to onPostExecute on the main thread.
         */
        public String doInBackground(String... params) {
            // The default stays "ERROR" for an unknown tag, an empty restaurant list, an empty
            // status list or an unsuccessful service-time call. Each of these cases ends in the
            // alert.
            String ysresult = "ERROR";
            switch (tag) {
                case "stateOpen":
                    // The loop breaks after its first pass, so only the first restaurant in the
                    // list receives the new state. With an empty list the loop does not run and
                    // the result stays "ERROR".
                    List<YS_Restaurants> restaurantsStateOpen = YemeksepetiSettings.this.yemekSepetiService.getRestaurants();
                    if (restaurantsStateOpen.size() > 0) {
                        for (YS_Restaurants ysRestaurant : restaurantsStateOpen) {
                            YS_UpdateRestaurantState ysUpdateRestaurantState = new YS_UpdateRestaurantState(ysRestaurant.getCatalogName(),
                                    ysRestaurant.getCategoryName(),
                                    YS_Constants.RestaurantState.Open.getDescription());
                            YS_UpdateRestaurantStateResult ysUpdateRestaurantStateResult = YemekSepetiUtil.UpdateRestaurantState(ysUpdateRestaurantState);
                            ysresult = ysUpdateRestaurantStateResult.getUpdateRestaurantStateResult();
                            // The break exits the for loop after one update. The following break
                            // then leaves the switch.
                            break;
                        }
                    }
                    break;
                case "stateClose":
                    List<YS_Restaurants> restaurantsstateClose = YemeksepetiSettings.this.yemekSepetiService.getRestaurants();
                    if (restaurantsstateClose.size() > 0) {
                        for (YS_Restaurants ysRestaurant : restaurantsstateClose) {
                            YS_UpdateRestaurantState ysUpdateRestaurantState = new YS_UpdateRestaurantState(ysRestaurant.getCatalogName(),
                                    ysRestaurant.getCategoryName(),
                                    YS_Constants.RestaurantState.Closed.getDescription());
                            YS_UpdateRestaurantStateResult ysUpdateRestaurantStateResult = YemekSepetiUtil.UpdateRestaurantState(ysUpdateRestaurantState);
                            ysresult = ysUpdateRestaurantStateResult.getUpdateRestaurantStateResult();
                            break;
                        }
                    }
                    break;
                case "stateBusy":
                    List<YS_Restaurants> restaurantsstateBusy = YemeksepetiSettings.this.yemekSepetiService.getRestaurants();
                    if (restaurantsstateBusy.size() > 0) {
                        for (YS_Restaurants ysRestaurants : restaurantsstateBusy) {
                            YS_UpdateRestaurantState ysUpdateRestaurantState = new YS_UpdateRestaurantState(ysRestaurants.getCatalogName(),
                                    ysRestaurants.getCategoryName(),
                                    YS_Constants.RestaurantState.HugeDemand.getDescription());
                            YS_UpdateRestaurantStateResult ysUpdateRestaurantStateResult = YemekSepetiUtil.UpdateRestaurantState(ysUpdateRestaurantState);
                            ysresult = ysUpdateRestaurantStateResult.getUpdateRestaurantStateResult();
                            break;
                        }
                    }
                    break;
                // The full refresh looks up the status of the first restaurant only. If a non-null
                // first status comes back, it updates the points, state, service time and both
                // date labels.
                case "all":
                    List<YS_Restaurants> restaurantsall = YemeksepetiSettings.this.yemekSepetiService.getRestaurants();
                    if (restaurantsall.size() > 0) {
                        YS_Restaurants ysRestaurants = restaurantsall.get(0);
                        // The returned list is cast to ArrayList. Only its first element is used,
                        // and an empty list leaves the result as "ERROR".
                        ArrayList<YS_RestaurantStatus> ysRestaurantStatuss = (ArrayList<YS_RestaurantStatus>) YemekSepetiUtil.GetRestaurantStatus(ysRestaurants.getCatalogName(), ysRestaurants.getCategoryName());
                        if (ysRestaurantStatuss.size() > 0) {
                            YS_RestaurantStatus mRestaurantStatus = ysRestaurantStatuss.get(0);
                            if (mRestaurantStatus != null) {
                                // The Android views must be updated on the main thread, so the
                                // label changes are posted there. The result is returned without
                                // waiting for the posted update to run.
                                runOnUiThread(() -> {
                                    txtpoints.setText(ysRestaurants.getPoints() + "     ");
                                    txtreststate.setText(YS_Constants.RestaurantState.getRestaurantState(mRestaurantStatus.getRestaurantState()) + "     ");
                                    txtresttime.setText(mRestaurantStatus.getServiceTime() + "     ");
                                    tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                            + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                            + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                                    tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                            + "." + String.format("%02d", (endCalendar.get(Calendar.MONTH) + 1)) + "." + endCalendar.get(Calendar.YEAR) + " "
                                            + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                                });
                                // "OK" is set as soon as a status is available, which can happen
                                // before the posted label update has run.
                                ysresult = "OK";
                            }
                        }
                    }
                    break;
                // The report branch performs the same restaurant and status lookup as "all". On
                // success it rewrites only the two date labels from the current calendar fields.
                // Points, state and service time are left unchanged.
                case "report":
                    List<YS_Restaurants> restaurantsreport = YemeksepetiSettings.this.yemekSepetiService.getRestaurants();
                    if (restaurantsreport.size() > 0) {
                        YS_Restaurants ysRestaurants = restaurantsreport.get(0);
                        ArrayList<YS_RestaurantStatus> ysRestaurantStatuss = (ArrayList<YS_RestaurantStatus>) YemekSepetiUtil.GetRestaurantStatus(ysRestaurants.getCatalogName(), ysRestaurants.getCategoryName());
                        if (ysRestaurantStatuss.size() > 0) {
                            YS_RestaurantStatus mRestaurantStatus = ysRestaurantStatuss.get(0);
                            if (mRestaurantStatus != null) {
                                // The labels are rebuilt from the fields on the UI thread, so they
                                // reflect the range as it stands when the update runs.
                                runOnUiThread(() -> {
                                    tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))
                                            + "." + String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1) + "." + beginCalendar.get(Calendar.YEAR) + " "
                                            + String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", beginCalendar.get(Calendar.MINUTE)));
                                    tvEndDateTime.setText(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))
                                            + "." + String.format("%02d", endCalendar.get(Calendar.MONTH) + 1) + "." + endCalendar.get(Calendar.YEAR) + " "
                                            + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
                                });
                                ysresult = "OK";
                            }
                        }
                    }
                    break;

                // The "time" branch builds and sends its own SOAP request for the first
                // restaurant. The result becomes "OK" only when the response reports success.
                case "time":

                    List<YS_Restaurants> restaurantstime = YemeksepetiSettings.this.yemekSepetiService.getRestaurants();
                    if (restaurantstime.size() > 0) {
                        YS_Restaurants ysRestaurants = restaurantstime.get(0);
                        YS_SetRestaurantServiceTimeResult ysSetRestaurentServiceTimeResult = new YS_SetRestaurantServiceTimeResult();
                        // Servis süresi SOAP ile gönderilir
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        // The schema, encoding and instance namespaces are set explicitly. dotNet
                        // = true selects ksoap2's serialisation mode for .NET-style services.
                        envelope.xsd = "http://www.w3.org/2001/XMLSchema";
                        envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                        envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
                        envelope.dotNet = true;
                        // The endpoint URL and the authentication header both come from
                        // YemekSepetiUtil. The header is sent as the envelope's only outgoing
                        // header element.
                        HttpTransportSE httpTransport = new HttpTransportSE(YemekSepetiUtil.getServiceURL());
                        // The request namespace and method name must match the SOAPAction used in
                        // the call below. That action is the namespace followed by the method
                        // name.
                        SoapObject request = new SoapObject("http://tempuri.org/", "SetRestaurantServiceTime");
                        // The header array is created with room for exactly one element, which is
                        // filled on the next line.
                        envelope.headerOut = new Element[1];
                        envelope.headerOut[0] = YemekSepetiUtil.buildAuthHeader();
                        request.addProperty("catalogName", ysRestaurants.getCatalogName());
                        request.addProperty("categoryName", ysRestaurants.getCategoryName());
                        // Integer.valueOf boxes the int so that ksoap2 adds it as an integer
                        // property. The value is one of the twelve numbers from the dialog
                        // buttons.
                        request.addProperty("serviceTime", Integer.valueOf(time));
                        envelope.setOutputSoapObject(request);
                        try {
                            // The call blocks this worker thread until a response arrives or an
                            // exception is thrown.
                            httpTransport.call("http://tempuri.org/SetRestaurantServiceTime", envelope);
                            Object bodyIn = envelope.bodyIn;
                            // If there is no body, or the body lacks
                            // SetRestaurantServiceTimeResult, the flag keeps its initial value
                            // from the result object's constructor.
                            if (bodyIn != null) {
                                SoapObject response = (SoapObject) bodyIn;
                                if (response.hasProperty("SetRestaurantServiceTimeResult")) {
                                    // Boolean.parseBoolean returns true only for the text "true",
                                    // ignoring case, so "True" counts as success and any other
                                    // text counts as failure.
                                    ysSetRestaurentServiceTimeResult.setRestaurantServiceTime = Boolean.parseBoolean(((SoapPrimitive) response.getProperty("SetRestaurantServiceTimeResult")).toString());
                                }
                            }
                            YemekSepetiUtil.log.info("YS_SetRestaurantServiceTimeResult->" + ysSetRestaurentServiceTimeResult.toString());
                        } catch (Exception e) {
                            YemekSepetiUtil.log.info(e.toString());
                            e.printStackTrace();
                        }
                        // Only a successful service-time flag turns the result into "OK". Every
                        // other path through this branch returns "ERROR".
                        if (ysSetRestaurentServiceTimeResult.setRestaurantServiceTime)
                            ysresult = "OK";
                    }
                    break;

            }

            // The result goes to onPostExecute. There, any value other than "OK", and also null,
            // raises the error alert.
            return ysresult;
        }
    }
}
