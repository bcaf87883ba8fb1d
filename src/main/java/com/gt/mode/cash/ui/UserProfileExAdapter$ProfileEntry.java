package com.gt.mode.cash.ui;

/**
 * One label with its type, which is the label's index in the resource array.
 */
public class UserProfileExAdapter$ProfileEntry
{
    public String label;
    public int type;
    
    public UserProfileExAdapter$ProfileEntry(String l, int t)
    {
        label = l;
        type = t;
    }
}
