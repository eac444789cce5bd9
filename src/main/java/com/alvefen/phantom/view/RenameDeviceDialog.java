/*
 * Wraps an AlertDialog that asks for a new device name, showing the current name as a hint next to
 * an icon found from the device or from an icon identifier. Both constructors go through initView,
 * which builds the view and sends both buttons to onClick. Cancel dismisses the dialog and calls
 * onCancel. OK dismisses and calls onSure only when the field has text, so with an empty field the
 * dialog stays open.
 */
package com.alvefen.phantom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alvefen.mvp.data.device.BasicDevice;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.R;
import com.xw.repo.XEditText;

public class RenameDeviceDialog implements View.OnClickListener {
    private RenameCallBack callback;
    private AlertDialog dialog;
    private XEditText nameEdit;
    private Context context;

    public RenameDeviceDialog(Context context, RenameCallBack callback, BasicDevice device) {
        initView(context, callback, device.getName(), DeviceUtil.iconResIdFor(device));
    }

    public RenameDeviceDialog(Context context, RenameCallBack callback, String iconRes, String name) {
        initView(context, callback, name, DeviceUtil.iconResIdForIdentifier(iconRes));
    }

    private void initView(Context context, RenameCallBack callback, String name, int iconRes) {
        this.callback = callback;
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_device_rename, null);
        Button cancelBtn = (Button) v.findViewById(R.id.btn_cancel);
        Button okBtn = (Button) v.findViewById(R.id.btn_ok);
        nameEdit = (XEditText) v.findViewById(R.id.et_name);
        // The current name is shown as a hint, not as text, so pressing OK without typing sends
        // nothing.
        nameEdit.setHint(name == null ? "" : name);
        ((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(iconRes);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        dialog.setView(v);
        // swallow the enter key so the name stays on one line
        nameEdit.setOnKeyListener((view, keyCode, event) ->
                event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Without a callback, neither button closes the dialog.
                if (callback != null) {
                    dialog.dismiss();
                    callback.onCancel();
                }
                break;

            case R.id.btn_ok:
                if (callback != null) {
                    String name = nameEdit.getText().toString();
                    // An empty field leaves the dialog showing, so the user has to type a name or
                    // cancel.
                    if (!TextUtils.isEmpty(name)) {
                        dialog.dismiss();
                        callback.onSure(name);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built in the constructor, so show can be called again after a dismiss.
     */
    public void show() {
        dialog.show();
    }

    public interface RenameCallBack {

        void onCancel();

        void onSure(String name);
    }
}
