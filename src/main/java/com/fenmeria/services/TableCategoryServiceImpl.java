package com.fenmeria.services;

public final class TableCategoryServiceImpl implements TableCategoryService {
}
