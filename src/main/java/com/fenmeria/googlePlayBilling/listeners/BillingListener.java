/*
 * Empty interface with no methods, so implementing it requires no code.
 */
package com.fenmeria.googlePlayBilling.listeners;

public interface BillingListener {
}
