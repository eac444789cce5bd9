/*
 * Declares the interfaces that link the timer-scene screen. View is the activity as the presenter
 * sees it, and Presenter holds the data operations. CallBack lets fragments reach the hosting
 * activity, and DeleteCallBack is implemented by the list fragment.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.support.annotation.StringRes;

import com.alvefen.mvp.data.db.model.TimerScene;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class TimerSceneContract {

    interface View extends BaseContract.BaseView{

        void showScene(List<TimerScene> scenes);

        void switchToList();

    }

    public interface Presenter extends BaseContract.BasePresenter<View>{
        String getAreaSceneName(Long id);

        void saveTimerScene(TimerScene scene);

        /**
         * The list fragment passes the adapter position of a swiped row, so index follows the
         * list's display order.
         */
        void deleteScene(int index);

        void clickEnable(int position);
    }

    interface CallBack{
       Presenter getPresenter();

        void switchFragment(int position, Object data);

        void setPhantomBar(String title,@StringRes int rightTitle,android.view.View.OnClickListener rightListener);

        void setWeeksForDetail(boolean[] weeks);
    }

    interface DeleteCallBack{
        void delete(Long id);
        void recovery(int position,TimerScene scene);
    }
}
