/*
 * Interfaces linking the defense setting activity, its per-mode fragments and the presenter. The
 * activity is the presenter's View and passes the presenter to fragments through CallBack. Each
 * fragment registers itself as a ContentView with addContentView. In most presenter calls, a
 * boolean leave flag picks the mode, with true meaning mode 0.
 */
package com.alvefen.mvp.ui.defense.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alvefen.mvp.data.remote.response.DefenseSetting;
import com.alvefen.mvp.ui.base.BaseContract;

public class DefenseSettingContract {
    interface CallBack {
        Presenter getPresenter();
    }
    interface ContentView{
        void showData(DefenseSetting setting);

        void showTimePicker(int hour,int minute);

        void showDevices(int num);
    }
    interface View extends BaseContract.BaseView {
        void showUi();
    }
    interface Presenter extends BaseContract.BasePresenter<View> {
        void addContentView(ContentView view,boolean leave);
        void onActivityResult(Intent data, int requestCode);
        void selectDevice(Fragment from,boolean leave);
        void clickTimer(boolean leave,boolean apply);
        void changeGpsDefense(boolean enable,boolean apply);
        void changeTimerDefense(boolean force,boolean apply,boolean leave);
        void selectTime(int hour,int minute,boolean leave);
        void setNotify(Context context,boolean leave);
    }
}
