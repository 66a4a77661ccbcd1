package org.normebex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.config.GlobalConfig;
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

    @Test
    public void proxySettingsKeepOnePortType() {
        GlobalConfig.INSTANCE.setProxy(new ProxyParams("10.0.0.2", 1081, "u", ""));
        ProxyParams read = GlobalConfig.INSTANCE.getProxy();
        assertEquals("10.0.0.2", read.getIp());
        assertEquals(1081, read.getPort());
        assertEquals("u", read.getUser());
        assertEquals("1081", GlobalConfig.INSTANCE.getProxyPort());

        GlobalConfig.INSTANCE.setProxyPort("2000");
        assertEquals(2000, GlobalConfig.INSTANCE.getProxy().getPort());
    }
}
