/*
 * Shows the rooms handed over by a fragment, lets the user open one for editing or add a new one
 * through AddRoomActivity, and merges each edit result back into the list. The rooms list is the
 * shared state: onCreate fills it and drops the home entry, the adapter reads it, and
 * onActivityResult rewrites it. After every successful edit the whole current list is set as this
 * activity's result.
 */
package com.alvefen.phantom.ui.rooms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑房间界面
 */
public class EditRoomsActivity extends Activity {
    @BindView(R.id.recycler_room)
    RecyclerView recyclerRooms;
    @BindView(R.id.phantom_toolbar)
    PhantomBar toolbar;
    /**
     * Row positions index straight into this list, so each change to it must be followed by
     * notifyDataSetChanged.
     */
    public List<Room> rooms;

    /**
     * Each row carries its position as a tag set in onBindViewHolder, and the click opens the
     * editor for that room with request code 1.
     */
    private View.OnClickListener onRoomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            AddRoomActivity.startEditForResult(EditRoomsActivity.this, rooms.get(position), 1);
        }
    };
    private RoomAdapter adapter;

    /**
     * The result comes back to the fragment's onActivityResult under the given request code.
     */
    public static void start(Fragment framgent, ArrayList<Room> rooms, int request) {
        Intent intent = new Intent(framgent.getActivity(), EditRoomsActivity.class);
        intent.putParcelableArrayListExtra("extra_rooms", rooms);
        framgent.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_edit_rooms);
        ButterKnife.bind(this);

        // The toolbar's first listener opens AddRoomActivity in add mode with request code 0, and
        // the second listener is left null.
        toolbar.setClickListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRoomActivity.startAddForResult(EditRoomsActivity.this, 0);
            }
        }, null);
        rooms = getIntent().getParcelableArrayListExtra("extra_rooms");

        // Only the first entry with the home id is removed. A missing extra becomes an empty list,
        // so later code can use rooms without null checks.
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).id == Room.ROOM_HOME_ID) {
                    rooms.remove(i);
                    break;
                }
            }
        } else {
            rooms = new ArrayList<Room>();
        }

        adapter = new RoomAdapter();
        recyclerRooms.setAdapter(adapter);
        recyclerRooms.setLayoutManager(new LinearLayoutManager(this));
        recyclerRooms.setHasFixedSize(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The action on the returned intent, not the request code, decides between delete and
        // add-or-update. Results other than OK leave the list and any earlier result unchanged.
        if (resultCode == RESULT_OK) {
            Room room = data.getParcelableExtra("extra_room");
            Intent intent = new Intent();
            if (data.getAction() != null && data.getAction().equals("action_delete") && room != null) {//删除
                for (int i = 0; i <rooms.size(); i++) {
                    if (rooms.get(i).id == room.id) {
                        rooms.remove(i);
                        break;
                    }
                }
            } else if (room != null){
                // With ids [3, 7] and a returned room of id 7, i stops at 1 and that entry is
                // replaced. With id 9 the loop ends at i == 2 and the room is appended.
                boolean exists = false;//创建
                int i = 0;
                for (; i < rooms.size(); i++) {
                    if (rooms.get(i).id == room.id) {
                        exists = true;
                        break;
                    }
                }
                if (exists)
                    Collections.replaceAll(rooms, rooms.get(i), room);//修改
                if (!exists) {
                    rooms.add(room);
                    // Only a newly added room is reported under "action_room_latest", which lets
                    // the caller tell a new room from an edited one.
                    intent.putExtra("action_room_latest", room);
                }
            }
            adapter.notifyDataSetChanged();
            intent.putParcelableArrayListExtra("extra_rooms", (ArrayList<? extends Parcelable>) rooms);
            setResult(RESULT_OK, intent);
        }
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomViewHolder> {
        @Override
        public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_room, parent, false));
        }

        @Override
        public void onBindViewHolder(RoomViewHolder holder, int position) {
            Room room = rooms.get(position);
            if (room == null)
                return;
            holder.nameView.setText(room.name);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(onRoomClickListener);
            // Home rows are hidden rather than skipped, so positions still line up with the rooms
            // list.
            if (room.id == Room.ROOM_HOME_ID) //全家房间不显示
                holder.itemView.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }
    }

    private class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        public RoomViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }
}
