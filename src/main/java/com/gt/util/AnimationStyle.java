/*
 * Maps a key to an animation style resource: 1 fade, 2 slide, 3 dialog, and any other key gives 0.
 */
package com.gt.util;

import com.gt.R;

public class AnimationStyle {
    
    /**
     * Left at 0, the no-argument getter returns 0 unless a subclass sets style.
     */
    protected int style = 0;   
    
    public int getStyleResource(int key) {
        int resource = 0;
        switch (key) {
            case 1:
                resource = R.style.AnimationFade;
                break;
            case 2:
                resource = R.style.AnimationSlide;
                break;          
            case 3:
                resource = R.style.AnimationDialog; 
                break;
        }
        return resource;
    }

    public int getStyleResource() {
        return getStyleResource( style );
    }

}
