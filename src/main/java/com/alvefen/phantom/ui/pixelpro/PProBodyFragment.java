/*
 * Builds one editable button per channel passed in the arguments, and lets the host switch every
 * button between display and edit state and save renamed channels to the server. Buttons are
 * created in onCreateView and bound to channels by index in onViewCreated, so the buttons list and
 * the channels list stay parallel. The host must implement PProFragExchangeImp, and requests on
 * its service are cancelled when the view is destroyed.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class PProBodyFragment extends BaseFragment {

    private List<PixelPro.Channel> channels;
    private LinearLayoutCompat container;
    private List<ProEditButton> buttons;
    private AlertDialog loadingDialog;
    private PProFragExchangeImp exchange;

    public static PProBodyFragment newInstance(ArrayList<PixelPro.Channel> channels) {
        PProBodyFragment fragment = new PProBodyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_channels", channels);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channels = getArguments().getParcelableArrayList("extra_channels");
        buttons = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppro_body, container, false);
        loadingDialog = ActivityUtils.createProgressDialog(getContext(), null);
        this.container = (LinearLayoutCompat) view.findViewById(R.id.linear_container);
        // Clearing first keeps the list equal to one button per channel when the view is created
        // again after being destroyed.
        buttons.clear();
        for (int i = 0; i < channels.size(); i++) {
            ProEditButton button = new ProEditButton(getContext());
            int paddingSize = getResources().getDimensionPixelSize(R.dimen.size_16dp);
            button.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.selector_transparent_grey);
            this.container.addView(button);
            buttons.add(button);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (int i = 0; i < buttons.size(); i++) {
            ProEditButton button = buttons.get(i);
            // A no-op listener keeps the clickable buttons responsive to touch without any action.
            button.setOnClickListener(emptyClickListener);
            PixelPro.Channel channel = channels.get(i);
            // A null channel leaves its button without data, and saveNames then skips that button.
            if (channel != null) {
                button.setData(channel);
                // The icon depends on the total channel count, and its level is set to the channel
                // index; with 3 channels, buttons 0, 1 and 2 get the triple icon at levels 0, 1
                // and 2.
                button.getIconView().setImageDrawable(getChannelIcon(buttons.size()));
                button.getIconView().getDrawable().setLevel(i);
                button.getStateView().setVisibility(View.GONE);
            }
        }
    }

    public void setEditMode(boolean isEditMode) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setEditState(isEditMode);
        }
    }

    public void saveNames() {
        for (int i = 0; i < buttons.size(); i++) {
            ProEditButton button = buttons.get(i);
            String newName = button.getEditView().getText().toString();
            // A rename is sent only for a bound button whose edited text is non-empty and differs
            // from the stored name; the button's name is then updated locally.
            if (button.getData() != null && isNameChanged(newName, button.getData().name)) {
                PhantomApi.Device.rename(getContext(), button.getData().bulb_identifier, newName, AppPrefs.getUserId(getContext()));
                button.setName(newName);
            }
        }
    }

    private boolean isNameChanged(String newName, String oldName) {
        // For example, "Hall" against "Hall" gives false, and "" against anything gives false, so
        // clearing a field never renames a channel.
        return !TextUtils.isEmpty(newName) && !newName.equals(oldName);
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

    private Drawable getChannelIcon(int total) {
        // One channel gives the single icon, two give the double icon, and any other count,
        // including 0, falls back to the triple icon.
        int resId = R.drawable.ic_pro_triple;
        switch (total) {
            case 1:
                resId = R.drawable.ic_pro_single;
                break;
            case 2:
                resId = R.drawable.ic_wall_switch_channel_double;
                break;
        }
        // From API 21 the two-argument getDrawable is used, with a null theme.
        return Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(resId, null) : getResources().getDrawable(resId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            exchange = (PProFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PProFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exchange = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        exchange.getHttpService().cancelRequests();
    }
}
