package com.zaltario.view.activity;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityBeneficiaresBrowseBinding;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.BeneficiaresBrowseViewModel;

/**
 * 受益所有人: the beneficial owners of the entity named by the "name" extra, as the server's
 * beneficiaries page shows them. Opened through /yjt/beneficiares_browse from the beneficial-owner
 * search results; the left icon goes back.
 */
@Route(path = "/yjt/beneficiares_browse")
public class BeneficiaresBrowseActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBeneficiaresBrowseBinding binding;
    private BeneficiaresBrowseViewModel viewModel;
    private WebView mWebView;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_beneficiares_browse;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        viewModel = new BeneficiaresBrowseViewModel(this, binding);
        binding.setViewModel(viewModel);
        // The search result sends the name with withSerializable.
        String name = (String) getIntent().getSerializableExtra("name");
        binding.titleText.setText(name);
        binding.iconLeftLayout.setOnClickListener(this);

        mWebView = binding.webView;
        mWebView.setWebViewClient(new MyWebViewClient(name));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.loadUrl(Constants.currentBaseUrl + Constants.beneficiaryPage + "user=" + Constants.userId
                + "&token=" + Constants.userToken + "&name=" + Uri.encode(name == null ? "" : name));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_icon_left) {
            finish();
        }
    }
}
