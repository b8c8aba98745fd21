/*
 * ListView with over-scrolling turned off. Each of the three constructors calls setupOverScroll,
 * so the setting applies whether the view is created in code or inflated from XML.
 */
package com.xy.mtp.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoFageColorListView extends ListView {


    public NoFageColorListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        setupOverScroll();
    }

    public NoFageColorListView(Context context) {
        super(context);
        setupOverScroll();
    }

    public NoFageColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOverScroll();
    }


    private void setupOverScroll() {
        // OVER_SCROLL_NEVER stops the user from scrolling past either end and suppresses the edge
        // effect there.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

}
