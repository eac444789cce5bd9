/*
 * Screen for creating an area or editing an existing one. It reads an optional area id from its
 * launch intent, hands it to the injected presenter, and renders what the presenter pushes back
 * through the contract's view callbacks. The presenter must be injected and attached before
 * initData runs, because onCreate relies on it for the first load. A list shows the area's devices
 * followed by one footer row that asks the presenter to open device selection. The toolbar action
 * and the delete text forward save and delete to the presenter, and finishSelf lets the presenter
 * close the screen.
 */
package com.alvefen.mvp.ui.area.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AddAreaActivity extends BaseActivity implements AddAreaContract.View {
    @BindView(R.id.tv_delete) TextView tvDelete;
    @BindView(R.id.recycler_device) RecyclerView recyclerView;
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @Inject
    AddAreaPresenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Opens the screen with no area id, so onCreate falls back to -1 and the screen runs in add
     * mode.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AddAreaActivity.class));
    }


    /**
     * Opens the screen for an existing area, putting the id under the same extra key that onCreate
     * reads.
     */
    public static void startEdit(Context context, Long areaId) {
        Intent i = new Intent(context, AddAreaActivity.class);
        i.putExtra("extra_area_id", areaId);
        context.startActivity(i);
    }

    /**
     * Holds the device rows shown in recyclerView; it is created in onCreate before the presenter
     * gets the view, so updateDevices always has an adapter to fill.
     */
    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);
        ButterKnife.bind(this);

        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // -1 marks add mode: start() puts no extra, so getLongExtra returns this default, while
        // startEdit supplies a real id.
        Long areaId = getIntent().getLongExtra("extra_area_id", -1L);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // Toolbar action saves the area under the entered name
        phantomBar.setClickListeners(this, view -> {
            // Trimmed so a name of only spaces counts as empty; in that case nothing is saved and
            // the tap does nothing, with no message.
            String name = etName.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                presenter.saveArea(name);
            }
        }, null);
        // Only the title changes here; the name, the devices and whether delete is shown arrive
        // later from the presenter through showData.
        if (areaId != -1L) {
            phantomBar.setTitle(R.string.title_edit_room);
        }
        // Created before attachView so it exists by the time the presenter can call
        // operateLoading.
        loadingDialog = new LoadingDialog(this);

        // attachView must come before initData so the presenter has a view to deliver data to; in
        // add mode the id passed is -1.
        presenter.attachView(this);
        presenter.initData(areaId);
    }

    @Override
    public void showToast(String content) {
        super.showToast(content);
    }

    /**
     * Only reachable while tv_delete is visible, which showData controls through its deleteArea
     * flag.
     */
    @OnClick({R.id.tv_delete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                presenter.deleteArea();
                break;
        }
    }

    @Override
    public void finishSelf() {
        finish();
    }

    /**
     * A null or empty name leaves the text field as it is instead of clearing it, and a null
     * device list keeps the current rows, because setDevices ignores null.
     */
    @Override
    public void showData(String areaName, List<Device> devices, boolean deleteArea) {
        if (!TextUtils.isEmpty(areaName)) {
            etName.setText(areaName);
        }
        updateDevices(devices);
        tvDelete.setVisibility(deleteArea ? View.VISIBLE : View.GONE);
    }

    @Override
    public void operateLoading(boolean loadingVisible) {
        if (loadingVisible) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void updateDevices(List<Device> devices) {
        adapter.setDevices(devices);
    }

    /**
     * Tells the presenter the view is gone after the activity's own teardown has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    /**
     * One row per device plus a trailing footer; view type 0 is a device row and 1 the footer, so
     * with 2 devices positions 0 and 1 are devices and position 2 is the footer.
     */
    class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Private list that setDevices refills, so later changes to the caller's list don't alter
         * the rows until setDevices is called again.
         */
        private List<Device> devices = new ArrayList<>();

        public DeviceAdapter() {
        }

        /**
         * Null keeps the old rows; an empty list clears them and leaves only the footer.
         */
        public void setDevices(List<Device> devices) {
            if (devices != null) {
                this.devices.clear();
                this.devices.addAll(devices);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_area_device, parent, false));
            } else {
                return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_area_device_foot, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Device rows can index devices directly because the footer always sits at the last
            // position, after all of them.
            if (holder instanceof DeviceViewHolder) {
                Device device = devices.get(position);
                if(device != null){
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                    deviceViewHolder.nameView.setText(device.getName());
                }
            } else {
                // Footer item opens device selection
                holder.itemView.setOnClickListener(view -> presenter.clickSelectDevice(AddAreaActivity.this));
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, so an empty device list still shows one row for adding
            // devices.
            return devices.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == devices.size()) ? 1 : 0;
        }
    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(co.dift.ui.R.id.text);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
