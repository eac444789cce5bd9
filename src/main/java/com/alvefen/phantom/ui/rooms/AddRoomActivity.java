/*
 * Reads an optional room from the intent: with one it fills the name and allows deleting, without
 * one it hides the delete button. Save sends an add or an update, and delete sends a delete, all
 * through the area API. send shows a toast on failure; on success it returns the room with
 * RESULT_OK and finishes.
 */
package com.alvefen.phantom.ui.rooms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.AddAreaRequest;
import com.alvefen.mvp.data.remote.response.AreaResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;

import rx.Observable;

/**
 * Adds a room, or renames or deletes the one handed in, on the cloud's areas. The room comes back under
 * "extra_room"; a deleted one with the action "action_delete".
 */
public class AddRoomActivity extends Activity {

    private Room room;
    private EditText nameInput;

    /**
     * The fragment receives the result; no room is passed, so the screen opens in add mode.
     */
    public static void start(Fragment fragment, int request) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), AddRoomActivity.class), request);
    }

    public static void startAddForResult(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, AddRoomActivity.class), request);
    }

    public static void startEditForResult(Activity activity, Room room, int request) {
        activity.startActivityForResult(new Intent(activity, AddRoomActivity.class).putExtra("extra_room", room), request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        // Null when opened by start or startAddForResult; this null check picks add or edit mode
        // everywhere below.
        room = getIntent().getParcelableExtra("extra_room");
        nameInput = (EditText) findViewById(R.id.edit_room_name);
        // Created once and captured by both click listeners.
        final ApiManager.AreaSceneApi api = ((PhantomApp) getApplication()).getAppComponent().retrofit()
                .create(ApiManager.AreaSceneApi.class);
        if (room != null) {
            nameInput.setText(room.name);
        } else {
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name of only spaces is rejected as empty.
                String name = nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(AddRoomActivity.this, R.string.error_empty_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // On edit the room's current device identifiers are sent unchanged; a new room
                // gets an empty list.
                AddAreaRequest request = new AddAreaRequest(null, name,
                        room != null ? room.device_identifiers : new java.util.ArrayList<String>());
                // Passing a null action gives a result intent with no action, which separates a
                // save from a delete.
                send(room == null ? api.addArea(request) : api.updateArea((long) room.id, request), null);
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only in edit mode, since the button is hidden when room is null, so room.id
                // is there.
                send(api.deleteArea((long) room.id), "action_delete");
            }
        });
    }

    private void send(Observable<AreaResponse> call, final String action) {
        call.compose(BasePresenter.<AreaResponse>applySchedulers()).subscribe(response -> {
            // On failure a toast shows and the screen stays open, so the user can try again.
            if (!response.success) {
                Toast.makeText(this, R.string.error_update, Toast.LENGTH_SHORT).show();
                return;
            }
            // In edit mode the passed room is updated in place, so a delete returns the same room
            // and its id.
            Room result = room != null ? room : new Room();
            if (response.area != null) {
                // The area id arrives as a Long and is narrowed to the int Room field.
                result.id = response.area.id.intValue();
                result.name = response.area.name;
            }
            setResult(RESULT_OK, new Intent(action).putExtra("extra_room", result));
            finish();
        }, throwable -> Toast.makeText(this, R.string.error_update, Toast.LENGTH_SHORT).show());
    }
}
