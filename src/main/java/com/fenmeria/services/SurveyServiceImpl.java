/*
 * Writes one survey response, with message, point, state, date, device and user mail, as a row of
 * the RATING table. Unlike the other services' writes, it records no cloud operation, and a
 * failure is logged and rethrown.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.SurveyDao;
import com.fenmeria.dao.SurveyDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Survey;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class SurveyServiceImpl implements SurveyService {

    public SurveyDao surveyDao;

    /**
     * No ID is put into the values, so the row is given whatever the RATING table assigns by
     * default.
     */
    public void insert(Survey survey) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try {
            values.clear();
            values.put("MESSAGE", survey.getMessage());
            values.put("POINT", survey.getPoint());
            values.put("STATE", survey.getState());
            // The date is formatted without a null check, so a survey with no date throws here
            // before anything is written.
            values.put("DATE", format.format(survey.getDate()));
            values.put("DEVICE_ID", survey.getDeviceId());
            values.put("USER_MAIL", survey.getUserMail());
            writableDatabase.insertOrThrow("RATING", null, values);
        } catch (Throwable e) {
            SurveyDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

}
