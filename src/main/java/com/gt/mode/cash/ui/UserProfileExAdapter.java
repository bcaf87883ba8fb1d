/*
 * Builds a list adapter that shows account figures as rows of two label/value pairs, with the
 * values read from the shared UserMgr. The constructor pairs up the string-array labels into
 * entries, then fills the rows with prepareRows and makes them visible with publishRows. Rows are
 * double-buffered: prepareRows fills preparedRows (refreshData calls it), and the rows reach
 * getItem and getView only after publishRows, which notifyDataSetChanged calls before the list
 * redraws. The lock field guards both row references, and getView colours the margin-level value
 * red when the ratio falls below the margin-call level.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter to display asset component
 */
public class UserProfileExAdapter extends AbsListDataAdapter
{
    /**
     * Read as consecutive pairs; each label's index in this array becomes the type of its entry.
     */
    private String[] labels; /* Label list */

    /**
     * Each element is a ProfileEntry[2]: the first entry feeds the title view and the second the
     * value view. getCount uses this list's size, not displayRows.
     */
    protected List entries; /* Entries */
    /**
     * Rows that getItem reads; each is a String[2] matching its entry pair, and the list is
     * replaced only by publishRows.
     */
    protected List displayRows; /* Prepared entries for display */
    /**
     * Set by prepareRows and moved into displayRows by publishRows, so newly computed values stay
     * hidden until they are published.
     */
    protected List preparedRows; /* Background calculating cache */
    protected UserMgr userMgr; /* User manager */

    private Object lock; /* Synchronization lock for row cache */

    public UserProfileExAdapter(Activity activity)
    {
        super(activity);

        GTConfig config = GTConfig.getInstance();
        if (config.getGroupFlag() == 1)
        {
            /* Do nothing */
        }

        /* Fill labels */

        labels = resources.getStringArray(R.array.user_profile_ex_labels);

        userMgr = UserMgr.getInstance();
        userMgr.cloneNative();

        entries = new ArrayList();
        displayRows = null;
        preparedRows = null;

        lock = new Object();

        entries.clear();

        int labelCount = labels.length;
        // Steps by two so that label i is the title and label i+1 the value. Only i of 0, 2, 4 and
        // 6 pass the switch, so at most four rows are built: with ten labels, pairs (0,1), (2,3),
        // (4,5) and (6,7) are kept and (8,9) is dropped.
        for (int i = 0; i < labelCount; i += 2)
        {
            switch (i)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // The stored type is the label's index, which resolveValues maps to a UserMgr
                    // figure; label 3, for example, gets type 3, the margin-level case.
                    ProfileEntry titleEntry = new ProfileEntry(labels[i], i);
                    ProfileEntry valueEntry = new ProfileEntry(labels[i + 1],
                        i + 1);
                    entries.add(new ProfileEntry[] { titleEntry, valueEntry });
                    break;
                default:
                    break;
            }

        }

