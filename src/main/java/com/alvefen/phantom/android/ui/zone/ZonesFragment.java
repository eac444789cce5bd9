/*
 * Shows the user's zones as a two-column grid of tiles, each with an on/off indicator that is on
 * when some device in the zone is on. A CursorLoader reads zones from the provider. Each load is
 * turned into Zone objects off the main thread, then QueryBulbIdsTask attaches each zone's
 * devices, and the adapter's updateData starts a full CheckZoneTask. Local broadcasts for bulb and
 * wall-switch changes write to the provider and rerun CheckZoneTask for only the affected zones.
 * The zones ContentObserver reloads the cursor and closes dialogs and the refresh spinner. Edit
 * and delete in the context menu act on contentZone, which a long-click sets before the menu
 * opens.
 */
package com.alvefen.phantom.android.ui.zone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.provider.ZoneDevices;
import com.alvefen.phantom.android.api.provider.Zones;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.ZoneSignatureFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ZonesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
    LoaderManager.LoaderCallbacks<Cursor>, TabHost.OnTabChangeListener {
  private static final int ZONES_LOADER = CommonUtils.getUniqueInteger();
  private static final int REQUEST_NEW_ZONE = CommonUtils.getUniqueInteger();
  private static final int REQUEST_EDIT_ZONE = CommonUtils.getUniqueInteger();
  private static final int REQUEST_SHOW_SCENARIOS = CommonUtils.getUniqueInteger();
  private static final int CHECK_ZONE_DELAY_TIME = 6000;

  /**
   * Static, so it is shared by every instance in the process: the automatic server refresh in
   * onLoadFinished runs once per process, not once per fragment.
   */
  private static boolean isFirstLoad = true;

  private ZonesAdapter zonesAdapter;

  private SwipeRefreshLayout refreshZones;
  private RecyclerView recyclerZones;

  /**
   * Receives the Zone list resolved from the cursor. The attached check matters because
   * QueryBulbIdsTask's constructor calls getActivity().getContentResolver().
   */
  private final ModelUtils.OnCursorResolved<Zone> onCursorResolved = new ModelUtils.OnCursorResolved<Zone>() {

    @Override
    public void onCursorResolved(List<Zone> data) {
      if (getActivity() != null) {
        new QueryBulbIdsTask(ZonesFragment.this).execute(data);
      }
    }
    
  };

  private AlertDialog deleteZoneDlg;
  /**
   * Target of the context menu. Set by the long-click listener and read by the edit and delete
   * items and by onDeleteZone. It is not cleared when the menu closes.
   */
  private Zone contentZone;
  /**
   * Read only inside updateData, so a change takes effect on the next data update. When true, a
   * synthetic add tile is appended as the last grid item.
   */
  private boolean hasAddButton = true;

  /**
   * Bound to the main looper so it can touch dialogs and views. It is registered with descendants,
   * so any change under Zones.CONTENT_URI counts as the end of a pending delete or refresh:
   * dialogs close, the spinner stops and the loader reloads.
   */
  private final ContentObserver zonesObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

    @Override
    public void onChange(boolean selfChange) {
      dismissDlg();
      stopRefresh();
      Loader<Cursor> loader = getLoaderManager().getLoader(ZONES_LOADER);
      if (loader != null) {
        loader.onContentChanged();
      }
    }

  };

  /**
   * Positive button of the delete confirmation. The progress dialog is built once and reused. It
   * cannot be cancelled by the user and closes only through dismissDlg, which runs on a zones
   * change or a DELETE_ZONE_FAILED broadcast. Without a network only a toast is shown and nothing
   * is sent.
   */
  private final DialogInterface.OnClickListener onDeleteZone = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (NetworkUtils.hasActiveNetwork(getActivity())) {
        if (deletingZoneDlg == null) {
          deletingZoneDlg = new ProgressDialog(getActivity());
          deletingZoneDlg.setCancelable(false);
          deletingZoneDlg.setIndeterminate(true);
          deletingZoneDlg.setMessage(getString(R.string.text_deleting_zone));
        }
        deletingZoneDlg.show();

        // contentZone is non-null here because the confirmation is only shown by
        // onContextItemSelected after a null check.
        PhantomApi.Zone.deleteZone(getActivity(), contentZone.id, PrefUtils.loadUserId(getActivity()));
      } else {
        Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
      }
    }

  };
  private ProgressDialog deletingZoneDlg;
  /**
   * Filled by putScenarioNameToCache and read to name scenario results in toasts. Entries are
   * never removed.
   */
  private HashMap<Long, String> scenarioNameCache = new HashMap<>();
  /**
   * Ids of zones whose tile shows a progress bar instead of the indicator. Added by
   * onScenarioApplied and removed in CheckZoneTask.onPostExecute for every zone in that task's
   * list.
   */
  private HashSet<Long> zoneChecking = new HashSet<>();

  /**
   * Channel arrays per device identifier, read from the provider on the first push for that
   * device. The turned_on flags of the cached channels are updated in place by later pushes.
   */
  private HashMap<String, WallSwitchChannel[]> channelsCache = new HashMap<>();

  /**
   * Registered only between onStart and onStop, so pushes arriving while stopped are not seen
   * here.
   */
  private final BroadcastReceiver zonesReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("BulbsChanged".equals(action)) {
        PushMsg.BulbChanged bulbChanged = intent.getParcelableExtra("bulbChanged");
        if (bulbChanged != null) {
          Bulbs.updateBulb(getActivity().getContentResolver(), new Bulb(bulbChanged), false);
          // The zone check compares against the in-memory device lists held by the zones, not
          // against the provider row just written.
          new CheckZoneTask(ZonesFragment.this, zonesAdapter.getZones(), bulbChanged).execute();
        }
      } else if (Actions.GET_ZONES_FAILED.equals(action)) {
        stopRefresh();
        Toast.makeText(context, R.string.toast_get_zones_failed, Toast.LENGTH_SHORT).show();
      } else if (Actions.DELETE_ZONE_FAILED.equals(action)) {
        dismissDlg();
        Toast.makeText(context, R.string.toast_delete_zone_failed, Toast.LENGTH_SHORT).show();
      } else if ("scenario".equals(action)) {
        PushMsg.ScenarioResult scenarioResult = intent.getParcelableExtra("scenarioResult");
        // The name may be null when the id was never cached. The success and timeout toasts show
        // anyway, while result 2 needs a name. Any other result value shows nothing.
        String scenarioName = scenarioNameCache.get(scenarioResult.id);
        if (scenarioResult.result == 0) {
          Toast.makeText(context, getString(R.string.toast_scenario_result_success, scenarioName), Toast.LENGTH_SHORT)
              .show();
        } else if (scenarioResult.result == 1) {
          Toast.makeText(context, getString(R.string.toast_scenario_result_timeout, scenarioName), Toast.LENGTH_SHORT)
              .show();
        } else if (scenarioResult.result == 2 && scenarioName != null) {
          Toast.makeText(context, getString(R.string.toast_scenario_result_empty, scenarioName), Toast.LENGTH_SHORT)
              .show();
        }
      } else if ("WallSwitchesChanged".equals(action)) {
        PushMsg.WallSwitchChanged wallSwitchChanged = intent.getParcelableExtra("wallSwitchChanged");
        if (wallSwitchChanged != null) {
          for (int i = 0; i < wallSwitchChanged.status.length; i++) {
            // Bit i of change_mask marks status[i] as changed. For example, mask 0b101 with three
            // statuses handles channels 0 and 2 and skips 1.
            if ((wallSwitchChanged.change_mask & (1 << i)) != 0) {
              WallSwitchChannel[] channels = channelsCache.get(wallSwitchChanged.device_identifier);
              if (channels == null) {
                channels = queryWallSwitch(wallSwitchChanged.device_identifier);
                channelsCache.put(wallSwitchChanged.device_identifier, channels);
              }
              if (channels != null && i < channels.length) {
                // Index i is the row position from queryWallSwitch, so push status order and
                // provider row order must match. A status with no stored row is skipped.
                WallSwitchChannel changedChannel = channels[i];
                changedChannel.turned_on = wallSwitchChanged.status[i];
                // Turns the channel into a BulbChanged so CheckZoneTask can match it against zone
                // devices by id. Only the on/off state is carried over; brightness and hue are set
                // to 0.
                PushMsg.BulbChanged changedBulb = new PushMsg.BulbChanged();
                changedBulb.bulb_id = changedChannel.id;
                changedBulb.turned_on = changedChannel.turned_on;
                changedBulb.brightness = 0;
                changedBulb.hue = 0;
                changedBulb.channel = changedChannel.channel;
                changedBulb.device_identifier = changedChannel.wallSwitchIdentifier;
                changedBulb.script_end_time = null;
                changedBulb.wall_switch_id = changedChannel.wallSwitchId;
                // The whole push message is written to the provider once for each set bit, not
                // once per message.
                WallSwitchChannels.updateWallSwitchChannel(getActivity().getContentResolver(), wallSwitchChanged, false);
                new CheckZoneTask(ZonesFragment.this, zonesAdapter.getZones(), changedBulb).execute();
              }
            }
          }
        }
      }
    }

  };

  /**
   * Pops the top of the child fragment manager's back stack immediately; nothing happens when that
   * stack is empty.
   */
  @Override
  public void onTabChanged(String tabId) {
    getChildFragmentManager().popBackStackImmediate();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in onCreate rather than with the view, so the last zones and checking results
    // outlive a view rebuild.
    zonesAdapter = new ZonesAdapter();

    // Built once; onContextItemSelected sets the message with the zone name each time before
    // showing it.
    deleteZoneDlg = new AlertDialog.Builder(getActivity()).setPositiveButton(R.string.text_delete, onDeleteZone)
        .setNegativeButton(R.string.text_cancel, null).create();
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_zones, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    refreshZones = (SwipeRefreshLayout) view.findViewById(R.id.refresh_zones);
    refreshZones.setOnRefreshListener(this);

    recyclerZones = (RecyclerView) view.findViewById(R.id.recycler_zones);
    recyclerZones.setHasFixedSize(true);
    recyclerZones.setLayoutManager(new GridLayoutManager(getActivity(), 2));

    recyclerZones.setAdapter(zonesAdapter);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Paired with the unregister and destroyLoader calls in onDestroyView, so observer and loader
    // live only as long as the view.
    getActivity().getContentResolver().registerContentObserver(Zones.CONTENT_URI, true, zonesObserver);
    getLoaderManager().initLoader(ZONES_LOADER, null, this);
  }

  @Override
  public void onStart() {
    super.onStart();
    IntentFilter intentFilter = new IntentFilter(Actions.DELETE_ZONE_FAILED);
    intentFilter.addAction(Actions.GET_ZONES_FAILED);
    intentFilter.addAction("scenario");
    intentFilter.addAction("BulbsChanged");
    intentFilter.addAction("WallSwitchesChanged");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(zonesReceiver, intentFilter);
  }

  @Override
  public void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(zonesReceiver);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    getActivity().getContentResolver().unregisterContentObserver(zonesObserver);
    getLoaderManager().destroyLoader(ZONES_LOADER);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful new zone triggers a server refresh; edit results are not handled here.
    if (requestCode == REQUEST_NEW_ZONE && resultCode == Activity.RESULT_OK) {
      startRefresh();
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Edit and delete do nothing when no zone was long-clicked, but the item is still reported as
    // handled.
    boolean isHandled = true;
    switch (item.getItemId()) {
      case R.id.menu_item_edit_zone:
        if (contentZone != null) {
          startActivityForResult(NewOrEditZoneActivity.getEditZoneIntent(getActivity(), contentZone), REQUEST_EDIT_ZONE);
        }
        break;
      case R.id.menu_item_delete_zone:
        if (contentZone != null) {
          deleteZoneDlg.setMessage(getString(R.string.text_confirm_delete_zone, contentZone.name));
          deleteZoneDlg.show();
        }
        break;
      default:
        isHandled = super.onContextItemSelected(item);
        break;
    }
    return isHandled;
  }

  @Override
  public void onRefresh() {
    // The swipe gesture already shows the spinner, so false skips posting setRefreshing(true).
    startRefresh(false);
  }

  private void dismissDlg() {
    if (deleteZoneDlg != null) {
      deleteZoneDlg.dismiss();
    }

    if (deletingZoneDlg != null) {
      deletingZoneDlg.dismiss();
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // The query URI is built from the stored user id. Any other loader id gets null.
    return (id == ZONES_LOADER) ? new CursorLoader(getActivity(),
        Zones.buildGetZonesUri(PrefUtils.loadUserId(getActivity())), null, null, null, null) : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    int loaderId = loader.getId();
    if (loaderId == ZONES_LOADER) {
      // Each load starts this chain: ResolveCursorTask, onCursorResolved, QueryBulbIdsTask,
      // updateData, CheckZoneTask.
      new ModelUtils.ResolveCursorTask<Zone>(onCursorResolved, Zone.class).execute(data);
      // Only the first load in the process also asks the server.
      if (isFirstLoad) {
        isFirstLoad = false;
        startRefresh();
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // nothing to do
  }

  /**
   * Asks the server for the zones. The spinner is later cleared by the zones observer or by a
   * GET_ZONES_FAILED broadcast. Without a network the spinner stops at once and a toast is shown.
   */
  private void startRefresh(boolean setWidgetStatus) {
    Context context = getActivity();
    if (NetworkUtils.hasActiveNetwork(context)) {
      if (setWidgetStatus && refreshZones != null) {
        refreshZones.post(new Runnable() {

          @Override
          public void run() {
            refreshZones.setRefreshing(true);
          }

        });
      }
      PhantomApi.Zone.getZones(context, true, PrefUtils.loadUserId(getActivity()));
    } else {
      stopRefresh();
      Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
    }
  }

  private void startRefresh() {
    startRefresh(true);
  }

  private void stopRefresh() {
    if (refreshZones != null) {
      refreshZones.setRefreshing(false);
    }
  }

  /**
   * Both overloads only set the flag; the grid changes on the next updateData.
   */
  public void hasAddButton() {
    hasAddButton(true);
  }

  public void hasAddButton(boolean yesOrNo) {
    this.hasAddButton = yesOrNo;
  }

  /**
   * A later scenario broadcast carrying this id uses the name in its toast.
   */
  public void putScenarioNameToCache(long scenarioId, String name) {
    scenarioNameCache.put(scenarioId, name);
  }

  /**
   * Marks the zone as checking and redraws, so its tile shows a progress bar until the next
   * CheckZoneTask whose list contains this zone finishes.
   */
  public void onScenarioApplied(long zoneId) {
    zoneChecking.add(zoneId);
    zonesAdapter.notifyDataSetChanged();
  }

  @NonNull
  private Zone fakeZoneToAddButton() {
    Zone zone = new Zone();
    // ADD_ZONE_ID marks the add-zone tile. Click, long-click and bindData all test for this id.
    zone.id = Zone.ADD_ZONE_ID;
    zone.name = getString(R.string.title_new_zone);
    zone.signature = -2;
    zone.bulbs = new ArrayList<>();

    return zone;
  }

  private class ZonesAdapter extends RecyclerView.Adapter<ZoneViewHolder> {
    /**
     * The list the grid shows, with the add tile last when enabled. getZones hands this same list
     * out.
     */
    private ArrayList<Zone> zones = new ArrayList<>();
    /**
     * Keyed by zone id and merged with putAll, never cleared, so ids of zones no longer listed
     * keep their entries.
     */
    private Map<Long, Boolean> checkingResult = new HashMap<>();

    public ZonesAdapter() {
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone, parent, false);
      return new ZoneViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ZoneViewHolder holder, int position) {
      Zone zone = zones.get(position);
      // Each zone keeps its latest checking result, so a recycled tile shows its own zone's state.
      holder.bindData(zone, checkingResult.get(zone.id));
    }

    @Override
    public int getItemCount() {
      return zones.size();
    }

    /**
     * Replaces the whole list; null data leaves only the add tile, if enabled. A full check then
     * runs over every zone. The add tile's device list is empty, so it maps to false.
     */
    public void updateData(Collection<Zone> data) {
      zones.clear();
      if (data != null) {
        zones.addAll(data);
      }

      if (hasAddButton) {
        zones.add(fakeZoneToAddButton());
      }
      notifyDataSetChanged();
      new CheckZoneTask(ZonesFragment.this, zones, null).execute();
    }

    /**
     * Returns the live list, not a copy; CheckZoneTask copies it before working on it.
     */
    @Nullable
    public List<Zone> getZones() {
      return zones;
    }

    public void changeZoneChecking(@NonNull Map<Long, Boolean> result) {
      checkingResult.putAll(result);
      notifyDataSetChanged();
    }
  }

  private class ZoneViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    /**
     * The add tile opens the new-zone screen. Any other zone, the home zone included, opens
     * ZoneScenarioFragment over layout_zones. It is put on the back stack, so Back removes it.
     */
    private final View.OnClickListener onZoneClicked = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Zone) {
          Zone zone = (Zone) tag;
          if (zone.id == Zone.ADD_ZONE_ID) {
            startActivityForResult(NewOrEditZoneActivity.getNewZoneIntent(getActivity()), REQUEST_NEW_ZONE);
          } else {
            ZoneScenarioFragment fragment = ZoneScenarioFragment.getInstance(zone);
            fragment.setTargetFragment(ZonesFragment.this, REQUEST_SHOW_SCENARIOS);
            getFragmentManager().beginTransaction().add(R.id.layout_zones, fragment, "ZoneScenarioFragment")
                .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom, R.anim.slide_in_bottom,
                    R.anim.slide_out_bottom).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null)
                .commit();
          }
        }
      }

    };

    private final View.OnLongClickListener onZoneLongClicked = new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Zone) {
          Zone zone = (Zone) tag;
          // Id 0, which bindData treats as the home zone, and ADD_ZONE_ID never become the
          // context-menu target.
          if (zone.id != 0 && zone.id != Zone.ADD_ZONE_ID) {
            contentZone = zone;
          }
        }
        // Returning false lets the context menu still open after contentZone is set.
        return false;
      }

    };

    private ImageView imgIndicator;
    private ImageView imgZoneIcon;
    private TextView textZoneName;
    private ProgressBar progressChecking;

    public ZoneViewHolder(View itemView) {
      super(itemView);
      imgIndicator = (ImageView) itemView.findViewById(R.id.img_indicator);
      imgZoneIcon = (ImageView) itemView.findViewById(R.id.img_zone_icon);
      textZoneName = (TextView) itemView.findViewById(R.id.text_zone_name);
      progressChecking = (ProgressBar) itemView.findViewById(R.id.progress_checking);

      itemView.setOnClickListener(onZoneClicked);
      itemView.setOnLongClickListener(onZoneLongClicked);
    }

    /**
     * The home zone (id 0) and the add tile get no context menu and no indicator. For other zones,
     * the progress bar shows while the id is in zoneChecking, otherwise the indicator. Its image
     * is set only when a result exists; without one, the view keeps its current image.
     */
    public void bindData(Zone zone, Boolean checkingResult) {
      imgZoneIcon.setImageDrawable(ZoneSignatureFactory.getSignatureDrawable(getActivity(), zone.signature));
      textZoneName.setText(zone.name);
      boolean isHomeZoneOrAddZone = zone.id == Zone.ADD_ZONE_ID || zone.id == 0;
      // Passing null clears a listener left on a recycled view.
      itemView.setOnCreateContextMenuListener(isHomeZoneOrAddZone ? null : this);
      itemView.setTag(zone);
      imgIndicator.setVisibility(isHomeZoneOrAddZone ? View.GONE : View.VISIBLE);
      if (!isHomeZoneOrAddZone) {
        boolean showChecking = zoneChecking.contains(zone.id);
        progressChecking.setVisibility(showChecking ? View.VISIBLE : View.GONE);
        imgIndicator.setVisibility(!showChecking ? View.VISIBLE : View.GONE);
        if (!showChecking && checkingResult != null) {
          imgIndicator.setImageResource(checkingResult ? R.drawable.zone_indicator_on : R.drawable.zone_indicator_off);
        }
      }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      menu.setHeaderTitle(R.string.title_zone_content_menu);
      getActivity().getMenuInflater().inflate(R.menu.menu_zone, menu);
    }

  }

  /**
   * Reads all channels for the device in provider row order. Any exception, including a null
   * cursor, yields null. The caller caches that null, but a later get returns null again, so the
   * next push queries once more.
   */
  @Nullable
  private WallSwitchChannel[] queryWallSwitch(String identifier) {
    WallSwitchChannel[] channels = null;
    Cursor cursor = null;
    try {
      cursor = getActivity().getContentResolver()
          .query(WallSwitchChannels.buildGetWallSwitchChannelsUri(identifier), null, null, null, null);
      channels = new WallSwitchChannel[cursor.getCount()];
      for (int i = 0; cursor.moveToNext(); i++) {
        WallSwitchChannel channel = ModelUtils.cursorToPhantomModel(cursor, WallSwitchChannel.class);
        channels[i] = channel;
      }
    } catch (Exception e) {
      channels = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return channels;
  }

  /**
   * Fills each zone's device list from ZoneDevices on a background thread. The fragment is held
   * weakly, and the content resolver is taken on the main thread in the constructor, where the
   * activity is known to be present.
   */
  private static class QueryBulbIdsTask extends AsyncTask<List<Zone>, Void, List<Zone>> {
    private final WeakReference<ZonesFragment> ref;
    private final ContentResolver cr;

    public QueryBulbIdsTask(ZonesFragment fragment) {
      ref = new WeakReference<>(fragment);
      cr = fragment.getActivity().getContentResolver();
    }

    @Override
    protected List<Zone> doInBackground(List<Zone>... params) {
      // The Zone objects passed in are modified in place. Zone id 0 gets an empty list and no
      // query.
      List<Zone> zones = params[0];
      if (zones != null) {
        int size = zones.size();
        for (int i = 0; i < size; i++) {
          zones.get(i).bulbs = new ArrayList<Bulb>();
          if (zones.get(i).id != 0) {
            Cursor cursor = null;
            try {
              cursor = cr.query(ZoneDevices.buildGetZoneDevicesByZoneId(zones.get(i).id), null, null, null, null);
              while (cursor.moveToNext()) {
                zones.get(i).bulbs.add(ModelUtils.cursorToPhantomModel(cursor, Bulb.class));
              }
            } finally {
              if (cursor != null) {
                cursor.close();
              }
            }
          }
        }
      } else {
        zones = null;
      }
      return zones;
    }

    @Override
    protected void onPostExecute(@Nullable List<Zone> result) {
      super.onPostExecute(result);
      ZonesFragment fragment = ref.get();
      if (fragment != null) {
        fragment.zonesAdapter.updateData(result);
      }
    }

  }

  /**
   * Works out each zone's on/off state. The list is copied, but the Zone and Bulb objects are
   * shared with the adapter, so the turned_on update made here is seen by later checks.
   */
  private static class CheckZoneTask extends AsyncTask<Void, Void, HashMap<Long, Boolean>> {
    private final WeakReference<ZonesFragment> ref;
    private final List<Zone> zones;
    private final PushMsg.BulbChanged bulbChanged;

    public CheckZoneTask(ZonesFragment fragment, List<Zone> zones, PushMsg.BulbChanged bulbChanged) {
      this.ref = new WeakReference<>(fragment);
      // A copy: the adapter refills its own list on the main thread while this task runs.
      this.zones = new ArrayList<>(zones);
      this.bulbChanged = bulbChanged;
    }

    @NonNull
    @Override
    protected HashMap<Long, Boolean> doInBackground(Void... params) {
      List<Zone> changedZones = new ArrayList<>();
      // With a change, only zones holding that device id with a different turned_on are rechecked.
      // A zone counts once even if the device is listed twice, since the inner loop stops at the
      // first match. Without a change, every zone is checked.
      if (bulbChanged != null) {
        int size = zones.size();
        for (int i = 0; i < size; i++) {
          Zone zone = zones.get(i);
          if (zone.bulbs != null && zone.bulbs.size() != 0) {
            boolean thisZoneChanged = false;
            int bulbSize = zone.bulbs.size();
            for (int j = 0; !thisZoneChanged && j < bulbSize; j++) {
              Bulb bulb = zone.bulbs.get(j);
              if (bulb.id.equals(bulbChanged.bulb_id) && !bulb.turned_on.equals(bulbChanged.turned_on)) {
                changedZones.add(zone);
                bulb.turned_on = bulbChanged.turned_on;
                thisZoneChanged = true;
              }
            }
          }
        }
      } else {
        changedZones.addAll(zones);
      }
      HashMap<Long, Boolean> zoneCheckingResult = new HashMap<>();
      int size = changedZones.size();
      for (int i = 0; i < size; i++) {
        Zone zone = changedZones.get(i);
        // A device turning on makes the zone on outright. Otherwise the zone is on only if some
        // device is on and online. Example: devices A (on, online) and B (on, offline); a push
        // turning B off rechecks the zone, and A gives true.
        if (bulbChanged != null && bulbChanged.turned_on) {
          zoneCheckingResult.put(zone.id, true);
        } else {
          boolean deviceTurnedOn = false;
          int bulbSize = zone.bulbs.size();
          for (int j = 0; !deviceTurnedOn && j < bulbSize; j++) {
            Bulb bulb = zone.bulbs.get(j);
            deviceTurnedOn = bulb.turned_on && bulb.isOnline();
            if (deviceTurnedOn) j = bulbSize;
          }
          zoneCheckingResult.put(zone.id, deviceTurnedOn);
        }
      }
      return zoneCheckingResult;
    }

    @Override
    protected void onPostExecute(@NonNull HashMap<Long, Boolean> result) {
      super.onPostExecute(result);
      ZonesFragment fragment = ref.get();
      if (fragment != null) {
        fragment.zonesAdapter.changeZoneChecking(result);
        for (Zone zone : zones) {
          fragment.zoneChecking.remove(zone.id);
        }
      }
    }

  }
}
