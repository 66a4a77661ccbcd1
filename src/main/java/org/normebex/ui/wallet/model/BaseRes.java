package org.normebex.ui.wallet.model;

import api.ApiResult;

/**
 * The common part of the wallet's header-channel answers: e is 0 on success, else a wallet error
 * code with its message; code is used by the order answers, action names the pay-settings step.
 */
public class BaseRes implements ApiResult {
    public int e;
    public int code;
    public String message = "";
    public String action = "";

    public String getMessage() {
        return message;
    }
}
