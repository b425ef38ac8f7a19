/*
 * Carries the server's status code next to its message, and being an IOException lets converters
 * throw it.
 */
package com.calranor.vc_core.net;

import java.io.IOException;

/**
 * 服务端返回 code != 200 时抛出，message 为服务端 msg
 */
public class ApiException extends IOException {

    /**
     * rxRequest compares getCode() with this value to call tokenExpired.
     */
    public static final int TOKEN_EXPIRED = 401;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
