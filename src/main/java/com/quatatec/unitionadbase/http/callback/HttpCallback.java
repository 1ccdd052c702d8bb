/*
 * Success gives the HTTP code, a data flag and the typed data; failure gives the HTTP code, an
 * error code and a message.
 */
package com.quatatec.unitionadbase.http.callback;

/**
 * 接口回调；HttpHelp 从子类的泛型参数取 data 的类型，所以须以匿名子类使用
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(int httpResponseCode, String dataFlag, T response);

    public abstract void onFailure(int httpResponseCode, int errorCode, String message);
}
