/*
 * Feeds one row of thumbnail items to a RecyclerView. Each item shows an image loaded by URL, a
 * clock time, and a play icon that appears only once the image has loaded. Selection is shared
 * with the parent FenvavelVideoAdapter, which holds the single selected image view, so clicking an
 * item in any row deselects the previous one. Item width is fixed in ViewHolder so that three
 * items and their margins fill the screen width.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FenvavelVideoRowAdapter extends RecyclerView.Adapter<FenvavelVideoRowAdapter.ViewHolder> {

    private List<FenvavelThumbnail.Thumbnail> thumbnailList;

    private FenvavelVideoAdapter.OnItemClickListener itemClickListener;

    private String time;

    private int screenWidth, marginLeft, connect_type;

    private FenvavelVideoAdapter videoAdapter;

    private static final int ROW_MARGIN_LEFT = 12;

    private static final int ROW_NUM = 3;

    public FenvavelVideoRowAdapter(List<FenvavelThumbnail.Thumbnail> t, String ti, FenvavelVideoAdapter.OnItemClickListener listener, int scW, Context context, FenvavelVideoAdapter videoAdapter, int type) {
        thumbnailList = t;
        time = ti;
        itemClickListener = listener;
        screenWidth = scW;
        // ROW_MARGIN_LEFT dp, converted to pixels.
        marginLeft = DensityUtils.dpToPx(context, ROW_MARGIN_LEFT);
        this.videoAdapter = videoAdapter;
        this.connect_type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fenvavel_video_layout_2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FenvavelThumbnail.Thumbnail thumbnail = thumbnailList.get(position);
        int time = thumbnail.time;
        // For connect type 1, VIDEO_BD_TIME_DIFF (28,800 seconds) is subtracted before formatting.
        if (this.connect_type == 1) {
            time -= FenvavelUtil.VIDEO_BD_TIME_DIFF;
        }
        // SimpleDateFormat uses the device's default time zone, so the displayed clock time
        // depends on it. The seconds are widened to long before multiplying to avoid int overflow.
        String timeStr = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Long.valueOf(time * 1000L));
        holder.tvTime.setText(timeStr);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.ivPlay.setSelected(false);
        // A recycled holder may still be the parent's selected view. Clearing it there stops a
        // later click from deselecting an image that now shows a different thumbnail.
        if (videoAdapter.getSelectedImage() == holder.ivPlay) {
            videoAdapter.setSelectedImage(null);
        }
        ImageLoader.getInstance().displayImage(thumbnail.url, holder.ivPlay, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is captured at bind time, so the item reported is the one bound
                    // here.
                    itemClickListener.onItemClick(position, thumbnailList.get(position));
                    if (videoAdapter.getSelectedImage() != null) {
                        videoAdapter.getSelectedImage().setSelected(false);
                    }
                    holder.ivPlay.setSelected(true);
                    videoAdapter.setSelectedImage(holder.ivPlay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return thumbnailList == null ? 0 : thumbnailList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_fenvavel_play)
        public FenvavelVideoImage ivPlay;

        @BindView(R.id.iv_play_icon)
        ImageView icon;

        @BindView(R.id.tv_fenvavel_time)
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.setMargins(marginLeft, 0, 0, 0);
            // Each of the three items takes a left margin, plus one more margin's worth of space
            // at the end, so four margins are removed before dividing. Example: a 1080 px screen
            // with a 36 px margin gives (1080 - 144) / 3 = 312 px wide and 9 * 312 / 16 = 175 px
            // tall.
            params.width = (screenWidth - 4 * marginLeft) / ROW_NUM;
            view.setLayoutParams(params);
            ViewGroup.LayoutParams lp = ivPlay.getLayoutParams();
            lp.height = 9 * params.width / 16;
            ivPlay.setLayoutParams(lp);
        }
    }

}
