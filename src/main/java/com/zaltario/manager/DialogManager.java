/*
 * Builds and shows the app's modal tip dialogs: level-limit and upgrade prompts, PC-terminal
 * binding prompts, and plain one-button notices. Each public method creates a new TipsDialog (or
 * TipsDialogForFin), bound to the activity ViewManager reports as current unless the caller passes
 * a Context. It then sets title, content and buttons and shows the dialog. Button handlers either
 * dismiss, open HtmlWebViewActivity with a URL built from static Constants, open
 * TerminalBindingActivity, return to the main activity, or post a TerminalBindStatusChangedEvent
 * on the default EventBus. No dialog is kept between calls; user, URL and token values are read
 * from Constants when a method runs or a button is clicked.
 */
package com.zaltario.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.Dialog.TipsDialogForFin;
import com.zaltario.view.activity.HtmlWebViewActivity;
import com.zaltario.view.activity.TerminalBindingActivity;

import org.greenrobot.eventbus.EventBus;

public class DialogManager {

    /**
     * Lazily created shared instance; it is the class's only field, so the manager carries no
     * state between dialogs.
     */
    private static DialogManager instance ;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DialogManager getInstance(){
        if(instance == null){
            instance = new DialogManager() ;
        }
        return instance ;
    }

    /**
     * 显示 “只能添加n个自选组合提示”
     */
    public void showLevelLimitTips(){
        // The dialog attaches to whatever activity is current at call time; the click handlers
        // below ask ViewManager again, so the web page is started from the activity that is
        // current at click time.
        final  TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        // Content stays null when no user or no level info is loaded, and that null is passed to
        // setContent unchanged; with a level type of "VIP" and a sub_max of 5 the text reads
        // "VIP用户只可添加5个自选组合，…".
        String content = null ;
        if(Constants.currentUser != null && Constants.currentUser.getLv_info() != null){
            content = Constants.currentUser.getLv_info().getLv_type() + "用户只可添加" + Constants.currentUser.getLv_info().getSub_max() + "个自选组合，提升用户等级可获得更多组合权限。" ;
        }
        dialog.setContent(content);
        dialog.setPositiveButton("提升等级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // The tip is dismissed first, then the rights page is opened on top of the current
                // activity.
                dialog.dismiss();
                Intent intent = new Intent(ViewManager.getInstance().getCurrentActivity() , HtmlWebViewActivity.class) ;
                // The URL is plain concatenation: the base trimmed against the rights page path,
                // then that path, the raw user id, "&token=" and the token, with no encoding of
                // either value.
                intent.putExtra("param" , StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.rightsAndInterestsPage)
                        + Constants.rightsAndInterestsPage + Constants.userId + "&token=" + Constants.userToken);
                intent.putExtra("title" , "账户权限说明");
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        dialog.setNegativeButton("稍后设置", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
            }
        });
        dialog.show() ;
    }
    /**
     * 显示 升级提示
     */

    public void showUpgradeTips(String msg){
        // Same buttons and rights-page navigation as showLevelLimitTips, but the caller supplies
        // the whole message, so no user data is read to build it.
        final  TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        dialog.setContent(msg);
        dialog.setPositiveButton("提升等级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ViewManager.getInstance().getCurrentActivity() , HtmlWebViewActivity.class) ;
                intent.putExtra("param" , StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.rightsAndInterestsPage)
                        + Constants.rightsAndInterestsPage + Constants.userId + "&token=" + Constants.userToken);
                intent.putExtra("title" , "账户权限说明");
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        dialog.setNegativeButton("稍后设置", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
            }
        });
        dialog.show() ;
    }

    /**
     * 显示 PC终端“只能添加n个组合”
     */
    public void showFinLimitTips(){
        final  TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        String content = null ;
        // Differs from showLevelLimitTips only in reading getFin_sub_max (the PC-terminal limit)
        // and in the negative button's label; content is likewise null without user level info.
        if(Constants.currentUser != null && Constants.currentUser.getLv_info() != null){
            content = Constants.currentUser.getLv_info().getLv_type() + "用户只可添加" + Constants.currentUser.getLv_info().getFin_sub_max() + "个PC终端自选组合，提升用户等级可获得更多组合权限。" ;
        }
        dialog.setContent(content);
        dialog.setPositiveButton("提升等级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ViewManager.getInstance().getCurrentActivity() , HtmlWebViewActivity.class) ;
                intent.putExtra("param" , StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.rightsAndInterestsPage)
                        + Constants.rightsAndInterestsPage + Constants.userId + "&token=" + Constants.userToken);
                intent.putExtra("title" , "账户权限说明");
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        dialog.setNegativeButton("稍后再说", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
            }
        });
        dialog.show() ;
    }


    /**
     * 提示用户先在PC终端上传自选组合
     */
    public void showUploadGuideTips(){
        final TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        // Fixed text; this prompt depends on no user fields.
        String content = "您绑定PC终端尚未将自选组合上传至云端，请先到PC终端上传自选组合" ;

        dialog.setContent(content);
        dialog.setPositiveButton("如何上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // Unlike the rights page, this help URL carries no user id or token, only the
                // trimmed base and customGroupPage; the activity is started before the dialog is
                // dismissed.
                Intent intent = new Intent(ViewManager.getInstance().getCurrentActivity() , HtmlWebViewActivity.class) ;
                intent.putExtra("param" ,  StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.customGroupPage) + Constants.customGroupPage);
                intent.putExtra("title" , "如何同步自选组合？");
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("我知道了", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        dialog.show() ;
    }

    /**
     * 显示组合删除提示，确认后回到主页面的组合标签
     */
    public void showRemoveCombinationTips() {
        final TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        String content = ViewManager.getInstance().getCurrentActivity().getResources().getString(R.string.system_combination_remove_tip) ;
        // Outside touches do not close this dialog, so the confirm button is the path the code
        // offers to reach the navigation below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(content);
        dialog.setOneBtnVisible();
        dialog.setConfirmButton("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // backToActivity receives whatever getMainActivity returns, including null; only
                // changeTab is guarded, and the main activity is looked up again after navigating
                // back.
                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if(ViewManager.getInstance().getMainActivity() != null){
                    ViewManager.getInstance().getMainActivity().changeTab("200");
                }
                dialog.dismiss();
            }
        });
        // The dialog is a new object created at the top of this method.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示组合分享提示
     */
    public void showShareCombinationTips() {

        final TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");

        // Text comes from a string resource of the current activity, so that activity must be
        // non-null when this runs.
        String content = ViewManager.getInstance().getCurrentActivity().getResources().getString(R.string.system_combination_share_tip) ;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(content);

        dialog.setOneBtnVisible();
        dialog.setConfirmButton("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示单按钮的提示框
     */
    public void showOneButtonTips(String content){

        final TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        // The caller's content is shown as given; the single button only dismisses.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(content);
        dialog.setOneBtnVisible();
        dialog.setConfirmButton("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    /**
     * 显示带有接口的单按钮提示框
     * @param onClickListener 点击事件
     */
    public void showConfirmTips(String content , OnClickListener onClickListener){
        final TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(content);
        dialog.setOneBtnVisible();
        // This handler does not dismiss the dialog: the caller's listener gets the dialog
        // interface and button id and must close it itself.
        dialog.setConfirmButton("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // With a null listener the button does nothing, and since outside touches are
                // disabled the dialog stays open after the click.
                if(onClickListener != null){
                    onClickListener.onClick(dialog1 , which);
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示 升级提示(带Context)
     */

    public void showUpgradeTipsWithContext(String msg , Context c){
        // The dialog uses the given Context, but the click handler still builds and starts the
        // intent from ViewManager's current activity, which need not be c.
        final  TipsDialog dialog = new TipsDialog(c , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        dialog.setContent(msg);
        dialog.setPositiveButton("提升等级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ViewManager.getInstance().getCurrentActivity() , HtmlWebViewActivity.class) ;
                intent.putExtra("param" , StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.rightsAndInterestsPage)
                        + Constants.rightsAndInterestsPage + Constants.userId + "&token=" + Constants.userToken);
                intent.putExtra("title" , "账户权限说明");
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        dialog.setNegativeButton("稍后设置", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
            }
        });
        dialog.show() ;
    }

    /*
     * 显示绑定提示框
     */
    public void showBindTerminalTips(){
        final TipsDialog dialog = new TipsDialog(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        // Fixed text; no user or binding state is checked before showing this prompt.
        String str = "您尚未绑定PC终端（示例资讯系统）账号，绑定后即可同步PC终端自选股组合" ;
        dialog.setContent(str);
        dialog.setPositiveButton("绑定终端", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // Only the target class is set on the intent, with no extras; the binding screen
                // is started before the dialog is dismissed.
                Intent intent = new Intent() ;
                intent.setClass(ViewManager.getInstance().getCurrentActivity() , TerminalBindingActivity.class) ;
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("稍后绑定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog.dismiss();
            }
        });
        dialog.show() ;
    }
    /**
     * 根据已绑定、删除关系等展示相应提示
     */
    public void showTerminalBindStatusTips(final String status){

        // TipsDialogForFin is used instead of TipsDialog for the bind-status prompt; the same
        // construction steps follow.
        final TipsDialogForFin dialog = new TipsDialogForFin(ViewManager.getInstance().getCurrentActivity() , R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        // status must be non-null, since equals is called on it; any value other than
        // finDeleteAction, empty string included, shows the "already bound" text.
        if(status.equals(Constants.finDeleteAction)){
            String str = "您绑定的PC终端账号已被其他终端解除绑定，您所同步的PC终端自选股组合已被删除。" ;
            dialog.setContent(str);
        } else {
            String str = "终端账号已绑定";
            dialog.setContent(str);
        }
        // Only this button posts the status change, carrying the same status string; choosing
        // "重新绑定" dismisses and opens the binding screen without posting any event.
        dialog.setNegativeButton("我知道了", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                EventBus.getDefault().post(new TerminalBindStatusChangedEvent(status));
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("重新绑定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // The dialog is dismissed before navigation here, the reverse of the order in
                // showBindTerminalTips.
                dialog.dismiss();
                Intent intent = new Intent() ;
                intent.setClass(ViewManager.getInstance().getCurrentActivity() , TerminalBindingActivity.class) ;
                ViewManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        // The dialog is a new object created at the top of this method.
        if(!dialog.isShowing()){
            dialog.show() ;
        }
    }

    /**
     * 显示单按钮的提示框(带Context)
     */
    public void showOneButtonTipsWithContext(String str,  Context context) {

        // Both the dialog and the color lookup use the passed context rather than ViewManager's
        // current activity, so no current activity is needed here.
        final TipsDialog dialog = new TipsDialog(context, R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("提示");
        dialog.setContent(str);
        dialog.setOneBtnVisible();
        // The color is resolved from the passed context's resources, so its value depends on that
        // context's theme and configuration.
        dialog.setConfirmButtonTvColor(context.getResources().getColor(R.color.color_blue_tv));
        dialog.setConfirmButton("已了解", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        // Unlike the other one-button dialogs, outside-touch cancelling is left at the dialog's
        // default here.
        dialog.show();
    }
}
