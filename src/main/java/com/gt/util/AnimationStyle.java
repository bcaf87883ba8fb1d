package com.gt.util;

public class AnimationStyle {
    
    /**
     * Until changed, style 0 maps to resource 0.
     */
    protected int style = 0;   
    
    /**
     * Keys 1 to 3 map to style resources, and any other key returns 0.
     */
    public int getStyleResource(int key) {
        int resource = 0;
        switch (key) {
            case 1:
                resource = 2131624091;
                break;
            case 2:
                resource = 2131624092;
                break;          
            case 3:
                resource = 2131624093; 
                break;
        }
        return resource;
    }

    public int getStyleResource() {
        return getStyleResource( style );
    }

}
