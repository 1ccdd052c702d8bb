/*
 * Drives the game's login and sharing entry points end to end and checks what reaches Unity, the
 * SDK and the server. Each test calls GameSdk or GameOpenSDK, then lets GameTestBase.waitFor run
 * the main looper and any started activities until a Unity message or a logged request appears. It
 * then compares payload fields with the ids the SDK stores. The count helper reads the server's
 * request log, so a repeated call can be shown to reuse stored or cached data instead of asking
 * the server again.
 */
package com.telrolin.mmllk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatatec.smartgamesdk.GameOpenSDK;
import com.quatatec.statistic.NiuDataAPI;
import com.telrolin.mmllk.testing.GameTestBase;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.StandInWXAPI;

import org.json.JSONObject;
import org.junit.Test;

import standin.ads.StandInAdView;

/** J4 guest, J5 WeChat login, J10 sharing: GameSdk / GameOpenSDK -> WeChat stand-in -> WXEntryActivity -> account server. */
public class GameLoginTest extends GameTestBase {

    private long count(String request) {
        return server.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void guestAsksTheServerOnceThenUsesTheStoredId() throws Exception {
        GameSdk.guest();
        assertTrue(waitForMessage("login.guest", 0, 5000));
        String tid = messages("login.guest").get(0).getJSONObject("payload").getString("tid");
        assertTrue(tid, tid.startsWith("tourist-"));
        assertEquals(tid, GameOpenSDK.getUserId());
        assertEquals(tid, NiuDataAPI.getUserId());
        // The request count after the first guest login; the second login must leave it unchanged,
        // which shows the tourist id came from storage.
        long asked = count("POST /xnusercenter/getTouristId");

        GameSdk.guest();
        assertTrue(waitFor(() -> messages("login.guest").size() == 2, 5000));
        assertEquals(tid, messages("login.guest").get(1).getJSONObject("payload").getString("tid"));
        assertEquals(asked, count("POST /xnusercenter/getTouristId"));
    }

    @Test
    public void wechatLogsInAsTouristFirstAndACancelFails() throws Exception {
        GameSdk.wechat();
        assertTrue(waitForMessage("login.wechat", 0, 5000));
        JSONObject payload = messages("login.wechat").get(0).getJSONObject("payload");
        String tid = GameOpenSDK.getUserId();
        assertEquals(tid, payload.getString("tid"));
        // The open id is expected to be built from the tourist id: "tourist-abc" gives
        // "wx-open-tourist-abc", so the tourist login ran before the WeChat one.
        assertEquals("wx-open-" + tid, payload.getString("wid"));
        assertEquals("Stand-in Player", payload.getString("nick"));
        assertEquals(tid, new JSONObject(payload.getString("json")).getString("touristId"));
        assertEquals(payload.getString("wid"), GameOpenSDK.getOpenId());

        // Makes the next WeChat authorization come back cancelled, which GameSdk must report as
        // code -2 with a fixed message.
        StandInWXAPI.cancelNextLogin();
        GameSdk.wechat();
        assertTrue(waitForMessage("login.wechat", -2, 5000));
        assertEquals("取消登录", messages("login.wechat").get(1).getString("message"));
    }

    @Test
    public void sharesAnImageToSessionThenFromTheCacheToTimeline() throws Exception {
        assertTrue(GameOpenSDK.isWXAppInstalled());
        // Pre-fetching the image must hit the server exactly once; the later shares use a
        // different query, so they are counted separately.
        GameOpenSDK.cacheShareImage(StandInAdView.IMAGE_URL + "?cache");
        assertTrue(waitFor(() -> count("GET /stand-in/ad.png?cache") == 1, 5000));

        String url = StandInAdView.IMAGE_URL + "?share";
        // Cleared so the wait below sees only the request made by this share.
        StandInWXAPI.lastRequest = null;
        GameOpenSDK.shareImageToWxSession(url);
        assertTrue(waitFor(() -> StandInWXAPI.lastRequest != null, 5000));
        SendMessageToWX.Req session = (SendMessageToWX.Req) StandInWXAPI.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
        assertTrue(((WXImageObject) session.message.mediaObject).imageData.length > 0);
        assertNotNull(session.message.thumbData);

        GameOpenSDK.shareImageToWxTimeLine(url);
        // Compares references: the timeline share builds a new request object, so this waits until
        // it replaces the session request.
        assertTrue(waitFor(() -> StandInWXAPI.lastRequest != session, 5000));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) StandInWXAPI.lastRequest).scene);
        // Both shares used the same URL but only one download was logged, so the timeline share
        // did not fetch the image again.
        assertEquals(1, count("GET /stand-in/ad.png?share"));
    }
}
