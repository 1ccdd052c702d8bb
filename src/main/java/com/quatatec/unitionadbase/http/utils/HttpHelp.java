/*
 * Sends HTTP requests through one shared OkHttpClient and turns each JSON reply into a typed
 * result for an HttpCallback. An interceptor replaces each request's headers with freshly built
 * common headers. post and getInChildThread build the URL from getBaseUrl plus a suffix.
 * sendRequest delivers callbacks on the main thread through a Handler, and
 * sendRequestAndCallBackInThread calls back directly on OkHttp's worker thread. Both parse the
 * body as BaseResponse with a data type taken from the callback's generic superclass.
 */
package com.quatatec.unitionadbase.http.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.http.callback.HttpCallback;
import com.quatatec.unitionadbase.http.model.BaseResponse;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * des:请求
 */

public class HttpHelp {

    /**
     * Created eagerly when the class loads; the Handler targets the main looper, so loading this
     * class from any thread works.
     */
    private static final HttpHelp ourInstance = new HttpHelp();
    OkHttpClient mOkHttpClient;
    private Gson gson;
    private Handler mHandler;

    public static HttpHelp getInstance() {
        return ourInstance;
    }

    private HttpHelp() {
        mHandler = new Handler(Looper.getMainLooper());
        try {

            // Connects and writes time out after 5 seconds and reads after 20. The pool keeps up
            // to 30 idle connections for 30 seconds each.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                    .writeTimeout(5, TimeUnit.SECONDS)//设置写入超时时间
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                    .followRedirects(true)
                    .connectionPool(new ConnectionPool(30, 30L, TimeUnit.SECONDS))
                    .addInterceptor(chain -> {

                        // headers() replaces every header on the request, so anything a caller set
                        // is dropped. Each call gets a new request-id, timestamp and sign.
                        final Request request = chain.request()
                                .newBuilder()
                                .headers(HeadersHandler.createCommonHeaders())
                                .build();

                        return chain.proceed(request);
                    });

            mOkHttpClient = builder.build();
            // Raises OkHttp's dispatcher limits, whose defaults are 5 per host and 64 in total, so
            // more ad requests can run at once.
            mOkHttpClient.dispatcher().setMaxRequestsPerHost(40);
            mOkHttpClient.dispatcher().setMaxRequests(80);

            gson = new Gson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 在主线程中回调
     *
     * @param suffix          后缀
     * @param requestJsonBody 请求主体
     * @param callback        回调接口
     * @param <T>             返回数据的类型
     */
    public <T> void post(final String suffix, String requestJsonBody, final HttpCallback<T> callback) {
        //JSON提交
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        RequestBody body = RequestBody.create(type, requestJsonBody);
        // The base URL ends with a slash, so the suffix is given without a leading one.
        Request request = new Request.Builder().url(getBaseUrl() + suffix).post(body).build();
        sendRequest(request, callback);
    }

    /**
     * 在子线程中回调
     * 注意 获取结果时做同步处理
     *
     * @param suffix   后缀
     * @param callback 回调接口
     * @param <T>      返回数据的类型
     */

    public <T> void getInChildThread(final String suffix, final HttpCallback<T> callback) {
        Request request = new Request.Builder().url(getBaseUrl() + suffix).build();
        sendRequestAndCallBackInThread(request, callback);

    }

    /**
     * 在子线程中回调
     * 注意 获取结果时做同步处理
     *
     * @param request  请求策略
     * @param callback 回调接口
     * @param <T>      返回数据的类型
     */
    public <T> void sendRequestAndCallBackInThread(final Request request, final HttpCallback<T> callback) {
        // The call is enqueued only inside the null check, so with a null callback no request is
        // ever sent.
        Call call = mOkHttpClient.newCall(request);
        if (callback != null) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(Integer.parseInt(ErrorCode.HTTP_RESPONSE_IO_EXCEPTION_CODE.errorCode),
                            Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                            ErrorCode.HTTP_RESPONSE_IO_EXCEPTION_CODE.errorMsg);
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        // Only the success HTTP code is parsed. Any other code skips this block
                        // and reaches the failure at the end of the method.
                        if(response.code()==Integer.parseInt(ErrorCode.HTTP_RESPONSE_SUCCESS_CODE.errorCode)){
                            try {
                                String jsonStr = response.body().string();
                                TraceAdLogger.debug(jsonStr);
                                Type rawType = BaseResponse.class;
                                Type dataType = getSuperclassTypeParameter(callback);
                                // For a callback declared as an anonymous subclass typed with
                                // AppVersionEntity, this builds BaseResponse of AppVersionEntity,
                                // so Gson fills data with that class.
                                final Type resultType = $Gson$Types.newParameterizedTypeWithOwner(null, rawType, dataType);
                                // Gson returns null for an empty body, and that case is reported
                                // as a not-arrived failure below.
                                BaseResponse<T> apiResult = gson.fromJson(jsonStr, resultType);
                                if (apiResult != null && apiResult.isSuccess()) {
                                    callback.onSuccess(response.code(), "3", apiResult.data);
                                } else {
                                    if (apiResult != null) {
                                        callback.onFailure(response.code(), apiResult.code, apiResult.msg);
                                    } else {
                                        callback.onFailure(response.code(),
                                                Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                                                ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorMsg);
                                    }
                                }
                            } catch (Exception e) {
                                callback.onFailure(response.code(),
                                        Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                                        ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorMsg);
                            }
                            // 已回调，finally 中关闭响应后结束
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached for non-success HTTP codes or when the outer block threw. The code
                    // and reason phrase come from the status line, not the body, so they can be
                    // read after the response is closed.
                    callback.onFailure(response.code(), Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode), response.message());
                }
            });
        }
    }

    /**
     * 在主线程中回调
     *
     * @param request  请求策略
     * @param callback 回调接口
     * @param <T>      返回数据的类型
     */
    public <T> void sendRequest(final Request request, final HttpCallback<T> callback) {
        Call call = mOkHttpClient.newCall(request);
        if (callback != null) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Posting to the main-thread Handler lets callbacks touch the UI directly; the
                    // same applies to every callback in this method.
                    mHandler.post(() -> callback.onFailure(Integer.parseInt(ErrorCode.HTTP_RESPONSE_IO_EXCEPTION_CODE.errorCode),
                            Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                            ErrorCode.HTTP_RESPONSE_IO_EXCEPTION_CODE.errorMsg));
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if(response.code()==Integer.parseInt(ErrorCode.HTTP_RESPONSE_SUCCESS_CODE.errorCode)){
                            try {
                                String jsonStr = response.body().string();
                                TraceAdLogger.debug(jsonStr);
                                Type rawType = BaseResponse.class;
                                Type dataType = getSuperclassTypeParameter(callback);
                                final Type resultType = $Gson$Types.newParameterizedTypeWithOwner(null, rawType, dataType);
                                BaseResponse<T> apiResult = gson.fromJson(jsonStr, resultType);
                                if (apiResult != null && apiResult.isSuccess()) {
                                    // apiResult is effectively final, so the lambda can capture it
                                    // after the worker thread moves on.
                                    mHandler.post(() -> callback.onSuccess(response.code(), "3", apiResult.data));
                                } else {
                                    if (apiResult != null) {
                                        mHandler.post(() -> callback.onFailure(response.code(), apiResult.code, apiResult.msg));
                                    } else {
                                        mHandler.post(() -> callback.onFailure(response.code(),
                                                Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                                                ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorMsg));
                                    }
                                }
                            } catch (Exception e) {
                                mHandler.post(() -> callback.onFailure(response.code(),
                                        Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                                        ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorMsg));
                            }
                            // 已回调，finally 中关闭响应后结束
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Mirrors the end of the threaded variant, but posts the failure to the main
                    // thread.
                    mHandler.post(() -> callback.onFailure(response.code(),
                            Integer.parseInt(ErrorCode.API_RESPONSE_NOT_ARRIVED_EXCEPTION.errorCode),
                            response.message()));
                }
            });
        }
    }

    /**
     * Reads the type argument the callback's class gave to its direct superclass. When the class
     * does not extend a parameterized type, it falls back to Object, and Gson then builds data as
     * generic maps, lists and numbers.
     */
    private static Type getSuperclassTypeParameter(Object subclass) {
        Type superclass = subclass.getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            return Object.class;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Canonicalizing keeps nested generics such as a List of some class fully typed when the
        // parameterized response type is built.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public static String getBaseUrl() {
        // The formal host is used only when a configuration exists and reports formal. A null
        // configuration always selects the test host.
        return GlobalConstants.sAdConfig != null &&  GlobalConstants.sAdConfig.isIsFormal() ? "https://adsense-api.example/" : "https://test.adsense-api.example/";
    }

}
