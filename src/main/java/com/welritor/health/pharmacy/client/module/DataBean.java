package com.welritor.health.pharmacy.client.module;

/**
 * One answer handed from a view model to its screen: the data, the server status, a code the
 * screen checks (200 = success), a message and the errors, if any.
 */
public class DataBean<T, S> {
    private T data;
    private S status;
    private int code;
    private String message;
    private Exception[] errorex;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public S getStatus() {
        return status;
    }

    public void setStatus(S status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Exception[] getErrorex() {
        return errorex;
    }

    public void setErrorex(Exception... errorex) {
        this.errorex = errorex;
    }
}
