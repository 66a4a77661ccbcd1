package org.normebex.ui.nearby;

import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserDetailInfo;
import org.normebex.tgnet.AuthTypes;

import io.tatotalk.app.R;

/** The text telling how a contact was added (the contact_source of the user's details). */
public class ContactSourceText {

    /** Builds the text from a user's full info. */
    public static final Source SOURCE = new Source();
    /** The same, under the names the cells call it by. */
    public static final Source Companion = new Source();
    public static final Source INSTANCE = new Source();

    public static final class Source {
        public ContactSourceText fromUser(AuthTypes.UserFull userFull) {
            int source = userFull != null && userFull.userDetailInfo != null ? userFull.userDetailInfo.getContact_source() : UserDetailInfo.Companion.getSOURCE_NONE();
            return new ContactSourceText(source);
        }

        /** The text of a contact source code. */
        public CharSequence getText(int source) {
            return new ContactSourceText(source).getText();
        }

        public CharSequence getSourceText(int source) {
            return getText(source);
        }
    }

    private final int source;

    private ContactSourceText(int source) {
        this.source = source;
    }

    public CharSequence getText() {
        // 6 and 10006 are the chat sources (ContactCell adds the chat's name to them); any other
        // set source is the default one.
        if (source == UserDetailInfo.Companion.getSOURCE_NONE()) {
            return "";
        } else if (source == 6 || source == 10006) {
            return LocaleController.getString("contactSourceChatPassive", R.string.contactSourceChatPassive);
        }
        return LocaleController.getString("contactSourceDefault", R.string.contactSourceDefault);
    }
}
