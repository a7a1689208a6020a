package com.fenmeria.util;

import com.fenmeria.model.Constants;

/**
 * Texts for log lines (the same texts the crash reports carry).
 */
public final class BugsnagLogUtil {
    private BugsnagLogUtil() {
    }

    /**
     * Names the role of a RoleCode code, e.g. 1 gives "CASH_REGISTER"; a code of no role gives
     * "UNKNOWN(code)", 0 included (not logged in yet).
     */
    public static String getTextForAuthType(int authType) {
        for (Constants.RoleCode roleCode : Constants.RoleCode.values()) {
            if (roleCode.getDescription() == authType) {
                return roleCode.name();
            }
        }
        return "UNKNOWN(" + authType + ")";
    }
}
