package com.quatatec.unitionadbase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatatec.unitionadbase.R;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.impl.AdCallbackListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.provider.AdSplashService;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.web.WebPageActivity;
import com.quatatec.unitionadbase.widget.logviewer.FloatingLogcatService;
import com.quatatec.unitionadbase.widget.toast.ToastUtils;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's own views in the running game: operation ad, web page, templates, toast and log window. */
public class AdViewsTest extends GameTestBase {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdInfoModel ad;

    /** Loads the position and puts its view on the game's screen, as a host app does. */
    private void show(String position) {
        MidasAdSdk.loadAd(position, new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adModel) {
                ad = adModel;
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                events.add("error " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdClick(AdInfoModel adModel) {
                events.add("click");
            }

            @Override
            public void onAdClose(AdInfoModel adModel) {
                events.add("close");
            }

            @Override
            public void onChangeAnotherAd(AdInfoModel adModel) {
                events.add("change");
            }
        });
        assertTrue(events.toString(), waitFor(() -> ad != null && ad.view != null, 5000));
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ad.addInContainer(container);
        idle();
    }

    @Test
    public void operationAdClickOpensWebPage() {
        show("operation_web");
        assertTrue(ad.view instanceof AdNativeTemplateView);
        ImageView image = (ImageView) ((ViewGroup) ad.view.findViewById(R.id.midas_fl_ad_media)).getChildAt(0);
        assertTrue("image from the server", waitFor(() -> image.getDrawable() != null, 5000));
        assertTrue(tap("Stand-in Page"));
        assertTrue(waitFor(() -> ActionUtils.getCurrentActivity() instanceof WebPageActivity, 3000));
        Activity page = ActionUtils.getCurrentActivity();
        assertEquals("Stand-in Page", ((TextView) page.findViewById(R.id.midas_web_title)).getText().toString());
        assertEquals("https://adsense-api.example/stand-in/page.html",
                shadowOf((WebView) page.findViewById(R.id.midas_web_view)).getLastLoadedUrl());
        assertEquals("[click]", events.toString());
    }

    @Test
    public void openWebViewShowsPage() {
        MidasAdSdk.openWebView("https://example.org/help.html");
        assertTrue(waitFor(() -> ActionUtils.getCurrentActivity() instanceof WebPageActivity, 3000));
        WebView webView = ActionUtils.getCurrentActivity().findViewById(R.id.midas_web_view);
        assertEquals("https://example.org/help.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void splashTemplateClosesOnSkipAndAtCountdownEnd() {
        show("chuanshanjia_splash");
        assertTrue(ad.view instanceof AdSplashTemplateView);
        assertNotNull(findText("chuanshanjia splash"));
        assertNotNull(findText("5s"));
        assertTrue(tap("跳过"));
        assertEquals("[close]", events.toString());
        assertNull(ad.view.getParent());

        // A 2 s countdown, bottom left: it ticks, then closes by itself.
        List<String> closes = new CopyOnWriteArrayList<>();
        AdSplashService service = ARouter.getInstance().navigation(AdSplashService.class);
        AdInfoModel model = new AdInfoModel();
        model.countDown = 2;
        model.skipPosition = 3;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(service.initView(activity));
        service.bindView(new View(activity), model, new AdCallbackListener() {
            @Override
            public void onClickView(View view, List<View> clickViewList, FrameLayout.LayoutParams params) {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onCloseAd() {
                closes.add("close");
            }

            @Override
            public void onChangeAnotherAd() {
            }
        });
        idle();
        View skip = (View) findText("2s").getParent();
        assertTrue(skip.getLeft() < model.view.getWidth() / 2 && skip.getTop() > model.view.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(findText("1s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[close]", closes.toString());
        assertNull(model.view.getParent());
    }

    @Test
    public void selfRenderTemplateLogoPopUp() {
        show("chuanshanjia_selfrender");
        assertNotNull(findText("chuanshanjia selfrender"));
        assertNotNull(findText("stand-in ad of chuanshanjia"));
        assertNotNull(findText("open"));
        ad.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        assertTrue(tap("换一换"));
        idle();
        assertEquals("[change]", events.toString());
        ad.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        assertTrue(tap("关闭广告"));
        idle();
        assertEquals("[change, close]", events.toString());
        assertNull(ad.view.getParent());
    }

    @Test
    public void toastAndLogWindow() throws Exception {
        ToastUtils.show("已保存");
        idle();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // The game starts without the log window; with showLogWindow it shows the trace_ad lines.
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            assertNotEquals(FloatingLogcatService.class.getName(), started.getComponent().getClassName());
        }
        setStatic(FloatingLogcatService.class.getName(), "sLogcatCommand",
                new String[]{"sh", "-c", "echo 'E/trace_ad: 调试初始化开始'"});
        GlobalConstants.sAdConfig = new AdConfig.Build().setShowLogWindow(true).build();
        FloatingLogcatService.launch(app());
        assertTrue(waitFor(() -> findText("E/trace_ad: 调试初始化开始") != null, 3000));
    }
}
