/*
 * Shows the beneficial-owner web page for one company, whose name arrives as the intent extra
 * "name". onCreateBinding binds the layout, attaches a view model, sets the title and the back
 * button, then sets up the web view. It then loads a URL built from the shared base URL, the
 * beneficiary page path, the encoded name, and the user id and token held in Constants.
 */
package com.zaltario.view.activity;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityBeneficiaresBrowseBinding;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.viewmodel.BeneficiaresBrowseViewModel;

/**
 * 受益所有人: the beneficial owners of the company picked in the beneficial-owner search
 * (EnterpriseDiagramActivity), shown on the server's page for that company's name ("name").
 */
@Route(path = "/yjt/beneficiares_browse")
public class BeneficiaresBrowseActivity extends BaseActivity {

    private ActivityBeneficiaresBrowseBinding binding;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_beneficiares_browse;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        binding.setViewModel(new BeneficiaresBrowseViewModel(this, binding));
        binding.titleText.setText("受益所有人");
        binding.iconLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A plain WebViewClient keeps link navigation inside this web view instead of handing
        // links to an outside browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDefaultTextEncodingName("utf-8");
        String name = getIntent().getStringExtra("name");
        // A missing extra is encoded as an empty name rather than the text null. The encoded name
        // is joined straight onto Constants.beneficiaryPage, with no separator added here.
        binding.webView.loadUrl(StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.beneficiaryPage)
                + Constants.beneficiaryPage + Uri.encode(name == null ? "" : name)
                + "&user=" + Constants.userId + "&token=" + Constants.userToken);
    }
}
