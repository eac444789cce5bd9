/*
 * Shows a pixel icon decoded from an encoded string in a ProIconView, labels it with an author,
 * and lets the user share it as a web page with a thumbnail through WeChatManager. start passes
 * the encoded image and an id, and that id decides both the author label and whether sharing is
 * allowed. Sharing builds the bitmap on a background thread, then calls share on the UI thread.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.WeChatManager;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.util.IconCodec;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.view.ProIconView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PProIconPreviewActivity extends BaseActivity {

    private static final String EXTRA_IMG = "extra_img";
    private static final String EXTRA_ID = "extra_id";

    /**
     * imgData is the encoded icon string; id is the gesture's id, or -1 when the editor had no
     * gesture.
     */
    public static void start(Context context, String imgData, Long id) {
        Intent intent = new Intent(context, PProIconPreviewActivity.class);
        intent.putExtra(EXTRA_IMG, imgData);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * Share target labels, in the same order as the positions share maps to Session, TimeLine and
     * Favorite.
     */
    private static final String[] SHARE_LABELS = {
            "分享给朋友", "分享到朋友圈", "添加到收藏"
    };

    private ProIconView iconView;
    private TextView authorView;
    private Button shareButton;

    private String mImgData;
    private Long mId;
    private AlertDialog loadingDialog;
    /**
     * Written by the background thread, then read by share on the UI thread after runOnUiThread
     * hands control back.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ppro_icon_preview);
        ActivityUtils.setupActionBar(this);

        iconView = (ProIconView) findViewById(R.id.proIconView);
        authorView = (TextView) findViewById(R.id.tv_author);
        shareButton = (Button) findViewById(R.id.btn_share);

        mImgData = getIntent().getStringExtra(EXTRA_IMG);

        loadingDialog = ActivityUtils.createProgressDialog(this, null);

        iconView.setData(IconCodec.decode(mImgData, new boolean[15][16]));
        mId = getIntent().getLongExtra(EXTRA_ID, -1);
        // Ids 1 and 2 get a fixed author label and are refused for sharing in the click handler;
        // any other id shows the current user's name.
        authorView.setText((mId == 1 || mId == 2) ? "Phantom" : AppPrefs.getUserName(this));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids of 0 or below, including the -1 the editor sends for a drawing with no
                // gesture, are refused with a toast.
                if (mId != -1 && mId > 0) {
                    if (mId == 1 || mId == 2) {
                        Toast.makeText(PProIconPreviewActivity.this, R.string.tip_ppro_share_sys_icon, Toast.LENGTH_SHORT).show();
                    } else {
                        // createBitmap runs off the UI thread; share(0) then runs back on the UI
                        // thread, so this path always targets a chat session.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bitmap = PixelPro.createBitmap(getIntent().getStringExtra(EXTRA_IMG));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        share(0);
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        });
                        thread.start();
                    }

                } else {
                    Toast.makeText(PProIconPreviewActivity.this, "先请保持当前图标再分享给好友.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * position selects the share scene and any unknown value falls back to Session. author is
     * URL-encoded so spaces and non-ASCII names survive in the query; Java guarantees UTF-8
     * support, so the catch branch is not expected to run.
     */
    void share(int position) {
        String shareUrl;
        String author = AppPrefs.getUserName(this);

        String encodedAuthor = "";
        try {
            encodedAuthor = URLEncoder.encode(author, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String title = getString(R.string.pixel_pro_share_icon, author);
        String dataUrl = getIntent().getStringExtra(EXTRA_IMG);
        // The inner link's parameters are joined with %26, an encoded &, so they stay inside the
        // value of the outer to parameter instead of becoming parameters of the redirect URL.
        shareUrl = "https://app.example/redirect?to=app://phantom/share_pro_icon?" +
                "author=" + encodedAuthor + "%26icon=" + dataUrl + "%26source_image_id=" + mId;

        WeChatManager.Scene scene;
        switch (position) {
            case 0:
                scene = WeChatManager.Scene.Session;
                break;
            case 1:
                scene = WeChatManager.Scene.TimeLine;
                break;
            case 2:
                scene = WeChatManager.Scene.Favorite;
                break;
            default:
                scene = WeChatManager.Scene.Session;
                break;
        }

        WeChatManager.getInstance().shareWebPage(shareUrl, title, bitmap, scene);
    }

}
