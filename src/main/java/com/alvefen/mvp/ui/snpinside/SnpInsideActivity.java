/*
 * Shows one device's channel list and, for a chosen channel, a config panel with two tabs listing
 * associated devices and scenes. onCreate injects and attaches the presenter, then starts it with
 * a device id taken from a Device extra or a deviceId extra, finishing if neither is present.
 * Switch toggles and name taps in the list go to the presenter. The presenter answers through
 * showConfig, showChannelDetail, showSelectDevice, and the rename and loading dialogs. The back
 * key first closes an open config panel before leaving the screen.
 */
package com.alvefen.mvp.ui.snpinside;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.SnpInside;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.snp.SnpCallback;
import com.alvefen.mvp.ui.snp.SnpItemFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SnpInsideActivity extends BaseActivity implements
        SnpCallback, SnpiContract.View {
    /**
     * Indexed by channel position in both the list rows and the bar title, so channel positions
     * must stay within these three entries; a fourth would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] channelNames = {"配置1路按键", "配置2路按键", "配置3路按键"};

    @Inject
    SnpInsidePresenter presenter;

    /**
     * Index of the last tapped channel name; it stays -1 until a tap, and setConfigVisible(true)
     * indexes channelNames with it.
     */
    private int selectedChannel = -1;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ChannelAdapter channelAdapter;

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * First assigned by SnpPagerAdapter's constructor, then replaced in instantiateItem by the
     * fragment the pager actually holds.
     */
    SnpItemFragment channelFragment;
    private SnpItemFragment sceneFragment;

    private ProgressDialog loadingDialog;

    private AlertDialog deviceDialog;
    /**
     * True while the config container is visible; onBackPressed reads it to close the panel
     * instead of the activity.
     */
    private boolean configVisible = false;
    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Keeps the device name so the bar title can be restored when the config panel closes.
     */
    private String barTitle;
    /**
     * Marks whether the next showChannelDetail is the first one, which posts its updates with a
     * delay.
     */
    private boolean firstDetail = true;

    public static void start(Context context, Device device) {
        Intent intent = new Intent(context, SnpInsideActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_snp_inside);
        ButterKnife.bind(this);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.tip_waiting));

        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        presenter.attachView(this);

        phantomBar.setClickListeners(this, view -> presenter.clickRename(),
                view -> onBackPressed());

        Device device = getIntent().getParcelableExtra("device");
        // Zero is the default and means no id was passed; the boxed Long is unboxed for the != 0
        // test below.
        Long deviceId = getIntent().getLongExtra("deviceId", 0L);

        // A Device extra takes precedence and sets the bar title at once; with only a deviceId, no
        // title is set here.
        if (device != null) {
            showBarTitle(device.getName());
            presenter.initData(device.getId());
        } else if (deviceId != 0) {
            presenter.initData(deviceId);
        } else {
            showToast("找不到该设备");
            // finish() does not end onCreate, so the list and pager below are still set up.
            finish();
        }
        channelAdapter = new ChannelAdapter();
        recyclerView.setAdapter(channelAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .a(0).size(3).build());

        // Constructing the adapter assigns channelFragment and sceneFragment, so both are non-null
        // from here on.
        pager.setAdapter(new SnpPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);
        tabs.setupWithViewPager(pager);
        // Unselected tabs use grey 0xff888888, while the selected tab text and indicator use
        // primary_red.
        tabs.setTabTextColors(0xff888888, getResources().getColor(R.color.primary_red));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));
    }

    @Override
    public void showToast(String str) {
        super.showToast(str);
    }

    @Override
    public void showRenameDialog(String title, String content) {

        // Only a confirmed name reaches the presenter; cancelling leaves everything unchanged.
        new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {


            @Override
            public void onCancel() {

            }

            @Override
            public void onSure(String content) {
                presenter.saveName(content);
            }
        }, title, content).show();
    }

    @Override
    public void showBarTitle(String title) {
        barTitle = title;
        phantomBar.setTitle(title);
    }

    @Override
    public void operateLoadingDialog(boolean show) {
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showConfig(List<SnpInside.Channel> channels) {
        channelAdapter.updateChannels(channels);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void setConfigVisible(boolean visible) {
        configVisible = visible;
        container.setVisibility(visible ? container.VISIBLE : container.GONE);
        // When the panel is shown, the bar shows the tapped channel's entry (selectedChannel 1
        // gives the second name); otherwise it shows the stored device title.
        phantomBar.setTitle(visible ? channelNames[selectedChannel]
                : barTitle);
    }

    @Override
    public void selectDevice() {
        presenter.clickSelectDevice();
    }

    @Override
    public void editScene() {
        presenter.clickEditScene(this);
    }

    @Override
    public void showChannelDetail(final List<String> assosDevices, final List<String> assosScenes) {
        setConfigVisible(true);

        // On the first detail, both fragment updates are posted to the activity handler to run 200
        // ms later; later calls update them at once. The lists are final so the Runnable can
        // capture them.
        if(firstDetail){
            firstDetail = false;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelFragment.update(assosDevices);
                    sceneFragment.update(assosScenes);
                }
            }, 200);
        }else {
            firstDetail = false;
            channelFragment.update(assosDevices);
            sceneFragment.update(assosScenes);
        }

    }

    @Override
    public void showSelectDevice(String[] deviceNames, final boolean[] selected) {
        // The checkbox listener writes into the same selected array the caller passed, and the
        // confirm button forwards that array as it stands.
        deviceDialog = new AlertDialog.Builder(this)
                .setTitle("请选择设备")
                .setMultiChoiceItems(deviceNames, selected,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                selected[which] = isChecked;
                            }
                        })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmSelectDevice(selected);
                            }
                        })
                .create();
        deviceDialog.show();
    }

    /**
     * For example, {false, false} with the device tab's view present shows a Snackbar and skips
     * the presenter. When that view is null, the empty selection is forwarded.
     */
    private void confirmSelectDevice(boolean[] selected) {
        boolean noneSelected = true;
        for (boolean checked : selected) {
            if (checked) {
                noneSelected = false;
                break;
            }
        }
        if (noneSelected && channelFragment.getView() != null) {
            Snackbar.make(channelFragment.getView(), "您没有选择任何设备", Snackbar.LENGTH_SHORT).show();
        } else {
            presenter.selectDevice(selected);
        }
    }

    @Override
    public void onBackPressed() {
        if (configVisible) {
            setConfigVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    /**
     * Holds the switch and name views of one item_snpi_channel row.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat powerSwitch;
        TextView nameView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            powerSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_power);
        }
    }

    class ChannelAdapter extends RecyclerView.Adapter
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * The adapter keeps its own list; updateChannels replaces the contents rather than the
         * reference, then redraws all rows.
         */
        List<SnpInside.Channel> channels = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createChannelHolder(viewGroup, type);
        }

        public ChannelAdapter() {

        }

        public void updateChannels(List<SnpInside.Channel> channels) {
            this.channels.clear();
            this.channels.addAll(channels);
            notifyDataSetChanged();
        }

        public ChannelViewHolder createChannelHolder(ViewGroup viewGroup, int type) {
            return new ChannelViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_snpi_channel, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindChannelHolder((ChannelViewHolder) viewHolder, i);
        }

        public void bindChannelHolder(ChannelViewHolder holder, int position) {
            // The listener is removed before setChecked so that rebinding a recycled row does not
            // report a toggle to the presenter, then it is reattached.
            holder.powerSwitch.setOnCheckedChangeListener(null);
            holder.powerSwitch.setChecked(channels.get(position).enabled);
            holder.nameView.setText(channelNames[position]);
            // Both views carry their row position as a tag, which the click and check callbacks
            // read back.
            holder.powerSwitch.setTag(position);
            holder.powerSwitch.setOnCheckedChangeListener(this);
            holder.nameView.setTag(position);
            holder.nameView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every toggle, on or off, reaches clickPower with the row position set in
            // bindChannelHolder.
            presenter.clickPower((int) buttonView.getTag());
        }

        @Override
        public void onClick(View v) {
            // The tapped index is recorded even for a disabled channel, but only an enabled
            // channel asks the presenter for details.
            selectedChannel = (int) v.getTag();
            if (channels.get(selectedChannel).enabled)
                presenter.clickItem(selectedChannel);
        }
    }

    private class SnpPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"设备", "情景"};

        /**
         * Both fragments are created once here, and getItem returns these same instances.
         */
        public SnpPagerAdapter(FragmentManager fm) {
            super(fm);
            channelFragment = SnpItemFragment.newInstance(0);
            sceneFragment = SnpItemFragment.newInstance(1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment already held by the FragmentManager
            // instead of calling getItem, so the activity fields are re-pointed to the instance
            // actually shown.
            SnpItemFragment fragment = (SnpItemFragment) super.instantiateItem(container, position);
            if (position == 0) {
                channelFragment = fragment;
            } else {
                sceneFragment = fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 match the two titles; any other position throws.
            switch (position) {
                case 0: {
                    return channelFragment;
                }
                case 1: {
                    return sceneFragment;
                }
                default:
                    throw new RuntimeException("wrong position: " + position);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
