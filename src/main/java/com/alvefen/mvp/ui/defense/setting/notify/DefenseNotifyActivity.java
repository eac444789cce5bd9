/*
 * Screen for choosing how defense alerts are sent: in the app, by SMS, and to which phone number.
 * The activity is the view half of DefenseNotifyContract. It forwards switch taps, the typed
 * number and the save action to the injected presenter, which sends settings back through showData
 * and closes the screen through finishSelf. The mode given to start() is handed to the presenter
 * after it is attached.
 */
package com.alvefen.mvp.ui.defense.setting.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import javax.inject.Inject;

public class DefenseNotifyActivity extends BaseActivity implements View.OnClickListener,
        DefenseNotifyContract.View {

    /**
     * The mode is read back in onCreate and passed to the presenter.
     */
    public static void start(String mode, Context context) {
        Intent i = new Intent(context, DefenseNotifyActivity.class);
        i.putExtra("mode", mode);
        context.startActivity(i);
    }

    @BindView(R.id.switch_notify_with_app)
    SwitchCompat notifyApp;
    @BindView(R.id.switch_notify_with_sms)
    SwitchCompat notifySms;
    @BindView(R.id.setting_phone)
    LinearLayout settingPhone;
    @BindView(R.id.item_sms)
    TextView itemSms;
    @BindView(R.id.et_phone)
    EditText inputPhone;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @Inject
    DefenseNotifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defense_notify);
        ButterKnife.bind(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // toolbar action stores the entered phone number and saves
        phantomBar.setClickListeners(this, v -> {
            // The number is stored before clickSave, so the save sees the text as it was when the
            // toolbar was tapped.
            presenter.setPhonePhone(inputPhone.getText().toString());
            presenter.clickSave();
        }, null);
        // attachView runs before setMode and updateSmsState, which both hand data to the
        // presenter.
        presenter.attachView(this);
        presenter.setMode(getIntent().getStringExtra("mode"));
        // Starts with the SMS item selected and passes the current phone text along with it.
        updateSmsState(true);
        itemSms.setOnClickListener(this);
        notifyApp.setOnClickListener(this);
        notifySms.setOnClickListener(this);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showData(DefenseResponse.NotifySetting setting) {
        notifyApp.setChecked(setting.notify_app);
        notifySms.setChecked(setting.notify_phone);
        // The phone row is visible only while phone notification is on.
        settingPhone.setVisibility(setting.notify_phone ? View.VISIBLE : View.GONE);
        inputPhone.setText(setting.phone_number);
        updateSmsState(setting.isSms());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_notify_with_app:
                presenter.enableApp(((SwitchCompat) v).isChecked());
                break;
            case R.id.switch_notify_with_sms:
                presenter.enablePhone(((SwitchCompat) v).isChecked());
                // isChecked already reflects the state after the tap.
                settingPhone.setVisibility(((SwitchCompat) v).isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.item_sms:
                // Tapping the SMS item always selects it; a second tap does not deselect it.
                updateSmsState(true);
                break;
        }
    }

    /**
     * Keeps the item's look and the presenter's phone setting in step, and reads the number from
     * the field each time.
     */
    private void updateSmsState(boolean sms) {
        itemSms.setSelected(sms);
        itemSms.setTextColor(sms ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.dark_gray));
        presenter.setPhoneNotify(inputPhone.getText().toString(), sms);
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter can release its state.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
