/*
 * Shows the signed-in user's zones in a two-column grid, highlights one zone, and reports taps on
 * any zone through OnZoneChosen. A refresh (on start or on swipe) asks PhantomApi for the user's
 * zones. The resulting change under Zones.CONTENT_URI wakes zoneObserver, which stops the spinner
 * and makes the cursor loader reload. The loaded cursor is turned into Zone objects by
 * ResolveCursorTask and handed to ZoneAdapter.updateData. Failure broadcasts only stop the
 * spinner, with a toast for GET_ZONES_FAILED. The id passed to setArgument is matched against the
 * first loaded list to pre-check that zone.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Zones;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.ZoneSignatureFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZoneChooserFragment extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>{

    public static final String TAG = ZoneChooserFragment.class.getSimpleName();

    /**
     * Argument key whose long value seeds zoneId.
     */
    private static final String EXTRA_ZONE_ID = "zone";
    /**
     * One loader id, taken from CommonUtils when the class loads, used by initLoader,
     * onCreateLoader, both callbacks and the observer's getLoader lookup.
     */
    private static final int ZONE_LOADER = CommonUtils.getUniqueInteger();
    private ZoneAdapter zoneAdapter;
    private SwipeRefreshLayout refreshZone;
    private RecyclerView recyclerZone;
    /**
     * Zone id to pre-check when data first arrives; -2 marks it as used up, and it stays 0 when
     * the fragment has no arguments.
     */
    private long zoneId;
    private OnZoneChosen onZoneChosen;

    /**
     * Factory that carries the zone id to pre-check in the arguments, so it is read again in
     * onCreate when the fragment is recreated.
     */
    public static ZoneChooserFragment setArgument(long zoneId) {
        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_ZONE_ID, zoneId);

        ZoneChooserFragment fragment = new ZoneChooserFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        zoneAdapter = new ZoneAdapter();
        Bundle arguments = getArguments();
        if (arguments != null) {
            zoneId = arguments.getLong(EXTRA_ZONE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshZone = (SwipeRefreshLayout) view.findViewById(R.id.refresh_zone);
        refreshZone.setOnRefreshListener(this);
        recyclerZone = (RecyclerView) view.findViewById(R.id.recycler_zone);
        recyclerZone.setHasFixedSize(true);
        recyclerZone.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerZone.setAdapter(zoneAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only failure actions are received here; success shows up as a content change seen by
        // zoneObserver.
        IntentFilter zoneFilter = new IntentFilter(Actions.GET_ZONES_FAILED);
        zoneFilter.addAction(Actions.NETWORK_ERROR);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                zoneReceiver,
                zoneFilter
        );

        // notifyForDescendants is true, so a change to any URI under Zones.CONTENT_URI, including
        // the per-user URI the loader queries, reaches the observer.
        getActivity().getContentResolver().registerContentObserver(Zones.CONTENT_URI, true, zoneObserver);
        getLoaderManager().initLoader(ZONE_LOADER, null, this);

                // The loader may already deliver stored rows, while this refresh asks the network
                // for fresh ones.
                startRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.title_zone_chooser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregister receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(zoneReceiver);
        // Pairs with the registrations in onActivityCreated, so neither callback reaches the
        // fragment after its views are gone.
        getActivity().getContentResolver().unregisterContentObserver(zoneObserver);
    }

    @Nullable
    public Zone getChosenZone() {
        return zoneAdapter.getChosenZone();
    }

    public void setOnZoneChosen(OnZoneChosen listener) {
        onZoneChosen = listener;
    }

    /**
     * Without a network this shows a toast and stops the spinner.
     */
    public void startRefreshing() {
        // With a network, the spinner is turned on only if it is not already spinning, yet the
        // request is sent either way; a swipe has already set the spinner, so only the request
        // goes out.
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            if (refreshZone != null && !refreshZone.isRefreshing()) {
                // Posted to the view's queue so the spinner is set after the current lifecycle
                // call returns rather than inside it.
                refreshZone.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshZone.setRefreshing(true);
                    }
                });
            }
            PhantomApi.Zone.getZones(getActivity(), true, PrefUtils.loadUserId(getActivity()));
        } else {
            stopRefreshing();
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public void stopRefreshing() {
        if (refreshZone != null) {
            refreshZone.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        startRefreshing();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Any other id yields a null loader.
        if (id == ZONE_LOADER) {
            loader = new CursorLoader(getActivity(), Zones.buildGetZonesUri(PrefUtils.loadUserId(getActivity())),
                    null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (ZONE_LOADER == id) {
            // Cursor rows become Zone objects in ResolveCursorTask, and the list comes back
            // through onZoneCursorResolved into updateData.
            new ModelUtils.ResolveCursorTask<Zone>(onZoneCursorResolved, Zone.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        if (ZONE_LOADER == id) {
            // The old cursor is being released, so the list is emptied rather than left pointing
            // at it.
            zoneAdapter.updateData(null);
        }
    }

    /**
     * Keeps the zone list and the index of the checked zone; a null index means nothing is
     * checked.
     */
    private class ZoneAdapter extends RecyclerView.Adapter<ZoneViewHolder> {

        private List<Zone> zones;
        private Integer chosenZonePosition;

        public ZoneAdapter() {
            zones = new ArrayList<>();
        }

        @Override
        public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_chooser, parent, false);
            return new ZoneViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(ZoneViewHolder holder, int position) {
            holder.bindData(zones.get(position), position);
        }

        @Override
        public int getItemCount() {
            return zones.size();
        }

        /**
         * Replaces the list and rebinds every row; a null collection leaves the list empty.
         */
        public void updateData(Collection<Zone> collection) {
            zones.clear();
            if (collection != null) {
                zones.addAll(collection);
            }

            // Pre-select the zone passed in the arguments, only once
            if (zoneId != -2 && chosenZonePosition == null) {
                int size = zones.size();
                for (int i = 0; i < size; i++) {
                    if (zones.get(i).id.equals(zoneId)) {
                        checkItem(i);
                        break;
                    }
                }
                zoneId = -2;
            }
            // A full rebind, so the checked background follows the new position.
            notifyDataSetChanged();
        }

        @Nullable
        public Zone getChosenZone() {
            Zone chosenZone;
            // A null position fails when unboxed and an index past the end is out of range; both
            // are caught, so with two zones a position of 3 yields null.
            try {
                chosenZone = zones.get(chosenZonePosition);
            } catch (Exception ignored) {
                chosenZone = null;
            }
            return chosenZone;
        }

        public void checkItem(int position) {
            chosenZonePosition = position;
        }

        public boolean isItemChecked(int position) {
            // Checks for null first so a null Integer is never unboxed in the comparison.
            return chosenZonePosition != null && chosenZonePosition == position;
        }

        public Zone getItem(int position) {
            return zones.get(position);
        }
    }

    private class ZoneViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgZoneSignature;
        private TextView textZoneName;
        private ZoneAdapter zoneAdapter;

        /**
         * Reads the position that bindData stored in the tag and passes that zone to the listener.
         * It does not call checkItem, so the highlight stays where it was.
         */
        private final View.OnClickListener onItemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Integer) {
                    Integer position = (Integer) tag;
                    if (onZoneChosen != null) {
                        onZoneChosen.onZoneChosen(zoneAdapter.getItem(position));
                    }
                }
            }
        };
        public ZoneViewHolder(View itemView, ZoneAdapter adapter) {
            super(itemView);
            zoneAdapter = adapter;
            imgZoneSignature = (ImageView) itemView.findViewById(R.id.img_zone_signature);
            textZoneName = (TextView) itemView.findViewById(R.id.text_zone_name);

            itemView.setOnClickListener(onItemClicked);
        }

        public void bindData(Zone zone, int position) {
            // Recycled views are rebound, so the tag always holds the position shown now.
            itemView.setTag(position);

            imgZoneSignature.setImageDrawable(ZoneSignatureFactory.getSignatureDrawable(getActivity(), zone.signature));
            textZoneName.setText(zone.name);
            // Checked and unchecked rows differ only by background drawable.
            if (zoneAdapter.isItemChecked(position)) {
                itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_zone_chooser_checked));
            } else {
                itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_zone_chooser_unchecked));
            }
        }
    }

    /**
     * Its Handler sits on the main looper, so onChange runs on the UI thread where the views and
     * loader manager are touched.
     */
    private final ContentObserver zoneObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Nothing is done once the fragment has no host, since it is no longer attached and
            // has no loader manager to reach.
            if (getHost() == null) return;

            // New zone rows mean the request has finished, so the spinner stops here on success.
            stopRefreshing();

            Loader<Cursor> loader = getLoaderManager().getLoader(ZONE_LOADER);
            if (loader != null) {
                // Tells the CursorLoader its data is stale, so it re-queries and onLoadFinished
                // runs again.
                loader.onContentChanged();
            }
        }
    };

    private final BroadcastReceiver zoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.GET_ZONES_FAILED.equals(action)) {
                stopRefreshing();
                Toast.makeText(context, R.string.toast_get_zones_failed, Toast.LENGTH_SHORT).show();
            } else if (Actions.NETWORK_ERROR.equals(action)) {
                // A network error only stops the spinner, with no toast.
                stopRefreshing();
            }
        }
    };

    private final ModelUtils.OnCursorResolved<Zone> onZoneCursorResolved = new ModelUtils.OnCursorResolved<Zone>() {
        @Override
        public void onCursorResolved(List<Zone> result) {
            zoneAdapter.updateData(result);
        }
    };

    /**
     * Callback fired when a row is tapped, with that row's zone.
     */
    public interface OnZoneChosen {
        public void onZoneChosen(Zone zone);
    }
}
