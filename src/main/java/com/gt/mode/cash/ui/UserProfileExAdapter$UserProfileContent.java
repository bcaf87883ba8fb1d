package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * View holder kept in the tag of each row view by getView.
 */
public class UserProfileExAdapter$UserProfileContent
{
    public TextView titleView;
    public TextView valueView;
}
