/*
 * Declares TableOrdersView as an interface with no methods.
 */
package com.fenmeria.activity.tableorders;

public interface TableOrdersView {
}
