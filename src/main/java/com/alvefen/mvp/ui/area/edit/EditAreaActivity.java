/*
 * Lists the areas the presenter supplies and lets the user pick one to edit or add a new one, both
 * by opening AddAreaActivity. The injected presenter is attached in onStart, returns areas through
 * showAreas, and is released only in onDestroy. Tapping a row finds its area from the position
 * stored in the row's tag. A home area is refused with a message instead of opening the editor.
 */
package com.alvefen.mvp.ui.area.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.ui.area.add.AddAreaActivity;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EditAreaActivity extends BaseActivity implements EditAreaContract.View {
    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Injected in onCreate, so it is ready before onStart attaches the view.
     */
    @Inject EditAreaPresenter presenter;

    private AreaAdapter adapter;

    /**
     * Opens the area list with the given from value stored under extra_from.
     */
    public static void start(Context context, String from) {
        Intent i = new Intent(context, EditAreaActivity.class);
        i.putExtra("extra_from", from);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_area);
        ButterKnife.bind(this);

        adapter = new AreaAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);

        // Toolbar action opens the screen for adding a new area
        phantomBar.setClickListeners(this, view -> {
            // Logs an analytics event before leaving for the add screen.
            EventTracker.getInstance().trackEvent("设备-编辑房间-添加");
            AddAreaActivity.start(EditAreaActivity.this);
        }, null);
    }

    /** Loads on each start, so a room added or renamed on the screens this one opens shows on return. */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    public void showToast(String content) {
        super.showToast(content);
    }

    @Override
    public void showAreas(List<Area> areas) {
        adapter.setAreas(areas);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    /**
     * Raw adapter type, so onBindViewHolder casts every holder to AreaViewHolder; that holds
     * because there is one view type and createAreaHolder builds every row. The adapter itself is
     * the click listener shared by all rows.
     */
    class AreaAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<Area> areas = new ArrayList<>();

        public AreaAdapter() {
        }

        /**
         * Null keeps the current rows; otherwise the internal list is replaced in full and every
         * row redrawn.
         */
        public void setAreas(List<Area> areas) {
            if (areas != null) {
                this.areas.clear();
                this.areas.addAll(areas);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAreaHolder((AreaViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAreaHolder(parent, viewType);
        }


        public AreaViewHolder createAreaHolder(ViewGroup parent, int viewType) {
            return new AreaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_area_device, parent, false));
        }


        public void bindAreaHolder(AreaViewHolder holder, final int position) {
            Area area = areas.get(position);
            if(area != null){
                holder.nameView.setText(area.getName());
            }
            // The position goes in the tag so the shared onClick can find the tapped area; it is
            // reset on every bind, so a recycled row points at its current position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return areas.size();
        }

        @Override
        public void onClick(View v) {
            // Reads the position set in bindAreaHolder: with 3 areas, a tap on the third row has
            // tag 2 and picks areas.get(2).
            Area area = areas.get((int) v.getTag());
            // Home areas can't be edited here; any other area logs an event with its id and name,
            // then opens the edit screen with its id.
            if(!area.getIsHome()) {
                EventTracker.getInstance().trackEvent("设备-编辑房间-编辑",
                        "areaId",area.getId(),"房间名",area.getName());
                AddAreaActivity.startEdit(EditAreaActivity.this, area.getId());
            }else{
                showToastRes(R.string.text_cannot_edit_home_area);
            }
        }
    }


    class AreaViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(co.dift.ui.R.id.text);
        }
    }
}
