/*
 * Checks the SDK's own views inside the running game. An operation ad's click opens the web page
 * activity, and the splash template closes by its skip control or when its countdown ends. The
 * self-render pop-up offers change and close, the toast is centred, and the floating log window
 * starts only when the config asks for it. show loads a position and places its view the way a
 * host app does. seen keeps only the user-facing callbacks, so each test compares exact callback
 * lists.
 */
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
import java.util.stream.Collectors;

/** The SDK's own views in the running game: operation ad, web page, templates, toast and log window. */
public class AdViewsTest extends GameTestBase {

    /** Loads the position and puts its view on the game's screen, as a host app does. */
    private void show(String position) {
        loadAd(position);
        // The view is put in a container only after loaded arrives, within 5000, and a failure
        // lists every event received.
        assertTrue(events.toString(), has("loaded", 5000));
        inContainer(loaded);
    }

    /** The user's side of the callbacks: errors, clicks, closes and changes. */
    private String seen() {
        // matches needs the whole event to equal one of the three names, so any error entry stays
        // in the list; the events [loaded, exposure, click] give "[click]".
        return events.stream().filter(e -> !e.matches("loaded|exposure|complete")).collect(Collectors.toList()).toString();
    }

    @Test
    public void operationAdClickOpensWebPage() {
        show("operation_web");
        assertTrue(loaded.view instanceof AdNativeTemplateView);
        // The image view is the media frame's first child, and its drawable appears only after the
        // image has been fetched, so this wait comes before any tap.
        ImageView image = (ImageView) ((ViewGroup) loaded.view.findViewById(R.id.midas_fl_ad_media)).getChildAt(0);
        assertTrue("image from the server", waitFor(() -> image.getDrawable() != null, 5000));
        // Tapping the ad's title text is the click that opens the web page activity.
        assertTrue(tap("Stand-in Page"));
        assertTrue(waitFor(() -> ActionUtils.getCurrentActivity() instanceof WebPageActivity, 3000));
        Activity page = ActionUtils.getCurrentActivity();
        assertEquals("Stand-in Page", ((TextView) page.findViewById(R.id.midas_web_title)).getText().toString());
        // The shadow records the last URL the WebView was asked to load, since Robolectric renders
        // no page.
        assertEquals("https://adsense-api.example/stand-in/page.html",
                shadowOf((WebView) page.findViewById(R.id.midas_web_view)).getLastLoadedUrl());
        // Exactly one click is reported, so opening the page produced neither a close nor an
        // error.
        assertEquals("[click]", seen());
    }

    @Test
    public void openWebViewShowsPage() {
        // openWebView needs no loaded ad and goes straight to the same WebPageActivity.
        MidasAdSdk.openWebView("https://example.org/help.html");
        assertTrue(waitFor(() -> ActionUtils.getCurrentActivity() instanceof WebPageActivity, 3000));
        WebView webView = ActionUtils.getCurrentActivity().findViewById(R.id.midas_web_view);
        assertEquals("https://example.org/help.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void splashTemplateClosesOnSkipAndAtCountdownEnd() {
        show("chuanshanjia_splash");
        assertTrue(loaded.view instanceof AdSplashTemplateView);
        assertNotNull(findText("chuanshanjia splash"));
        // The template starts its countdown text at 5s for this ad.
        assertNotNull(findText("5s"));
        assertTrue(tap("跳过"));
        // The skip tap reports exactly one close, and the view is then detached from its parent.
        assertEquals("[close]", seen());
        assertNull(loaded.view.getParent());

        // A 2 s countdown, bottom left: it ticks, then closes by itself.
        List<String> closes = new CopyOnWriteArrayList<>();
        // This half drives the splash service fetched through ARouter directly, with a model built
        // by hand instead of a load.
        AdSplashService service = ARouter.getInstance().navigation(AdSplashService.class);
        AdInfoModel model = new AdInfoModel();
        model.countDown = 2;
        model.skipPosition = 3;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(service.initView(activity));
        // Only onCloseAd records anything, so closes holds exactly the closes caused by this bind.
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
        // The countdown text sits inside the skip control, so the check uses its parent's
        // position: the left edge must be in the left half of model.view and the top in the lower
        // half.
        View skip = (View) findText("2s").getParent();
        assertTrue(skip.getLeft() < model.view.getWidth() / 2 && skip.getTop() > model.view.getHeight() / 2);
        // Traced on the looper's clock: 2s at binding, 1s after 1000 ms, and at 2000 ms the
        // countdown ends, reports one close and detaches the view.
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
        loaded.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        // Tapping this entry reports only a change and leaves the view attached for the second
        // round.
        assertTrue(tap("换一换"));
        idle();
        assertEquals("[change]", seen());
        // The logo is clicked again so the close entry can be tapped from a fresh pop-up; after it
        // the view is detached and the list reads change then close.
        loaded.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        assertTrue(tap("关闭广告"));
        idle();
        assertEquals("[change, close]", seen());
        assertNull(loaded.view.getParent());
    }

    @Test
    public void toastAndLogWindow() throws Exception {
        ToastUtils.show("已保存");
        idle();
        // The toast's message view must carry the text, and the toast itself must be centred.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // The game starts without the log window; with showLogWindow it shows the trace_ad lines.
        Intent started;
        // Draining every started service checks all of them, not just the latest, so no earlier
        // start of the log window can slip by.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            assertNotEquals(FloatingLogcatService.class.getName(), started.getComponent().getClassName());
        }
        // The logcat command is replaced by a shell echo of one line, so the window shows known
        // output without a real logcat.
        setStatic(FloatingLogcatService.class.getName(), "sLogcatCommand",
                new String[]{"sh", "-c", "echo 'E/trace_ad: 调试初始化开始'"});
        // A config built from defaults with showLogWindow set is installed before launch.
        GlobalConstants.sAdConfig = new AdConfig.Build().setShowLogWindow(true).build();
        FloatingLogcatService.launch(app());
        assertTrue(waitFor(() -> findText("E/trace_ad: 调试初始化开始") != null, 3000));
    }
}
