package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A user authorization as its cloud copy is read back: the User_Auth fields plus modifiedTime, the last change in epoch millis.
 */
@Getter
@Setter
public class UserAuthorizationsDTO extends User_Auth {

    private static final long serialVersionUID = 1L;

    private long modifiedTime;

    public UserAuthorizationsDTO() {
    }
}
