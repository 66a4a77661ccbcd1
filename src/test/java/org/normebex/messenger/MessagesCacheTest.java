/*
 * Feeds a user through processUpdates on account 4 and checks the controller's memory has it. It
 * then waits for the storage queue to drain and reads the user back through a new MessagesStorage
 * for the same account.
 */
package org.normebex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.tgnet.TLRPC;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessagesCacheTest {

    @Test
    public void usersOfAServerAnswerAreKeptAndSurviveARestart() throws Exception {
        TLRPC.User user = new TLRPC.User();
        user.id = 777;
        user.first_name = "Ann";
        user.last_name = "Lee";
        TLRPC.Updates updates = new TLRPC.Updates();
        updates.users.add(user);

        MessagesController controller = MessagesController.getInstance(4);
        assertNull(controller.getUser(777));
        controller.processUpdates(updates, false);
        assertEquals("Ann", controller.getUser(777).first_name);

        MessagesStorage storage = MessagesStorage.getInstance(4);
        CountDownLatch stored = new CountDownLatch(1);
        // The queue runs its posts in order, so once this countdown runs, any write queued before
        // it has run too.
        storage.storageQueue.postRunnable(stored::countDown);
        stored.await(5, TimeUnit.SECONDS);

        // A new MessagesStorage rather than getInstance, so the user must come from what was
        // stored.
        TLRPC.User restored = new MessagesStorage(4).getUser(777);
        assertEquals("Ann Lee", ContactsController.formatName(restored.first_name, restored.last_name));
    }
}
