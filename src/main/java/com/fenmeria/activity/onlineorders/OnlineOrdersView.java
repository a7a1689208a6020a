/*
 * Declares OnlineOrdersView as an interface with no methods.
 */
package com.fenmeria.activity.onlineorders;

public interface OnlineOrdersView {
}
