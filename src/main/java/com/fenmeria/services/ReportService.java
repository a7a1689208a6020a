/*
 * Declares an interface that has no methods.
 */
package com.fenmeria.services;

public interface ReportService {
}
