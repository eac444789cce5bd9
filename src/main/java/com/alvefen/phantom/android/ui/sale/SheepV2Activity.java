/*
 * Runs the page's share flow in three hops. The page calls the bridged shareToWechat method, which
 * makes the WebView alert the result of the page's own wechat_share_content(). The alert hook then
 * reads that JSON into a ShareContent. A thumbnail is loaded with this activity's private Picasso
 * instance, and both a loaded and a failed image end in shareToWeChat, which picks the WeChat
 * scene from the to field. The WeChat manager is set up on the first share.
 */
package com.alvefen.phantom.android.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.ui.common.WebViewActivity;
import com.alvefen.phantom.android.util.WeChatManager;
import com.alvefen.phantom.utils.PhantomUtil;
import com.imatlas.jsb.JavascriptBridge;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

/**
 * 网页通过 JS alert 传回 JSON 格式的分享内容, 由此页面分享到微信;
 * 其他 alert 消息以 toast 显示.
 */

public class SheepV2Activity extends WebViewActivity {
    public static final String PAGE_URL = "http://phantom.example/webview/seneschal/hym-2.0";

    private Picasso picasso;
    private WeChatManager weChatManager;
    private ShareTarget shareTarget;

    /**
     * Filled by Gson from the page's JSON, so field names must match the JSON keys exactly,
     * including img_url; to selects the scene through the two constants.
     */
    private static class ShareContent {
        public static final String TO_CIRCLE = "circle";
        public static final String TO_FRIENDS = "friends";

        public String title;
        public String link;
        public String img_url;
        public String desc;
        public String to;
    }

    /**
     * Appends the user's token as an auth_token query parameter before starting this activity.
     * Traced: page?a=1 becomes page?a=1&auth_token=T, page? becomes page?auth_token=T, and page
     * becomes page?auth_token=T.
     */
    public static void loadUrlForSheep(Context context, String target) {
        String token = PhantomUtil.getUserToken(context);
        Intent intent = new Intent(context, SheepV2Activity.class);
        intent.putExtra(EXTRA_URL, target.contains("?") && !target.endsWith("?") ? target + "&auth_token=" + token : target + (target.endsWith("?") ? "" : "?") + "auth_token=" + token);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            // Builds a private Picasso that decodes bitmaps as RGB_565, two bytes per pixel
            // instead of four. It is made only when the activity is not finishing, which is why
            // onDestroy checks for null before shutting it down.
            picasso = new Picasso.Builder(this).defaultBitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    @Override
    protected void onDestroy() {
        if (picasso != null) picasso.shutdown();
        super.onDestroy();
    }

    @Override
    protected WebChromeClient customWebChromeClient() {
        return client;
    }

    @Override
    protected WebViewClient customWebViewClient() {
        return null;
    }

    @Override
    protected void onBindJavaScript(JavascriptBridge bridge) {
        // Exposes onShareToWeChatClick to page script under the name shareToWechat.
        bridge.addJavaMethod("shareToWechat", onShareToWeChatClick);
    }

    private final JavascriptBridge.Function onShareToWeChatClick = new JavascriptBridge.Function() {
        @Override
        public Object execute(JSONObject objects) {
            final WebView webView = getWebView();
            if (webView != null) {
                // Posting puts loadUrl on the WebView's own thread, where all WebView calls must
                // run.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The alert's text is the page's share JSON, which comes back through
                        // client.onJsAlert.
                        webView.loadUrl("javascript:alert(wechat_share_content())");
                    }
                });
            }
            return true;
        }
    };

    private final WebChromeClient client = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!TextUtils.isEmpty(message)) {
                // Only a message beginning with { is treated as share JSON.
                if (message.startsWith("{")) {
                    ShareContent info = ApiUtils.gson().fromJson(message, ShareContent.class);
                    if (info != null) {
                        if (weChatManager == null) {
                            WeChatManager.init(SheepV2Activity.this);
                            weChatManager = WeChatManager.getInstance();
                        }

                        // Without an installed WeChat app that supports the API, nothing is shared
                        // and a toast tells the user.
                        if (!weChatManager.getApi().isWXAppInstalled() || !weChatManager.getApi().isWXAppSupportAPI()) {
                            showToast(R.string.toast_wx_not_installed_or_not_support);
                        } else {
                            // With no image URL, the share goes out at once without a thumbnail,
                            // through the same failure path Picasso would use. Otherwise the image
                            // is scaled down to fit 100 by 100, with smaller images left as they
                            // are, and cached under its URL. The target is kept in shareTarget
                            // because Picasso holds targets only weakly.
                            if (TextUtils.isEmpty(info.img_url))
                                new ShareTarget(info).onBitmapFailed(null);
                            else
                                picasso.load(Uri.parse(info.img_url)).noFade().resize(100, 100).onlyScaleDown().stableKey(info.img_url).into(shareTarget = new ShareTarget(info));
                        }
                    }
                } else {
                    // 非 JSON 消息直接以 toast 显示.
                    Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
            // Confirming releases the page's script, which waits on the alert, and returning true
            // stops the WebView from showing its own dialog.
            if (result != null) result.confirm();
            return true;
        }
    };

    /**
     * circle maps to TimeLine and friends to Session; any other value, null included, sends
     * nothing.
     */
    private void shareToWeChat(String link, String title, String desc, final Bitmap bitmap, String toWhere) {
        WeChatManager.Scene scene = null;
        if (ShareContent.TO_CIRCLE.equals(toWhere)) scene = WeChatManager.Scene.TimeLine;
        else if (ShareContent.TO_FRIENDS.equals(toWhere)) scene = WeChatManager.Scene.Session;
        if (scene != null) weChatManager.sendWebPage(link, title, desc, bitmap, scene);
    }

    /**
     * Both outcomes lead to a share: a loaded bitmap becomes the thumbnail, and a failed load
     * shares with a null bitmap.
     */
    private class ShareTarget implements Target {
        private ShareContent content;

        public ShareTarget(ShareContent content) {
            this.content = content;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            shareToWeChat(this.content.link, this.content.title, this.content.desc, bitmap, this.content.to);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            shareToWeChat(this.content.link, this.content.title, this.content.desc, null, this.content.to);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

}
