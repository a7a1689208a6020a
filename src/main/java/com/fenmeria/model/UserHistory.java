package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of USER_HISTORY: the user's name, role and mail as they were when an order was taken.
 */
@Getter
@Setter
public class UserHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long historyId;
    private long userId;
    private String userName;
    private int roleCode;
    private String mail;
    private Date time;

    public UserHistory() {
    }

    public UserHistory(long historyId, long userId, String userName, int roleCode, String mail) {
        this.historyId = historyId;
        this.userId = userId;
        this.userName = userName;
        this.roleCode = roleCode;
        this.mail = mail;
    }
}
