/*
 * Empty interface with no methods; it adds no contract beyond its type.
 */
package com.android.billingclient.api;

public interface zzb {

}
