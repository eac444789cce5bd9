/*
 * Rename page for a wall switch, with an edit field for the switch name and one editable row per
 * channel. The presenter comes from the host activity in onAttach. Once the view exists, the
 * fragment registers as RenameView, and the presenter fills the fields through showName. Each
 * row's watcher writes its text into channelNames, so rename sends the current switch name and
 * every channel name back to the presenter; onDestroy unregisters.
 */
package com.alvefen.mvp.ui.wallswitch.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.device.WallSwitch;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;
import com.xw.repo.XEditText;

public class WsRenameFragment extends BaseFragment implements WallSwitchContract.RenameView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.et_name)
    XEditText etName;

    private WallSwitchContract.Presenter presenter;
    /**
     * One slot per channel, allocated in showName and filled by the row watchers.
     */
    private String[] channelNames;

    /**
     * Row positions map to entries 1 to 3 in the hints below.
     */
    public final static String[] CHANNEL_NAMES = new String[]{"墙面开关", "左键", "中键", "右键"};

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Binding comes first because showName, which the presenter calls on this view, uses
        // etName and recyclerView.
        presenter.addRenameView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement WallSwitchContract.Callback or the cast throws. onAttach runs
        // before onViewCreated, so presenter is set by the time the fragment registers.
        presenter = ((WallSwitchContract.Callback) context).getPresenter();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ws_rename, container, false);
    }

    @Override
    public void showName(String name, WallSwitch.Channel[] channels) {
        // Sized to the channel count before the adapter binds rows that write into it.
        channelNames = new String[channels.length];
        recyclerView.setAdapter(new RenameAdapter(channels));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        etName.setText(name);
    }

    @Override
    public void rename() {
        // Each channel slot holds the latest text of its row, including a prefilled name that was
        // never edited.
        presenter.rename(etName.getText().toString(), channelNames);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration so the presenter does not call into a destroyed fragment.
        presenter.addRenameView(null);
    }

    private class RenameAdapter extends RecyclerView.Adapter<RenameViewHolder> {

        private WallSwitch.Channel[] channels;

        public RenameAdapter(WallSwitch.Channel[] channels) {
            this.channels = channels;
        }

        @Override
        public RenameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.view.View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wallswitch_rename, parent, false);
            return new RenameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RenameViewHolder holder, final int position) {
            // The watcher is added before setText, so the prefilled name is written into
            // channelNames too; otherwise an unedited row would leave its slot null.
            holder.nameEdit.addTextChangedListener(new NameWatcher(position));
            String name = channels[position].name;
            // Names longer than 8 characters are cut; for example, a 10 character name keeps its
            // first 8.
            holder.nameEdit.setText(name.substring(0, name.length() < 8 ? name.length() : 8));
            // Reads CHANNEL_NAMES[position + 1], which stays in bounds only for up to three rows.
            holder.nameEdit.setHint(getString(R.string.hint_input_wallswitch_name, CHANNEL_NAMES[position + 1]));
            Drawable dw = null;
            switch (channels.length) {
                case 1:
                    dw = getResources().getDrawable(R.drawable.ic_wall_switch_channel_single);
                    break;
                case 2:
                    dw = getResources().getDrawable(R.drawable.ic_wall_switch_channel_double);
                    break;
                case 3:
                    dw = getResources().getDrawable(R.drawable.ic_wall_switch_channel_triple);
                    break;
            }
            if (dw != null) {
                // Level channel - 1 selects this channel in the icon, as in ChannelAdapter.
                dw.setLevel(channels[position].channel - 1);
                holder.icon.setImageDrawable(dw);
            }
        }

        @Override
        public int getItemCount() {
            return channels.length;
        }
    }

    private class RenameViewHolder extends RecyclerView.ViewHolder {

        XEditText nameEdit;
        ImageView icon;

        public RenameViewHolder(android.view.View itemView) {
            super(itemView);
            nameEdit = (XEditText) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(co.dift.ui.R.id.icon);
        }
    }

    private class NameWatcher implements TextWatcher {

        private int position;

        public NameWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Overwrites this row's slot on every change, so it always holds the latest full text.
            channelNames[position] = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
