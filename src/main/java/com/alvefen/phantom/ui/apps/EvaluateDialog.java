/*
 * Builds a one-to-five star rating dialog. On OK it sends the whole-star score and the app id from
 * the fragment arguments to the hosting activity's HTTP service, then shows the reply or the
 * failure in a toast. The id lives in the arguments bundle, so the fragment must be created
 * through newInstance to find it, including after the system recreates it.
 */
package com.alvefen.phantom.ui.apps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.response.Response;

import rx.functions.Action1;

/** Rates an app from its detail screen: a score of one to five stars sent through the screen's client. */
public class EvaluateDialog extends DialogFragment {

    /**
     * The id is kept in the arguments rather than in a field because arguments survive the
     * fragment being recreated.
     */
    public static EvaluateDialog newInstance(long appId) {
        Bundle args = new Bundle();
        args.putLong("app_id", appId);
        EvaluateDialog dialog = new EvaluateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so the int casts below never drop a half star; three
        // stars gives exactly 3.
        ratingBar.setStepSize(1);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.evaluate_app)
                .setView(ratingBar)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of 0 means no star was chosen, so nothing is sent and the
                        // dialog simply closes.
                        if ((int) ratingBar.getRating() < 1) {
                            return;
                        }
                        // The application context is captured now because the toasts run after the
                        // request ends, when the fragment may be detached and getContext() can
                        // return null.
                        final android.content.Context app = getContext().getApplicationContext();
                        ((AppDetailActivityImp) getActivity()).getHttpService().evaluateApp(getArguments().getLong("app_id"),
                                (int) ratingBar.getRating(), new Action1<Response>() {
                                    @Override
                                    public void call(Response response) {
                                        // A reply with success false shows the server's own
                                        // message in place of the thanks text.
                                        Toast.makeText(app, response.success ? app.getString(R.string.evaluate_thanks)
                                                : response.message, Toast.LENGTH_SHORT).show();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Toast.makeText(app, R.string.evaluate_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .create();
    }
}
