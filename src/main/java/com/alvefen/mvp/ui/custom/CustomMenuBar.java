/*
 * A header bar that swaps a caller-supplied content view for a vertical list of text menu items
 * when its add icon is tapped. The constructor inflates the layout, finds its parts and places two
 * guidelines below the status bar and the toolbar. setupMenu must then be called to attach the
 * content view, the titles and the selection callback. Taps on the icon toggle the expanded state
 * and notify an optional add listener. Taps on an item collapse the menu and report that item's
 * index in the original title array.
 */
package com.alvefen.mvp.ui.custom;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;

public class CustomMenuBar extends ConstraintLayout implements View.OnClickListener {
    /**
     * Tracks whether the item list is showing. The add icon toggles it, and any item tap resets it
     * to false through updateMenuState.
     */
    private boolean menuExpanded = false;
    private String[] itemTitles;
    private Context context;
    private View rootView;
    private CallBack callBack;
    private ClickAddCallBack clickAddCallBack;
    private View contentView;

    private LinearLayout frameContainer;
    private LinearLayout menuLayout;
    private ImageView addIcon;
    private Guideline firstGuideline;
    private Guideline secondGuideline;

    public CustomMenuBar(Context context) {
        this(context, null);
    }

    public CustomMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true returns this bar itself as rootView, so the background
        // set in setupMenu covers the whole bar.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_item_bar, this, true);

        frameContainer = (LinearLayout) rootView.findViewById(R.id.frame_container);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.layout_menu);
        addIcon = (ImageView) rootView.findViewById(R.id.iv_add);
        firstGuideline = (Guideline) rootView.findViewById(R.id.guideline);
        secondGuideline = (Guideline) rootView.findViewById(R.id.guideline2);
        addIcon.setOnClickListener(this);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstGuideline.getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) secondGuideline.getLayoutParams();

        // The first guideline sits at the status bar height, and the second sits one toolbar
        // height below it. For example, a 24 px status bar and a 56 px toolbar put them 24 px and
        // 80 px from the top.
        params.guideBegin = ActivityHelper.getStatusBarHeight(context);
        firstGuideline.setLayoutParams(params);

        params2.guideBegin = params.guideBegin + ActivityHelper.getToolbarHeight(context);
        secondGuideline.setLayoutParams(params2);
    }

    /**
     * The background, callback and titles are stored even when contentView is null. In that case
     * nothing is added to the container and no menu rows are built.
     */
    public void setupMenu(View contentView, String[] itemTitles, CustomMenuBar.CallBack callBack, int backgroundRes) {
        rootView.setBackgroundResource(backgroundRes);
        this.callBack = callBack;
        this.itemTitles = itemTitles;

        if (contentView != null) {
            this.contentView = contentView;
            frameContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addMenuItems();
        }
    }

    /**
     * Inflates one row for each non-empty title and appends it to menuLayout, so calling this
     * again adds a second set of rows. Each row is tagged with its index in itemTitles, not its
     * position among the rows. For titles {"A", "", "B"}, the two rows carry tags 0 and 2, and
     * those are the positions later passed to onItemSelect.
     */
    private void addMenuItems() {
        for (int i = 0; i < itemTitles.length; i++) {
            if (!TextUtils.isEmpty(itemTitles[i])) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_pop_window_setting, null);
                TextView textView = (TextView) view.findViewById(co.dift.ui.R.id.text);
                textView.setText(itemTitles[i]);

                menuLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                view.setTag(i);
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * The add icon and every menu row share this listener. Any view other than the icon is treated
     * as a row, so it must carry the Integer tag set in addMenuItems for the unboxing cast to
     * work.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_add) {
            menuExpanded = !menuExpanded;

            // The add listener fires before the views are updated, both when the menu opens and
            // when it closes.
            if (clickAddCallBack != null) clickAddCallBack.onClickAddIcon();

            updateMenuState(menuExpanded);
        } else {
            int position = (int) v.getTag();

            // The menu collapses before the selection callback runs, so the callback already sees
            // the content view visible again.
            updateMenuState(false);

            if (callBack != null) callBack.onItemSelect(position);
        }
    }

    /**
     * Shows exactly one of the content view and the item list, and turns the add icon 45 degrees
     * while expanded. It also writes menuExpanded, so the state stays in step when an item tap
     * closes the menu.
     */
    private void updateMenuState(boolean expand) {
        this.menuExpanded = expand;

        addIcon.setRotation(expand ? 45 : 0);

        contentView.setVisibility(expand ? GONE : VISIBLE);
        menuLayout.setVisibility(expand ? VISIBLE : GONE);
    }

    public void setClickAddCallBack(ClickAddCallBack clickAddCallBack) {
        this.clickAddCallBack = clickAddCallBack;
    }

    public interface CallBack {
        void onItemSelect(int position);
    }

    public interface ClickAddCallBack {
        void onClickAddIcon();
    }
}
