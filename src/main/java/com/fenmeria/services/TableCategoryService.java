package com.fenmeria.services;

public interface TableCategoryService {
}
