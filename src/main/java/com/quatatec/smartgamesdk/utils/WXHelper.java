/*
 * Wraps one IWXAPI for WeChat login and image sharing. wxLogin stores a listener and sends an
 * authorization request. The authorization result reaches that stored listener through
 * getWxLoginEventListener, and on success the listener hands the code to GameApiProvider.wxLogin.
 * Sharing downloads the image on the ActionUtils executor and caches it by address, then builds a
 * message with a thumbnail and sends it from the main thread.
 */
package com.quatatec.smartgamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.smartgamesdk.http.GameApiProvider;
import com.quatatec.smartgamesdk.impl.WeiXinLoginListener;
import com.quatatec.unitionadbase.http.utils.HttpHelp;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * desc：微信登录与分享
 */
public class WXHelper {

    // 分享缩略图边长（像素）
    private static final int THUMB_SIZE = 150;

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static WXHelper sInstance;

    private IWXAPI mWxApi;
    /**
     * Holds only the listener of the latest wxLogin call; a second call made before the first
     * one's result arrives replaces it.
     */
    private WxLoginEventListener mWxLoginEventListener;
    // 已缓存的分享图片，key 为图片地址
    private final Map<String, Bitmap> mImageCache = new HashMap<>();

    public static synchronized WXHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WXHelper();
        }
        return sInstance;
    }

    private WXHelper() {
        // Reads GlobalConfig.sInitConfig, so that field must be set before the first getInstance
        // call or this line throws NullPointerException.
        mWxApi = WXAPIFactory.createWXAPI(ContextUtils.getContext(), GlobalConfig.sInitConfig.getWxAppId(), true);
    }

    /**
     * 注册到微信
     */
    public void regToWx() {
        mWxApi.registerApp(GlobalConfig.sInitConfig.getWxAppId());
    }

    public boolean isWXAppInstalled() {
        return mWxApi.isWXAppInstalled();
    }

    /**
     * 微信授权登录：授权码由 WXCallbackActivity 交给 getWxLoginEventListener，再到服务端换取用户信息
     */
    public void wxLogin(final WeiXinLoginListener weiXinLoginListener) {
        mWxLoginEventListener = new WxLoginEventListener() {
            @Override
            public void authorizeSuccess(String code) {
                GameApiProvider.wxLogin(code, weiXinLoginListener);
            }

            @Override
            public void authorizeFailed(int errCode, String errMsg) {
                if (weiXinLoginListener != null) {
                    weiXinLoginListener.onFailed(errCode, errMsg);
                }
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "game_wx_login";
        // The listener is stored before the request is sent, so it is in place before any result
        // can come back.
        mWxApi.sendReq(req);
    }

    public WxLoginEventListener getWxLoginEventListener() {
        return mWxLoginEventListener;
    }

    /**
     * 分享前先下载并缓存图片
     */
    public void cacheShareImage(String imageUrl) {
        // Fills the cache ahead of time, so a later share of the same address skips the download.
        ActionUtils.executor(() -> getShareImage(imageUrl));
    }

    public void shareImageToWxSession(String imageUrl) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareImageToWxTimeLine(String imageUrl) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void shareImage(String imageUrl, int scene) {
        ActionUtils.executor(() -> {
            Bitmap bitmap = getShareImage(imageUrl);
            // With no image, nothing is shared and the caller is not told.
            if (bitmap == null) {
                return;
            }
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = new WXImageObject(bitmap);
            // Scaled to exactly 150 by 150 without keeping the aspect ratio: a 600x300 image gives
            // a stretched 150x150 thumbnail.
            message.thumbData = toJpegBytes(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives each share a time-based transaction id.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = message;
            req.scene = scene;
            // The request is built on the executor but sent from the main thread through
            // runOnUiThread.
            AppUtils.runOnUiThread(() -> mWxApi.sendReq(req));
        });
    }

    /**
     * 取缓存的图片，没有时下载（在子线程调用）；下载失败返回null
     */
    private Bitmap getShareImage(String imageUrl) {
        // The cache lock is held only for lookups and puts, not during the download, so two
        // simultaneous calls for one address may both download it; the later put wins.
        synchronized (mImageCache) {
            Bitmap bitmap = mImageCache.get(imageUrl);
            if (bitmap != null) {
                return bitmap;
            }
        }
        Request request = new Request.Builder().url(imageUrl).build();
        // try-with-resources closes the response on every path.
        try (Response response = HttpHelp.getInstance().getOkHttpClient().newCall(request).execute()) {
            // A failed status or an undecodable body gives null, which is not cached, so the next
            // call downloads again.
            Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            if (bitmap != null) {
                synchronized (mImageCache) {
                    mImageCache.put(imageUrl, bitmap);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * 微信授权结果
     */
    public interface WxLoginEventListener {

        void authorizeSuccess(String code);

        void authorizeFailed(int errCode, String errMsg);
    }
}
