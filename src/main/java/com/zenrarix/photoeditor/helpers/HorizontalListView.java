/*
 * Sideways-scrolling Gallery that offers only the constructor that layout inflation calls with XML
 * attributes.
 */
package com.zenrarix.photoeditor.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A list that scrolls sideways.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
