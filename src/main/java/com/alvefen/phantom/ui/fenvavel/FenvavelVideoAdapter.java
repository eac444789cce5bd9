/*
 * Shows a FenvavelThumbnail as one row per hour key, each row holding a title and a horizontal
 * list driven by its own FenvavelVideoRowAdapter over that hour's entries. getItemCount goes
 * through getRowSize, which builds the hour index that onBindViewHolder then reads by position.
 * Each row adapter receives this adapter, so setSelectedImage and getSelectedImage hold one
 * selection for all rows.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FenvavelVideoAdapter extends RecyclerView.Adapter<FenvavelVideoAdapter.ViewHolder> {
    /**
     * Held by reference, so replace or addAll on it change what this adapter shows.
     */
    private FenvavelThumbnail thumbnails;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private int screenWidth;
    private int connect_type;
    private FenvavelVideoImage videoImage;

    /**
     * mContext must be an Activity because it is cast to read the screen size; a null context
     * leaves screenWidth at 0.
     */
    public FenvavelVideoAdapter(FenvavelThumbnail thumbnails, Context mContext, OnItemClickListener itemClickListener, int connect_type) {
        this.thumbnails = thumbnails;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        Point point = new Point();
        if (mContext != null) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        }
        screenWidth = point.x;
        this.connect_type = connect_type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fenvavel_video_layout_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Past the last key, getTimeStr gives the text null and getHourThumbnail gives null.
        String time = thumbnails.getTimeStr(position);
        List<FenvavelThumbnail.Thumbnail> thumbnailList = thumbnails.getHourThumbnail(position);

        holder.tvTime.setText(getTitle(time));
        holder.recRow.setHasFixedSize(true);

        // A new layout manager and row adapter are made on every bind, since a recycled holder may
        // have shown another hour.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        holder.recRow.setLayoutManager(linearLayoutManager);
        holder.recRow.setAdapter(new FenvavelVideoRowAdapter(thumbnailList, time, itemClickListener, screenWidth, mContext, this, connect_type));
    }

    @Override
    public int getItemCount() {
        return thumbnails == null ? 0 : thumbnails.getRowSize();
    }

    /**
     * Turns an hour key into a day label, the word for today or yesterday or a yy年MM月dd日 date,
     * followed by a one-hour range such as 14:00-15:00.
     */
    private String getTitle(String time) {
        String strDate = "";
        String strTime = "";
        Calendar selectCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DATE, -1);
        // Parses with FenvavelVideos.TIME_FORMAT, so keys from FenvavelThumbnail must parse with it.
        SimpleDateFormat sdf_input = new SimpleDateFormat(FenvavelVideos.TIME_FORMAT, Locale.CHINA);
        try {
            selectCalendar.setTime(sdf_input.parse(time));
            // 28800 × 1000L is 28,800,000 ms, so a key for hour 03 becomes hour 19 of the previous
            // day and its day label moves back too.
            if (connect_type == 1) {//百度视频的时间需要减去8小时
                selectCalendar.setTimeInMillis(selectCalendar.getTimeInMillis() - FenvavelUtil.VIDEO_BD_TIME_DIFF * 1000L);
            }
            if (selectCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                    && selectCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                    && selectCalendar.get(Calendar.DATE) == todayCalendar.get(Calendar.DATE)) {
                strDate = "今天";
            } else if (selectCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                    && selectCalendar.get(Calendar.MONTH) == yesterdayCalendar.get(Calendar.MONTH)
                    && selectCalendar.get(Calendar.DATE) == yesterdayCalendar.get(Calendar.DATE)) {
                strDate = "昨天";
            } else {
                strDate = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(selectCalendar.getTime());
            }
            int startHour = selectCalendar.get(Calendar.HOUR_OF_DAY);
            // The end hour is startHour plus one with no wrap, so hour 23 reads 23:00-24:00.
            strTime = startHour + ":00-" + (startHour + 1) + ":00";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a parse failure both parts stay empty and the title is a single space, which is
        // what the text null from getTimeStr produces.
        return strDate + " " + strTime;
    }

    /**
     * Holds one selection for the whole list; row adapters receive this adapter, so they can reach
     * it.
     */
    public void setSelectedImage(FenvavelVideoImage videoImage) {
        this.videoImage = videoImage;
    }

    public FenvavelVideoImage getSelectedImage() {
        return videoImage;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_time)
        public TextView tvTime;
        @BindView(R.id.rcv_row)
        RecyclerView recRow;
        @BindView(R.id.container)
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Passed unchanged to every row adapter.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, FenvavelThumbnail.Thumbnail thumbnail);

    }
}
