/*
 * Shows one page of the screen: device or scene names in a divided list, or a tip text when the
 * list is null. The mode from the arguments, set by newInstance, picks the tip, the button label
 * and whether a tap calls selectDevice or editScene on the host, which must implement SnpCallback.
 * The activity pushes names through update, which can run before the view exists, so the last list
 * is remembered and replayed at the end of onViewCreated. ItemAdapter holds its own copy of the
 * names, and ItemViewHolder shows one name per row.
 */
package com.alvefen.mvp.ui.snp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SnpItemFragment extends Fragment implements SnpContract.ViewAction {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text_view)
    TextView textView;
    @BindView(R.id.btn_click)
    Button btnClick;

    public static final int MODE_SNP_DEVICE = 0;
    public static final int MODE_SNP_SCENE = 1;

    private int mode;
    private SnpCallback callback;
    private ItemAdapter adapter;
    /**
     * hasPending separates nothing received from a received null, since a null list is meaningful
     * and selects the tip text.
     */
    private List<String> pending;
    private boolean hasPending;

    public SnpItemFragment() {

    }

    /**
     * The mode goes into the arguments, so it is still there when the fragment manager recreates
     * the fragment.
     */
    public static SnpItemFragment newInstance(int mode) {
        SnpItemFragment fragment = new SnpItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_snp_device3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .colorResId(R.color.bar_bg_gray)
                .size(2)
                .build());
        // mode is only read here; before this the field holds its default 0, which equals
        // MODE_SNP_DEVICE.
        mode = getArguments().getInt("mode");
        textView.setText(mode==MODE_SNP_DEVICE? getString(R.string.text_snp_tip_device): getString(R.string.text_snp_tip_scene));
        btnClick.setText(mode==MODE_SNP_DEVICE? "编辑设备": "编辑情景");
        // Replays the last list received before the view existed.
        if (hasPending) update(pending);
    }

    @Override
    public void onAttach (final Context context) {
        super.onAttach(context);
        // A host that does not implement SnpCallback fails here with a ClassCastException.
        callback = (SnpCallback) context;
    }

    /**
     * Before onViewCreated has run the list is kept and shown once the view exists.
     */
    @Override
    public void update(List<String> list) {
        pending = list;
        hasPending = true;
        // adapter is only set in onViewCreated, so null means no view yet and the list waits in
        // pending.
        if (adapter == null) return;
        // Only null selects the tip; an empty list still shows the list, with no rows.
        if(list == null) {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            adapter.setItems(list);
        }
    }

    @OnClick(R.id.btn_click)
    public void click(){
        if(mode == MODE_SNP_DEVICE){
            callback.selectDevice();
        } else {
            callback.editScene();
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter{
        private List<String> items;

        public ItemAdapter(){
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemViewHolder)holder, position);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snp_device_scene, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItemHolder(ItemViewHolder holder, int position){
            holder.textView.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A null list is ignored and the old rows stay; otherwise the names are copied into items,
         * so the list keeps its own contents.
         */
        public void setItems(List<String> list) {
            if(list != null) {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView textView;

        public ItemViewHolder(View view){
            super(view);
            textView = (TextView)view.findViewById(co.dift.ui.R.id.text);
        }
    }


}
