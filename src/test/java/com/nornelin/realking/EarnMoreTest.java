/*
 * Checks the earn-more tiles: the captcha tile starts CaptchaSolveActivity, and the video tile
 * answers a tap only with a message.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nornelin.realking.activity.CaptchaSolveActivity;
import com.nornelin.realking.activity.EarnMoreActivity;

import org.junit.Test;

public class EarnMoreTest extends ScreenTest {

    @Test
    public void captchaTileOpensCaptchaAndVideoTileNeedsALoadedVideo() {
        logIn("1001");
        EarnMoreActivity earnMore = start(EarnMoreActivity.class);
        earnMore.captchaButton.performClick();
        assertEquals(CaptchaSolveActivity.class.getName(), nextStarted(earnMore).getComponent().getClassName());

        earnMore.videoButton.performClick();
        // The first video tap shows no toast; only the second reports that no video is loaded.
        assertNull(toast());
        earnMore.videoButton.performClick();
        assertEquals("Video not loaded yet. Please try again.", toast());
    }
}
