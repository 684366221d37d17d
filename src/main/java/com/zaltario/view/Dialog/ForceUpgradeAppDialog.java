/*
 * Shows an upgrade prompt with a version label, a feature description, an upgrade button and an
 * optional close icon. Callers set values on the chainable Builder, and create() then inflates the
 * layout, fills the texts, sizes the window and decides whether the user may dismiss it. When the
 * force flag is set, the close icon is hidden and back-press and outside touches no longer cancel
 * the dialog, so the upgrade button is the only control left. Neither click handler dismisses the
 * dialog; that is up to the listener.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

/**
 * 展示强制升级界面的dialog
 *
 */

public class ForceUpgradeAppDialog extends Dialog {

    private static final String TAG = "ForceUpgradeAppDialog";

    /**
     * Both callbacks get the dialog itself, so the listener can dismiss it; create() never
     * dismisses it after a click.
     */
    public interface ForceUpgradeAppListener {
        void onClickUpgrade(DialogInterface dialog);

        void onClickLater(DialogInterface dialog);
    }

    /**
     * A theme id of 0 makes Dialog use the default dialog theme of the context.
     */
    public ForceUpgradeAppDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ForceUpgradeAppDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The view fields are filled by initView during create(); until then they are null, and each
     * one is null-checked before use, so a layout without one of the ids still works.
     */
    public static class Builder {
        private TextView tv_app_version;
        private TextView tv_newfeature;
        private TextView tv_app_update;
        private String versionName;
        private String desc;
        private boolean forceUpgrade;
        private ForceUpgradeAppListener listener;
        private ImageView iv_close;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setDescription(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setForce(boolean force) {
            this.forceUpgrade = force;
            return this;
        }

        public Builder setListener(ForceUpgradeAppListener listener) {
            this.listener = listener;
            return this;
        }

        public ForceUpgradeAppDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ForceUpgradeAppDialog dialog = new ForceUpgradeAppDialog(context, R.style.CustomDialog);
            // Inflated with no parent, so the root's own layout params are replaced by the
            // MATCH_PARENT by WRAP_CONTENT params on the next line.
            View layout = inflater.inflate(R.layout.dialog_force_upgrade_app, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            initView(layout);
            // 版本号
            if (!TextUtils.isEmpty(versionName) && tv_app_version != null) {
                // Adds a "v" only if neither case is already there: "2.1.0" becomes "v2.1.0",
                // while "V2.1.0" is shown as given.
                if (versionName.startsWith("v") || versionName.startsWith("V")) {
                    tv_app_version.setText(versionName);
                } else {
                    tv_app_version.setText("v" + versionName);
                }
            }
            // 版本描述
            if (!TextUtils.isEmpty(desc) && tv_newfeature != null) {
                // Turns each literal backslash followed by n into a real line break, so "a\nb"
                // written as two characters shows as two lines. The builder's desc field is
                // overwritten with the converted text.
                desc = desc.replace("\\n", "\n");
                tv_newfeature.setText(desc);
            }
            // 是否强制升级
            if (iv_close != null) {
                // Without a close icon, a forced upgrade gives onClickLater no path to be called.
                if (forceUpgrade) {
                    iv_close.setVisibility(View.GONE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickLater(dialog);
                            }
                        }
                    });
                }
            }

            Window window = dialog.getWindow();
            if(window!=null){
                WindowManager.LayoutParams params = window.getAttributes();
                // The height is 1.2 times the screen width (0.8 * 3/2), truncated to int: a 1080
                // px width gives 1296 px. The width is left to the CustomDialog style.
                params.height=(int)(ScreenUtils.getScreenWidth(context)*0.8*3/2);
                dialog.getWindow().setAttributes(params);
            }

            // 升级
            if (tv_app_update != null) {
                tv_app_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickUpgrade(dialog);
                        }
                    }
                });
            }

            // Both flags follow the force setting: a forced dialog ignores back-press and outside
            // touches, and an optional one allows both.
            dialog.setCanceledOnTouchOutside(!forceUpgrade);
            dialog.setCancelable(!forceUpgrade);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Looks up the four views in the inflated layout. An id that is missing gives null, and
         * create() checks for that before each use.
         */
        private void initView(View layout) {
            tv_app_version = (TextView) layout.findViewById(R.id.tv_app_version);
            tv_newfeature = (TextView) layout.findViewById(R.id.tv_newfeature);
            tv_app_update = (TextView) layout.findViewById(R.id.tv_app_update);
            iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        }
    }
}
