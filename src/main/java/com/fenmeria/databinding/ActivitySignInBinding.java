/*
 * Declares a binding type with no fields or methods.
 */
package com.fenmeria.databinding;

public final class ActivitySignInBinding {
}
