/*
 * Checks that saveConfig keeps both an account's own fields and the static passcode, auto-lock and
 * screenshot settings. It saves them, overwrites the statics in memory, then builds a second
 * UserConfig for the same slot, which must load everything back.
 */
package org.normebex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void userConfigSurvivesARestart() {
        UserConfig config = new UserConfig(3);
        config.clientUserId = 4242;
        config.premiumExpireTime = 1700000000L;
        UserConfig.passcodeHash = "abc";
        UserConfig.autoLockSeconds = 300;
        UserConfig.allowScreenshots = false;
        config.saveConfig(false);

        // The statics are overwritten first, so the asserts below can only pass if the constructor
        // reloads them from what was saved.
        UserConfig.passcodeHash = "";
        UserConfig.autoLockSeconds = 0;
        UserConfig.allowScreenshots = true;
        UserConfig restarted = new UserConfig(3);

        assertEquals(4242, restarted.getClientUserId());
        assertEquals(1700000000L, restarted.premiumExpireTime);
        assertEquals("abc", UserConfig.passcodeHash);
        assertEquals(300, UserConfig.autoLockSeconds);
        assertFalse(UserConfig.allowScreenshots);
        assertTrue(restarted.isSelfId(4242));
    }
}
