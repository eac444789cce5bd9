/*
 * Lets the user pick a home location on an AMap map. On create it marks any saved home, and while
 * the map has location turned on it follows the device's fixes. A long-press reverse-geocodes the
 * pressed point, and onRegeocodeSearched asks for confirmation; confirming calls setHome, which
 * POSTs the point to the server. On success it stores the home locally, redraws the marker and
 * returns the address text to the caller. The amap, waitDlg and locationManager fields are shared
 * between the map callbacks, the geocode callback and the HTTP callbacks.
 */
package com.alvefen.phantom.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.AMapLocException;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.android.api.service.model.ApiResult;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SetHomeAddressActivity extends BaseActivity implements LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {

    /**
     * The endpoint URL is built once, when the class loads. setHome posts the chosen coordinates
     * and address text to it.
     */
    private static final String API_SET_HOME = PhantomUtil.createApiUrl("/api/user/set_home_info");
    private JsonAdapter<ApiResult> apiResultJsonAdapter;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.tv_cur_location)
    android.widget.TextView tvCurName;
    private AMap amap;
    private MyLocationStyle myLocationStyle;
    /**
     * The map hands this in through activate. Null means location display is off, and
     * onLocationChanged then ignores fixes.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate and destroyed in deactivate, so at most one location request is
     * live at a time.
     */
    private LocationManagerProxy locationManager;
    private GeocodeSearch geocodeSearch;
    /**
     * One progress dialog serves two waits: the long-press and the confirm button show it. The
     * geocode callback and setHome's final Runnable dismiss it. It is not cancelable, so the user
     * waits for the answer.
     */
    private ProgressDialog waitDlg;
    private AlertDialog setAddressDlg;
    private Marker homeMarker;
    /**
     * Callers put one of these under INTENT_EXTRA_FROM. setHome uses them only to pick a tracking
     * label; any other value, including the default 0, sends no tracking event.
     */
    public static final int FROM_SETTINGS = 1;
    public static final int FROM_RECIPE = 2;
    public static final String INTENT_EXTRA_FROM = "extra_from";
    /**
     * Result-intent key that carries the formatted address back to the caller after a successful
     * save.
     */
    public static final String EXTRA_HOME_INFO = "homeInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_home_address);
        // Binding must happen before the mapView field is used below.
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);

        apiResultJsonAdapter = getMoshi().adapter(ApiResult.class);

        waitDlg = new ProgressDialog(this);
        waitDlg.setIndeterminate(true);
        waitDlg.setCancelable(false);

        // The MapView needs the activity lifecycle forwarded to it, starting with onCreate before
        // getMap. The overrides below forward the remaining lifecycle calls.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
        amap.setMapType(AMap.MAP_TYPE_NORMAL);
        amap.setTrafficEnabled(false);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.BLACK);
        // Accuracy-circle fill: alpha 0x64 (100 of 255) over blue 0xb4, so roughly 40 percent
        // opaque.
        myLocationStyle.radiusFillColor(Color.argb(0x64, 0x00, 0x00, 0xb4));
        myLocationStyle.strokeWidth(1.0F);
        amap.setMyLocationStyle(myLocationStyle);
        // With this activity registered as the location source, the map calls activate and
        // deactivate to start and stop fixes.
        amap.setLocationSource(this);
        amap.getUiSettings().setMyLocationButtonEnabled(true);
        amap.getUiSettings().setScaleControlsEnabled(true);
        amap.setMyLocationEnabled(true);

        geocodeSearch = new GeocodeSearch(getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(this);

        amap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long-press is the only way to pick a point here. It shows the wait dialog and
                // starts an async reverse-geocode, whose answer arrives in onRegeocodeSearched.
                waitDlg.setMessage("正在查询地址信息");
                waitDlg.show();
                RegeocodeQuery query = new RegeocodeQuery(
                        new LatLonPoint(latLng.latitude, latLng.longitude),
                        10.f, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        });

        // Draws the previously saved home, if there is one, once the map exists.
        markHome();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and releases location updates while paused. locationManager becomes null, so a
        // later activate builds a fresh one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Dismissing any open dialogs here keeps them from outliving the activity's window.
        if (waitDlg != null) {
            waitDlg.dismiss();
        }
        if (setAddressDlg != null) {
            setAddressDlg.dismiss();
        }
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The null check keeps repeated activate calls from stacking requests, although the
        // listener is still replaced each time.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(getApplicationContext());
            locationManager.setGpsEnable(true);
            // Requests network-based ("lbs") updates, with thresholds of 5000 ms between fixes and
            // 10 m of movement.
            locationManager.requestLocationData("lbs", 5000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }

    /**
     * Forward geocoding is never requested here, so this callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {

        // The wait dialog from the long-press closes whatever the outcome.
        if (waitDlg != null) {
            waitDlg.dismiss();
        }

        // Only the search SDK's success code counts as a usable address; any other code shows a short error toast.
        if (code == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
            final RegeocodeAddress address = result.getRegeocodeAddress();
            final String homeInfo = address.getFormatAddress();
            // The coordinates come from the query point, which is the exact long-pressed spot, not
            // from the resolved address.
            final double lat = result.getRegeocodeQuery().getPoint().getLatitude();
            final double lng = result.getRegeocodeQuery().getPoint().getLongitude();

            // Dismissing an earlier confirmation first means only one stays open when long-presses
            // come in quick succession.
            if (setAddressDlg != null) {
                setAddressDlg.dismiss();
            }
            setAddressDlg = new AlertDialog.Builder(this)
                    .setMessage(String.format("将\n%s\n设置为我的家", homeInfo))
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The wait dialog stays up until setHome's final Runnable dismisses
                            // it.
                            waitDlg.setMessage("正在设置我的家……");
                            waitDlg.show();
                            setHome(lng, lat, homeInfo);
                        }
                    }).create();
            setAddressDlg.show();
        } else {
            Toast.makeText(this, "查询地址时遇到问题", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the point as a form body, with the reply handled through PhantomDefaultHttpCallback
     * and the main-thread handler. For example, lng 116.4, lat 39.9 and the address "A&B" give the
     * body longitude=116.4&latitude=39.9&home_info=A%26B. Longitude comes first here, matching
     * markHome and the stored home info.
     */
    private void setHome(final double lng, final double lat, final String homeInfo) {
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody postData = RequestBody
                .create(contentType, "longitude=" + Double.toString(lng)
                        + "&latitude=" + Double.toString(lat)
                        + "&home_info=" + encodeFormValue(homeInfo));
        Call setHomeCall = getOkHttpClient().newCall(
                request("POST", API_SET_HOME, postData));
        setHomeCall.enqueue(new PhantomDefaultHttpCallback<>(
                this, apiResultJsonAdapter, getMainThreadHandler(),
                new PhantomDefaultHttpCallback.SuccessHandler<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        // A reply whose success flag is false only shows the failure toast;
                        // nothing is stored or redrawn.
                        Toast.makeText(SetHomeAddressActivity.this,
                                result.success ? "设置成功" : "设置失败", Toast.LENGTH_SHORT).show();
                        if (result.success) {
                            int from_code = getIntent().getIntExtra(INTENT_EXTRA_FROM, 0);
                            if (from_code == FROM_RECIPE) {
                                PhantomApp.getTrackManager().trackHomeLocationSet("OpenMapWithRecipe");
                            } else if (from_code == FROM_SETTINGS) {
                                PhantomApp.getTrackManager().trackHomeLocationSet("OpenMapWithSetting");
                            }
                            // The caller receives the address under EXTRA_HOME_INFO. The activity
                            // does not finish itself, so the caller gets the result when the user
                            // leaves.
                            Intent data = new Intent();
                            data.putExtra(EXTRA_HOME_INFO, homeInfo);
                            setResult(RESULT_OK, data);
                            // Stored as strings in longitude, latitude order, which is the order
                            // markHome() reads them back in.
                            PhantomUtil.setUserHomeInfo(
                                    SetHomeAddressActivity.this,
                                    String.valueOf(lng), String.valueOf(lat), homeInfo);
                            markHome(lng, lat);
                        }
                    }
                }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override
            public void onFailed(Request request, int statusCode) {
                // Request failures only show a toast; no local state changes.
                Toast.makeText(SetHomeAddressActivity.this,
                        "设置我的家时遇到问题", Toast.LENGTH_SHORT).show();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // This last callback argument is the only shown code that closes the wait dialog
                // opened before the request.
                if (waitDlg != null) {
                    waitDlg.dismiss();
                }
            }
        })
        );
    }

    // Escapes a value for a form-urlencoded body so '&', '=' or '+' in it can't break the parameters
    private static String encodeFormValue(String value) {
        if (value == null) {
            // Returns the text "null", the same text that string concatenation would produce for a
            // null value.
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this raw-value fallback is not reached in
            // practice.
            return value;
        }
    }

    /**
     * Clears everything drawn on the map before adding the marker, so at most one home marker is
     * shown. The method takes longitude first, but LatLng expects latitude first, hence the
     * swapped order below.
     */
    private void markHome(double homeLongitude, double homeLatitude) {
        amap.clear();
        MarkerOptions homeMarkOptions = new MarkerOptions();
        homeMarkOptions.position(new LatLng(homeLatitude, homeLongitude));
        homeMarkOptions.draggable(false);
        homeMarkOptions.visible(true);
        homeMarkOptions.title("您的家");
        homeMarkOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_home));
        homeMarker = amap.addMarker(homeMarkOptions);
    }

    private void markHome() {
        // Index 0 holds the longitude and index 1 the latitude. The boxed Doubles stay null when
        // parsing fails. For example, {"116.4", "abc"} parses the longitude, throws on the
        // latitude and draws no marker.
        String[] homeInfo = PhantomUtil.getUserHomeInfo(this);

        Double homeLongitude = null, homeLatitude = null;
        try {
            homeLongitude = Double.parseDouble(homeInfo[0]);
            homeLatitude = Double.parseDouble(homeInfo[1]);
        } catch (NumberFormatException ignored) {
        }

        if (homeLongitude != null && homeLatitude != null) {
            markHome(homeLongitude, homeLatitude);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null listener means the map has turned location off, so late fixes are ignored.
        if (locationChangedListener != null && aMapLocation != null) {
            AMapLocException ex = new AMapLocException(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
            // Error code 0 marks a good fix; failed fixes are dropped without notice.
            if (ex.getErrorCode() == 0) {
                // Recentres at zoom 16 on every good fix, then hands the fix to the map's listener
                // so it draws the location marker.
                amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new
                        LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 16f));
                locationChangedListener.onLocationChanged(aMapLocation);

            }
        }
    }

    /**
     * The plain Android location callbacks are left empty; only AMapLocation fixes are used.
     */
    public void onLocationChanged(Location location) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }
}
