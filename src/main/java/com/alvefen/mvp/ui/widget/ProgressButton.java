/*
 * A RelativeLayout subclass with no behaviour beyond its base class.
 */
package com.alvefen.mvp.ui.widget;

import android.widget.RelativeLayout;

public class ProgressButton extends RelativeLayout {

    protected ProgressButton() {
        super(null);
    }
}
