package androidx.activity;

/**
 * Outlined text building used by the schema upgrade.
 */
public final class BackEventCompat$$ExternalSyntheticOutline0 {

    private BackEventCompat$$ExternalSyntheticOutline0() {
    }

    /**
     * Appends the four parts to sb in order.
     */
    public static void appendParts(StringBuilder sb, String part1, String part2, String part3, String part4) {
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
    }

    /**
     * label, from, separator, to: for example "dbVersionChangeFrom81To82".
     */
    public static String versionChangeText(String label, int from, int to, String separator) {
        return label + from + separator + to;
    }
}
