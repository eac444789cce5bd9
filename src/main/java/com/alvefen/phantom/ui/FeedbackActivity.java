/*
 * Builds a feedback screen with three tappable rows: one opens a help page in a browser, one
 * composes an email whose body carries system info, and one opens the dialer with a support
 * number. onCreate sets the layout, binds the views, and then calls the short addFeedbackItem once
 * per row. That overload supplies the shared row layout and view ids and hands off to the full
 * overload. The full overload inflates the row, stores the row's intent in an EntryData tag and
 * appends the row to feedbackEntries. Tapping a row reads the tag back and starts that intent.
 */
package com.alvefen.phantom.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.feedback_entries)
    ViewGroup feedbackEntries;
    @BindView(R.id.feedback)
    android.widget.FrameLayout frameLayout;
    @BindView(R.id.phantom)
    android.widget.RelativeLayout phantomLayout;

    /**
     * Holder stored as the row view's tag under feedback_entry_data, so the shared click listener
     * can find the intent of whichever row was tapped.
     */
    private static class EntryData {
        public Intent intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feedback);
        // Binding must come after setContentView, because the views it looks up exist only once
        // the layout is inflated, and addFeedbackItem needs feedbackEntries set.
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);

        {
            String url = "https://vendor.example/s/nekn44nj";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Wrapping the intent in a chooser makes the system ask which app should handle it,
            // with the given prompt as the dialog title.
            intent = Intent.createChooser(intent, "选择浏览器");
            addFeedbackItem("常见问题", R.drawable.ic_open_in_browser_black_24dp, intent);
        }
        {
            String email = "app@vendor.example";
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // With ACTION_SENDTO, a mailto URI limits the candidates to email apps; the address
            // also goes into EXTRA_EMAIL for apps that read that extra instead.
            intent.setData(Uri.fromParts("mailto", email, null));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
            intent.putExtra(Intent.EXTRA_TEXT, PhantomUtil.getSystemInfo());
            intent = Intent.createChooser(intent, "选择邮件程序");
            addFeedbackItem("邮件反馈", R.drawable.ic_email_black_24dp, intent);
        }
        {
            String tel = "010-55550100";
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The dial URI holds the digits without the dash, while the displayed title keeps the
            // dashed form in tel.
            intent.setData(Uri.parse("tel:01055550100"));
            intent = Intent.createChooser(intent, "选择拨号器");
            addFeedbackItem("客服电话：" + tel, R.drawable.ic_phone_black_24dp, intent);
        }
    }

    @Override
    protected Object httpTag() {
        // Returns a new Object on every call, so no two calls yield the same tag.
        return new Object();
    }

    private void addFeedbackItem(String title, @DrawableRes int iconId, Intent intent) {
        addFeedbackItem(R.layout.item_feedback_entry, R.id.title, title, R.id.icon, iconId, intent);
    }

    private void addFeedbackItem(@LayoutRes int layoutRes, @IdRes int titleId, String title, @IdRes int iconId, @DrawableRes int icon, Intent intent) {
        // Passing false for attachToRoot applies the parent's layout params without attaching the
        // view yet; the row is added explicitly once its title, icon and listener are set.
        View view = LayoutInflater.from(this).inflate(layoutRes, feedbackEntries, false);
        EntryData data = new EntryData();
        data.intent = intent;
        view.setTag(R.id.feedback_entry_data, data);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is read from the clicked view's tag rather than captured, and the
                // null checks skip any row without an EntryData or intent.
                EntryData data = (EntryData) v.getTag(R.id.feedback_entry_data);
                if (data != null && data.intent != null) {
                    startActivity(data.intent);
                }
            }
        });
        TextView titleView = ((TextView) view.findViewById(titleId));
        titleView.setText(title);
        ImageView iconView = ((ImageView) view.findViewById(iconId));
        iconView.setImageDrawable(getResources().getDrawable(icon));
        feedbackEntries.addView(view);
    }
}
