package com.gt.ui.customUI;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.BitSet;

/**
 * Parcel order is super state, expandedPosition, then the bit set. The Parcel constructor reads
 * them back in the same order.
 */
class AbstractSlideExpandableListAdapter$SavedState extends View.BaseSavedState {
	public int expandedPosition = -1;
	public BitSet expandedItems = null;// used to keep track of expanded items.

	AbstractSlideExpandableListAdapter$SavedState(Parcelable superState) {
		super(superState);
	}

	private AbstractSlideExpandableListAdapter$SavedState(Parcel in) {
		super(in);
		expandedPosition = in.readInt();
		expandedItems = AbstractSlideExpandableListAdapter.readBitSet(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(expandedPosition);
		// A null set is written as an empty one (count 0), so a restored state always has a
		// non-null set.
		AbstractSlideExpandableListAdapter.writeBitSet(out, expandedItems != null ? expandedItems : new BitSet());
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new AbstractSlideExpandableListAdapter$SavedState(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new AbstractSlideExpandableListAdapter$SavedState[size];
		}

	};
}
