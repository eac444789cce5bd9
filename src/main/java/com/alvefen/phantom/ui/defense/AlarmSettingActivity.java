/*
 * Lets the user edit how alarms for one defense mode are notified: in-app, by a phone number, and
 * whether that number is reached by "sms" or "phone". The mode comes from the "mode" intent extra.
 * onCreate binds views, fills notifySetting with defaults, then fetches that mode's settings from
 * DefenseService and redraws the screen from them. Switch and item clicks change notifySetting in
 * place, and a toolbar action sends it back, closing the screen on success.
 */
package com.alvefen.phantom.ui.defense;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.DefenseService;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import rx.functions.Action1;

public class AlarmSettingActivity extends AppCompatActivity implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener {
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @BindView(R.id.switch_notify_with_app)
    SwitchCompat notifyApp;
    @BindView(R.id.switch_notify_with_sms)
    SwitchCompat notifySms;
    @BindView(R.id.setting_phone)
    LinearLayout settingPhone;

    @BindView(R.id.item_phone)
    TextView itemPhone;
    @BindView(R.id.item_sms)
    TextView itemSms;

    @BindView(R.id.et_phone)
    EditText inputPhone;



    private DefenseService service;
    /**
     * The single model that every click handler edits and clickSave sends; a successful fetch
     * replaces it entirely.
     */
    private DefenseResponse.NotifySetting notifySetting;
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        ActivityHelper.init(this);
        // Must run before any bound field is used; the toolbar and switches are touched just
        // after.
        ButterKnife.bind(this);
        // The toolbar's second listener runs clickSave; the activity itself receives the first.
        phantomBar.setClickListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave();
            }
        }, null);
        notifyApp.setOnClickListener(this);
        notifySms.setOnClickListener(this);
        // Runs before the fetch so that clicks made before a response arrives find a non-null
        // model, with "sms" preselected.
        initView();

        service = new DefenseService(this);

        mode = getIntent().getStringExtra("mode");

        // The mode must be read first, since both the fetch and the save send it.
        refreshData();

    }

    private void refreshData() {
        // An unsuccessful response or a request error leaves the defaults from initView on screen
        // with no message.
        service.getNotifySettings(mode, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse defenseResponse) {
                if (defenseResponse.success) {
                    notifySetting = defenseResponse.notify_settings;
                    refreshUi();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Redraws every control from notifySetting. sms_or_phone must be set in the fetched data,
     * because isSms calls equals on it.
     */
    private void refreshUi() {
        notifyApp.setChecked(notifySetting.notify_app);
        notifySms.setChecked(notifySetting.notify_phone);
        settingPhone.setVisibility(notifySetting.notify_phone ? View.VISIBLE : View.GONE);
        inputPhone.setText(notifySetting.phone_number);
        selectedNotifyMode(notifySetting.isSms());
    }

    private void initView() {
        notifySetting = new DefenseResponse.NotifySetting();
        selectedNotifyMode(true);
        itemSms.setOnClickListener(this);
        itemPhone.setOnClickListener(this);
    }

    public void clickSave() {
        // The text is sent as typed, without trimming.
        String trim = inputPhone.getText().toString();
        // A number is required only when phone notification is on; with it off, an empty number is
        // still sent. The toast asks the user to enter a phone number.
        if(TextUtils.isEmpty(trim) && notifySetting.notify_phone){
            Toast.makeText(this,"您必须输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        notifySetting.phone_number = trim;
        // The screen closes only when the server reports success; a failed result or request error
        // shows a toast and keeps the edits.
        service.setNotifySettings(mode, notifySetting, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse defenseResponse) {
                if(defenseResponse.success){
                    finish();
                }else{
                    Toast.makeText(AlarmSettingActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(AlarmSettingActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.switch_notify_with_sms:
                settingPhone.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_sms:
                selectedNotifyMode(true);
                break;
            case R.id.item_phone:
                selectedNotifyMode(false);
                break;
            // The switch has already toggled when the click arrives, so isChecked is the new
            // value; refreshUi then shows or hides the phone row to match.
            case R.id.switch_notify_with_app:
                notifySetting.notify_app = ((SwitchCompat) v).isChecked();
                refreshUi();
                break;
            case R.id.switch_notify_with_sms:
                notifySetting.notify_phone = ((SwitchCompat) v).isChecked();
                refreshUi();
                break;
        }
    }


    /**
     * Selects one of the two items and records the choice in the model: the selected item is drawn
     * white and the other dark gray.
     */
    private void selectedNotifyMode(boolean sms) {
        itemPhone.setSelected(!sms);
        itemSms.setSelected(sms);

        itemPhone.setTextColor(sms ? getResources().getColor(R.color.dark_gray) : getResources().getColor(R.color.white));
        itemSms.setTextColor(sms ? getResources().getColor(R.color.white) : getResources().getColor(R.color.dark_gray));
        notifySetting.sms_or_phone = sms ? "sms" : "phone";

    }

}
