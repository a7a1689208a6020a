/*
 * Empty abstract class with no members, state or behavior of its own.
 */
package com.android.billingclient.api;

public abstract class zza {
}
