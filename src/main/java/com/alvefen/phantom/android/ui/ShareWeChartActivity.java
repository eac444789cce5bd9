/*
 * Demo screen that posts fixed content to the WeChat timeline through the WeChatManager singleton.
 * It can send a text line, the app logo as an image, or a web page link with a title, a
 * description and the logo. Each button is bound through the generated
 * ShareWeChartActivity$$ViewBinder.
 */
package com.alvefen.phantom.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.WeChatManager;

public class ShareWeChartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_we_chart);
        // Must run after setContentView so the three button ids can be found in the layout.
        ButterKnife.bind(this);
    }


    @OnClick(R.id.send_text)
    public void onSendTextClick(View view) {
        WeChatManager.getInstance().sendText("Hello World!", WeChatManager.Scene.TimeLine);
    }


    @OnClick(R.id.send_img)
    public void onSendImgClick(View view) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phantom_logo);
        WeChatManager.getInstance().sendImage(bitmap, WeChatManager.Scene.TimeLine);
    }

    @OnClick(R.id.send_webpage)
    public void onSendWebClick(View view) {
        // The logo is decoded again on every click and passed together with the page link, title
        // and description.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phantom_logo);
        WeChatManager.getInstance().sendWebPage("http://vendor.example",
                "PhantomSmart", "示例智能", bitmap, WeChatManager.Scene.TimeLine);
    }
}
