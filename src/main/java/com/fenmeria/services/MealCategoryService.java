package com.fenmeria.services;

public interface MealCategoryService {
}
