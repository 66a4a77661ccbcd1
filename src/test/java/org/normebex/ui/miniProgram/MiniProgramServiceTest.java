package org.normebex.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.MiniProgramHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The mini-program service rules: recent apps (newest first, at most 20, removable) and paged search. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramServiceTest {

    static Object[] await(AtomicReference<Object[]> reply) throws InterruptedException {
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no reply", reply.get() != null);
        return reply.get();
    }

    @SuppressWarnings("unchecked")
    static List<MiniProgramInfo2> recent(int account) throws InterruptedException {
        AtomicReference<Object[]> reply = new AtomicReference<>();
        MiniProgramStats.fetchRecentApps(account, reply::set);
        return (List<MiniProgramInfo2>) await(reply)[0];
    }

    @Test
    public void recentAppsKeepTheNewestTwentyAndCanBeRemoved() throws Exception {
        StandInServer server = TestServer.get();
        int account = org.normebex.messenger.UserConfig.selectedAccount;
        for (int i = 0; i < 22; i++) {
            MiniProgramHandlers.addApp(server.state, "rule-" + i, "Rule app " + i, "https://logo/" + i, "d");
        }
        for (int i = 0; i < 22; i++) {
            MiniProgramStats.reportOpen("rule-" + i, 16);
        }
        List<MiniProgramInfo2> apps = recent(account);
        assertEquals(MiniProgramStats.MAX_RECENT_APPS, apps.size());
        assertEquals("rule-21", apps.get(0).getAppId());
        assertEquals("Rule app 21", apps.get(0).getName());
        assertFalse(MiniProgramHandlers.recentIds(server.state, account).contains("rule-1"));

        AtomicReference<Object[]> removed = new AtomicReference<>();
        MiniProgramStats.removeRecentApp(account, "rule-21", removed::set);
        assertEquals(true, await(removed)[0]);
        assertEquals("rule-20", recent(account).get(0).getAppId());
        AtomicReference<Object[]> again = new AtomicReference<>();
        MiniProgramStats.removeRecentApp(account, "rule-21", again::set);
        assertEquals(false, await(again)[0]);
    }

    @Test
    public void searchPagesByTwentyAndEndsWithAnEmptyPage() throws Exception {
        StandInServer server = TestServer.get();
        for (int i = 0; i < 25; i++) {
            MiniProgramHandlers.addApp(server.state, "page-" + i, "Paged Quiz " + i, "https://logo/p" + i, "quiz " + i);
        }
        List<Integer> sizes = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            AtomicReference<Object[]> reply = new AtomicReference<>();
            MiniProgramStats.searchApps(0, page, "paged quiz", reply::set);
            SearchResponse response = (SearchResponse) await(reply)[0];
            sizes.add(response.getData().getApps().size());
            if (page == 1) {
                SearchResultItem first = response.getData().getApps().get(0);
                assertEquals("Paged Quiz 0", first.getTitle());
                assertTrue(first.getLink(), first.getLink().contains("appid=page-0"));
            }
        }
        assertEquals(List.of(20, 5, 0), sizes);
    }
}
