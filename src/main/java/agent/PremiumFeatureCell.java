package agent;

/** String helpers under a short package: append adds the parts to the builder in order. */
public final class PremiumFeatureCell {
    private PremiumFeatureCell() {
    }

    public static StringBuilder append(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
