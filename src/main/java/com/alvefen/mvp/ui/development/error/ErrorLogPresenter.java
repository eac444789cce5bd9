/*
 * Reads one of three logs from ErrorReporter by kind and puts its text in the view, with a
 * placeholder when the log is empty. Attaching shows the crash log first. sendLogs joins all three
 * logs under crash, error and request headings into the text of an ACTION_SEND intent and opens a
 * chooser. It uses the context passed in, not the injected one.
 */
package com.alvefen.mvp.ui.development.error;

import android.content.Context;
import android.content.Intent;

import com.alvefen.mvp.data.ErrorReporter;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;

import javax.inject.Inject;

/** Shows the crash, error and request logs ErrorReporter keeps, and sends all three through a share intent. */
public class ErrorLogPresenter extends BasePresenter implements ErrorContract.Presenter {

    private final Context context;
    private ErrorContract.View view;

    @Inject
    public ErrorLogPresenter(Context context, ApiManager apiManager) {
        this.context = context;
    }

    @Override
    public void attachView(ErrorContract.View view) {
        this.view = view;
        clickCrashLog();
    }

    private void show(String kind) {
        String text = ErrorReporter.read(context, kind);
        // isEmpty is called directly on what read returns, so read must return a non-null string
        // here.
        view.showContent(text.isEmpty() ? "暂无日志" : text);
    }

    @Override
    public void clickCrashLog() {
        show(ErrorReporter.CRASH);
    }

    @Override
    public void clickErrorLog() {
        show(ErrorReporter.ERROR);
    }

    @Override
    public void clickRequestLog() {
        show(ErrorReporter.REQUEST);
    }

    @Override
    public void sendLogs(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "logs");
        // Empty logs still get their heading, so the receiving app always sees three sections in
        // the same order.
        send.putExtra(Intent.EXTRA_TEXT, "crash:\n" + ErrorReporter.read(context, ErrorReporter.CRASH)
                + "\nerror:\n" + ErrorReporter.read(context, ErrorReporter.ERROR)
                + "\nrequest:\n" + ErrorReporter.read(context, ErrorReporter.REQUEST));
        // The chooser asks the user for a target app each time; the intent is started from the
        // caller's context.
        context.startActivity(Intent.createChooser(send, "发送日志"));
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