        // Both calls run here so that displayRows is filled before the list first asks getItem for
        // a row.
        prepareRows();
        publishRows();

    }

    /**
     * Formats the current UserMgr figures for the two entries at position, each chosen by its
     * type; result[0] belongs to the first entry and result[1] to the second. A type with no case
     * leaves its slot null. Values are read at call time, so the displayed strings are only as
     * fresh as the last prepareRows.
     */
    public String[] resolveValues(int position)
    {
        String[] result = new String[2];
        ProfileEntry[] entries_pos = (ProfileEntry[]) entries.get(position);
        switch (entries_pos[0].type)
        {
            case 0: /* Equity */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeEquity());
                break;
            case 1: /* Margin */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeMargin());
                break;
            case 2: /* Available Margin */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeAvailMargin());
                break;
            case 3: /* Margin Level */
                result[0] = userMgr.getMarginLevelText();
                break;
            case 4: /* Balance */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeBalance());
                break;
            case 5: /* Frozen */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeFrozen());
                break;
            case 6: /* Currency */
                result[0] = userMgr.getCurrency();
                break;
            case 7: /* Username */
                result[0] = userMgr.getLoginName();
                break;
            case 8: /* Weekly settle amount */
                result[0] = StringFormatter.formatAmount(userMgr.getWeeklySettleAmount());
                break;
            case 9: /* Floating profit */
                result[0] = StringFormatter.formatAmount(userMgr
                    .getNativeFloatingProfit());
                break;
            case 10: /* Profit */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeProfit());
                break;
            case 11: /* Commission */
                // A non-zero commission is shown negated, so 12.5 is formatted as -12.5; a zero
                // commission is formatted unchanged instead of being negated.
                double commission = userMgr.getNativeCommission();
                if (DoubleConverter.isZero(commission))
                {
                    result[0] = StringFormatter.formatAmount(commission);
                }
                else
                {
                    result[0] = StringFormatter.formatAmount(-commission);
                }
                break;
            case 12: /* Swap */
                result[0] = StringFormatter.formatAmount(userMgr.getNativeSwap());
                break;
            case 13: /* Settle cycle */
                result[0] = resources
                    .getString(R.string.trade_settle_cycle);
                break;
            default:
                break;
        }

        switch (entries_pos[1].type)
        {
            case 0: /* Equity */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeEquity());
                break;
            case 1: /* Margin */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeMargin());
                break;
            case 2: /* Available Margin */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeAvailMargin());
                break;
            case 3: /* Margin Level */
                result[1] = userMgr.getMarginLevelText();
                break;
            case 4: /* Balance */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeBalance());
                break;
            case 5: /* Frozen */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeFrozen());
                break;
            case 6: /* Currency */
                result[1] = userMgr.getCurrency();
                break;
            case 7: /* Username */
                result[1] = userMgr.getLoginName();
                break;
            case 8: /* Weekly settle amount */
                result[1] = StringFormatter.formatAmount(userMgr.getWeeklySettleAmount());
                break;
            case 9: /* Floating profit */
                result[1] = StringFormatter.formatAmount(userMgr
                    .getNativeFloatingProfit());
                break;
            case 10: /* Profit */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeProfit());
                break;
            case 11: /* Commission */
                double commission = userMgr.getNativeCommission();
                if (DoubleConverter.isZero(commission))
                {
                    result[1] = StringFormatter.formatAmount(commission);
                }
                else
                {
                    result[1] = StringFormatter.formatAmount(-commission);
                }
                break;
            case 12: /* Swap */
                result[1] = StringFormatter.formatAmount(userMgr.getNativeSwap());
                break;
            case 13: /* Settle cycle */
                result[1] = resources.getString(R.string.trade_settle_cycle);
                break;
            default:
                break;
        }
        return result;
    }

    // /Prepare display rows
    public void prepareRows()
    {
        // The rows are built in a fresh list outside the lock, and only the reference is swapped
        // under it, so a reader holding the lock sees a complete list.
        List rows = new LinkedList();
        rows.clear();

        int length = entries.size();

        int i;
        for (i = 0; i < length; i++)
        {
            String[] row = resolveValues(i);
            if (row != null)
            {
                rows.add(row);
            }
        }

        /* Hand the rows over to the cache */
        synchronized (lock)
        {
            preparedRows = rows;
        }
    }

    // /Publish display rows
    public void publishRows()
    {
        synchronized (lock)
        {
            // Only the reference is copied, so displayRows and preparedRows point at the same list
            // until the next prepareRows replaces preparedRows.
            displayRows = preparedRows;
        }
    }

    public String getLabel(int position)
    {
        ProfileEntry[] entries_pos = (ProfileEntry[]) entries.get(position);
        return entries_pos[0].label;
    }

    public String getSecondLabel(int position)
    {
        ProfileEntry[] entries_pos = (ProfileEntry[]) entries.get(position);
        return entries_pos[1].label;
    }

    /**
     * Type of the second entry, which decides whether getView colours the value; with the pairing
     * built in the constructor it is 1, 3, 5 or 7.
     */
    public int getValueType(int position)
    {
        ProfileEntry[] entries_pos = (ProfileEntry[]) entries.get(position);
        return entries_pos[1].type;
    }

    @Override
    public int getCount()
    {
        // Counts entries rather than the published rows, so getItem can be asked for a position
        // the published rows do not cover; it then returns null.
        return entries.size();
    }

    @Override
    public Object getItem(int position)
    {
        synchronized (lock)
        {
            if (position >= displayRows.size())
            {
                return null;
            }

            return displayRows.get(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        /* Recycle or inflate new view */
        if (convertView == null)
        {
            // The layout id passes through GTLayoutMgr.resolveLayoutId before inflation, and the
            // holder keeps both TextViews in the view tag so that recycled views skip
            // findViewById.
            convertView = inflater.inflate(
                GTLayoutMgr.resolveLayoutId(R.layout.user_profile_ex_row), parent,
                false);

            if (convertView != null)
            {
                UserProfileContent holder = new UserProfileContent();
                holder.titleView = (TextView) convertView
                    .findViewById(R.id.main_trade_usr_col_text);
                holder.valueView = (TextView) convertView
                    .findViewById(R.id.main_trade_usr_col_text_vectical);

                convertView.setTag(holder);
            }
        }

        UserProfileContent holder = (UserProfileContent) convertView.getTag();

        if (holder != null)
        {
            // The title text is the first label, a colon and row[0]; with no published row, only
            // the label and the colon are shown.
            String display = "";

            String[] row = (String[]) getItem(position);
            String label = getLabel(position);
            label = label + ":";

            String secondLabel = getSecondLabel(position);
            secondLabel = secondLabel + ":";
            if (row != null)
            {
                display = label + row[0];
            }
            else
            {
                display = label;
            }

            int valueType = getValueType(position);
            // Grey is used for the second label and for a margin level that is not in alert.
            int DEFAULT_FOREGROUND_COLOR = Color.argb(0xff, 0xaa, 0xaa, 0xaa);
            int RED_FOREGROUND_COLOR = Color.RED;
            holder.titleView.setText(display);
            if (valueType == 3)
            {
                UiSpannableStringBuilder spannableBuilder = new UiSpannableStringBuilder();
                spannableBuilder.clear();
                spannableBuilder.appendColored(secondLabel,
                    DEFAULT_FOREGROUND_COLOR);
                // With no margin in use (margin plus frozen is zero) or with zero equity, the
                // level stays grey. Otherwise it turns red when the margin-level ratio is below
                // the margin-call level, for example a ratio of 80 against a call level of 100.
                if (DoubleConverter.isZero(userMgr.getNativeMargin()
                    + userMgr.getNativeFrozen())
                    || DoubleConverter.isZero(userMgr.getNativeEquity()))
                {
                    spannableBuilder.appendColored(row[1],
                        DEFAULT_FOREGROUND_COLOR);
                }
                else if (userMgr.getNativeMarginLevelRatio() < userMgr
                    .getNativeMarginCall())
                {
                    spannableBuilder.appendColored(row[1],
                        RED_FOREGROUND_COLOR);
                }
                else
                {
                    spannableBuilder.appendColored(row[1],
                        DEFAULT_FOREGROUND_COLOR);
                }

                holder.valueView.setText(spannableBuilder.build());
            }
            else
            {
                // Other value types are shown as plain text: second label, colon and row[1], with
                // no colouring.
                holder.valueView.setText(secondLabel + row[1]);
            }

        }
        return convertView;
    }

    @Override
    public Activity getActivity()
    {
        return activity;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public void refreshData()
    {
        // Rebuilds only preparedRows; the new values appear once notifyDataSetChanged publishes
        // them, so a refresh must be followed by that call.
        prepareRows();

    }

    @Override
    public void notifyDataSetChanged()
    {
        // Publishing before super.notifyDataSetChanged makes the redraw use the newly prepared
        // rows instead of the previous ones.
        publishRows();
        super.notifyDataSetChanged();
    }

    /**
     * Pairs a display label with the type code that resolveValues switches on.
     */
    public static class ProfileEntry
    {
        public String label;
        public int type;
    
        public ProfileEntry(String label, int type)
        {
            this.label = label;
            this.type = type;
        }
    }

    /**
     * View holder kept in each row view's tag by getView.
     */
    public static class UserProfileContent
    {
        public TextView titleView;
        public TextView valueView;
    }
}
