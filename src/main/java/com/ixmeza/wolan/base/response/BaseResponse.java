/*
 * Carries the message and status code shared by server replies; ResponseErrorHandler treats status
 * zero, the int default, as no error.
 */
package com.ixmeza.wolan.base.response;

public class BaseResponse {

    protected String message;
    protected int status_code;

    public BaseResponse() {
    }

    public String getMessage() {
        return message;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }
}
