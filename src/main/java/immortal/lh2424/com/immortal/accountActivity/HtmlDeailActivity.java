/*
 * Shows one web page in a WebView, with its title and address taken from the "title" and "webUrl"
 * Intent extras. initHeadData reads the extras and finds the WebView; initMainView then sets it
 * up, sets a cookie, loads the page and attaches a WebViewClient that hands tel: links to the
 * dialer and cancels on SSL errors. The back key walks the page history before closing the screen,
 * and onDestroy destroys the WebView.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;

import java.lang.reflect.Method;

public class HtmlDeailActivity extends BaseActivity {
    private WebView web_temp0;
    private String webUrl;

    @Override
    protected int getContentView() {
        return R.layout.activity_html_deail;
    }

    @Override
    protected void initHeadData() {
        Intent intent = this.getIntent();
        String titlename = intent.getStringExtra("title");
         // Read before initMainView runs, which passes it both to the cookie manager and to
         // loadUrl.
         webUrl = intent.getStringExtra("webUrl");
        web_temp0 = (WebView) findViewById(R.id.web_temp0);
        setTitle(titlename);
    }

    @Override
    protected void initMainView() {
        web_temp0.getSettings().setJavaScriptEnabled(true);
        web_temp0.getSettings().setUseWideViewPort(true);
        web_temp0.getSettings().setLoadWithOverviewMode(true);
        // 设置可以访问文件
        web_temp0.getSettings().setAllowFileAccess(true);
        // 设置支持缩放
        web_temp0.getSettings().setSupportZoom(true);
        web_temp0.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        try {
            // Looked up by reflection; if the method cannot be found or called, the exception is
            // caught below, which also skips the mixed-content setting that follows in the same
            // try block.
            Method m = web_temp0.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
            /* Keep file URLs restricted to their own origin. */
            m.invoke(web_temp0.getSettings(), false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets some insecure resources load inside a secure page; the
                // constant exists only from Lollipop on, hence the version check.
                web_temp0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        web_temp0.getSettings().setPluginState(WebSettings.PluginState.ON);//支持插件
        web_temp0.setWebChromeClient(new MyWebChromeClient());

        //设置cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Stores the cookie value "android" for the page address before the page loads.
        cookieManager.setCookie(webUrl, "android");
        cookieManager.setAcceptCookie(true);
        // 支持HTML5本地存储
        web_temp0.getSettings().setDomStorageEnabled(true);
        web_temp0.getSettings().setDatabaseEnabled(true);

        web_temp0.loadUrl(webUrl);

        web_temp0.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println(url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                if(url.startsWith("tel:")){
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    startActivity(intent);
                    // The dialer takes the link; the page does not load it.
                    return true;
                }
                return false;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                System.out.println(error);
                // cancel() stops loading the page on any certificate error instead of going ahead.
                handler.cancel();
            }
        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (web_temp0 != null) {
            web_temp0.destroy();
        }
    }
    /**
     * Keeps the full-screen callback from onShowCustomView in mCallback; both overrides otherwise
     * use the default behaviour.
     */
    private static class MyWebChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback mCallback;
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            System.out.println("onShowCustomView");
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves one page back while history exists and closes the screen only at the first
        // page; the key is consumed either way, while other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (web_temp0.canGoBack()) {
                web_temp0.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }
}
