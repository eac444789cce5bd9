/*
 * Device tab that shows one of two child panels in frame_content: a default list or a list grouped
 * by room. The panel choice is kept in PrefUtils and restored in onViewCreated. The options menu
 * has a suggestion item whose icon changes when a local broadcast reports unread suggestions;
 * onResume asks for that count while the fragment is attached. A "more" popup opens a diagnosis
 * web page, a dialog for switching panels, or a QR capture screen. When the capture screen returns
 * OK, the current panel is rebuilt.
 */
package com.alvefen.phantom.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.qrcode.CaptureActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.UserGuideActivity;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.view.PopupMenuMore;

public class DeviceFragment extends Fragment {

    private FragmentManager manager;

    /**
     * Request code for the QR capture screen, matched again in onActivityResult.
     */
    public static final int REQUEST_ADD_DEVICE = CommonUtils.getUniqueInteger();


    /**
     * Starts at -1, so the first selectFragment call does a replace unless the stored preference
     * is also -1.
     */
    private int mShowPanelType = -1;
    /**
     * Stays null until onCreateOptionsMenu runs; the receiver checks for null because a count can
     * arrive before the menu exists.
     */
    private MenuItem suggestionMenuItem;


    private BroadcastReceiver suggestionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Actions.GET_UNREAD_SUGGESTION_COUNT_SUCCESS.equals(intent.getAction())) {
                // A missing extra reads as 0, which keeps the plain icon.
                int count = intent.getIntExtra("suggestionCount", 0);
                if(null != suggestionMenuItem) {
                    suggestionMenuItem.setIcon(count != 0 ?
                            R.drawable.ic_suggestion_new : R.drawable.ic_suggestion);
                }
            }
        }
    };
    private View rootView;
    private AlertDialog viewSelectDialog;
    private PopupMenuMore popupMenuMore;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_device_show_transfer, container, false);
        popupMenuMore = new PopupMenuMore(getContext());
        // The dialog is created before any menu click can call show() on it.
        initViewSelectDialog();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        popupMenuMore.setOnMenuItemClickListener(onMenuItemClickListener);
        // Must be set before selectFragment, which starts its transaction on this manager.
        manager = getFragmentManager();
        selectFragment(PrefUtils.getDeviceShowPanel(getContext()),false);
        showUserGuide();
    }

    // 0: default panel, 1: grouped by room
    private void selectFragment(int showType, boolean force) {
        // Skips the work when the panel is unchanged unless forced. Example: stored value
        // VALUE_BY_ROOM and current -1 puts in a ClassifyDeviceFragment; picking the same panel
        // again does nothing.
        if(mShowPanelType != showType || force) {
            mShowPanelType = showType;
            FragmentTransaction mTransaction = manager.beginTransaction();
            // Any value other than VALUE_BY_ROOM falls back to the default panel.
            if(mShowPanelType == PrefUtils.DeviceShowPanel.VALUE_BY_ROOM) {
                mTransaction.replace(R.id.frame_content, new ClassifyDeviceFragment());
            }else {
                mTransaction.replace(R.id.frame_content, new DefaultDeviceFragment());
            }
            mTransaction.commit();
            // Writes the choice back, so the next onViewCreated restores the same panel.
            PrefUtils.setDeviceShowPanel(getContext(), mShowPanelType);
        }
    }

    private void showUserGuide() {
        // All three must hold: a non-empty access token, the preference still asking for the
        // guide, and the app-wide flag not yet set.
        if (!TextUtils.isEmpty(PhantomUtil.getUserAccessToken(getActivity())) &&
                //显示第一次进入设备Fragment，改名字的用户引导动画
                PrefUtils.showRenameUserGuide(getActivity()) && !((PhantomApp) getActivity().getApplicationContext()).renameUserGuideShown) {
            // 第一次进入设备列表页的用户引导
            UserGuideActivity.showUserGuide(getActivity(), new int[]{R.drawable.rename_ug_1, R.drawable.rename_ug_2, R.drawable.rename_ug_3, R.drawable.rename_ug_4}, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, no request is made and the icon keeps its last state.
        if(NetworkUtils.hasActiveNetwork(getActivity())) {
            PhantomApi.Suggestion.getUnreadCount(getActivity(), PrefUtils.loadUserId(getActivity()));
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach rather than resume to pause, so counts still update the
        // icon while the fragment is stopped.
        registerReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unRegisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.GET_UNREAD_SUGGESTION_COUNT_SUCCESS);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(suggestionReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(suggestionReceiver);
    }

    private void initViewSelectDialog() {
        // A null parent is used because the AlertDialog supplies the container for this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_show_device_view, null);
        view.findViewById(R.id.btn_default_show).setOnClickListener(dialogClickListener);
        view.findViewById(R.id.btn_show_by_room).setOnClickListener(dialogClickListener);
        viewSelectDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_device, menu);
        // The receiver later swaps this item's icon.
        suggestionMenuItem = menu.findItem(R.id.action_suggestion);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_suggestion:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.action_more:
                popupMenuMore.showAsActionBarDown((AppCompatActivity) getActivity());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items return true so the event is not passed on; other ids go to the superclass.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forced so the same panel type is rebuilt and picks up the newly added device; a
        // cancelled capture changes nothing.
        if(requestCode == REQUEST_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            selectFragment(mShowPanelType, true);
        }
    }


    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first for any click; ids other than the two buttons only close the dialog.
            viewSelectDialog.dismiss();
            switch (v.getId()) {
                case R.id.btn_default_show :
                    selectFragment(PrefUtils.DeviceShowPanel.VALUE_DEFAULT, false);
                    break;
                case R.id.btn_show_by_room :
                    selectFragment(PrefUtils.DeviceShowPanel.VALUE_BY_ROOM, false);
                    break;
            }
        }
    };



    private PopupMenuMore.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuMore.OnMenuItemClickListener() {
        @Override
        public void onSysCheckItemClick(View item) {
            SysCheckWebViewActivity.loadUrl(getActivity(), "https://vendor.example/webview/diagnosis/", SysCheckWebViewActivity.class);
        }

        @Override
        public void onViewChangeItemClick(View item) {
            viewSelectDialog.show();
        }

        @Override
        public void onAddDevicesItemClick(View item) {
            // Started from the fragment so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_ADD_DEVICE);
        }
    };

}
