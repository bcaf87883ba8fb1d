/*
 * Wraps a ListAdapter so that each row has a slide view that a click on its expand view shows or
 * hides. getView delegates to the wrapped adapter, then setupItem measures the slide view, caches
 * its height per position and sets its visibility from the expandedItems bit set. The click
 * listener flips that bit, updates expandedPosition and expandedView, and calls requestBookPrice,
 * which sets margin and visibility and sends a request keyed by the view's tag. Unless
 * allowMultipleExpanded is true, expanding a row collapses the one held in expandedView.
 * onSaveInstanceState and SavedState carry expandedPosition and the bit set through a Parcel.
 */
package com.gt.ui.customUI;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.gt.trade.ProductMgr;

import java.util.BitSet;

/**
 * This class can be used to wrap Android's ListAdapter so that every item of the ListAdapter can be expanded. The
 * expandability is achieved by setting an onClickListener to the expand view of each item, which toggles the item's
 * slide view.
 */
public abstract class AbstractSlideExpandableListAdapter extends WrapperListAdapterImpl {
	/**
	 * When false, expanding an item collapses the item that was expanded before.
	 */
	boolean allowMultipleExpanded;
	/**
	 * Slide view of the row at expandedPosition, or null once that view has been recycled for
	 * another row; it is used to collapse that row when another one expands.
	 */
	View expandedView;
	/**
	 * -1 means no row is tracked as expanded; the constructor ends with 0 because resetExpandState
	 * runs last.
	 */
	int expandedPosition;
	private int animationDuration = 250;
	/**
	 * One bit per adapter position; a set bit makes updateItemVisibility show that row's slide
	 * view when the row is bound.
	 */
	BitSet expandedItems;

	/**
	 * Slide view height measured the first time each position is bound; a collapsed row gets the
	 * negative of it as its bottom margin.
	 */
	private final SparseIntArray itemHeights = new SparseIntArray(10);

	/**
	 * Creates a new adapter wrapping the provided ListAdapter.
	 */
	public AbstractSlideExpandableListAdapter(ListAdapter adapter) {
		super(adapter);
		this.allowMultipleExpanded = false;
		this.expandedView = null;
		this.expandedPosition = -1;
		expandedItems = new BitSet();
		resetExpandState();
	}

	public abstract View getExpandView(View v);

	public abstract View getSlideView(View v);

	public int getExpandedPosition() {
		return expandedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter builds or recycles the row view; the expand behaviour is only
		// layered on top of it.
		View view = wrapped.getView(position, convertView, parent);
		setupItem(view, position);
		return view;
	}

	/**
	 * Marks the first item as the expanded one.
	 */
	public void resetExpandState() {
		expandedPosition = 0;
		expandedItems.set(0);
	}

	public void setupItem(View wrapperView, int position) {
		/*
		 * Measure the slide view so that its height can be cached for the item.
		 */
		final View expandView = getExpandView(wrapperView);
		final View slideView = getSlideView(wrapperView);
		// measure must run before getMeasuredHeight is read in configureItem; the wrapper's
		// current width and height are passed as the measure specs.
		slideView.measure(wrapperView.getWidth(), wrapperView.getHeight());
		configureItem(expandView, slideView, position);
	}

