/*
 * Declares three groups: user reads and writes (by id, by name, by name and role, lists by role
 * with waiter and kitchen shortcuts); authorization rows (insert, update, deletes by user and
 * code, by user or by row id, and a check by code and user); and history rows read by history id
 * or as a whole list. User and authorization writes take an action-name string, except
 * UserAuthorizationscreate and deleteAllUsers; history writes take none.
 */
package com.fenmeria.services;

import com.fenmeria.model.User;
import com.fenmeria.model.UserAuthorizationsDTO;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;

import java.util.ArrayList;

/**
 * Users, their histories and their authorizations (USER, USER_HISTORY, USER_AUTHORIZATIONS).
 */
public interface UserService {
    UserHistory getUserHistoryWithHID(long HID);

    User getUser(long id);

    User getUser(String userName);

    int getRoleCode(String role);

    long getMaxUserHistroyId(long id);

    void insert(User user, String actionName);

    void createUser(User user, String actionName);

    void insertAuth(User_Auth auth, String actionName);

    void updateAuth(User_Auth auth, String actionName);

    void UserAuthorizationscreate(UserAuthorizationsDTO userAuthorizationsDTO);

    void deleteUserAuth(long userId, int authCode, String actionName);

    void deleteUserAuth(long userId, String actionName);

    void deleteUserAuthWithId(long id, String actionName);

    User_Auth getUserAuth(long id);

    ArrayList<User> getUserList();

    void update(User user, boolean clearPassword, String actionName);

    User getUserWithNameAndRole(int roleCode, String userName);

    void update(User user, String pass, String actionName);

    boolean isUserAuthorized(int authCode, long usrId);

    ArrayList<User_Auth> getAllUserAuthList();

    ArrayList<UserHistory> getAllHistoryList();

    void deleteAllUsers();

    void delete(long id, String actionName);

    void deleteAllHistories();

    ArrayList<User> getUserList(int role);

    ArrayList<User> getWaiterUserList();

    ArrayList<User> getKitchenUserList();

    void insertUserHistory(UserHistory ur_hist);

    void create(UserHistory userHistory);
}
