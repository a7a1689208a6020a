/*
 * Empty interface declaring no methods or constants.
 */
package com.fenmeria.dao;

public interface ReportCloudTableDao {








}
