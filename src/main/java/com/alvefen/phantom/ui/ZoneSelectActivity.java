/*
 * Shows the available zones in a two-column grid. Tapping a zone opens scenario selection for it,
 * and this screen closes once that selection returns success. onCreate binds the views, builds the
 * grid, prepares a Moshi adapter for a list of zones, installs the listeners and starts the first
 * fetch. requestZonesInfo shows a loading state and issues a GET for the zone list. On success it
 * stores the list in the zones field and installs a fresh adapter; on failure it shows an error
 * view, and a click on that view repeats the fetch.
 */
package com.alvefen.phantom.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ResUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.alvefen.phantom.view.ProgressView;
import com.alvefen.phantom.view.RecyclerItemClickListener;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.okhttp.Request;

import java.util.List;

public class ZoneSelectActivity extends BaseActivity {
  private final String TAG = "ZoneSelectActivity";
  /**
   * Built once when the class loads, from the relative zones path.
   */
  private static final String API_GET_ZONES = PhantomUtil.createApiUrl("/api/v4/zones");
  private final int GRID_SPAN_COUNT = 2;
  /**
   * Compared in onActivityResult to recognise the result coming back from the scenario screen.
   */
  public static final int REQUEST_SELECT_SCENARIO = PhantomUtil.getUniqueRequestCode();
  public static final String INTENT_EXTRA_SNAP_ID = "snap_id";

  @BindView(R.id.recyclerView_zone_select)
  RecyclerView mZonesRecycler;
  private Unbinder unbinder;
  private ProgressView progressView;
  private List<Zone> zones;
  private JsonAdapter<List<Zone>> jsonAdapter;

  /**
   * Stores the snap id as an extra; onItemClick later reads it back, using -1 when it is absent,
   * and forwards it to scenario selection.
   */
  public static void startActivity(Context mContext, int snapId) {
    Intent intent = new Intent(mContext, ZoneSelectActivity.class);
    intent.putExtra(INTENT_EXTRA_SNAP_ID, snapId);
    mContext.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zone_select);
    unbinder = ButterKnife.bind(this);
    ViewUtil.enableActionBarBack(this);
    progressView = new ProgressView(this, (ViewGroup) findViewById(R.id.content));
    GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT);
    mZonesRecycler.setLayoutManager(layoutManager);
    // The parameterized type lets Moshi decode a JSON array into List<Zone> rather than a raw
    // list; it must exist before requestZonesInfo, which hands it to the callback.
    jsonAdapter = getMoshi().adapter(Types.newParameterizedType(List.class, Zone.class));
    setViewListener();
    requestZonesInfo();
  }

  private void setViewListener() {
    progressView.setOnErrorViewClickListener(new ProgressView.OnErrorViewClickListener() {
      @Override public void onClick(View loadedErrorView) {
        requestZonesInfo();
      }
    });
    // Clicks only arrive for rendered rows, and rows exist only after a successful fetch has set
    // zones, so zones.get(position) reads the same list that the adapter displays.
    mZonesRecycler.addOnItemTouchListener(
        new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
          @Override public void onItemClick(View view, int position) {
            startActivityForResult(ScenarioSelectActivity.getStartIntent(ZoneSelectActivity.this, zones.get(position),
                getIntent().getIntExtra(INTENT_EXTRA_SNAP_ID, -1)), REQUEST_SELECT_SCENARIO);
          }
        }));
  }

  private void requestZonesInfo() {
    // Switches the progress view to loading on every call, including retries from the error view.
    progressView.showLoadingState();
    getOkHttpClient().newCall(request("GET", API_GET_ZONES, null))
        .enqueue(new PhantomDefaultHttpCallback<>(this, jsonAdapter, getMainThreadHandler(),
            new PhantomDefaultHttpCallback.SuccessHandler<List<Zone>>() {
              @Override public void onSuccess(List<Zone> zones) {
                progressView.dismiss();
                // Kept in step with the adapter below so that clicks index the displayed list.
                ZoneSelectActivity.this.zones = zones;
                mZonesRecycler.setAdapter(new ZonesRecyclerAdapter(ZoneSelectActivity.this, zones));
              }
            }, new PhantomDefaultHttpCallback.FailureHandler() {
          @Override public void onFailed(Request request, int httpCode) {
            progressView.showLoadedErrorState();
          }
        }));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful scenario selection closes this screen; a cancel leaves the grid open for
    // another choice.
    if (requestCode == REQUEST_SELECT_SCENARIO && resultCode == RESULT_OK) {
      finish();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the bound field, so the recycler must not be used after this.
    unbinder.unbind();
  }

  /**
   * Holds the list it was given; a new fetch replaces the whole adapter instead of updating this
   * one.
   */
  private class ZonesRecyclerAdapter
      extends RecyclerView.Adapter<ZonesRecyclerAdapter.ZoneViewHolder> {
    private LayoutInflater inflater;
    private List<Zone> zones;

    public ZonesRecyclerAdapter(Context mContext, List<Zone> zones) {
      inflater = LayoutInflater.from(mContext);
      this.zones = zones;
    }

    @Override public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ZoneViewHolder(
          inflater.inflate(R.layout.item_zone_show, parent, false));
    }

    @Override public void onBindViewHolder(ZoneViewHolder holder, int position) {
      holder.bindData(zones.get(position));
    }

    @Override public int getItemCount() {
      return zones.size();
    }

    class ZoneViewHolder extends RecyclerView.ViewHolder {
      public ImageView mZoneImg;
      public TextView mZoneName;

      public ZoneViewHolder(View itemView) {
        super(itemView);
        mZoneImg = (ImageView) itemView.findViewById(R.id.iv_zone);
        mZoneName = (TextView) itemView.findViewById(R.id.tv_zone_name);
      }

      public void bindData(Zone zone) {
        // The image comes from the zone's signature through ResUtil, and the label from its name.
        mZoneImg.setImageResource(ResUtil.getZoneImageRes(zone.signature));
        mZoneName.setText(zone.name);
      }
    }
  }
}
