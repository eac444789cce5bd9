/*
 * Runs one-off server requests for widgets, push registration and other callers, with no bound
 * client. A caller starts it with an action string, and handleIntent picks the request for that
 * action. Each Rx chain passes through BasePresenter.applySchedulers. The four defense actions
 * that build an Observable share one subscription at the end: on success it broadcasts the new
 * state to the widget, and on failure it shows a toast. The scene, JPush and leave/back requests
 * each subscribe on their own.
 */
package com.alvefen.mvp.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvefen.mvp.data.preference.PreferenceUtils;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.request.ApplySceneRequest;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.util.NetworkUtils;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.api.service.model.request.JpushRegistration;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;

public class PhantomService extends Service {

    @Inject
    ApiManager dataManager;

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PhantomApp application = (PhantomApp) getApplication();
        // The application must be a PhantomApp, or this cast throws before dataManager is set.
        application.getAppComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        // If the process is killed, the system does not recreate the service just to redeliver
        // this intent.
        return START_NOT_STICKY;
    }

    @SuppressWarnings("ConstantConditions")
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        // Only the enable, disable, update and disable-warn defense branches set this. Any other
        // action leaves it null and skips the shared subscription.
        Observable<DefenseResponse> observable = null;

        switch (intent.getAction()) {
            case INTENT_APPLY_SCENE:
                // -1 is returned when the scene_id extra is absent. The check below then skips the
                // request, so no toast is shown either.
                Long sceneId = intent.getLongExtra("scene_id", -1L);
                if (sceneId != -1L)
                    dataManager.sceneRepository().api().applyScene(sceneId, new ApplySceneRequest())
                            .compose(BasePresenter.applySchedulers())
                            .subscribe(resp -> {
                                if (!resp.success) {
                                    Toast.makeText(PhantomService.this, "情景执行失败！", Toast.LENGTH_SHORT).show();
                                }
                            }, errorCallback());
                break;
            case INTENT_ENABLE_DEFENSE:
                String defensePattern = intent.getStringExtra("defense_pattern");
                // A missing or empty pattern leaves observable null, so nothing is sent and no
                // failure toast appears.
                if (!TextUtils.isEmpty(defensePattern)) {
                    observable = dataManager.defenseRepository().enableDefense(defensePattern, 0);
                }
                break;
            case INTENT_DISABLE_DEFENSE:
                observable = dataManager.defenseRepository().disableDefense(0);
                break;
            case INTENT_UPDATE_DEFENSE:
                observable = dataManager.defenseApi().getIndex(0);
                break;
            case INTENT_UPDATE_DEFENSE_TOKEN:
                // This action is matched but does nothing: no request is made.
                break;
            case INTENT_DISABLE_WARN:
                observable = dataManager.defenseRepository().disableWarn(0);
                break;
            case INTENT_REGISTER_JPUSH:
                // For JPush registration this is the registration id that JpushReceiver forwarded
                // through registerJpush.
                String param = intent.getStringExtra("params");
                // The alias is the signed-in user's id; the version code is sent as text, for example 120 becomes "120".
                dataManager.defenseRepository().registerJpush(new JpushRegistration(param,
                        String.valueOf(AppPrefs.getUserId(this)),
                        String.valueOf(NetworkUtils.getAppVersionCode())
                ))
                        .compose(BasePresenter.applySchedulers())
                        .subscribe(resp -> {
                        }, errorCallback());
                break;
            case INTENT_LEAVE_BACK_CHANGE:
                sendLeaveBackChange();
                break;
        }

        if (observable != null) {
            observable.compose(BasePresenter.applySchedulers())
                    .subscribe(defenseCallback(), errorCallback());
        }
    }

    private Action1<DefenseResponse> defenseCallback() {
        return resp -> {
            // A reply fails when success is false or when it carries no state, because the widget
            // broadcast needs a state to send.
            if (!resp.success || TextUtils.isEmpty(resp.state)) {
                Toast.makeText(PhantomService.this, "操作失败！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The receiver of this action reads the new defense state from extra_state.
            Intent updateIntent = new Intent("com.alvefen.phantom.android.action.UPDATE_WIDGET");
            updateIntent.putExtra("extra_state", resp.state);
            sendBroadcast(updateIntent);
        };
    }

    /**
     * Every request in this class shares this one toast for transport or server errors. A new
     * lambda is built on each call.
     */
    private Action1<Throwable> errorCallback() {
        return throwable -> Toast.makeText(PhantomService.this, "请求失败！", Toast.LENGTH_SHORT).show();
    }

    private void sendLeaveBackChange() {
        // The id comes from the "ruser_id" preference, defaulting to 0. A 0 means no stored user,
        // so no request is sent.
        Long userId = PreferenceUtils.get(this, "ruser_id", 0L);
        if (!userId.equals(0L)) {
            // The result and any error are ignored.
            dataManager.userApi().sendLeaveBackChange(userId)
                    .compose(BasePresenter.applySchedulers())
                    .subscribe(response -> {

                    }, throwable -> {

                    });
        }
    }

    /**
     * switch on a String matches with equals, so an incoming action must equal one of these values
     * exactly, case included.
     */
    private static final String INTENT_APPLY_SCENE = "apply_scene";
    private static final String INTENT_ENABLE_DEFENSE = "enable_defense";
    private static final String INTENT_DISABLE_DEFENSE = "disable_defense";
    private static final String INTENT_DISABLE_WARN = "disable_warn";
    private static final String INTENT_UPDATE_DEFENSE = "update_defense";
    private static final String INTENT_LEAVE_BACK_CHANGE = "leave_back_change";
    private static final String INTENT_UPDATE_DEFENSE_TOKEN = "update_defense_token";
    private static final String INTENT_REGISTER_JPUSH = "register_jpush";

    /**
     * Starts the service to report a leave/back change for the stored user.
     *
     * @param context 上下文
     */
    public static void startLeaveBackChange(Context context) {
        // Builds the same intent that createIntent(context, INTENT_LEAVE_BACK_CHANGE) would.
        Intent intent = new Intent(context, PhantomService.class);
        intent.setAction(INTENT_LEAVE_BACK_CHANGE);
        context.startService(intent);
    }

    /**
     * The id is stored as the "params" extra, which the register_jpush branch reads back.
     */
    public static void registerJpush(Context context, String param) {
        Intent intent = createIntent(context, INTENT_REGISTER_JPUSH);
        intent.putExtra("params", param);
        context.startService(intent);
    }

    /**
     * Only builds the intent. The caller adds any extras, such as scene_id or defense_pattern, and
     * calls startService. Callers outside this class must pass the literal action text, because
     * the constants are private.
     */
    public static Intent createIntent(Context context, String intentProcess) {
        Intent intent = new Intent(context, PhantomService.class);
        intent.setAction(intentProcess);

        return intent;
    }
}
