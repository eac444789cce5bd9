/*
 * Shows the stored timer scenes in a list. A row tap opens the detail screen, the row switch
 * toggles enabling, and a swipe deletes the scene through the presenter. The scenes arrive as an
 * argument list built by newInstance and are copied into the adapter's own list, which rows and
 * deletions index into. The fragment talks to the hosting activity through the CallBack that the
 * activity implements, obtained in onAttach and again in onViewCreated. The bar is set to this
 * screen's title, with an add action that opens an empty detail screen.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.TimerScene;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimerSceneListFragment extends BaseFragment implements TimerSceneContract.DeleteCallBack {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    TimerSceneContract.CallBack callBack;

    private SceneAdapter adapter;
    private SceneHandler sceneHandler;



    public static TimerSceneListFragment newInstance(ArrayList<TimerScene> scenes) {
        // A null list becomes an empty one, so the argument is always present and the list simply
        // shows no rows.
        if(scenes == null)
            scenes = new ArrayList<>();
        TimerSceneListFragment fragment = new TimerSceneListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("timer_scenes", scenes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView",",onCreateView");
        return inflater.inflate(R.layout.fragment_timer_scene_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The adapter is made after binding because its constructor attaches the swipe helper to
        // recyclerView, which is null before bind.
        adapter = new SceneAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Reads the list stored by newInstance. The adapter copies it into its own list, so swipes
        // never change the argument list.
        adapter.setScenes(getArguments().getParcelableArrayList("timer_scenes"));
        Log.i("onViewCreated",",onViewCreated");
        callBack = (TimerSceneContract.CallBack) getActivity();
        callBack.setPhantomBar(getString(R.string.title_timer_scene),R.string.add,
                v -> callBack.switchFragment(TimerSceneActivity.FRAG_DETAIL, null));
    }

    @Override
    public void onAttach(Context context) {
        Log.i("onAttach","onAttach");
        super.onAttach(context);
        callBack = (TimerSceneContract.CallBack) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume",",onResume");
    }

    /**
     * Adapter over the copied scenes. It handles row clicks itself and receives swipe and move
     * events through ItemTouchCallback.
     */
    class SceneAdapter extends RecyclerView.Adapter<SceneViewHolder> implements View.OnClickListener ,ItemTouchHelperAdapter{
        private List<TimerScene> scenes;
        private ItemTouchHelper itemTouchHelper;

        public SceneAdapter() {
            scenes = new ArrayList<>();
            ItemTouchHelper.Callback callback = new ItemTouchCallback(this);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // The handler is created here, before setScenes can forward scenes to it.
            sceneHandler = new SceneHandler(TimerSceneListFragment.this);
        }

        public void setScenes(List<TimerScene> scenes) {
            // A null list leaves the current rows unchanged.
            if(scenes == null) {
                return;
            }
            this.scenes.clear();
            this.scenes.addAll(scenes);
            sceneHandler.setScenes(scenes);
            notifyDataSetChanged();
        }

        @Override
        public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timer_scene, parent, false);

            return new SceneViewHolder(view);
        }


        @Override
        public void onBindViewHolder(SceneViewHolder holder, int position) {
            TimerScene scene = scenes.get(position);
            holder.nameView.setText(scene.name);
            holder.timeView.setText(scene.time);
            holder.weekView.setText(scene.getWeekString());
            // Removing the listener first keeps setChecked on a recycled row from firing the
            // previous row's listener.
            holder.enabledSwitch.setOnCheckedChangeListener(null);
            holder.enabledSwitch.setChecked(scene.enabled);
            // A new listener is made on each bind; it reads the row's position when the switch changes.
            holder.enabledSwitch.setOnCheckedChangeListener(CheckedChangeListener.create(this, holder));
            // The holder is stored in the view's tag so that onClick can read its current
            // position.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }

        @Override
        public void onClick(View v) {
            int position = ((SceneViewHolder) v.getTag()).getAdapterPosition();
            // NO_POSITION occurs while a row is being removed or before layout; such clicks are
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            callBack.switchFragment(TimerSceneActivity.FRAG_DETAIL,scenes.get(position));
        }

        @Override
        public void onItemDismiss(int position) {
            // Example: with three rows, swiping the second removes index 1 here, animates its
            // removal and asks the presenter to delete index 1 as well.
            TimerScene scene = scenes.remove(position);
            notifyItemRemoved(position);
            callBack.getPresenter().deleteScene(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Returning false means drag moves are not applied.
            return false;
        }
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView weekView;
        SwitchCompat enabledSwitch;

        public SceneViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            weekView = (TextView) view.findViewById(R.id.tv_week);
            enabledSwitch = (SwitchCompat) view.findViewById(R.id.switch_enable);
        }
    }

    /**
     * Keeps its own copy of the scenes, filled by the adapter's setScenes, and the delete callback
     * given at construction.
     */
    private static class SceneHandler extends Handler{

        private List<TimerScene> scenes;
        private TimerSceneContract.DeleteCallBack callback;

        public void setScenes(List<TimerScene> scenes){
            if(scenes == null){
                return;
            }
            this.scenes.clear();
            this.scenes.addAll(scenes);
        }

        public SceneHandler(TimerSceneContract.DeleteCallBack deleteCallBack){
            this.callback = deleteCallBack;
            scenes = new ArrayList<>();
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }



    }

    @Override
    public void delete(Long id) {

    }

    @Override
    public void recovery(int position, TimerScene scene) {

    }
}
