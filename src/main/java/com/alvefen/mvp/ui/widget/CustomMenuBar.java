/*
 * A collapsible menu bar. Tapping the add button switches between a collapsed view and a row of
 * menu items and rotates the button. Tapping any other view reports that view's integer tag to an
 * optional callback.
 */
package com.alvefen.mvp.ui.widget;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvefen.phantom.R;

public class CustomMenuBar extends ConstraintLayout implements View.OnClickListener {

    private ImageView addButton;
    private LinearLayout menuItems;
    private View collapsedView;

    private boolean expanded;

    private CallBack callBack;

    @Override
    public void onClick(View view) {
        //Check whether to expand the bar or call the callback
        if (view.getId() == R.id.iv_add) {
            // The flag is flipped here, and setExpanded then applies it to the views, so the flag
            // and what is shown stay in step.
            expanded = !expanded;
            setExpanded(expanded);
        } else {
            // Call the listener with the corresponding item by tag
            int item = (int) view.getTag();
            if (callBack != null) {
                callBack.onItemSelect(item);
            }
        }
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        addButton.setRotation(expanded ? 45f : 0f);
        // The collapsed view and the item row always take opposite visibilities, so exactly one of
        // them is shown.
        collapsedView.setVisibility(expanded ? GONE : VISIBLE);
        menuItems.setVisibility(expanded ? VISIBLE : GONE);
    }

    protected CustomMenuBar() {
        super(null);
    }

    public interface CallBack {
        void onItemSelect(int index);
    }
}
