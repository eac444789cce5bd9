/*
 * Debug screen with five buttons and a text view for measuring push delivery. onCreate registers a
 * receiver for ACTION_PUSH_MSG broadcasts, which shows the received bundle as text, and onDestroy
 * unregisters it. The buttons clear the timing logs, open the camera test screen, append a
 * timestamp, trigger push registration, or compute an average delay. That average pairs the
 * receive times that FileUtil.saveJpush and saveWs store in two SharedPreferences files under the
 * same key, for keys "0" to "99".
 */
package com.alvefen.phantom.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvefen.phantom.R;
import com.alvefen.mvp.server.JpushReceiver;
import com.alvefen.phantom.service.ReceiverService;

import java.util.Date;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class DebugActivity extends AppCompatActivity {
    private static final String TAG = DebugActivity.class.getSimpleName();

    /**
     * A sender has to use this action and put the Bundle under EXTRA_MSG for the text view to
     * update.
     */
    public static final String ACTION_PUSH_MSG = "action_push_msg";
    public static final String EXTRA_MSG = "extra_msg";
    private TextView mPushTv;
    private String pushMsg = "";
    private String line = "\n**********************************";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        mPushTv = (TextView) findViewById(R.id.tv_push_msg);
        findViewById(R.id.btn_1).setOnClickListener(onClickListener);
        findViewById(R.id.btn_2).setOnClickListener(onClickListener);
        findViewById(R.id.btn_3).setOnClickListener(onClickListener);
        findViewById(R.id.btn_4).setOnClickListener(onClickListener);
        findViewById(R.id.btn_5).setOnClickListener(onClickListener);
        register();
    }

    private void register() {
        IntentFilter filter = new IntentFilter(ACTION_PUSH_MSG);
        registerReceiver(receiver, filter);
    }

    /**
     * Each broadcast replaces the displayed text rather than adding to it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getBundleExtra(EXTRA_MSG);
            pushMsg = JpushReceiver.printBundle(b);
            mPushTv.setText(pushMsg);
        }
    };

    private void unregister() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1:
                    FileUtil.clear(DebugActivity.this);
                    break;
                // The braces scope intent to this case only.
                case R.id.btn_2: {
                    Intent intent = new Intent(DebugActivity.this, CaptureTestActivity.class);
                    startActivity(intent);
                }

                break;
                case R.id.btn_3:
                    // Appends the current date string as one line to the same file that
                    // FileUtil.saveJpushFile writes.
                    FileUtil.append(FileUtil.FILE_JPUSH_TIME_SPACE, new Date(System.currentTimeMillis()).toString() + "\n");
                    break;
                case R.id.btn_4:
                    ReceiverService.regJpush(DebugActivity.this);

                    break;
                case R.id.btn_5:
                    calc();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * For each key "0" to "99", subtracts the owner-side time from the push-side time. Indexes
     * missing from either file read as 0 and are skipped, and each difference is appended to the
     * temp file. Example: i=3 gives 1500 - 1200 = 300 and i=7 gives 200, so the mean shown is 250.
     */
    private void calc() {

        SharedPreferences jSp = getSharedPreferences(FileUtil.TEMP_JPUSH, Context.MODE_PRIVATE);
        SharedPreferences oSp = getSharedPreferences(FileUtil.TEMP_OWNER, Context.MODE_PRIVATE);
        long apart = 0;
        int count = 0;
        for (int i = 0; i < 100; i++) {
            long jt = jSp.getLong("" + i, 0);
            long ot = oSp.getLong("" + i, 0);
            if (jt == 0 || ot == 0) {
                continue;
            }
            long currApart = jt - ot;
            FileUtil.append(FileUtil.FILE_TEMP_TIME_SPACE, i + " : " + currApart + "\n");
            apart += currApart;
            count++;
        }
        // With no complete pairs the text is left unchanged, which also avoids dividing by zero.
        if (count != 0) {
            mPushTv.setText((apart / count) + "");
        }

    }

    /**
     * Sets an alias through JPush and turns the asynchronous result callback into a Rx value
     * through a PublishSubject. That value is zipped with a constant true, and the combined result
     * is toasted on the main thread.
     */
    private void obervable() {
        final PublishSubject<Boolean> subject = PublishSubject.create();
        TagAliasCallback mAliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Result code 0 maps to true and every other code maps to false.
                switch (code) {
                    case 0:
                        subject.onNext(true);
                        break;
                    default:
                        subject.onNext(false);
                }
            }
        };
        JPushInterface.setAliasAndTags(getApplicationContext(), "12345678", null, mAliasCallback);

        Observable<Boolean> stringObservable = Observable.just(true);
        // zip pairs items by position, and Observable.just emits once, so at most one combined
        // value is produced.
        Observable<Boolean> zip = Observable.zip(subject, stringObservable, new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                Log.d(TAG, "1:" + aBoolean + " 2:" + aBoolean2);
                return aBoolean && aBoolean2;
            }
        });
        Subscription subscription = zip.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Toast.makeText(DebugActivity.this, "good", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DebugActivity.this, "sorry", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        subscription.unsubscribe();
    }
}
