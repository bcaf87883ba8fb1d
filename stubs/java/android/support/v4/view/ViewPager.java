/*
 * Stand-in for the support library's android.support.v4.view.ViewPager, which this build can't have:
 * a framework HorizontalScrollView, which scrolls its pages sideways.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * This takes one direct child and scrolls freely, with no adapter or paging, unlike the support
 * ViewPager, which pages through an adapter's views.
 */
public class ViewPager extends HorizontalScrollView {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
