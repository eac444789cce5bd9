/*
 * Lets the user pick one room and returns it to the caller as "extra_room". Rooms come from the
 * "extra_rooms" extra when present, otherwise from ApiService.loadRooms, whose callback stores the
 * list. showRoomList attaches a fresh adapter that reads the rooms field directly, and a row click
 * finishes the activity with the room at that row's position.
 */
package com.alvefen.phantom.ui.rooms;

import android.app.Activity;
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

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.util.ActivityHelper;

import java.util.List;

import rx.functions.Action1;

public class RoomSelectActivity extends Activity {

    @BindView(R.id.recycler_room)
    RecyclerView recyclerRoom;
    private ApiService roomService;
    private List<Room> rooms;

    /**
     * The tag is the row position set in onBindViewHolder, and it is used as an index into rooms.
     */
    private View.OnClickListener onRoomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Intent intent = new Intent();
            intent.putExtra("extra_room", rooms.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_room_select);
        ButterKnife.bind(this);
        roomService = new ApiService(this);

        // A null extra means the caller passed no list, so the rooms are fetched instead.
        rooms = getIntent().getParcelableArrayListExtra("extra_rooms");
        if (rooms == null) {
            // The null second argument passes no error handler. If the result is not successful,
            // no adapter is ever attached.
            roomService.loadRooms(new Action1<RoomListResult>() {
                @Override
                public void call(RoomListResult roomListResult) {
                    if (roomListResult.success) {
                        showRoomList();
                        rooms = roomListResult.rooms;
                    }
                }
            }, null);
        } else {
            showRoomList();
        }
    }

    /**
     * Each call installs a new adapter. The adapter reads the rooms field when it binds, so it
     * shows whatever that field holds at layout time.
     */
    private void showRoomList() {
        recyclerRoom.setAdapter(new RoomSelectAdapter());
        recyclerRoom.setLayoutManager(new LinearLayoutManager(this));
        recyclerRoom.setHasFixedSize(true);
    }

    private class RoomSelectAdapter extends RecyclerView.Adapter<RoomSelectViewHolder> {
        @Override
        public RoomSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomSelectViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_room_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RoomSelectViewHolder holder, int position) {
            holder.nameView.setText(rooms.get(position).name);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(onRoomClickListener);
        }

        @Override
        public int getItemCount() {
            // Returns zero while rooms is still null, so an adapter attached before the list
            // arrives reports no rows.
            return rooms == null ? 0 : rooms.size();
        }
    }

    private class RoomSelectViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public RoomSelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
