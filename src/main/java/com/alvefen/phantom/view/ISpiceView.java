/*
 * Contract for a component offering a View, a boolean check and gathered String data.
 */
package com.alvefen.phantom.view;

import android.view.View;

public interface ISpiceView {
    public boolean canMakeData();

    public View getView();

    public String gatherData();
}
