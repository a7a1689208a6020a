package com.fenmeria.activity.login;

/**
 * The Interface LoginView.
 */
public interface LoginView {
}
