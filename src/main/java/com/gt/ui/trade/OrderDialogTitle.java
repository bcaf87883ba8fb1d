/*
 * Maps an order dialog's flag combination and subtype to a title string resource. Each table entry
 * packs four flags into bits 256, 512, 1024 and 2048 of an int key and the subtype into the low
 * byte. findTitle builds the same key from its arguments and returns the resource of the first
 * entry whose key equals it, or 0 when none does.
 */
package com.gt.ui.trade;

import com.gt.R;

public class OrderDialogTitle {
    /**
     * Thirty entries: for each of three groupings (no flag, 1024 set, 512 set) and for 2048 clear
     * or set, subtypes 0 to 3 with 256 clear plus subtype 255 with 256 set. Every key is distinct,
     * so at most one entry can match.
     */
    public static final OrderDialogTitle[] titles = new OrderDialogTitle[]{new OrderDialogTitle(false, false, false, false, 0, R.string.porder_title_open_market), new OrderDialogTitle(false, false, false, false, 1, R.string.porder_title_open_limit), new OrderDialogTitle(false, false, false, false, 2, R.string.porder_title_open_stop), new OrderDialogTitle(false, false, false, false, 3, R.string.porder_title_open_auto), new OrderDialogTitle(true, false, false, false, 255, R.string.porder_title_open_advanced), new OrderDialogTitle(false, false, false, true, 0, R.string.porder_title_close_market), new OrderDialogTitle(false, false, false, true, 1, R.string.porder_title_close_limit), new OrderDialogTitle(false, false, false, true, 2, R.string.porder_title_close_stop), new OrderDialogTitle(false, false, false, true, 3, R.string.porder_title_close_auto), new OrderDialogTitle(true, false, false, true, 255, R.string.porder_title_close_advanced), new OrderDialogTitle(false, false, true, false, 0, R.string.morder_title_open_market), new OrderDialogTitle(false, false, true, false, 1, R.string.morder_title_open_limit), new OrderDialogTitle(false, false, true, false, 2, R.string.morder_title_open_stop), new OrderDialogTitle(false, false, true, false, 3, R.string.morder_title_open_auto), new OrderDialogTitle(true, false, true, false, 255, R.string.morder_title_open_advanced), new OrderDialogTitle(false, false, true, true, 0, R.string.morder_title_close_market), new OrderDialogTitle(false, false, true, true, 1, R.string.morder_title_close_limit), new OrderDialogTitle(false, false, true, true, 2, R.string.morder_title_close_stop), new OrderDialogTitle(false, false, true, true, 3, R.string.morder_title_close_auto), new OrderDialogTitle(true, false, true, true, 255, R.string.morder_title_close_advanced), new OrderDialogTitle(false, true, false, false, 0, R.string.corder_title_open_market), new OrderDialogTitle(false, true, false, false, 1, R.string.corder_title_open_limit), new OrderDialogTitle(false, true, false, false, 2, R.string.corder_title_open_stop), new OrderDialogTitle(false, true, false, false, 3, R.string.corder_title_open_auto), new OrderDialogTitle(true, true, false, false, 255, R.string.corder_title_open_advanced), new OrderDialogTitle(false, true, false, true, 0, R.string.corder_title_close_market), new OrderDialogTitle(false, true, false, true, 1, R.string.corder_title_close_limit), new OrderDialogTitle(false, true, false, true, 2, R.string.corder_title_close_stop), new OrderDialogTitle(false, true, false, true, 3, R.string.corder_title_close_auto), new OrderDialogTitle(true, true, false, true, 255, R.string.corder_title_close_advanced)};
    public int key;
    public int titleRes;

    private int orBits(int value, int mask) {
        return value | mask;
    }

    private int clearBits(int value, int mask) {
        return ~mask & value;
    }

    /**
     * Sets the mask bits when set is true and clears them when false; each withFlag method calls
     * this with a fixed single-bit mask.
     */
    private int applyFlag(int value, int mask, boolean set) {
        return set ? this.orBits(value, mask) : this.clearBits(value, mask);
    }

    public int withFlag256(int value, boolean set) {
        return this.applyFlag(value, 256, set);
    }

    public int withFlag512(int value, boolean set) {
        return this.applyFlag(value, 512, set);
    }

    public int withFlag1024(int value, boolean set) {
        return this.applyFlag(value, 1024, set);
    }

    public int withFlag2048(int value, boolean set) {
        return this.applyFlag(value, 2048, set);
    }

    // Keeps the flag bits above the low byte and replaces the low byte with the subtype.
    public int withSubtype(int value, int subtype) {
        // Only the low 8 bits of subtype are kept, so subtype 256 packs as 0 and subtype -1 as
        // 255.
        return value & -256 | subtype & 255;
    }

    private int computeKey(boolean bit256, boolean bit512, boolean bit1024, boolean bit2048, int subtype) {
        // Starts from 0 and applies the flags in turn, then the subtype; for example 256 and 1024
        // set with subtype 255 gives 256 + 1024 + 255 = 1535, and 2048 set with subtype 3 gives
        // 2051.
        return this.withSubtype(this.withFlag2048(this.withFlag1024(this.withFlag512(this.withFlag256(0, bit256), bit512), bit1024), bit2048), subtype);
    }

    public boolean matches(boolean bit256, boolean bit512, boolean bit1024, boolean bit2048, int subtype) {
        return this.computeKey(bit256, bit512, bit1024, bit2048, subtype) == this.key;
    }

    public OrderDialogTitle(boolean bit256, boolean bit512, boolean bit1024, boolean bit2048, int subtype, int titleRes) {
        this.key = this.computeKey(bit256, bit512, bit1024, bit2048, subtype);
        this.titleRes = titleRes;
    }

    /**
     * Scans the table in order and returns the first matching entry's resource; 0 means no title,
     * for example for subtype 4, or for 256 set with any subtype other than 255.
     */
    public static int findTitle(boolean bit256, boolean bit512, boolean bit1024, boolean bit2048, int subtype) {
        OrderDialogTitle[] entries = titles;
        int count = entries.length;
        int index = 0;
        int result;

        while (true) {
            if (index >= count) {
                result = 0;
                break;
            }

            OrderDialogTitle entry = entries[index];
            if (entry.matches(bit256, bit512, bit1024, bit2048, subtype)) {
                result = entry.titleRes;
                break;
            }

            ++index;
        }

        return result;
    }
}
