/*
 * Hosts the detail screen of one wall switch, identified by the id passed to start, and acts as
 * the view for an injected WallSwitchPresenter. The main layout shows the switch image and a
 * channel list whose taps go to presenter.updateChannel. A bottom menu swaps a rename or settings
 * fragment into container. settingPage records which page is open, so the toolbar action and back
 * handling can restore the main layout. The fragments reach the same presenter through
 * getPresenter.
 */
package com.alvefen.mvp.ui.wallswitch.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.device.WallSwitch;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.mvp.ui.wallswitch.ChannelAdapter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.BottomPopMenu;
import com.alvefen.phantom.view.PhantomBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public class WallSwitchActivity extends BaseActivity implements WallSwitchContract.Callback,
        WallSwitchContract.View {

    @Inject
    WallSwitchPresenter presenter;
    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;
    @BindView(R.id.img_ws)
    ImageView ivIcon;
    @BindView(R.id.recycler_channels)
    RecyclerView recyclerChannels;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.container)
    FrameLayout container;

    private ChannelAdapter channelAdapter;
    private LoadingDialog loadingDialog;
    FragmentManager fragmentManager;
    /**
     * 0 while the main layout shows, 1 on the rename page, 2 on the settings page. It is set in
     * showMenu and reset in onBackPressed.
     */
    int settingPage;

    private static final String[] MENU_ITEMS = new String[]{"重命名", "高级设置"};

    public static void start(Context context, Long id) {
        Intent intent = new Intent(context, WallSwitchActivity.class);
        // Read back in onCreate with getLongExtra, which falls back to 0 when the extra is absent.
        intent.putExtra("extra_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_wall_switch);
        ButterKnife.bind(this);
        phantomBar.setClickListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the main page this action opens the menu; on either sub page it calls
                // presenter.clickRename.
                if (settingPage == 0) {
                    showMenu();
                } else {
                    presenter.clickRename();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // The method reference captures presenter right away. Injection on the line above must
        // therefore come first, or creation fails on a null presenter.
        channelAdapter = new ChannelAdapter(this, presenter::updateChannel);
        recyclerChannels = (RecyclerView) findViewById(R.id.recycler_channels);
        recyclerChannels.setHasFixedSize(true);
        recyclerChannels.setLayoutManager(new LinearLayoutManager(this));
        recyclerChannels.setAdapter(channelAdapter);
        recyclerChannels.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this)
                .colorResId(R.color.page_bg_gray)
                .size(3)
                .build());
        fragmentManager = getSupportFragmentManager();
        loadingDialog = new LoadingDialog(this);
        presenter.attachView(this);
        // init runs after attachView, so the presenter already has this view when it loads the
        // device.
        presenter.init(getIntent().getLongExtra("extra_id", 0));
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showImage(int imageType) {
        ivIcon.setImageResource(imageType);
    }

    @Override
    public void showChannel(WallSwitch.Channel[] channels) {
        // Copies the array into a list for the adapter.
        channelAdapter.setChannels(new ArrayList(Arrays.asList(channels)));
    }

    final void showMenu() {
        new BottomPopMenu(this, Arrays.asList(MENU_ITEMS), position -> {
            // 0: 重命名, 1: 高级设置
            settingPage = position + 1;
            // The back stack entry lets the super call in onBackPressed pop the fragment.
            // commitAllowingStateLoss avoids an exception if state was already saved.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, position == 0 ? new WsRenameFragment() : new WsSettingFragment())
                    .addToBackStack("")
                    .commitAllowingStateLoss();
            showTitle(position == 0 ? "重命名" : "高级设置");
            // The rename page gets a save action; the settings page gets empty action text.
            phantomBar.setSettingTitle(position == 0 ? R.string.text_save : R.string.empty_string);
            mainLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }).show(getWindow().getDecorView());
    }

    @Override
    public void showTitle(String title) {
        phantomBar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Leaving a sub page restores the main layout, the title and the action text before super
        // pops the fragment. On the main page, super closes the activity.
        if (settingPage != 0) {
            presenter.showTitle();
            phantomBar.setSettingTitle(R.string.text_setting);
            mainLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            settingPage = 0;
        }
        super.onBackPressed();
    }

    @Override
    public void displayLoadingDialog(boolean show) {
        // Uses the activity's own LoadingDialog, which is separate from the base class dialog
        // behind showLoadingDialog below.
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void NavigateBack() {
        // Takes the same path as the back key, so the page state is reset together with the back
        // stack.
        onBackPressed();
    }

    @Override
    public WallSwitchContract.Presenter getPresenter() {
        // Fragments call this from onAttach to share the activity's presenter.
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
