/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.fenmeria.activity.login;

public class LoginInteractor_$$ExternalSynthetic0 {
}
