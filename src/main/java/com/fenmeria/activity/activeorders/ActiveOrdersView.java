/*
 * Interface for the active-orders view; it declares no methods.
 */
package com.fenmeria.activity.activeorders;

public interface ActiveOrdersView {

}
