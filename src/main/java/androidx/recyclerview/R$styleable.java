/*
 * Holds one constant array of integer resource identifiers grouped under the RecyclerView name.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969423, 2130969801, 2130969896, 2130969913};
}