	private void configureItem(final View expandView, final View slideView, final int position) {

		// Rows are recycled, so a slide view recorded as expandedView may now show another
		// position; forgetting it keeps a later expand from collapsing the wrong row.
		if ((slideView == expandedView) && position != expandedPosition) {
			expandedView = null;
		}
		if (position == expandedPosition) {
			expandedView = slideView;
		}

		// Height is cached only on the first bind of a position; later binds reuse it even if a
		// recycled view measures differently.
		if (itemHeights.get(position, -1) == -1) {
			itemHeights.put(position, slideView.getMeasuredHeight());
			updateItemVisibility(slideView, position);
		} else {
			updateItemVisibility(slideView, position);
		}

		expandView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View clickedView) {
				final Animation slideAnimation = slideView.getAnimation();
				// While a slide animation is running, the click is replayed when the animation
				// ends instead of toggling the row mid-animation.
				if (slideAnimation != null && slideAnimation.hasStarted() && !slideAnimation.hasEnded()) {
					// repeat the click once the running animation has finished
					slideAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							clickedView.performClick();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					return;
				} else {
					slideView.setAnimation(null);
				}
				// The current visibility, not the bit set, decides whether this click collapses or
				// expands the row.
				boolean wasExpanded = (slideView.getVisibility() == View.VISIBLE);
				if (!wasExpanded) {
					expandedItems.set(position, true);
				} else {
					expandedItems.set(position, false);
				}
				if (!wasExpanded) {
					// Example with single expansion: row 2 is expanded and row 5 is clicked; row
					// 2's view is collapsed, bit 2 is cleared, and expandedPosition becomes 5.
					if (expandedPosition != -1 && expandedPosition != position && !allowMultipleExpanded) {
						if (expandedView != null) {
							requestBookPrice(expandedView, 1);
						}
						expandedItems.set(expandedPosition, false);
					}
					expandedView = slideView;
					expandedPosition = position;
				} else {
					if (expandedPosition == position) {
						expandedPosition = -1;
					}
				}
				// A row that was visible is collapsed with 1; a hidden row is expanded with 0.
				requestBookPrice(slideView, wasExpanded ? 1 : 0);
			}
		});
	}

	private void updateItemVisibility(View slideView, int position) {
		// Slide views must sit in a LinearLayout, otherwise this cast throws.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideView.getLayoutParams();
		if (expandedItems.get(position)) {
			slideView.setVisibility(View.VISIBLE);
			params.bottomMargin = 0;
		} else {
			slideView.setVisibility(View.GONE);
			// Example: a cached height of 120 gives a bottom margin of -120, pulling the following
			// content up over the hidden slide view.
			params.bottomMargin = 0 - itemHeights.get(position);
		}
	}

	final void requestBookPrice(View clickedView, final int manipulationIndex) {
		// Views without a tag are left untouched; the tag is cast to String and sent with the
		// request.
		if (clickedView.getTag() != null) {
			int viewHeight = clickedView.getMeasuredHeight();
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clickedView.getLayoutParams();

			// Index 0 expands, ending VISIBLE with margin 0 and sending false; any other index
			// collapses, ending GONE with a margin of minus the measured height and sending true.
			if (manipulationIndex == 0) {
				params.bottomMargin = -viewHeight;
			} else {
				params.bottomMargin = 0;
			}
			clickedView.setVisibility(View.VISIBLE);

			if (manipulationIndex == 0) {
				ProductMgr.sendBookPriceRequest((String) clickedView.getTag(), false);
				params.bottomMargin = 0;
			} else {
				ProductMgr.sendBookPriceRequest((String) clickedView.getTag(), true);
				params.bottomMargin = -viewHeight;
				clickedView.setVisibility(View.GONE);
			}
		}
	}

	public Parcelable onSaveInstanceState(Parcelable inState) {
		SavedState ss = new SavedState(inState);
		ss.expandedPosition = expandedPosition;
		// The live bit set is stored, not a copy.
		ss.expandedItems = expandedItems;
		return ss;
	}

	/**
	 * Reads the layout written by writeBitSet: a count, then that many bit indices.
	 */
	static BitSet readBitSet(Parcel src) {
		int cardinality = src.readInt();
		BitSet set = new BitSet();
		for (int i = 0; i < cardinality; i++) {
			set.set(src.readInt());
		}
		return set;
	}

	/**
	 * Example: bits {0, 3} are written as 2, 0, 3; nextSetBit yields the indices in ascending
	 * order.
	 */
	static void writeBitSet(Parcel dest, BitSet set) {
		int nextSetBit = -1;
		dest.writeInt(set.cardinality());
		while ((nextSetBit = set.nextSetBit(nextSetBit + 1)) != -1) {
			dest.writeInt(nextSetBit);
		}
	}

	static class SavedState extends View.BaseSavedState {
		public int expandedPosition = -1;
		public BitSet expandedItems = null;// used to keep track of expanded items.

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads in the same order that writeToParcel writes: parent state, then expandedPosition,
		 * then the bit set.
		 */
		private SavedState(Parcel in) {
			super(in);
			expandedPosition = in.readInt();
			expandedItems = AbstractSlideExpandableListAdapter.readBitSet(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(expandedPosition);
			// A null bit set is written as a count of 0, so reading it back yields an empty set
			// rather than null.
			AbstractSlideExpandableListAdapter.writeBitSet(out, expandedItems != null ? expandedItems : new BitSet());
		}

		/**
		 * Parcelable requires this static CREATOR to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public Object[] newArray(int size) {
				return new SavedState[size];
			}

		};
	}
}
