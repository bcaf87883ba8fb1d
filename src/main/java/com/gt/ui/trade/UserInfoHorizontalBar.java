/*
 * Builds a horizontal bar of user profile views from an adapter picked by UserMgr's config index.
 * The constructor fills the container with one view per adapter item and keeps those views in a
 * list. When the data set observer fires, refreshViews rebinds each kept view in place through the
 * adapter, then redraws the scroll view. refresh casts the adapter by the current config index, so
 * that index must match the one used at construction.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.R;
import com.gt.mode.cash.ui.UserProfileAdapter;
import com.gt.mode.cash.ui.UserProfileExAdapter;
import com.gt.trade.UserMgr;
import com.gt.ui.customUI.EfficientHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHorizontalBar
{
	private EfficientHorizontalScrollView scrollView;
	private ViewGroup container;
	/**
	 * Holds the views added to the container, in adapter order; refreshViews passes them back to
	 * the adapter for rebinding.
	 */
	private List<View> views;
	private BaseAdapter adapter;

	private class UserInfoBarChangeObserver extends DataSetObserver
	{
		@Override
		public void onChanged() {
			refreshViews();
		}
	}

	public UserInfoHorizontalBar(Activity activity, EfficientHorizontalScrollView scrollView)
	{
        //create user profile information bar
        {
            //common
			this.scrollView = scrollView;
            this.scrollView.setVisibility(View.VISIBLE);
            // The container is looked up inside the scroll view, so the scroll view's layout must
            // contain it.
            container = (ViewGroup)this.scrollView.findViewById(R.id.drawer_user_profile_container);
			views = new ArrayList<View>();
			views.clear();

			//init
            int configIndex = UserMgr.getInstance().getConfigIndex();

            //create adapter
            switch (configIndex) {
                // Index 1 selects UserProfileExAdapter; every other value falls to
                // UserProfileAdapter.
                case 1:
                    adapter = new UserProfileExAdapter(activity);
                break;

                default:
                    adapter = new UserProfileAdapter(activity);
                break;
            }

			// The observer handed to the scroll view calls refreshViews when it is notified.
			this.scrollView.setDataSetObserver(new UserInfoBarChangeObserver());
			this.scrollView.setAdapter(adapter);

            //fill container
			int count = adapter.getCount();
			// Views are created once, from the count at construction; a later change in count adds
			// or removes no views.
			for (int i = 0; i < count; i++)
			{
				// A null convert view makes the adapter inflate a new view for each item.
				View v = adapter.getView(i, null, container);
				container.addView(v);
				views.add(v);
			}
        }
	}

    //refresh data
    public void refresh()
    {
        //prepare contents
        switch (UserMgr.getInstance().getConfigIndex()) {
            // Index 1 must pair with the Ex adapter made in the constructor, or the cast fails.
            case 1:
                ((UserProfileExAdapter)adapter).prepareRows();
                break;

            default:
                ((UserProfileAdapter)adapter).refreshValues();
                break;
        }
    }

	public void refreshViews()
	{
		int count = views.size();
		// Loops over the kept views, not the adapter's current count.
		for (int i = 0; i < count; i++)
		{
			View v = views.get(i);
			// Passes the kept view as the convert view and ignores the return value, so the new
			// data shows only if the adapter fills the view it is given.
			adapter.getView(i, v, container);
		}

		// Redraws the scroll view after the rebinding.
		scrollView.invalidate();
	}


	public void resetScroll()
	{
		scrollView.startScrollCheck();
	}
}
