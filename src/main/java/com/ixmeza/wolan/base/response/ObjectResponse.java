/*
 * Adds a typed data field to the status_code and message inherited from BaseResponse; the Gson
 * converter fills it from the answer's data object.
 */
package com.ixmeza.wolan.base.response;

/**
 * A response whose data is one object.
 */
public class ObjectResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ObjectResponse{" +
                "status_code=" + status_code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
