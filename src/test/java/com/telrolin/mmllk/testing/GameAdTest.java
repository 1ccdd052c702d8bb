/*
 * Calls GameSdk.loadAd and pollAd as Unity does, and checks the ad SDK's cache and the "ad" Unity
 * messages, whose codes mark loading, video completion, close and error. Ad positions are resolved
 * through the server, which answers an unknown position with a message beginning "404:".
 */
package com.telrolin.mmllk.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatatec.unitionadbusiness.provider.AdCacheProvider;
import com.telrolin.mmllk.GameSdk;

import org.json.JSONObject;
import org.junit.Test;

/** J7 loadAd and J8 pollAd, as Unity calls them. */
public class GameAdTest extends GameTestBase {

    @Test
    public void loadAdCachesThePositionWithoutMessage() {
        GameSdk.loadAd("chuanshanjia_reward");
        assertTrue(waitFor(() -> AdCacheProvider.getInstance().obtainAdInfoFromCache("chuanshanjia_reward") != null, 10000));
        // A condition that is never true runs the looper for a full 500 ms, so any late Unity
        // message would be recorded before the check.
        waitFor(() -> false, 500);
        assertTrue(unity.isEmpty());
    }

    @Test
    public void pollAdReportsLoadedVideoCompleteAndClosed() {
        GameSdk.pollAd("kuaishou_reward");
        // Code 1 after loading, 9 for the finished video, then 2 after the close tap; every
        // message's payload names the position.
        assertTrue(waitForMessage("ad", 1, 10000));
        assertTrue(waitForMessage("ad", 9, 5000));
        assertTrue(tap("close"));
        assertTrue(waitForMessage("ad", 2, 5000));
        for (JSONObject message : messages("ad")) {
            assertEquals("kuaishou_reward", message.optString("payload"));
        }
    }

    @Test
    public void pollAdOfAnUnknownPositionReportsAnError() {
        GameSdk.pollAd("no_such_position");
        assertTrue(waitForMessage("ad", -1, 10000));
        JSONObject error = messages("ad").get(0);
        assertTrue(error.optString("message"), error.optString("message").startsWith("404:"));
        assertNotNull(server.requests.stream().filter(r -> r.contains("no_such_position")).findFirst().orElse(null));
    }
}
