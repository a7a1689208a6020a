package com.fenmeria.services;

public interface MealService {

}
