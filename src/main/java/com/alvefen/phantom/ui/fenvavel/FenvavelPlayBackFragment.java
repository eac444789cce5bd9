/*
 * Lists a camera's recorded videos one day per page and plays the one the user picks in an
 * embedded player. The host activity supplies the ApiService in onActivityCreated, and a
 * "fenvavelActivity_get_camera" broadcast then supplies the camera and connect type and builds the
 * list adapter. getVideoRecord and onItemClick read camera and connectType, so they need that
 * broadcast to have arrived first. getVideoRecord fetches a day window for a page and fills the
 * shared thumbnail and fenvavelVideos holders in place, which the adapter and onItemClick both
 * read. A tapped thumbnail is matched to the video covering its time, which is then played
 * directly for Lyy types or through a play URL fetched from the service otherwise.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.view.RecyclerViewLoadMore;
import com.alvefen.phantom.ui.fragments.BaseFragment;

import java.util.Calendar;

import retrofit2.HttpException;

import rx.functions.Action1;

/**
 * 视频回放界面
 */
public class FenvavelPlayBackFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewLoadMore.OnLoadMode, FenvavelVideoAdapter.OnItemClickListener, OnStateUsableListener {

    /**
     * Set in onCreateView through ButterKnife.bind, so these views are null before it runs.
     */
    @BindView(R.id.refresh_fenvavel_video)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_fenvavel_video)
    RecyclerView recyclerView;
    @BindView(R.id.video_player)
    FenvavelVideoPlayer videoPlayer;

    @BindView(R.id.iv_set_voice)
    ImageView ivSetVoice;
    @BindView(R.id.iv_shot_screen)
    ImageView ivShotScreen;
    @BindView(R.id.iv_set_window)
    ImageView ivSetWindow;

    /**
     * Taken from the host activity in onActivityCreated; every record or play-URL request goes
     * through it.
     */
    private ApiService service;
    /**
     * The list the adapter is built from; a refresh replaces its contents and a load-more appends,
     * so it stays one object for the fragment's life.
     */
    private FenvavelThumbnail thumbnail;
    /**
     * Holds the videos behind the thumbnails; onItemClick looks up the one covering a thumbnail's
     * time here.
     */
    private FenvavelVideos fenvavelVideos;
    /**
     * Null until the camera broadcast arrives; both requests and playback read its id and
     * connect_type.
     */
    private FenvavelCamera camera;
    private FenvavelConnectType connectType;
    private FenvavelVideoAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * Page 0 is the most recent day and page 1 the day before; onLoadMore stops at 1, so at most
     * two days are loaded.
     */
    private int pageNum = 0;//开始页为第一页

    /**
     * Cleared by the first getVideoRecord call, so becoming visible triggers the automatic first
     * load only once.
     */
    private boolean isFirst = true; // 判断是否为第一次刷新，可视，休眠

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenvavel_play_back, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before any adapter exists, because the adapter built in the receiver is handed
        // this thumbnail object.
        thumbnail = new FenvavelThumbnail();
        fenvavelVideos = new FenvavelVideos();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be an FenvavelActivity.
        service = ((FenvavelActivity) getActivity()).getService();
        videoPlayer.initWindow(getActivity(), false, new FenvavelVideoController(getActivity()));
        videoPlayer.setUsableListener(this);
        // Drops a receiver left from an earlier call, so only the one made by registerBC stays
        // registered.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        registerBC();
    }

    /**
     * @param pageNum 0为第一页,1为第二页
     */
    private void getVideoRecord(final int pageNum, final boolean refresh) {
        // Cleared before the request is sent, so a visibility change while it is in flight does
        // not start a second first load.
        isFirst = false;

        int[] times = getTime(pageNum);

        refreshLayout.setRefreshing(true);

        // Both callbacks stop the refresh spinner first, so it clears whether the request
        // succeeds, reports failure or throws.
        service.queryRecords(camera.id, times[0], times[1], new Action1<FenvavelResponse>() {
            @Override
            public void call(FenvavelResponse response) {
                refreshLayout.setRefreshing(false);

                if (response.success) {
                    // Only non-Lyy results pass through fixBdVodTime before they are stored.
                    if (!connectType.isLyyType())
                        FenvavelUtil.fixBdVodTime(response.play_list, response.thumbnail);
                    // A refresh replaces both holders; a load-more appends page 1 after page 0.
                    if (refresh) {
                        fenvavelVideos.replace(response.play_list, camera.connect_type);
                        thumbnail.replace(response.thumbnail);
                    } else {
                        fenvavelVideos.addVideos(response.play_list, camera.connect_type);
                        thumbnail.addAll(response.thumbnail);
                    }
                    //第一页的数据少于3条时继续加载下一页
                    if (thumbnail.list.size() < 3 && pageNum == 0) {
                        onLoadMore();
                        // With one or two items the first page is shown now while page 1 loads;
                        // with none, display and any empty toast are left to the page-1 reply.
                        if (thumbnail.list.size() == 0)
                            return;
                    } else if (thumbnail.list.size() == 0) {
                        Toast.makeText(getActivity(), "暂时没有可播放的录像!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    // Only a refresh sets the player's ready screen; its click plays the latest
                    // thumbnail as if item 0 were tapped.
                    if (refresh) {
                        videoPlayer.onReady(thumbnail.getLatest(), new FenvavelVideoEvent.OnReadyClickListener() {
                            @Override
                            public void onClick() {
                                onItemClick(0, thumbnail.getLatest());
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), "录像拉取失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                refreshLayout.setRefreshing(false);
                try {
                    // A throwable that is not an HttpException (the Rx client's error reply) throws inside
                    // this try. It then falls through to the generic failure toast.
                    if (((HttpException) throwable).code() == 400) {
                        if (pageNum == 0) {
                            onLoadMore();
                        } else if (pageNum == 0) {
                            Toast.makeText(getActivity(), "暂时没有可播放的录像!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "没有更多录像!", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Handles two host-activity actions. The camera action stores the camera and connect type,
     * builds the adapter, adds load-more scrolling and sets up the player; the back action leaves
     * full-window mode.
     */
    private void registerBC() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("fenvavelActivity_get_camera")) {
                    camera = ((FenvavelActivity) getActivity()).getCamera();
                    connectType = ((FenvavelActivity) getActivity()).getConnectType();

                    adapter = new FenvavelVideoAdapter(thumbnail, getActivity(), FenvavelPlayBackFragment.this, camera.connect_type);
                    recyclerView.addOnScrollListener(new RecyclerViewLoadMore(FenvavelPlayBackFragment.this));
                    recyclerView.setAdapter(adapter);
                    // The player is given true only when the camera's connect_type is 2.
                    videoPlayer.initPlatform(camera.connect_type.intValue() == 2);
                } else if (intent.getAction().equals("fenvavelActivity_press_back")) {
                    if (videoPlayer.isFullWindow())
                        videoPlayer.changeWindowMode();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("fenvavelActivity_get_camera");
        filter.addAction("fenvavelActivity_press_back");
        // Registered on the activity, so onDestroy must unregister it.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * 获取时间戳
     */
    public static int[] getTime(int pageNum) {
        int time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        int toTime = time - (pageNum * 24 * 60 * 60) + 1;
        int fromTime = toTime - (24 * 60 * 60);
        return new int[]{fromTime, toTime};
    }

    @OnClick(R.id.iv_set_voice)
    public void setVoice(View view) {
        // changeVoice returns the new state: true shows the voice icon and false the mute icon.
        if (videoPlayer.changeVoice())
            ivSetVoice.setImageResource(R.drawable.ic_fenvavel_voice);
        else
            ivSetVoice.setImageResource(R.drawable.ic_fenvavel_mute);
    }

    @OnClick(R.id.iv_shot_screen)
    public void shotScreen(View view) {
        videoPlayer.shotScreen();
    }

    @OnClick(R.id.iv_set_window)
    public void setWindow(View view) {
        videoPlayer.changeWindowMode();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting the page lets onLoadMore reach page 1 again after a refresh.
        pageNum = 0;
        getVideoRecord(pageNum, true);
    }

    @Override
    public void onLoadMore() {
        // Advances only from page 0 to page 1; later calls, from scrolling or from the
        // short-first-page rule, do nothing.
        if (pageNum < 1) {
            pageNum++;
            getVideoRecord(pageNum, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBC; the player is released only if the view is still bound.
        getActivity().unregisterReceiver(receiver);
        if (videoPlayer != null)
            videoPlayer.destroy();
    }

    @Override
    public void onItemClick(int pos, FenvavelThumbnail.Thumbnail thumb) {
        // For Lyy types the video covering the thumbnail's time is played directly, and nothing
        // happens if none is found.
        if (fenvavelVideos != null && connectType.isLyyType()) {
            FenvavelLyyVideos.Video video = fenvavelVideos.getLyyThumVideo(thumb.time, 60);
            if (video != null)
                videoPlayer.startLyyVod(camera, video, connectType);
        } else if (!connectType.isLyyType()) {
            // For other types the video's from/to range is sent to the service, and the returned
            // URL, with "&method=vod" appended, is played. No matching video shows a toast
            // instead.
            FenvavelBdVideos.Video video = fenvavelVideos.getBdThumVideo(thumb.time, 60);
            if (video != null) {
                service.getVodPlayUrl(video.from, video.to, camera.id, new Action1<FenvavelResponse>() {
                    @Override
                    public void call(FenvavelResponse response) {
                        if (response.success) {
                            videoPlayer.startBdVod(response.url + "&method=vod", 120);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });
            } else {
                Toast.makeText(getActivity(), "还没有录像...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (videoPlayer == null)
            return;

        // Hidden: playback is paused. Visible: a full-window player has the activity restore its
        // window, and otherwise the first visit loads page 0 as a refresh.
        if (!isVisibleToUser) {
            if (videoPlayer.isPlaying())
                videoPlayer.pauseVideo();
        } else {
            if (videoPlayer.isFullWindow()) {
                ((FenvavelActivity) getActivity()).setWindow(false);
            } else if (isFirst)
                getVideoRecord(0, true);
        }
    }

    /**
     * Only the voice, screenshot and window controls are switched; the list stays usable.
     */
    private void enableBtn(boolean enable) {
        ivSetVoice.setEnabled(enable);
        ivShotScreen.setEnabled(enable);
        ivSetWindow.setEnabled(enable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUsableChange(boolean usable) {
        enableBtn(usable);
    }

    @Override
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }
}
