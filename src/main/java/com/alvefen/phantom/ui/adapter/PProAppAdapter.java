/*
 * Feeds PixelPro.App rows to a RecyclerView in one of three modes fixed at construction. Normal
 * rows report item clicks. Edit rows have a delete button and a drag handle, and reordering goes
 * through onItemMove. Install rows show an Add or Added button. Normal and edit modes display
 * apps. Install mode displays filteredApps and uses apps only as the installed set that decides
 * each row's button state. getItemViewType returns the mode, so an adapter instance only ever
 * creates one holder class. Every listener is optional and checked for null before use.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;
import com.alvefen.phantom.helper.OnStartDragListener;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.utils.PicassoUtil;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PProAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * In normal and edit mode this is the displayed list. In install mode it is the installed set
     * used for comparison. The adapter keeps the caller's list reference, and removeApp and
     * onItemMove modify that list in place.
     */
    private List<PixelPro.App> apps;
    /**
     * Holds the install-mode rows only. It stays null until setAppList runs in install mode, and
     * getItemCount reports 0 while it is null.
     */
    private List<PixelPro.App> filteredApps;
    private LayoutInflater inflater;
    private OnDeleteClickListener deleteListener;
    private OnStartDragListener dragListener;
    private int mode;
    private OnItemClickListener clickListener;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_INSTALL = 2;

    public interface OnDeleteClickListener {
        void onClick(View view, int pos);
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    /**
     * filteredApps is not set here, so an install-mode adapter shows no rows until setAppList is
     * called.
     */
    public PProAppAdapter(Context context, List<PixelPro.App> apps, int mode) {
        inflater = LayoutInflater.from(context);
        this.apps = apps;
        this.mode = mode;
    }

    public List<PixelPro.App> getApps() {
        return apps;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    public void setOnStartDragListener(OnStartDragListener listener) {
        dragListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public List<PixelPro.App> getAppItems() {
        return apps;
    }

    /**
     * Removes the first app whose app_id equals id and refreshes the list. The break right after
     * the removal stops the for-each before its iterator advances over the modified list.
     */
    public boolean removeApp(long id) {
        boolean removed = false;
        for (PixelPro.App app : apps) {
            if (app.app_id == id) {
                apps.remove(app);
                removed = true;
                notifyDataSetChanged();
                break;
            }
        }
        return removed;
    }

    /**
     * Builds a comma-separated id string in list order. For ids 3, 7, 9 the result is "3,7,9"; an
     * empty list gives "". Only the last element is appended without a trailing comma.
     */
    public String joinAppIds() {
        String ids = "";
        for (int i = 0; i < apps.size(); i++) {
            ids += i == apps.size() - 1 ? apps.get(i).app_id : apps.get(i).app_id + ",";
        }
        return ids;
    }

    public void setAppList(List<PixelPro.App> appList) {
        // Install mode filters the caller's list in place through iterator.remove; for example,
        // ids [5, 1000, 12] become [5, 12]. That list then becomes the row source. The other modes
        // take the list unfiltered as apps.
        if (mode == MODE_INSTALL) {
            // 过滤掉 app_id 大于等于 1000 的应用
            for (Iterator<PixelPro.App> iterator = appList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().app_id >= 1000) {
                    iterator.remove();
                }
            }
            filteredApps = appList;
        } else {
            apps = appList;
        }
        notifyDataSetChanged();
    }

    /**
     * Only install mode replaces the installed set. The other modes just refresh and ignore the
     * argument.
     */
    public void updateInstalledApps(List<PixelPro.App> installedApps) {
        if (mode == MODE_INSTALL) {
            this.apps = installedApps;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The holder class follows the adapter mode rather than viewType; because getItemViewType
        // returns the mode, the two always agree.
        switch (mode) {
            case MODE_NORMAL:
                viewHolder = new AppViewHolder(inflater.inflate(R.layout.item_ppro_app, parent, false));
                break;
            case MODE_EDIT:
                viewHolder = new EditViewHolder(inflater.inflate(R.layout.item_ppro_app_edit, parent, false));
                break;
            case MODE_INSTALL:
                viewHolder = new InstallViewHolder(inflater.inflate(R.layout.item_ppro_app_install, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These casts hold because onCreateViewHolder built the holder from the same fixed mode.
        switch (mode) {
            case MODE_NORMAL:
                ((AppViewHolder) holder).bind(getApp(position));
                break;
            case MODE_EDIT:
                ((EditViewHolder) holder).bind(getApp(position));
                break;
            case MODE_INSTALL:
                ((InstallViewHolder) holder).bind(getApp(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        switch (mode) {
            case MODE_NORMAL:
            case MODE_EDIT:
                count = apps != null ? apps.size() : 0;
                break;
            case MODE_INSTALL:
                count = filteredApps != null ? filteredApps.size() : 0;
                break;
        }
        return count;
    }

    /**
     * Normal and edit mode read from apps, install mode from filteredApps. The result is null when
     * that list is null.
     */
    public PixelPro.App getApp(int position) {
        PixelPro.App app = null;
        switch (mode) {
            case MODE_NORMAL:
            case MODE_EDIT:
                app = apps != null ? apps.get(position) : null;
                break;
            case MODE_INSTALL:
                app = filteredApps != null ? filteredApps.get(position) : null;
                break;
        }
        return app;
    }

    /**
     * Moves one element by removing it and reinserting it at toPosition. For example, [A,B,C]
     * moved from 0 to 2 first becomes [B,C], then [B,C,A]. It always works on apps, which is the
     * displayed list only in edit and normal mode.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        apps.add(toPosition, apps.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        /**
         * getAdapterPosition gives the row's current position at click time, so rows that were
         * moved or removed since binding report correctly. RecyclerView returns NO_POSITION (-1)
         * while a layout update is pending.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PProAppAdapter.this.clickListener != null) {
                    PProAppAdapter.this.clickListener.onClick(v, getAdapterPosition());
                }
            }
        };

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.img_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
            descView = (TextView) itemView.findViewById(R.id.tv_app_desc);

            itemView.setOnClickListener(clickListener);
        }

        public void bind(PixelPro.App app) {
            titleView.setText(app.name);
            descView.setText(app.description);

            // The icon URL is first passed through PicassoUtil together with the target view, and
            // Picasso then loads the result into iconView.
            Picasso.with(titleView.getContext())
                    .load(PicassoUtil.transformerRequestForQiniu(iconView, app.img_url))
                    .into(iconView);
        }
    }

    public class EditViewHolder extends RecyclerView.ViewHolder {
        private ImageButton deleteButton;
        private ImageButton sortButton;
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;

        public EditViewHolder(View itemView) {
            super(itemView);

            deleteButton = (ImageButton) itemView.findViewById(R.id.imgBtn_delete);
            sortButton = (ImageButton) itemView.findViewById(R.id.imgBtn_sort);
            iconView = (ImageView) itemView.findViewById(R.id.img_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
            descView = (TextView) itemView.findViewById(R.id.tv_app_desc);

            // The clickListener field is declared below this constructor, but field initializers
            // run before the constructor body, so the listener is already non-null here.
            deleteButton.setOnClickListener(clickListener);
            sortButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag starts on the first touch of the sort handle, without waiting for a
                    // long press. The event is consumed only when a drag listener exists to take
                    // it.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (dragListener != null) {
                            dragListener.onStartDrag(EditViewHolder.this);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onClick(v, getAdapterPosition());
                }
            }
        };

        public void bind(PixelPro.App app) {
            titleView.setText(app.name);
            descView.setText(app.description);

            Picasso.with(titleView.getContext())
                    .load(PicassoUtil.transformerRequestForQiniu(iconView, app.img_url))
                    .into(iconView);
        }
    }

    public class InstallViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private Button stateButton;
        private boolean added;

        public InstallViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.img_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
            descView = (TextView) itemView.findViewById(R.id.tv_app_desc);
            stateButton = (Button) itemView.findViewById(R.id.btn_state);

            // As in the edit holder, the field initializer has already run, so clickListener is
            // non-null when it is attached.
            stateButton.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PProAppAdapter.this.clickListener != null) {
                    PProAppAdapter.this.clickListener.onClick(v, getAdapterPosition());
                }
            }
        };

        /**
         * A row counts as added when any app in the installed list has the same app_id, found by a
         * linear scan. This requires apps to be non-null, so updateInstalledApps or the
         * constructor list must supply it before install rows bind.
         */
        public void bind(PixelPro.App app) {
            titleView.setText(app.name);
            descView.setText(app.description);

            added = false;
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).app_id == app.app_id) {
                    added = true;
                    break;
                }
            }

            // An app that is not yet installed gets an enabled green Add button. An installed app
            // gets a disabled gray Added button, so it cannot be added twice.
            if (!added) {
                stateButton.setEnabled(true);
                stateButton.setText(R.string.add);
                stateButton.setBackgroundResource(R.drawable.basic_button_green);
            } else {
                stateButton.setEnabled(false);
                stateButton.setText(R.string.added);
                stateButton.setBackgroundResource(R.drawable.basic_button_light_gray);
            }

            Picasso.with(titleView.getContext())
                    .load(PicassoUtil.transformerRequestForQiniu(iconView, app.img_url))
                    .into(iconView);
        }
    }
}
