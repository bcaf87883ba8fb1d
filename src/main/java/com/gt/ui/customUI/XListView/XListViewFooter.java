/*
 * Footer view for a list that can show either a loading indicator or a hint text, collapse its
 * content to zero height or restore it, and set or read the content's bottom margin. The
 * constructor inflates the layout and looks up the content, loading and hint views, so every other
 * method depends on that having run. All the margin and height methods edit the content view's
 * layout params and reapply them.
 */
package com.gt.ui.customUI.XListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.R;

public class XListViewFooter extends LinearLayout {
	private Context context;

	private View contentView;
    private View loadingView;
    private TextView hintText;
	
	public XListViewFooter(Context context) {
		super(context);
        initView(context);
	}
	
	/**
	 * The loading view is reset to GONE first, so only the state's own view can show. State 2 shows
	 * the loading view and hides the hint. Other states show the hint and change its text.
	 */
	public void setState(int state) {
		hintText.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // 1: ready, 2: loading, anything else: normal
        if (state == 1) {		
			// Ready keeps the hint visible but clears its text, so an empty hint line still takes
			// space.
			hintText.setText("");
		} else if (state == 2) {
            loadingView.setVisibility(View.VISIBLE);
		} else {
			hintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored and keep the previous margin; for example,
		// setBottomMargin(-5) changes nothing.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}
	
	 public int getBottomMargin() {
		 LayoutParams lp = (LayoutParams) contentView
			 		.getLayoutParams();
		 return lp.bottomMargin;
	 }

	public void hide() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		// Height 0 collapses the content while the footer itself stays attached; show() restores
		// wrap-content height.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
		
	private void initView(Context context) {
		this.context = context;
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.antladvert_listview_foot, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = moreView
				.findViewById(R.id.lv_foot_content);
        loadingView = moreView.findViewById(R.id.lv_foot_loading);
        hintText = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
