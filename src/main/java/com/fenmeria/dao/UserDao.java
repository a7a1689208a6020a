/*
 * Each method takes a numeric key; deleteUserAuth further narrows its target by an auth code and
 * an action string.
 */
package com.fenmeria.dao;

import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;

/**
 * User storage; UserDaoImpl implements it.
 */
public interface UserDao {

    User getUser(long id);

    User_Auth getUserAuth(long id);

    UserHistory getUserHistoryWithHID(long HID);

    void deleteUserAuth(long ID, int AUTH_CODE, String action);
}
