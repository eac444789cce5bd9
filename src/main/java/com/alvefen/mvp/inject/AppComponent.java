/*
 * Declares the Dagger component that builds the app's object graph from AppModule, NetModule and
 * DataModule and hands it to activities, fragments and the background service. Each inject
 * overload is a members-injection method: Dagger generates code that fills the @Inject fields of
 * the instance passed in. PhantomService does this in onCreate to get its ApiManager. Because the
 * component is @Singleton, any binding marked @Singleton in those modules is built once per
 * component instance and shared by everything injected from it. retrofit() exposes the Retrofit
 * binding to code that Dagger does not inject.
 */
package com.alvefen.mvp.inject;

import com.alvefen.mvp.server.PhantomService;
import com.alvefen.mvp.ui.InfraredRemote.InfraredRemoteActivity;
import com.alvefen.mvp.ui.ac_controller.AcControllerActivity;
import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.alvefen.mvp.ui.account.signup_or_resetpwd.SignUpOrResetPwdActivity;
import com.alvefen.mvp.ui.area.add.AddAreaActivity;
import com.alvefen.mvp.ui.area.edit.EditAreaActivity;
import com.alvefen.mvp.ui.bulb.BulbActivity;
import com.alvefen.mvp.ui.curtain.CurtainActivity;
import com.alvefen.mvp.ui.curtain.setting.SetupFragment;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;
import com.alvefen.mvp.ui.defense.setting.notify.DefenseNotifyActivity;
import com.alvefen.mvp.ui.defense.tab.DefenseFragment;
import com.alvefen.mvp.ui.development.DevelopmentActivity;
import com.alvefen.mvp.ui.development.error.ErrorLogActivity;
import com.alvefen.mvp.ui.device.select.SelectDeviceActivity;
import com.alvefen.mvp.ui.device.setstatus.SetDeviceStatusActivity;
import com.alvefen.mvp.ui.device.tab.DeviceFragment;
import com.alvefen.mvp.ui.device.unbind.UnbindDeviceActivity;
import com.alvefen.mvp.ui.doorlock.DoorLockActivity;
import com.alvefen.mvp.ui.doorsensor.DoorSensorActivity;
import com.alvefen.mvp.ui.duyacurtain.DuyaCurtainActivity;
import com.alvefen.mvp.ui.generic.GenericModuleActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.meterswitch.MeterSwitchActivity;
import com.alvefen.mvp.ui.newdevice.NewDeviceActivity;
import com.alvefen.mvp.ui.pixelpro.detail.PixelProActivity;
import com.alvefen.mvp.ui.pixelpro.horswipe.HorSwipeActivity;
import com.alvefen.mvp.ui.pixelpro.quick.PixelProFragment;
import com.alvefen.mvp.ui.generic.radiantfloor.RadiantFloorFragment;
import com.alvefen.mvp.ui.radiantfloor.RadiantFloorActivity;
import com.alvefen.mvp.ui.scene.add.AddSceneActivity;
import com.alvefen.mvp.ui.scene.edit.EditScenesActivity;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.mvp.ui.scene.tab.SceneFragment;
import com.alvefen.mvp.ui.scene.timer.TimerSceneActivity;
import com.alvefen.mvp.ui.snp.SnpActivity;
import com.alvefen.mvp.ui.snp.scene.SnpSceneActivity;
import com.alvefen.mvp.ui.snpinside.SnpInsideActivity;
import com.alvefen.mvp.ui.ufo.UfoActivity;
import com.alvefen.mvp.ui.user.profile.UserProfileActivity;
import com.alvefen.mvp.ui.user.tab.UserFragment;
import com.alvefen.mvp.ui.version.VersionActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivity;
import com.alvefen.mvp.ui.wallswitch.quick.WallSwitchConfigFragment;
import com.alvefen.mvp.ui.widget.WidgetConfigActivity;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.ui.qrcode.EditDeviceFragment;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {
        AppModule.class,
        NetModule.class,
        DataModule.class
})
@Singleton
public interface AppComponent {

    // PhantomService.onCreate calls this with itself. That sets its @Inject ApiManager field
    // before onStartCommand hands any intent to handleIntent.
    void inject(PhantomService phantomService);

