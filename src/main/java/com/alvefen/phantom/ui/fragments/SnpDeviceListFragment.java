/*
 * Shows the bulbs of the current Snp and lets the user pick which devices go into its simple mode.
 * SnpConfigActivity feeds a Snp in through snpChanged, which refreshes the list and resets the
 * picker state. The list is shown only when the Snp's mode is 1; otherwise a description is shown.
 * The edit button opens a multi-choice dialog over simple_mode_items whose choices live in
 * checkedBulbIds. Confirming shows a blocking progress dialog and sends the chosen ids in a PUT;
 * on success the returned Snp goes to SnpConfigActivity.reportSnpChanged.
 */
package com.alvefen.phantom.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.Bulb;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.ui.SnpConfigActivity;
import com.alvefen.phantom.utils.PhantomUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class SnpDeviceListFragment extends BaseFragment implements SnpConfigActivity.SnpListener {
    /**
     * %d is filled with the Snp id, so id 12 gives the path /api/v4/switches/12/simple_mode.
     */
    private static final String API_SET_SNP_SIMPLE_MODE = PhantomUtil.createApiUrl("/api/v4/switches/%d/simple_mode");

    @BindView(R.id.snp_devices) RecyclerView deviceList;
    @BindView(R.id.desc) TextView descView;
    private Unbinder unbinder;

    /**
     * Last Snp received through snpChanged; onEditClick and saveSimpleMode read it without a null
     * check.
     */
    private Snp snp;
    /**
     * Built lazily by onEditClick for the current Snp. snpChanged sets it back to null so the next
     * edit rebuilds it from the new Snp.
     */
    private AlertDialog devicesDlg;
    private ProgressDialog saveConfigDlg;

    private JsonAdapter<Snp> snpJsonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and used by the PUT callback to parse the returned Snp.
        snpJsonAdapter = getMoshi().adapter(Snp.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_snp_device_list, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        deviceList.setHasFixedSize(true);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter field exists from construction, so bulbs passed to snpChanged before the
        // view was created are shown once the adapter is attached.
        deviceList.setAdapter(snpDeviceAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (snp != null) {
            // Mode 1 means the list applies: show it and hide the description. INVISIBLE keeps the
            // space of both views in the layout.
            boolean isMyMode = snp.mode == 1;
            descView.setVisibility(isMyMode ? View.INVISIBLE : View.VISIBLE);
            deviceList.setVisibility(isMyMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why snpChanged checks them before changing visibility.
        unbinder.unbind();
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    @Override
    public void snpChanged(Snp snp) {
        this.snp = snp;
        // Dropping the dialog and clearing the set make the next onEditClick seed its choices from
        // this Snp's bulbs, not the previous Snp's.
        devicesDlg = null;
        checkedBulbIds.clear();
        if (snp != null) {
            // A null Snp still resets the dialog and the choices but leaves the old bulbs in the
            // list.
            snpDeviceAdapter.setup(snp.bulbs);
            // The views can be unbound when this runs, before onViewCreated or after
            // onDestroyView; onResume applies the same rule later.
            if (descView != null && deviceList != null) {
                boolean isMyMode = snp.mode == 1;
                descView.setVisibility(isMyMode ? View.INVISIBLE : View.VISIBLE);
                deviceList.setVisibility(isMyMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Filled from snp.bulbs only when the dialog is built for a Snp. After that it follows each check
     * and uncheck, and its content lasts across dialog openings.
     */
    private HashSet<Integer> checkedBulbIds = new HashSet<>();
    @OnClick(R.id.edit)
    public final void onEditClick() {
        PhantomApp.getTrackManager().trackSNPEditWithButtonAction("SNPEditTypeWithDeviceList"
                , getActivity().getTitle().toString());
        // The dialog is built once per Snp and reused. Later openings only resync the check marks below.
        // Titles are taken from simple_mode_items at build time.
        if (devicesDlg == null) {
            // Seeds the choices with the bulbs already in the Snp. Example: bulbs [id 7] and
            // simple_mode_items [id 3, id 7] give checkedItems [false, true].
            for (Bulb bulb : snp.bulbs) {
                checkedBulbIds.add(bulb.id);
            }

            String[] itemTitles = new String[snp.simple_mode_items.length];
            boolean[] checkedItems = new boolean[snp.simple_mode_items.length];
            for (int i = 0; i < snp.simple_mode_items.length; i++) {
                Bulb bulb = snp.simple_mode_items[i];
                itemTitles[i] = bulb.name;
                checkedItems[i] = checkedBulbIds.contains(bulb.id);
            }

            devicesDlg = new AlertDialog.Builder(getActivity())
                    .setTitle("请选择设备")
                    .setMultiChoiceItems(itemTitles, checkedItems,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // which indexes simple_mode_items in the same order as
                                    // itemTitles.
                                    Bulb bulb = snp.simple_mode_items[which];
                                    if (isChecked) {
                                        checkedBulbIds.add(bulb.id);
                                    } else {
                                        checkedBulbIds.remove(bulb.id);
                                    }
                                }
                            })
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty choice shows a notice and sends nothing; the dialog still
                            // closes, and the empty set carries into the next opening.
                            if (checkedBulbIds.isEmpty()) {
                                Snackbar.make(deviceList, "您没有选择任何设备", Snackbar.LENGTH_SHORT).show();
                            } else {
                                saveSimpleMode();
                            }
                        }
                    })
                    .create();
        }

        // Toggles write straight into checkedBulbIds and are not undone on cancel, so before each
        // showing the list is cleared and rechecked to match the set.
        ListView lv = devicesDlg.getListView();
        if (lv != null) {
            lv.clearChoices();
            for (int i = 0; i < snp.simple_mode_items.length; i++) {
                Bulb bulb = snp.simple_mode_items[i];
                if (checkedBulbIds.contains(bulb.id)) {
                    lv.setItemChecked(i, true);
                }
            }
        }

        devicesDlg.show();
    }

    private void setSnpSimpleMode(int snpId, int[] bulbIds) {
        // form data: bulbs_id=1,2,3,4
        MediaType urlEncodedMediaType = MediaType.parse("application/x-www-form-urlencoded");
        // PhantomUtil.join builds the comma-separated list from the array; for ids 2 and 5 the
        // body is bulbs_id=2,5.
        RequestBody putData = RequestBody.create(urlEncodedMediaType,
                "bulbs_id=" + PhantomUtil.join(bulbIds, ","));

        getOkHttpClient().newCall(request("PUT", String.format(API_SET_SNP_SIMPLE_MODE, snpId), putData))
                .enqueue(new PhantomDefaultHttpCallback<Snp>(getActivity(),
                        snpJsonAdapter,
                        getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<Snp>() {
                            @Override
                            public void onSuccess(Snp snp) {
                                // Passes the Snp parsed from the response to
                                // SnpConfigActivity.reportSnpChanged before showing the success
                                // notice.
                                SnpConfigActivity.reportSnpChanged(getActivity(), snp);
                                Snackbar.make(deviceList, "设备配置成功", Snackbar.LENGTH_SHORT).show();
                            }
                        },
                        new PhantomDefaultHttpCallback.FailureHandler() {
                            @Override
                            public void onFailed(Request request, int errorCode) {
                                Snackbar.make(deviceList, "保存设备配置成功时遇到问题", Snackbar.LENGTH_SHORT).show();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                // The only place in this class where the progress dialog is
                                // dismissed; the check skips a dialog that was never built or is
                                // not showing.
                                if (saveConfigDlg != null && saveConfigDlg.isShowing()) {
                                    saveConfigDlg.dismiss();
                                }
                            }
                        }));
    }

    private void saveSimpleMode() {
        // Created once and reused. It cannot be cancelled, so it stays up until the callback's
        // Runnable dismisses it.
        if (saveConfigDlg == null) {
            saveConfigDlg = new ProgressDialog(getActivity());
            saveConfigDlg.setIndeterminate(true);
            saveConfigDlg.setCancelable(false);
            saveConfigDlg.setMessage("正在配置，您可以按动开关提高配置成功率");
        }
        saveConfigDlg.show();

        // Copies the chosen ids into an array sized to the set; the order follows HashSet
        // iteration, not the order in which the ids were picked.
        int[] bulbsId = new int[checkedBulbIds.size()];
        int i = 0;
        for (int id : checkedBulbIds) {
            bulbsId[i++] = id;
        }

        // Uses the id of the Snp that is current when the user confirms.
        setSnpSimpleMode(snp.id, bulbsId);
    }

    private SnpDeviceAdapter snpDeviceAdapter = new SnpDeviceAdapter();

    private class SnpDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView deviceIcon;
        private TextView deviceName;

        public SnpDeviceViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.device_icon);
            deviceName = (TextView) itemView.findViewById(R.id.device_name);
        }

        public final void bindData(Bulb bulb) {
            // Keeps the Bulb on the name view under R.id.bulb_data.
            deviceName.setTag(R.id.bulb_data, bulb);
            deviceName.setText(bulb.name);
        }
    }

    private class SnpDeviceAdapter extends RecyclerView.Adapter<SnpDeviceViewHolder> {

        private ArrayList<Bulb> bulbList = new ArrayList<>();

        @Override
        public SnpDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SnpDeviceViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_snp_device, parent, false));
        }

        @Override
        public void onBindViewHolder(SnpDeviceViewHolder holder, int position) {
            Bulb bulb = bulbList.get(position);
            holder.bindData(bulb);
        }

        @Override
        public int getItemCount() {
            return bulbList.size();
        }

        /**
         * Replaces the whole list, and null leaves it empty; notifyDataSetChanged redraws every
         * row.
         */
        public final void setup(Bulb[] snpBulbs) {
            bulbList.clear();
            if (snpBulbs != null) {
                bulbList.addAll(Arrays.asList(snpBulbs));
            }
            notifyDataSetChanged();
        }
    }
}
