/*
 * Drop-down menu popup with three buttons that closes itself on a tap and reports the chosen item
 * to an OnMenuItemClickListener. The constructor inflates the layout and routes all three buttons
 * to this class's onClick, which maps the view id to a listener method. showAsActionBarDown places
 * the popup at the top right of the activity window, just below the action bar.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvefen.phantom.R;

public class PopupMenuMore extends PopupWindow implements View.OnClickListener {

    private OnMenuItemClickListener mMenuItemClickListener;

    private View contentView;

    public PopupMenuMore(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popup_menu_more, null);
        View list_item;

        // Each of the three ids must exist in popup_menu_more; otherwise findViewById returns null
        // and the setOnClickListener call fails.
        list_item = contentView.findViewById(R.id.btn_menu_sys_check);
        list_item.setOnClickListener(this);
        list_item = contentView.findViewById(R.id.btn_menu_view_change);
        list_item.setOnClickListener(this);
        list_item = contentView.findViewById(R.id.btn_add_devices);
        list_item.setOnClickListener(this);

        this.setContentView(contentView);
        // Being focusable lets the popup receive key events such as back while it is shown.
        this.setFocusable(true);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The background is a BitmapDrawable with no bitmap, so the popup has a background
        // drawable that paints nothing.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the popup is closed even when no listener is set or the
        // id matches none of the three buttons.
        this.dismiss();
        if (mMenuItemClickListener != null) {
            switch (v.getId()) {
                case R.id.btn_menu_sys_check:
                    mMenuItemClickListener.onSysCheckItemClick(v);
                    break;
                case R.id.btn_menu_view_change:
                    mMenuItemClickListener.onViewChangeItemClick(v);
                    break;
                case R.id.btn_add_devices:
                    mMenuItemClickListener.onAddDevicesItemClick(v);
                    break;
            }
        }
    }

    public void showAsActionBarDown(AppCompatActivity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // The y offset is the top of the visible frame plus the action bar height plus 10 px. For
        // example, a frame top of 48 and a bar of 112 give 170. The activity must have a non-null
        // support action bar.
        this.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, 10,
                rect.top + activity.getSupportActionBar().getHeight() + 10);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        public void onSysCheckItemClick(View v);

        public void onAddDevicesItemClick(View v);

        public void onViewChangeItemClick(View v);
    }

}
