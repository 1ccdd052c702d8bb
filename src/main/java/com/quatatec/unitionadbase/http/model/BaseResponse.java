/*
 * Only code 200 counts as success; msg and data stay whatever the response held.
 */
package com.quatatec.unitionadbase.http.model;

/**
 * 接口应答外层：{"code":200,"msg":"...","data":{...}}
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
