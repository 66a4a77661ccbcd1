package org.normebex.ui;

import android.os.Bundle;

/**
 * Creating an anonymous group (args isAnonymousGroup): the members are picked as for any group.
 */
public class AnonymousGroupCreateActivity extends GroupCreateActivity {

    public AnonymousGroupCreateActivity(Bundle args) {
        super(args);
    }
}
