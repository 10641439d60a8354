/*
 * Hosts a web view of the portal with a face button and a share button. Links inside the portal
 * load in place, image links open in an image viewer, and other links open in an external app. The
 * share button is hidden on pages whose URL starts with one of the store's list URLs. cancel steps
 * back through the web history when it can.
 */
package com.selritia.renrentong.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.Cancellable;
import com.selritia.renrentong.Environment;
import com.selritia.renrentong.R;
import com.selritia.renrentong.activity.MainActivity;
import com.selritia.renrentong.constant.URL;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.rrt_fragment_edu_info)
public class EduInfoFragment extends Fragment implements Cancellable {
    @Bean
    Environment environment;

    @ViewById
    WebView _web;
    @ViewById
    public ImageButton _face;
    @ViewById
    ImageButton _share;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The face button image depends on whether the store records a login.
        _face.setImageResource(environment.store.hasLogin ? R.drawable.rrt_test_face : R.drawable.rrt_face_btn);

        WebSettings settings = _web.getSettings();
        // JavaScript is enabled; wide viewport and overview mode zoom pages laid out for a wider
        // screen out to fit.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        _web.setWebViewClient(new WebViewClient() {
            private ProgressDialog progressDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                _share.setVisibility(StringUtils.startsWithAny(url, environment.store.eduInfoListUrls) ? View.GONE : View.VISIBLE);
                // Created and shown only on the first page start; later starts find the field set,
                // so no dialog is shown again.
                if (progressDialog == null)
                    progressDialog = ProgressDialog.show(getActivity(), null, "正在加载，请稍候...");
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL itself. A
                // case-insensitive suffix match goes to an image viewer: if the store lists
                // ".jpg", a URL ending in ".JPG" matches.
                boolean result = true;
                for (String suffix : environment.store.picSuffixes) {
                    if (StringUtils.endsWithIgnoreCase(url, suffix)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "image/*");
                        startActivity(intent);
                        return result;
                    }
                }

                // Portal URLs return false and load in the web view; any other URL opens through
                // ACTION_VIEW and returns true.
                result = !StringUtils.startsWith(url, "http://www.edu-portal.example/");
                if (result)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                return result;
            }
        });
        _web.setWebChromeClient(new WebChromeClient());
        _web.loadUrl(URL.EDU_INFO_INDEX);
    }

    @Click
    void _face() {
        ((MainActivity) getActivity())._fragments.setCurrentItem(3);
    }

    @Click
    void _share() {
        // Shares the current page's title and URL on two lines, in dialog mode, with two platforms
        // hidden from the list.
        ShareSDK.initSDK(getActivity());

        OnekeyShare oks = new OnekeyShare();
        oks.setText(_web.getTitle() + "\n" + _web.getUrl());
        oks.setDialogMode();
        oks.setNotification(R.drawable.logo_share, getString(R.string.app_name));
        oks.addHiddenPlatform(QQ.NAME);
        oks.addHiddenPlatform(QZone.NAME);
        oks.show(getActivity(), "share_news");
    }

    @Override
    public boolean cancel() {
        boolean result = false;

        if (_web.canGoBack()) {
            _web.goBack();
            result = true;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
