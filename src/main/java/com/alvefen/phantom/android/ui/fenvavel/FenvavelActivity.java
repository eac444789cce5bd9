/*
 * Lists the cameras on the signed-in account. When one is tapped, it plays that camera's recording
 * around a moment passed in by the caller, or the live stream if no recording is found. onCreate
 * checks the EXTRA_TIME timestamp and the FenvavelManager token, then asks the manager for the
 * camera list and gives it to RecyclerAdapater. A tap builds a time window around that moment and
 * calls getPlayList. Its success path goes through getVodUrlAndPlay and its failure path asks for
 * a live address. Both paths end in playVideo, which starts PlayActivity with the URL.
 */
package com.alvefen.phantom.android.ui.fenvavel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cmsUtils;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.FenvavelManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FenvavelActivity extends BaseActivity {

    /**
     * Intent key for the target moment in epoch milliseconds; onCreate closes the screen when the
     * value is absent and reads as -1.
     */
    public static final String EXTRA_TIME = "extra_time";

    private static final String TAG = "fenvavel";

    /**
     * Half-width of the playback window: a tap requests from TIME_SECTION seconds before the
     * target moment to TIME_SECTION seconds after it, clipped at the current time.
     */
    private static final int TIME_SECTION = 10;// in seconds
    /**
     * Used only for debug logging; the kk pattern prints hours as 1 to 24.
     */
    private static final SimpleDateFormat logDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    private FenvavelManager fenvavelManager;

    private RecyclerView mRecyclerView;
    private RecyclerAdapater mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btnSwitchAccount;

    /**
     * Target moment in milliseconds from EXTRA_TIME, kept for the item click handlers that build
     * the playback window.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before touching the layout if the activity is already finishing.
        if (isFinishing())
            return;

        setContentView(R.layout.activity_fenvavel);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        time = getIntent().getLongExtra(EXTRA_TIME, -1);
        if (time == -1) {
            finish();
            return;
        }

        fenvavelManager = FenvavelManager.getInstance(this);
        // check token
        if (!fenvavelManager.isTokenValid()) {
            // Without a valid token, hands the account switch this activity class, then closes so
            // no camera request is made.
            fenvavelManager.switchNewAccount(true, this, FenvavelActivity.class);
            finish();
            return;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.video_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Starts with an empty list so the adapter can be attached before the camera request
        // answers.
        mAdapter = new RecyclerAdapater(null);
        mRecyclerView.setAdapter(mAdapter);

        btnSwitchAccount = (Button) findViewById(R.id.switch_account);
        btnSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as an invalid token: the account switch gets this activity class
                // and this instance closes.
                fenvavelManager.switchNewAccount(true, FenvavelActivity.this, FenvavelActivity.class);
                finish();
            }
        });


        // The camera list arrives through a callback; success replaces the adapter data, while
        // failure shows a dialog saying no camera is available and leaves the list empty.
        fenvavelManager.getMyCam(new FenvavelManager.OnResultHandler<cmsUtils.baiduDevStruct[]>() {
            @Override
            public void onResultSuccess(cmsUtils.baiduDevStruct[] result) {
                mAdapter.updateDatas(result);
            }

            @Override
            public void onResultFail(String errMsg) {
                new AlertDialog.Builder(FenvavelActivity.this)
                        .setTitle(cmsUtils.getRes(FenvavelActivity.this, "app_name", "string"))
                        .setMessage(getString(R.string.toast_no_camera))
                        .setPositiveButton(cmsUtils.getRes(FenvavelActivity.this, "btn_cam_ok", "string"), null)
                        .show();
            }
        });
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, only closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Caches the four child views of an item_camera row so binding does not look them up again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextName;
        public TextView mTextId;
        public TextView mTextStatus;
        public ImageView mImgThumbnail;

        public MyViewHolder(View v) {
            super(v);
            mTextName = (TextView) v.findViewById(R.id.name);
            mTextId = (TextView) v.findViewById(R.id.id);
            mTextStatus = (TextView) v.findViewById(R.id.status);
            mImgThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        }
    }

    public class RecyclerAdapater extends RecyclerView.Adapter<MyViewHolder> {

        public cmsUtils.baiduDevStruct[] camList;

        public RecyclerAdapater(cmsUtils.baiduDevStruct[] camList) {
            // A null list becomes an empty array so getItemCount can return 0 instead of failing.
            if (camList != null) {
                this.camList = camList;
            } else {
                this.camList = new cmsUtils.baiduDevStruct[0];
            }
        }

        /**
         * Replaces the whole array and redraws every row.
         */
        public void updateDatas(cmsUtils.baiduDevStruct[] camList) {
            this.camList = camList;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_camera, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.mTextName.setText(camList[position].devDesc);
            holder.mTextId.setText(camList[position].devID);
            // Status is offline when devStatus is 0 or less; otherwise bit 2 picks online over
            // sleep, so 5 (binary 101) shows online while 1 shows sleep.
            holder.mTextStatus.setText(camList[position].devStatus > 0 ?
                    ((camList[position].devStatus >> 2) & 0x1) == 1 ? R.string.tip_ipc_online : R.string.tip_ipc_sleep
                    : R.string.tip_ipc_offline);
            // Picasso loads the thumbnail URL into the row's image view.
            Picasso.with(FenvavelActivity.this).load(camList[position].devThumbnail)
                    .into(holder.mImgThumbnail);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is built in seconds: with time at 1,000,000,000,000 ms it covers
                    // 999,999,990 to 1,000,000,010 s, unless the current time is earlier than that
                    // upper bound, which then replaces it.
                    long endTime = Math.min(time / 1000 + TIME_SECTION, System.currentTimeMillis() / 1000);
                    Log.d(TAG, "start time:" + logDate.format(new Date(time))
                            + ", end time:" + logDate.format(new Date(endTime * 1000)));

                    getPlayList(camList[position], time / 1000 - TIME_SECTION, endTime);
                }
            });
        }

        @Override
        public int getItemCount() {
            return camList.length;
        }
    }

    /**
     * Asks the manager for recordings between lSt and lEt, both in epoch seconds; on success the
     * same window is played as video on demand, on failure the camera's live stream is opened
     * instead.
     */
    public void getPlayList(final cmsUtils.baiduDevStruct cam, final long lSt, final long lEt) {
        fenvavelManager.getPlayList(cam, lSt, lEt, new FenvavelManager.OnResultHandler<ArrayList<cmsRecStruct>>() {
            @Override
            public void onResultSuccess(ArrayList<cmsRecStruct> result) {
                // The first record's times feed only the log below; playback still uses the
                // requested lSt and lEt.
                long startTime = result.get(0).rec_start_time;
                long endTime = result.get(0).rec_end_time;
                getVodUrlAndPlay(cam, lSt, lEt);
                Log.d(TAG, "real start time:" + logDate.format(new Date(startTime * 1000))
                        + ", real end time:" + logDate.format(new Date(endTime * 1000)));
            }

            @Override
            public void onResultFail(String errMsg) {
                fenvavelManager.getLivePlayAddr(cam, new FenvavelManager.OnResultHandler<String>() {

                    @Override
                    public void onResultSuccess(String result) {
                        playVideo(result);
                    }

                    @Override
                    public void onResultFail(String errMsg) {
                        Toast.makeText(FenvavelActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });


                // Shown at once, while the live address request is still pending, with a note
                // added after the manager's error text.
                Toast.makeText(FenvavelActivity.this, errMsg + "\n已为您跳转到直播画面", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Resolves a playable URL for the lSt to lEt window; a failure only shows the manager's
     * message.
     */
    public void getVodUrlAndPlay(final cmsUtils.baiduDevStruct cam, final long lSt, final long lEt) {

        fenvavelManager.getVodUrl(cam, lSt, lEt, new FenvavelManager.OnResultHandler<String>() {

            @Override
            public void onResultSuccess(String result) {
                Log.v(TAG, "url:" + result);
                // The length goes over in milliseconds, so a 20 second window becomes 20000.
                playVideo(result, (lEt - lSt) * 1000);
            }

            @Override
            public void onResultFail(String errMsg) {
                Toast.makeText(FenvavelActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts PlayActivity with the URL under EXTRA_URL; PlayActivity closes itself if that URL is
     * empty.
     */
    public void playVideo(String url, long duration) {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra(PlayActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    /**
     * Used for the live stream, which gets a duration of 0.
     */
    public void playVideo(String url) {
        playVideo(url, 0);
    }
}
