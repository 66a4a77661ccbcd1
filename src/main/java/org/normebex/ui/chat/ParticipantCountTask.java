package org.normebex.ui.chat;

/**
 * Posted to the UI thread once a page of participants is counted; it redraws the rows, so the
 * blocked row shows the new count.
 */
class ParticipantCountTask implements Runnable {
    final GroupInfoFragment fragment;

    ParticipantCountTask(final GroupInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
