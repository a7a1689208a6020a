/*
 * Empty interface with no methods; implementers owe nothing beyond the declaration.
 */
package com.fenmeria.kitchenObserver;

public interface KitchenObserver
{
}
