/*
 * Compound view that shows one channel as an icon, a name and an on/off label, and switches
 * between a read-only name row and an editable name field. setData must be called before setName
 * or setTurnState, because both write into the held Channel and then refresh the text.
 * setEditState switches modes, and the view starts in show mode.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PixelPro;

public class ProEditButton extends FrameLayout {
    /**
     * The same object passed to setData, not a copy, so setName and setTurnState change the
     * caller's Channel.
     */
    private PixelPro.Channel channel;
    private ImageView iconView;
    private TextView nameView;
    private TextView stateView;
    private EditText editView;
    private LinearLayout nameContainer;
    /**
     * Starts false, so initViews leaves the view in show mode.
     */
    private boolean editMode;

    public ProEditButton(Context context) {
        this(context, null);
    }

    public ProEditButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProEditButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TextView getStateView() {
        return stateView;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pro_edit_button, this, true);
        iconView = (ImageView) findViewById(R.id.img_icon);
        editView = (EditText) findViewById(R.id.edit_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        stateView = (TextView) findViewById(R.id.tv_state);
        nameContainer = (LinearLayout) findViewById(R.id.linear_name_container);
        // channel is still null here, so only visibility and clickability are set.
        updateViewsForMode();
    }

    public void setData(PixelPro.Channel data) {
        // data must not be null, because its name and state are read at once.
        channel = data;
        editView.setText(channel.name);
        nameView.setText(channel.name);
        // The state is shown as the bracketed open or close string, not as the channel's own text.
        stateView.setText(channel.turned_on ? R.string.brackets_open : R.string.brackets_close);
    }

    public PixelPro.Channel getData() {
        return channel;
    }

    public void setName(String name) {
        channel.name = name;
        nameView.setText(channel.name);
        editView.setText(channel.name);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setTurnState(boolean on) {
        channel.turned_on = on;
        stateView.setText(channel.turned_on ? R.string.brackets_open : R.string.brackets_close);
    }
    public void setEditState(boolean editMode) {
        this.editMode = editMode;
        updateViewsForMode();
    }

    private void updateViewsForMode() {
        // In edit mode the view is not clickable. Whichever text view becomes visible is refreshed
        // from the channel's name when a channel is set.
        if (editMode) {
            //edit mode
            setClickable(false);
            nameContainer.setVisibility(GONE);
            editView.setVisibility(VISIBLE);
            if (channel != null)
                editView.setText(channel.name);
        } else {
            //show mode
            setClickable(true);
            nameContainer.setVisibility(VISIBLE);
            editView.setVisibility(GONE);
            if (channel != null)
                nameView.setText(channel.name);
        }
    }

    /**
     * Callers read typed text from here. Only setName writes a name into the channel.
     */
    public EditText getEditView() {
        return editView;
    }
}
