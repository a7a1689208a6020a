package com.fenmeria.services;

import com.fenmeria.model.Survey;

/**
 * The in-app rating answers (SURVEY).
 */
public interface SurveyService {
    void insert(Survey survey);
}
