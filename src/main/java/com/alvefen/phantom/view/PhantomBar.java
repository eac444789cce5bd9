/*
 * A toolbar layout with a back area, a title that can switch to an edit field, a setting text on
 * the right, an optional left title and a menu icon. The constructor copies the custom attributes
 * into fields, and initViews inflates the layout and applies them. When the setting is marked
 * editable, tapping it toggles between the title and the edit field, and leaving edit mode sends a
 * non-empty name to the rename callback. Callers can replace the setting and back click handlers,
 * and setMenu attaches a popup menu to the icon.
 */
package com.alvefen.phantom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvefen.phantom.AppResources;
import com.alvefen.phantom.R;

public class PhantomBar extends ConstraintLayout implements View.OnClickListener {
    private LinearLayout backLayout;
    private EditText titleEdit;
    private TextView titleView, settingView;
    private TextView leftTitleView;
    ImageView menuIcon;

    private String title, settingText, leftTitle;
    private boolean settingEditable;
    /**
     * This comes from the comma-separated menu attribute; for example, "Share,Delete" gives two
     * entries.
     */
    private String[] menuItems;

    /**
     * Each setting tap on an editable bar flips this flag; true means the edit field is showing.
     */
    private boolean editing;
    private RenameCallback renameCallback;
    Context context;

    public TextView getTvSetting() {
        return settingView;
    }

    public PhantomBar(Context context) {
        this(context, null);
    }

    public PhantomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhantomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The TypedArray is recycled right after these five reads, so every value is copied into a
        // field before initViews uses it.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.PhantomBar);
        title = a.getString(4);
        settingText = a.getString(3);
        settingEditable = a.getBoolean(2, false);
        leftTitle = a.getString(1);
        String menu = a.getString(0);
        if (!TextUtils.isEmpty(menu)) menuItems = menu.split(",");
        a.recycle();
        initViews();

    }


    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_phantom_toolbar, this, true);
        backLayout = view.findViewById(R.id.back);
        titleEdit = view.findViewById(R.id.et_title);
        titleView = view.findViewById(R.id.tv_title);
        settingView = view.findViewById(R.id.tv_setting);
        leftTitleView = view.findViewById(R.id.tv_title_left);
        menuIcon = view.findViewById(R.id.iv_menu);
        titleEdit.setText(title);
        titleView.setText(title);
        // An explicit setting text takes priority. Without one, an editable bar falls back to the
        // rename label, and otherwise the setting view keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(settingText)) {
            settingView.setVisibility(VISIBLE);
            settingView.setText(settingText);
        } else if (settingEditable) {
            settingView.setVisibility(VISIBLE);
            settingView.setText(context.getString(R.string.text_rename));
        }
        // Only an editable bar handles its own setting clicks. A later call to setClickListeners
        // or setSettingListener replaces this listener, and the rename toggle goes with it.
        if (settingEditable) settingView.setOnClickListener(this);
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTitleView.setVisibility(VISIBLE);
            leftTitleView.setText(leftTitle);
        }
    }

    public void setClickListeners(Activity activity, @Nullable OnClickListener l, @Nullable OnClickListener back) {
        if (activity != null) {
            // With an activity and no back listener, the back area just finishes the activity;
            // without an activity, no back listener is set at all.
            if (back == null) backLayout.setOnClickListener(v -> activity.finish());
            else backLayout.setOnClickListener(back);
        }
        if (l != null) settingView.setOnClickListener(l);
    }

    public void setBackFinish(Activity activity) {
        setClickListeners(activity, null,null);
    }

    public void setTitle(@StringRes int res) {
        titleView.setText(res);
        titleEdit.setText(res);
        // The title is read back from the view so the field holds the resolved string, which
        // setEditMode restores if the edit field is left empty.
        title = titleView.getText().toString();
    }

    public void setTitle(String text) {
        titleView.setText(text);
        titleEdit.setText(text);
        title = titleView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Clicks toggle edit mode only for the setting view and only while the bar is editable.
        if (v.getId() == R.id.tv_setting && settingEditable) {
            editing = !editing;
            setEditMode(editing);
        }
    }


    private void setEditMode(boolean editing) {
        titleEdit.setVisibility(editing ? VISIBLE : GONE);
        titleView.setVisibility(editing ? GONE : VISIBLE);
        settingView.setText(editing ? R.string.text_save : R.string.text_rename);
        settingView.setEnabled(true);
        // Entering edit mode puts the cursor after the last character and focuses the field.
        if (editing) {
            titleView.setVisibility(GONE);
            titleEdit.setVisibility(VISIBLE);
            titleEdit.setSelection(titleEdit.length());
            titleEdit.requestFocus();
        }
        else if (renameCallback != null) {
            titleView.setVisibility(VISIBLE);
            titleEdit.setVisibility(GONE);
            String name = titleEdit.getText().toString();
            // An empty name puts the last title back into both views instead of reporting it; for
            // example, clearing the field and tapping save keeps the old title.
            if (!TextUtils.isEmpty(name)) {
                renameCallback.onRenameFinish(name);
                titleView.setText(name);
                title = name;
            } else {
                titleView.setText(title);
                titleEdit.setText(title);
            }
        }
    }
    
    public void setSettingVisibility(int visibility) {
        settingView.setVisibility(visibility);
    }

    public void setSettingTitle(@StringRes int res) {
        settingView.setText(res);
    }

    public void setLeftTitle(String text) {
        if (leftTitleView != null) leftTitleView.setText(text);
    }

    public void setSettingListener(OnClickListener l) {
        settingView.setOnClickListener(l);
    }

    public void setBackListenter(OnClickListener l){
        backLayout.setOnClickListener(l);
    }

    public void setSettingEnable(boolean clickable){
        // An enabled setting is drawn in text_dark_4 and a disabled one in text_dark_1.
        settingView.setTextColor(clickable? getResources().getColor(R.color.text_dark_4): getResources().getColor(R.color.text_dark_1));
        settingView.setEnabled(clickable);
    }

    public interface RenameCallback {
        void onRenameFinish(String name);
    }

    public void setRenameCallback(RenameCallback callback) {
        renameCallback = callback;
    }

    public void setMenu(int menuRes, PopupMenu.OnMenuItemClickListener  listener){
        // A menuRes of 0 hides the icon, but the click listener is set either way.
        menuIcon.setVisibility(menuRes!=0?VISIBLE:GONE);
        menuIcon.setOnClickListener(v -> {
            // Every tap builds a new PopupMenu and inflates the menu resource again.
            PopupMenu popupMenu = new PopupMenu(context, menuIcon);
            popupMenu.setOnMenuItemClickListener(listener);
            popupMenu.inflate(menuRes);
            popupMenu.setGravity(Gravity.BOTTOM);
            // shown through the helper so the menu icons are displayed
            MenuPopupHelper helper = new MenuPopupHelper(getContext(), (MenuBuilder) popupMenu.getMenu(), menuIcon);
            helper.setForceShowIcon(true);
            helper.show();
        });
    }
}
