package org.normebex.ui.nearby;

import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserDetailInfo;
import org.normebex.tgnet.AuthTypes;

import io.tatotalk.app.R;

/** The text telling how a contact was added (the contact_source of the user's details). */
public class ContactSourceText {

    /** Builds the text from a user's full info. */
    public static final Source SOURCE = new Source();

    public static final class Source {
        public ContactSourceText fromUser(AuthTypes.UserFull userFull) {
            int source = userFull != null && userFull.userDetailInfo != null ? userFull.userDetailInfo.getContact_source() : UserDetailInfo.Companion.getSOURCE_NONE();
            return new ContactSourceText(source);
        }

        /** The text of a contact source code. */
        public CharSequence getText(int source) {
            return new ContactSourceText(source).getText();
        }
    }

    private final int source;

    private ContactSourceText(int source) {
        this.source = source;
    }

    public CharSequence getText() {
        if (source == UserDetailInfo.Companion.getSOURCE_NONE()) {
            return "";
        }
        return LocaleController.getString("contactSourceChatPassive", R.string.contactSourceChatPassive);
    }
}
