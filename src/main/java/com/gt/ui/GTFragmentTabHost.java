/*
 * Wires fragments into a TabHost. setup must run before addTab, since addTab reads the manager and
 * the context, and setup registers this host as its own tab-change listener. addTab gives TabHost
 * an empty view per tab, records the fragment class and arguments in a TabInfo, and picks up any
 * fragment the manager already holds under the tag. onTabChanged then swaps fragments in one
 * transaction and only afterwards tells the outside listener.
 */
package com.gt.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host whose tabs are fragments: each tab's fragment is made on first selection, added to the
 * container under the tab's tag, and detached while another tab is selected, so that its view is
 * made again when the tab comes back. The fragment of the tab left is handed to the unselect
 * listener.
 */
public class GTFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	public interface OnTabUnselectListener {
		void onTabUnselected(Fragment f);
	}

	private static final class TabInfo {
		final String tag;
		final Class<?> fragmentClass;
		final android.os.Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> fragmentClass, android.os.Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private TabInfo lastTab;
	private OnTabChangeListener onTabChangeListener;
	private OnTabUnselectListener onTabUnselectListener;

	public GTFragmentTabHost(Context context) {
		super(context, null);
	}

	public GTFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		// TabHost needs a tab widget and a content frame; layouts may leave them out.
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			// The content frame gets zero size because the tabs' real content is shown in
			// containerId, not in it.
			addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			TabWidget widget = new TabWidget(context);
			widget.setId(android.R.id.tabs);
			column.addView(widget, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			column.addView(content, new LinearLayout.LayoutParams(0, 0));
		}
		// super.setup runs after these views exist, since it looks them up by the tabs and
		// tabcontent ids.
		super.setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
		// Called on super because this class's override only stores an outside listener.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		// Outside listeners are stored, not registered, so the host's own onTabChanged stays
		// registered and forwards to them after its transaction.
		onTabChangeListener = listener;
	}

	public void setOnTabUnselectListener(OnTabUnselectListener listener) {
		onTabUnselectListener = listener;
	}

	public void addTab(TabSpec spec, Class<?> fragmentClass, android.os.Bundle args) {
		// TabHost needs content for each tab; an empty view is given because the fragment is shown
		// in containerId instead.
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View empty = new View(context);
				empty.setMinimumWidth(0);
				empty.setMinimumHeight(0);
				return empty;
			}
		});
		TabInfo info = new TabInfo(spec.getTag(), fragmentClass, args);
		// A fragment the manager already holds under this tag, e.g. after the activity is
		// recreated, is reused instead of being made again.
		info.fragment = manager.findFragmentByTag(info.tag);
		tabs.add(info);
		// The TabInfo is listed before addTab, because adding the first tab selects it and calls
		// onTabChanged, which looks the tag up in tabs.
		addTab(spec);
	}

	/** The tab row of this host's own views, found also before the host is attached. */
	@Override
	public TabWidget getTabWidget() {
		return (TabWidget) findViewById(android.R.id.tabs);
	}

	/** The fragment of the tab tagged tag, or null before its first selection. */
	public Fragment getTabFragment(String tag) {
		for (TabInfo info : tabs) {
			if (info.tag.equals(tag))
				return info.fragment;
		}
		return null;
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo next = null;
		// If tags repeat, the last matching tab wins.
		for (TabInfo info : tabs) {
			if (info.tag.equals(tabId))
				next = info;
		}
		// Reselecting the current tab or giving an unknown tag does nothing, and the outside
		// listener is not told either.
		if (next != null && next != lastTab) {
			FragmentTransaction ft = manager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) {
				// Detaching keeps the fragment in the manager but destroys its view; the unselect
				// listener gets the fragment after the detach is queued.
				ft.detach(lastTab.fragment);
				if (onTabUnselectListener != null)
					onTabUnselectListener.onTabUnselected(lastTab.fragment);
			}
			if (next.fragment == null) {
				// Builds the class by name with args as its arguments, then adds it under the tab
				// tag so findFragmentByTag can find it later.
				next.fragment = Fragment.instantiate(context, next.fragmentClass.getName(), next.args);
				ft.add(containerId, next.fragment, next.tag);
			} else {
				ft.attach(next.fragment);
			}
			lastTab = next;
			// commit runs the transaction later on the main thread, so the outside listener is
			// called before the fragments have actually switched.
			ft.commit();
			if (onTabChangeListener != null)
				onTabChangeListener.onTabChanged(tabId);
		}
	}
}
