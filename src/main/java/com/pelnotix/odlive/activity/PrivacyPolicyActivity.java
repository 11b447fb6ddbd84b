/*
 * Shows the privacy policy page bundled in assets inside a WebView built in code and added to a
 * container, choosing the Chinese or English file from the system language. A progress bar follows
 * the page load: MyWebClient shows and hides it, and the chrome client updates its value. The
 * WebView is removed from the container and destroyed in onDestroy.
 */
package com.pelnotix.odlive.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;

import java.util.Locale;

public class PrivacyPolicyActivity extends BaseActivity{

    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    private final String LANGUAGE_CN = "zh-CN";

    private FrameLayout web_view_container;
    private WebView web_view;
    private ProgressBar mProgressBar;
    private ImageView back;

    private WebViewClient webViewClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initView();

    }

    private void initView(){

        web_view_container = findViewById(R.id.web_view_container);
        back = findViewById(R.id.arrow_back);
        mProgressBar = findViewById(R.id.progress_bar);

        // The WebView uses the application context and is attached by hand to web_view_container.
        // onDestroy relies on both of these fields.
        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(params);
        webViewClient = new MyWebClient();
        web_view.setWebViewClient(webViewClient);
        web_view.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is copied straight into the bar.
                mProgressBar.setProgress(newProgress);
            }
        });

        web_view_container.addView(web_view);

        String language = SystemInfo.getLanguage(this);
        AppLog.i(TAG, "language："+language);

        // Locale.CHINESE.getLanguage() is "zh", so only a language of exactly "zh" loads the
        // Chinese page. Any other value, including "zh-CN", loads the English page.
        if(Locale.CHINESE.getLanguage().equals(language)){
            web_view.loadUrl("file:///android_asset/odlive-privacy_policy_zh.html");//加载assets文件夹下的中文隐私政策网页
        }else {
            web_view.loadUrl("file:///android_asset/odlive-privacy_policy_en.html");//加载assets文件夹下的英文隐私政策网页
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is taken out of its container before destroy() so that the destroyed WebView is
        // no longer in the layout.
        web_view_container.removeAllViews();
        web_view.destroy();

    }

    /**
     * Shows the progress bar when a page starts loading and hides it when the page finishes. In
     * between, onProgressChanged fills it.
     */
    private class MyWebClient extends android.webkit.WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
