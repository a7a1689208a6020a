/*
 * Empty interface with no methods; any class can implement it freely.
 */
package com.fenmeria.loginObservers;

public interface CarouselPickerObserver {
}
