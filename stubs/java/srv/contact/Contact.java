package srv.contact;

/**
 * Stand-in for the protobuf-generated srv.contact classes: the private setting of a contact and
 * its builder.
 */
public final class Contact {
    private Contact() {
    }

    public static final class PrivateSetting {
        private PrivateSetting() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }
        }
    }
}
