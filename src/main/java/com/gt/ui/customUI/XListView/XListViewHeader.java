/*
 * Pull-to-refresh header whose container starts at zero height and grows through setVisibleHeight.
 * setState switches between an arrow with a hint text (normal, ready) and a progress bar
 * (refreshing). The stored previous state lets setState pick the arrow animation: it rotates up on
 * entering ready and back down when going from ready to normal. Gravity BOTTOM on the outer layout
 * keeps the container aligned to the bottom as its height changes.
 */
package com.gt.ui.customUI.XListView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gt.R;

public class XListViewHeader extends LinearLayout {
	
    /**
     * Duration in milliseconds for both arrow rotations.
     */
    private final int rotateDuration = 180;
    // 0: normal, 1: ready, 2: refreshing
    private int state = 0;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private LinearLayout container;
    private LinearLayout hintContainer;
	
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		// The container starts at height 0, so the header is invisible until setVisibleHeight
		// grows it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.antladvert_listview_head, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);
		hintContainer = (LinearLayout)findViewById(R.id.antl_listview_header_hint_container);
		arrowImage = (ImageView)findViewById(R.id.antl_listview_header_arrow);
		hintText = (TextView)findViewById(R.id.antl_listview_header_hint_textview);
		progressBar = (ProgressBar)findViewById(R.id.antl_listview_header_progressbar);

		// Rotates the arrow from 0 to -180 degrees about its center; fill-after keeps it flipped
		// once the animation ends, and rotateDown turns it back.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);

        // The hint container starts hidden, and nothing in this class makes it visible again.
        hintContainer.setVisibility(GONE);
	}
	
	public void setState(int state) {
		// Repeating the current state returns early, so the arrow animation is not restarted by
		// repeated calls.
		if (state == this.state) return ;
		
		if (state == 2) {
			// Clearing the animation drops the flipped fill-after pose before the arrow is hidden
			// for the progress bar.
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state){
		case 0:
			// Only ready to normal animates the arrow back down; refreshing to normal just clears
			// any leftover animation.
			if (this.state == 1) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == 2) {
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.antl_listview_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText(R.string.antl_listview_header_hint_ready);
			}
			break;
		case 2:
			hintText.setText(R.string.antl_listview_header_hint_loading);
			break;
		default:
		}
		
		// The new state is stored only after the switch, because the branches compare against the
		// previous value.
		this.state = state;
	}
	
	public void setVisibleHeight(int height) {
		// Negative heights clamp to 0; for example, -20 makes the header fully collapsed.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	
	public int getVisibleHeight() {
		// Returns the laid-out height, which can lag the value last passed to setVisibleHeight
		// until the next layout pass.
		return container.getHeight();
	}
	
}
