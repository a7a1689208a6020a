/*
 * Declares no methods, so implementing it only marks a class with this type.
 */
package com.fenmeria.cashObserver;

public interface MergeTableObserver {
}
