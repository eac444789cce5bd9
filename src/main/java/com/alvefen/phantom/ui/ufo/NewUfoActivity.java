/*
 * Device screen for a UFO: the toolbar title, a list of recent logs, and a bottom menu for
 * renaming and advanced settings. start() passes the id, identifier and name as extras; onCreate
 * reads them, sets up the list around a shared recentLogs list and calls loadUfo. A successful
 * load stores the Ufo, sets the title and refills that same list. The settings screen is opened
 * with request code 0, and onActivityResult copies the returned sensitivity and delay into the
 * loaded Ufo.
 */
package com.alvefen.phantom.ui.ufo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiUfo;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.models.newmodels.Ufo;
import com.alvefen.phantom.models.newmodels.UfoRecentLog;
import com.alvefen.mvp.ui.ufo.log.UfoRecentLogAdapter;
import com.alvefen.phantom.view.BottomPopMenu;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RecyclerItemClickListener;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class NewUfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order matches the switch in onClick: index 0 renames and index 1 opens advanced
     * settings.
     */
    public static final String[] MENU_ITEMS = new String[]{"重命名", "高级设置"};

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ApiService apiService;

    private long ufoId;

    private String ufoIdentifier;

    private String ufoName;

    /**
     * Null until loadUfo succeeds; the settings menu entry and onActivityResult both check for
     * this.
     */
    private Ufo ufo;

    /**
     * The same list instance is given to the adapter, so loadUfo refills it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<UfoRecentLog> recentLogs;

    private UfoRecentLogAdapter adapter;

    public static void start(Context context, long ufoId, String ufoIdentifier, String ufoName) {
        Intent intent = new Intent(context, NewUfoActivity.class);
        intent.putExtra("extra_ufo_id", ufoId);
        intent.putExtra("extra_ufo_identifier", ufoIdentifier);
        intent.putExtra("extra_ufo_name", ufoName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_new_ufo);

        // A missing id falls back to 0, and the other two extras fall back to null.
        ufoId = getIntent().getLongExtra("extra_ufo_id", 0);
        ufoIdentifier = getIntent().getStringExtra("extra_ufo_identifier");
        ufoName = getIntent().getStringExtra("extra_ufo_name");
        apiService = new ApiService(this);

        // Binding has to come after setContentView and before phantomBar and recyclerView are used
        // below.
        ButterKnife.bind(this);

        // This activity is the listener for the first two slots and null for the third; onClick
        // ignores which view was clicked, so both open the same menu.
        phantomBar.setClickListeners(this, this, null);

        recentLogs = new ArrayList<>();
        adapter = new UfoRecentLogAdapter(this, recentLogs);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // The row after the last log opens the full log list
                if (position == adapter.getLogs().size()) {
                    UfoLogActivity.start(NewUfoActivity.this, ufoId, ufoName);
                }
            }
        }));

        loadUfo();
    }

    private void loadUfo() {
        apiService.getUfo(ufoId, new Action1<ApiUfo>() {
            @Override
            public void call(ApiUfo apiUfo) {
                // On success the list is cleared and refilled, and every log gets convertActives
                // before the adapter is told to redraw. On failure the server's message is shown
                // and the old state is kept.
                if (apiUfo.success) {
                    ufo = apiUfo.infrared_sendor;
                    phantomBar.setTitle(apiUfo.infrared_sendor.name);
                    recentLogs.clear();
                    recentLogs.addAll(apiUfo.infrared_sendor.recent_logs);
                    for (UfoRecentLog log : recentLogs) {
                        log.convertActives();
                    }
                    adapter.notifyDataSetChanged();
                    onUfoLoaded();
                } else {
                    Toast.makeText(NewUfoActivity.this, apiUfo.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(NewUfoActivity.this, R.string.failed_get_ufo, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void onUfoLoaded() {
    }

    @Override
    public void onClick(View v) {
        // A new list is built for each menu, so the static MENU_ITEMS array is never handed to
        // BottomPopMenu.
        List<String> menuItems = new ArrayList<>(Arrays.asList(MENU_ITEMS));
        new BottomPopMenu(this, menuItems, new BottomPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        showRenameDialog();
                        break;

                    case 1:
                        // Request code 0 ties this screen to onActivityResult below. Nothing
                        // opens until ufo has loaded, since its fields are read here.
                        if (ufo != null) {
                            UfoSettingActivity.start(NewUfoActivity.this, 0, ufo.id, ufo.sensitivity, ufo.delayed_time);
                        }
                        break;
                }
            }
        }).show(getWindow().getDecorView());
    }

    private void showRenameDialog() {
        // On confirm the new name is shown at once and the rename request is sent without waiting
        // for its result; cancel leaves everything as it was.
        RenameDeviceDialog dialog = new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String name) {
                ufoName = name;
                phantomBar.setTitle(name);
                PhantomApi.Device.rename(NewUfoActivity.this, ufoIdentifier, name, getCurrentUserId());
            }

            @Override
            public void onCancel() {

            }
        }, ufoIdentifier, ufoName);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed to UfoSettingActivity.start. Missing extras read
        // as 0, and nothing is updated before ufo has loaded.
        if (requestCode == 0 && resultCode == RESULT_OK && ufo != null) {
            int sensitivity = data.getIntExtra("extra_sensitivity", 0);
            int delayTime = data.getIntExtra("extra_delay_time", 0);
            ufo.sensitivity = sensitivity;
            ufo.delayed_time = delayTime;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
