/*
 * Shows a dialog fragment with a color picker above an optional palette of preset colors, and
 * reports the chosen color to a listener supplied by the caller. Tapping a palette swatch only
 * moves the picker to that color. A color change from the picker itself reports the color and
 * closes the dialog. newInstance sets the starting color, palette and listener, and they are read
 * when the view is built.
 */
package com.gt.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.R;
import com.gt.ui.customUI.ColorPaletteView;
import com.gt.ui.customUI.ColorPickerView;

public class ColorPickerDialog extends DialogFragment {

	private int color; // selected color
	private int[] colors;
	private String title;
	
	ColorPickerView colorPickerView;
	
	OnColorChangedListener listener = null;

	public interface OnColorChangedListener {
		/**
		 * colorKey lets one listener tell different pickers apart; this dialog always passes 0.
		 */
		public void colorChanged(int colorKey, int color);
    }

    /**
     * Values are stored straight into fields rather than into an arguments Bundle. A null listener
     * means no callback is made, and null colors means no palette is added.
     */
    public static ColorPickerDialog newInstance(
    		OnColorChangedListener listener, int color, int[] colors){
    	
    	ColorPickerDialog dlg = new ColorPickerDialog();
    	dlg.listener = listener;
    	dlg.color = color;
    	dlg.colors = colors;
        dlg.title = "";
        dlg.colorPickerView = null;

        return  dlg;
    }
        
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		//set dialog theme
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1) {
			// API 10 and below
			setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		} else {
			// API 11 and above
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, 
							final ViewGroup container, final Bundle savedInstanceState)
	{				
		// listener for the color picker view
		ColorPickerView.OnColorChangedListener changeListener = new ColorPickerView.OnColorChangedListener() {

			public void colorChanged(int color) {
				if (listener != null) {
					// The dialog closes after the first reported change, even when no listener is
					// set.
					listener.colorChanged(0, color);
				}
				ColorPickerDialog.this.dismiss();
			}
        };

		//create view
    	LinearLayout dlgLayout =  (LinearLayout) inflater.inflate(
				GTLayoutMgr.resolveLayoutId(R.layout.dlg_color_picker), container, false);
		
		//title is fixed
		TextView tvTitle = (TextView) dlgLayout.findViewById(R.id.tv_title);
		if(tvTitle != null){
			tvTitle.setText(R.string.title_picker_color);;
			// title is filled from the shown text only when the layout has a tv_title view.
			title = tvTitle.getText().toString();
		}

   		//put color picker view
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				0, 0.6f);
		lParam.gravity = Gravity.CENTER;
		//for layout padding
		lParam.topMargin = 4; 

		colorPickerView = new ColorPickerView(getActivity());
		colorPickerView.setOnColorChangedListener(changeListener);
		colorPickerView.setColor(color);
		dlgLayout.addView(colorPickerView, lParam);

		//put color palette view
		if(colors != null){
			ColorPaletteView.OnColorChangeListener paletteChangeListener = new ColorPaletteView.OnColorChangeListener() {						
				public void colorChange(View colorPicker){
						if(colorPickerView != null){
							// A palette tap does not call the outer listener directly; it only
							// sets the picker's color.
							colorPickerView.setColor(((ColorPaletteView)colorPicker)
									.getSelectColor());
						}
				}
	        };			
			
			LinearLayout.LayoutParams lPalette = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					0, 0.4f);
			lPalette.gravity = Gravity.CENTER;
			lPalette.topMargin = 4; //for layout padding
			
			ColorPaletteView vPalette = new ColorPaletteView(getActivity());
			vPalette.setOnColorChangeListener(paletteChangeListener);
			vPalette.setColors(colors);
			dlgLayout.addView(vPalette, lPalette);
		}

		return dlgLayout;
	}
}