    // Each overload fills only the @Inject fields declared in its parameter's class and that
    // class's superclasses. A subclass passed through one of these methods would not get its own
    // fields injected, so every injectable class needs an overload of its own.
    void inject(InfraredRemoteActivity infraredRemoteActivity);

    void inject(AcControllerActivity acControllerActivity);

    void inject(SignInActivity signInActivity);

    void inject(SignUpOrResetPwdActivity signUpOrResetPwdActivity);

    void inject(AddAreaActivity addAreaActivity);

    void inject(EditAreaActivity editAreaActivity);

    void inject(BulbActivity bulbActivity);

    void inject(CurtainActivity curtainActivity);

    void inject(SetupFragment setupFragment);

    void inject(DefenseSettingActivity defenseSettingActivity);

    void inject(DefenseNotifyActivity defenseNotifyActivity);

    void inject(DefenseFragment defenseFragment);

    // Named by its full package instead of by an import. It is a different type from the
    // DefenseFragment in ui.defense.tab, so it gets its own overload.
    void inject(com.alvefen.phantom.ui.fragments.SecurityDefenseFragment securityDefenseFragment);

    void inject(DevelopmentActivity developmentActivity);

    void inject(ErrorLogActivity errorLogActivity);

    void inject(SelectDeviceActivity selectDeviceActivity);

    void inject(SetDeviceStatusActivity setDeviceStatusActivity);

    void inject(DeviceFragment deviceFragment);

    void inject(UnbindDeviceActivity unbindDeviceActivity);

    void inject(DoorLockActivity doorLockActivity);

    void inject(DoorSensorActivity doorSensorActivity);

    void inject(DuyaCurtainActivity duyaCurtainActivity);

    void inject(GenericModuleActivity genericModuleActivity);

    void inject(MainActivity mainActivity);

    void inject(MeterSwitchActivity meterSwitchActivity);

    void inject(NewDeviceActivity newDeviceActivity);

    void inject(PixelProActivity pixelProActivity);

    void inject(HorSwipeActivity horSwipeActivity);

    void inject(PixelProFragment pixelProFragment);

    // RadiantFloorActivity and RadiantFloorFragment come from different packages: ui.radiantfloor
    // and ui.generic.radiantfloor.
    void inject(RadiantFloorActivity radiantFloorActivity);

    void inject(RadiantFloorFragment radiantFloorFragment);

    void inject(AddSceneActivity addSceneActivity);

    void inject(EditScenesActivity editScenesActivity);

    void inject(SelectSceneActivity selectSceneActivity);

    void inject(SceneFragment sceneFragment);

    void inject(TimerSceneActivity timerSceneActivity);

    void inject(SnpActivity snpActivity);

    void inject(SnpSceneActivity snpSceneActivity);

    void inject(SnpInsideActivity snpInsideActivity);

    void inject(UfoActivity ufoActivity);

    void inject(UserProfileActivity userProfileActivity);

    void inject(UserFragment userFragment);

    void inject(VersionActivity versionActivity);

    void inject(WallSwitchActivity wallSwitchActivity);

    void inject(WallSwitchConfigFragment wallSwitchConfigFragment);

    void inject(WidgetConfigActivity widgetConfigActivity);

    // This overload and the next take classes from com.alvefen.phantom.android packages, so the
    // same graph also serves screens outside com.alvefen.mvp.
    void inject(GenericModuleDetailActivity genericModuleDetailActivity);

    void inject(EditDeviceFragment editDeviceFragment);

    // This is fully qualified because SignInActivity from ui.account.signin is already imported.
    // The overload is picked by the argument's static type, so the two sign-in screens never share
    // a method.
    // out of the build: void inject(com.alvefen.phantom.ui.SignInActivity signInActivity);

    // the wall switch's advanced page reads the stored bulbs
    void inject(com.alvefen.mvp.ui.wallswitch.detail.WsSettingFragment wsSettingFragment);

    /** The cloud's Retrofit, for the Rx client that `new ApiService(context)` makes. */
    retrofit2.Retrofit retrofit();
}
