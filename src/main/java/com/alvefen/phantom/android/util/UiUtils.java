/*
 * Keyboard helpers and an inline rename flow for a collapsible menu item. setupRenameMenuItem
 * installs an expand listener that wires the action view's save button, lets the RenameCallback
 * fill the text field and toggles the keyboard. Saving a name within the length limit calls
 * finishRename and collapses the item, and the collapse hook hides the keyboard again.
 */
package com.alvefen.phantom.android.util;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.utils.PhantomUtil;

public final class UiUtils {

    public static void hideSoftInput(InputMethodManager imm, IBinder windowToken) {
        // Flag 0 hides the keyboard no matter how it was shown.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void showSoftInput(Context context) {
        // Toggles the soft keyboard for the currently focused view
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Because this toggles, a call made while the keyboard is already up hides it instead of
        // showing it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void setupRenameMenuItem(MenuItem renameItem, @NonNull final RenameCallback callback) {
        // The action view must contain an EditText with id text_rename and a view with id
        // save_name; both are looked up again on each expand.
        MenuItemCompat.setOnActionExpandListener(renameItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
                View v = MenuItemCompat.getActionView(item);
                final EditText nameView = (EditText) v.findViewById(R.id.text_rename);
                View saveView = v.findViewById(R.id.save_name);
                saveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameView.getText().toString().trim();
                        // An over-long name shows a toast and leaves the item expanded for
                        // editing; only an accepted, already trimmed name reaches finishRename.
                        if (PhantomUtil.lengthOver(name)) {
                            Toast.makeText(v.getContext(), R.string.toast_length_limit, Toast.LENGTH_LONG).show();
                        } else {
                            callback.finishRename(name);
                            // Collapsing after finishRename triggers onMenuItemActionCollapse
                            // below, which hides the keyboard.
                            item.collapseActionView();
                        }
                    }
                });
                // The field is filled after the save listener is attached and before the keyboard
                // is toggled.
                callback.prepareRename(nameView);
                UiUtils.showSoftInput(v.getContext());
                // Returning true lets the item expand; false would keep it collapsed.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                View v = MenuItemCompat.getActionView(item);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                UiUtils.hideSoftInput(imm, v.getWindowToken());
                return true;
            }
        });
    }

    /**
     * prepareRename fills the field with getName() unless a caller fills it itself; the expand and collapse hooks
     * let the item open and close.
     */
    public abstract static class RenameCallback implements MenuItemCompat.OnActionExpandListener {
        public void prepareRename(@NonNull TextView nameView) {
            // With the default getName this sets the field to an empty string.
            nameView.setText(getName());
        }

        public abstract void finishRename(@NonNull String name);

        public String getName() {
            return "";
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            return true;
        }
    }
}
