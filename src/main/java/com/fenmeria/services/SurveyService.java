package com.fenmeria.services;

public interface SurveyService {
}
