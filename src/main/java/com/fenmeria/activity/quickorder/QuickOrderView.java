/*
 * Declares QuickOrderView as an interface with no methods.
 */
package com.fenmeria.activity.quickorder;

public interface QuickOrderView {
}
