/*
 * Shows the signed-in user's profile, taken from the global Constants.currentUser, and lets the
 * user edit fields or upload a new avatar or business-card picture. onCreateBinding inflates the
 * layout and wires every view, and onResume copies the current user's text fields into the views
 * each time the screen comes to the front, so values changed on editor screens appear on return. A
 * tap on the avatar or card row records in isChangeHeadPhoto which picture is being replaced, then
 * opens popupWindow. Results of request codes 0 and 1 go through ClipPictureActivity, and
 * setPicToView sends the compressed image to the view model. The view model answers through
 * myHander, which shows toasts and, when a new URL comes back, stores it in currentUser, reloads
 * the image and saves the user to SQLite.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityUserdetailBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Bimp;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.clip.ClipPictureActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.viewmodel.UserDetailViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.zoom.MultiShapeView;

import java.io.IOException;

/**
 * Acts as the click listener for every profile row, the title bar's child-click listener, and the
 * creator of the title bar's content.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    /**
     * Filled in onCreateBinding; every view reference below is read from it, so init must run
     * after setContentView.
     */
    private ActivityUserdetailBinding binding;
    /**
     * Made with myHander so that upload and API replies come back to this activity as Handler
     * messages, handled by the switch on msg.what.
     */
    private UserDetailViewModel viewModel;
    public Bitmap bitmap = null;
    private TitleBar mTitleBar;

    private RelativeLayout layout_headphoto;
    private MultiShapeView iv_headPhoto;

    private RelativeLayout layout_password; //密码
    private LinearLayout layout_nickname; //昵称
    private TextView tv_nickname;
    private LinearLayout layout_phone; //手机
    private TextView tv_phone;
    private LinearLayout layout_invitation_code; //邀请码
    private TextView tv_invitationcode;
    private LinearLayout layout_usertype; //用户等级
    private TextView tv_usertype;
    private LinearLayout layout_username; //姓名
    private TextView tv_username;
    private LinearLayout layout_company; //公司
    private TextView tv_company;
    private LinearLayout layout_job; //职位
    private TextView tv_job;
    private LinearLayout layout_industry; //行业
    private TextView tv_industry;
    private LinearLayout layout_address; //地址
    private TextView tv_address;
    private RelativeLayout layout_email; //邮箱
    private TextView tv_email;

    private MultiShapeView iv_card; //名片
    private TextView tv_card; //添加名片
    private LinearLayout layout_card; //名片 父容器

    @Override
    protected int getLayoutView() {
        // Layout that onCreateBinding inflates through DataBindingUtil.
        return R.layout.activity_userdetail;
    }

    @Override
    protected void onCreateBinding() {
        // Inflates the layout and makes it the content view; init and initPop both rely on binding
        // being set, so this comes first.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        initPop();
    }

    private void init() {
        // myHander is a field initializer, so it already exists when the view model receives it
        // here.
        viewModel = new UserDetailViewModel(context, binding, myHander);
        binding.setViewModel(viewModel);

        mTitleBar = binding.titleBar;

        // This activity is passed as both arguments, matching the two TitleBar interfaces it
        // implements; createTitleObj supplies the title object and getTitle receives the bar.
        mTitleBar.initTitle(this, this);

        layout_headphoto = binding.headPhotoLayout;
        layout_headphoto.setOnClickListener(this);
        iv_headPhoto = binding.headPhotoView;
        // Loads the avatar once at creation; iv_headPhoto must be assigned first because the Glide
        // callback writes into it.
        setHeadPhoto();
        iv_headPhoto.setOnClickListener(this);

        layout_card = binding.cardLayout;
        layout_card.setOnClickListener(this);
        iv_card = binding.cardIcon;
        tv_card = binding.cardText;

        // The card URL is read only when both the user and its company info exist; otherwise url
        // stays null and the "add card" text is shown.
        String url = null;
        if (Constants.currentUser != null && Constants.currentUser.getCompany_info() != null) {
            url = Constants.currentUser.getCompany_info().getCardUrl();
        }
        if (url != null) {
            iv_card.setVisibility(View.VISIBLE);
            // The full address is the prefix returned by StringUtils.trimPathTail for the base URL
            // and this path, followed by the relative path itself; the bitmap is then set directly
            // on iv_card.
            Glide.with(UserDetailActivity.this)
                    .load(StringUtils.trimPathTail(Constants.currentBaseUrl, url) + url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.login_head_default_photoimage)//占位图
                    .error(R.drawable.login_head_default_photoimage)//出错图
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            iv_card.setImageBitmap(resource);
                        }
                    });
        } else {
            // No card yet: show the prompt text and remove the image from the layout.
            tv_card.setVisibility(View.VISIBLE);
            iv_card.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is hidden; the iv_card branch of onClick
        // checks for a URL before opening a preview.
        iv_card.setOnClickListener(this);

        // Each row below sends its taps to onClick, which picks the action from the view id.
        layout_password = binding.passwordLayout;
        layout_password.setOnClickListener(this);
        layout_nickname = binding.nicknameLayout;
        tv_nickname = binding.nicknameText;
        layout_nickname.setOnClickListener(this);
        layout_phone = binding.phoneLayout;
        tv_phone = binding.phoneText;
        layout_phone.setOnClickListener(this);
        layout_invitation_code = binding.invitationCodeLayout;
        tv_invitationcode = binding.invitationCodeText;
        layout_invitation_code.setOnClickListener(this);
        layout_usertype = binding.userTypeLayout;
        tv_usertype = binding.userTypeText;
        layout_usertype.setOnClickListener(this);
        layout_username = binding.usernameLayout;
        tv_username = binding.usernameText;
        layout_username.setOnClickListener(this);
        layout_company = binding.companyLayout;
        tv_company = binding.companyText;
        layout_company.setOnClickListener(this);
        layout_job = binding.jobLayout;
        tv_job = binding.jobText;
        layout_job.setOnClickListener(this);
        layout_industry = binding.industryLayout;
        tv_industry = binding.industryText;
        layout_industry.setOnClickListener(this);
        layout_address = binding.addressLayout;
        tv_address = binding.addressText;
        layout_address.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this is true, myHander shows toasts for codes 0, -4, -5 and -8; onPause clears it.
        isResume = true;
        String nickname, phone, invitationcode, username, company, job, industry, address;
        //基础信息
        if (Constants.currentUser != null) {
            if (Constants.currentUser.getBasic_info() != null) {
                nickname = Constants.currentUser.getBasic_info().getNickname();
                phone = Constants.currentUser.getBasic_info().getPhone();
                invitationcode = Constants.currentUser.getBasic_info().getInvitecode();

                tv_nickname.setText(nickname);
                tv_phone.setText(phone);
                tv_invitationcode.setText(invitationcode);
            }
            //用户等级
            if (Constants.currentUser.getLv_info() != null) {
                String type = null, time = null;
                UserEntityNew.LvInfo lv_info = Constants.currentUser.getLv_info();
                // The level end time is stored as yyyyMMddHHmmss and is shown as yyyy.MM.dd in
                // parentheses after the level type.
                time = Constants.currentUser.getLv_info().getLv_enddt();
                if (!TextUtils.isEmpty(time)) {
                    //时间格式化
                    time = TimeUtils.convertDateFormat(time, "yyyyMMddHHmmss", "yyyy.MM.dd");
                    tv_usertype.setText(lv_info.getLv_type() + "(" + time + ")");
                } else {
                    // With no end time, only the level type is shown.
                    type = lv_info.getLv_type();
                    tv_usertype.setText(type);
                }
            }
            //名片信息
            if (Constants.currentUser.getCompany_info() != null) {
                username = Constants.currentUser.getCompany_info().getUsername();
                company = Constants.currentUser.getCompany_info().getCompany();
                job = Constants.currentUser.getCompany_info().getJob();
                industry = Constants.currentUser.getCompany_info().getIndustry();
                address = Constants.currentUser.getCompany_info().getAddress();

                tv_username.setText(username);
                tv_company.setText(company);
                tv_job.setText(job);
                tv_industry.setText(industry);
                tv_address.setText(address);
            }
        }
    }

    /**
     * 设置头像
     */
    public void setHeadPhoto() {
        // 头像
        String url = null;
        // Leaves the view's default image when the user or basic info is missing or the URL is
        // null.
        if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
            url = Constants.currentUser.getBasic_info().getUserHeadUrl();
        }
        if (url != null) {
            // No cache signature is set here, so Glide may reuse a cached image for an unchanged
            // URL; the handler adds a time-based signature after an upload.
            Glide.with(UserDetailActivity.this)
                    .load(StringUtils.trimPathTail(Constants.currentBaseUrl, url) + url)
                    .asBitmap()
                    .placeholder(R.drawable.login_head_default_photoimage)//占位图
                    .error(R.drawable.login_head_default_photoimage)//出错图
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            iv_headPhoto.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * 是否在前台
     */
    private boolean isResume = false;

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that builds the activity, so
     * handleMessage runs there and can touch the views.
     */
    Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is expected to carry a Result in obj; codes 0 and -8 show fixed tip
            // constants and do not read it.
            Result apiResult = (Result) msg.obj;
            UserEntityNew user;
            switch (msg.what) {
                case 0:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.TIP_CODE_ZERO);
                    }
                    break;
                case -6:
                    // Code -6 hands the server message to EdrDataManger for a forced logout; this
                    // runs whether or not the screen is in the foreground.
                    EdrDataManger.getInstance().forceLogout(context, apiResult.getInfo());
                    break;
                case -1:
                    // Code -1 replies to an avatar upload: the toast is shown even in the
                    // background, and the new head URL from the returned user replaces the global
                    // one.
                    EDRApplication.getInstance().toastUtils.showToast(apiResult.getInfo());
                    user = (UserEntityNew) apiResult.getData();
                    if (user != null) {
                        if (user.getBasic_info() != null) {
                            if (user.getBasic_info().getUserHeadUrl() != null) {
                                String headurl = null;
                                if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
                                    Constants.currentUser.getBasic_info().setUserHeadUrl(user.getBasic_info().getUserHeadUrl());
                                    // headurl is read back from currentUser after the update, so
                                    // the image load uses the stored value.
                                    headurl = Constants.currentUser.getBasic_info().getUserHeadUrl();
                                }
                                Glide.with(UserDetailActivity.this)
                                        .load(StringUtils.trimPathTail(Constants.currentBaseUrl, headurl) + headurl)
                                        .asBitmap()
                                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(R.drawable.login_head_default_photoimage)//占位图
                                        .error(R.drawable.login_head_default_photoimage)//出错图
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                iv_headPhoto.setImageBitmap(resource);
                                            }
                                        });
                                // Writes the updated global user to SQLite, then closes the
                                // manager.
                                SqliteDataManager.getInstance(UserDetailActivity.this).updateUser(Constants.currentUser);
                                SqliteDataManager.getInstance(UserDetailActivity.this).close();
                            }
                        }
                    }
                    break;
                // Code -2 replies to a card upload: it shows the image and hides the prompt when a
                // card URL comes back; in each of the three missing-data branches below it does
                // the reverse.
                case -2: //上传名片
                    EDRApplication.getInstance().toastUtils.showToast(apiResult.getInfo());
                    user = (UserEntityNew) apiResult.getData();
                    if (user != null) {
                        if (user.getCompany_info() != null) {
                            if (user.getCompany_info().getCardUrl() != null) {
                                if (Constants.currentUser != null && Constants.currentUser.getCompany_info() != null) {
                                    // The global user is updated only if it already has company
                                    // info, but the image below is loaded from the reply's URL
                                    // either way.
                                    Constants.currentUser.getCompany_info().setCardUrl(user.getCompany_info().getCardUrl());
                                }
                                iv_card.setVisibility(View.VISIBLE);
                                tv_card.setVisibility(View.GONE);
                                // Same time-based signature as the avatar reload, so a replaced
                                // card at an unchanged URL is fetched again.
                                Glide.with(UserDetailActivity.this)
                                        .load(StringUtils.trimPathTail(Constants.currentBaseUrl, user.getCompany_info().getCardUrl()) + user.getCompany_info().getCardUrl())
                                        .asBitmap()
                                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(R.drawable.login_head_default_photoimage)//占位图
                                        .error(R.drawable.login_head_default_photoimage)//出错图
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                iv_card.setImageBitmap(resource);
                                            }
                                        });
                                SqliteDataManager.getInstance(UserDetailActivity.this).updateUser(Constants.currentUser);
                                SqliteDataManager.getInstance(UserDetailActivity.this).close();
                            } else {
                                iv_card.setVisibility(View.GONE);
                                tv_card.setVisibility(View.VISIBLE);
                            }
                        } else {
                            iv_card.setVisibility(View.GONE);
                            tv_card.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_card.setVisibility(View.GONE);
                        tv_card.setVisibility(View.VISIBLE);
                    }
                    break;
                // Codes -4 and -5 show the server's message, and code -8 shows a fixed tip, only
                // while the screen is in the foreground.
                case -4:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(apiResult.getInfo());
                    }
                    break;
                case -5:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(apiResult.getInfo());
                    }
                    break;
                case -8:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.TIP_CODE_MINUS_EIGHT);
                    }
                    break;
            }
        }
    };


    @Override
    public boolean OnChildClick(View v) {
        // Title bar children carry an int tag, not a view id; only the left (back) area is
        // handled, and it closes the screen. The method returns false in every case.
        int id = (int) v.getTag();

        if (id == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context,
                               TitleBar.TitleObject titleObj) {
        // Sets the back icon, the title string and this activity as listener, so taps on the title
        // bar come back to OnChildClick.
        titleObj.mStyle = 20;
        titleObj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObj.mTitle_text = getString(R.string.user_infomation);
        titleObj.mListener = this;

    }

    @Override
    public void getTitle(TitleBar titBar) {
        // Replaces the reference taken from the binding in init with the bar passed in.
        this.mTitleBar = titBar;
    }

    @Override
    public void onClick(View v) {
        // The view ids are compared against the R.id constants of the layout's rows, and the first
        // match decides the action.
        int id = v.getId();
        if (id == R.id.layout_headphoto) {
            // 头像
            //弹出上传头像框
            isChangeHeadPhoto = true;
            // Dims the window to half opacity behind the popup, which opens at the bottom of the
            // root view. The flag set just above makes setPicToView upload an avatar.
            backgroundAlpha(0.5f);
            popupWindow.showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.iv_headphoto) {
            // 显示头像
            String url = null;
            if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
                url = Constants.currentUser.getBasic_info().getUserHeadUrl();
            }
            // A null or empty URL shows a tip dialog instead of the preview.
            if (url != null && !url.equals("")) {
                PreviewActivity.showImagePreview(this, StringUtils.trimPathTail(Constants.currentBaseUrl, url) + url, true);
            } else {
                initTipDialog("请添加头像");
            }
        } else if (id == R.id.layout_nickname) {
            // 昵称
            Intent in_nickname = new Intent();
            in_nickname.setClass(context, UserEditerSubActivity.class);
            // The "tag" extra tells UserEditerSubActivity which field to edit; the rows below use
            // the same screen with their own tag constants.
            in_nickname.putExtra("tag", UserEditerSubActivity.NICKNAME_TAG);
            startActivity(in_nickname);
        } else if (id == R.id.layout_phone) {
            // 手机号
            Intent in_phone = new Intent();
            in_phone.setClass(context, UserPhoneEditorActivity.class);
            startActivity(in_phone);
        } else if (id == R.id.layout_invitation_code) {
            // 邀请码
            String invitationcode = null;
            if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
                invitationcode = Constants.currentUser.getBasic_info().getInvitecode();
            }
            // The invitation code can be entered only while none is set; once a code exists,
            // tapping the row does nothing.
            if (invitationcode == null || invitationcode.equals("")) {
                Intent in_invitation_code = new Intent();
                in_invitation_code.setClass(context, UserEditerSubActivity.class);
                in_invitation_code.putExtra("tag", UserEditerSubActivity.INVITATONCODE_TAG);
                startActivity(in_invitation_code);
            }
        } else if (id == R.id.layout_username) {
            // 姓名
            Intent in_username = new Intent();
            in_username.setClass(context, UserEditerSubActivity.class);
            in_username.putExtra("tag", UserEditerSubActivity.USERNAME_TAG);
            startActivity(in_username);
        } else if (id == R.id.layout_company) {
            // 公司
            Intent in_company = new Intent();
            in_company.setClass(context, UserEditerSubActivity.class);
            in_company.putExtra("tag", UserEditerSubActivity.COMPANY_TAG);
            startActivity(in_company);
        } else if (id == R.id.layout_job) {
            // 职位
            Intent in_job = new Intent();
            in_job.setClass(context, UserEditerSubActivity.class);
            in_job.putExtra("tag", UserEditerSubActivity.JOB_TAG);
            startActivity(in_job);
        } else if (id == R.id.layout_industry) {
            // 行业
            Intent in_industry = new Intent();
            in_industry.setClass(context, UserEditerSubActivity.class);
            in_industry.putExtra("tag", UserEditerSubActivity.INDUSTRY_TAG);
            startActivity(in_industry);
        } else if (id == R.id.layout_address) {
            // 公司地址
            Intent in_address = new Intent();
            in_address.setClass(context, UserEditerSubActivity.class);
            in_address.putExtra("tag", UserEditerSubActivity.ADDRESS_TAG);
            startActivity(in_address);
        } else if (id == R.id.iv_card) {
            // 名片
            String cardurl = null;
            if (Constants.currentUser != null && Constants.currentUser.getCompany_info() != null) {
                cardurl = Constants.currentUser.getCompany_info().getCardUrl();
            }
            // Card preview opens only when a non-empty card URL exists; unlike the avatar, there
            // is no dialog otherwise.
            if (cardurl != null && !cardurl.equals("")) {
                PreviewActivity.showImagePreview(this, StringUtils.trimPathTail(Constants.currentBaseUrl, cardurl) + cardurl, true);
            }
        } else if (id == R.id.layout_card) {
            //弹出上传名片框
            isChangeHeadPhoto = false;
            backgroundAlpha(0.5f);
            popupWindow.showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.layout_password) {
            // 设置密码
            String phone = null;
            if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null && Constants.currentUser.getBasic_info().getPhone() != null) {
                phone = Constants.currentUser.getBasic_info().getPhone();
            }
            // The stored phone, or an empty string when there is none, is passed to the password
            // screen with the change-password title.
            startActivity(ForgetPwActivity.getCallingIntent(this, EDRApplication.getInstance().getString(R.string.change_the_password), TextUtils.isEmpty(phone) ? "" : phone));
        }
    }

    /**
     * 操作提示 Dialog
     */
    public void initTipDialog(String content) {
        // The dialog is attached to ViewManager's current activity, which need not be this one.
        final TipsDialog builder = new TipsDialog(ViewManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("提示");
        // Only the single confirm button closes the dialog; touching outside does not.
        builder.setCanceledOnTouchOutside(false);
        builder.setContent(content);
        builder.setOneBtnVisible();
        builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                builder.dismiss();
            }
        });
        if (!builder.isShowing()) {
            builder.show();
        }
    }


    /**
     * Read by setPicToView to pick the upload endpoint; onClick sets it before the popup opens,
     * and a successful upload call resets it to true.
     */
    private boolean isChangeHeadPhoto = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 0 and 1 both hand off to the clipper under request 2, whose result is uploaded.
        // Request 0 passes on the picked picture (its "path", or the picker's Uri as the data);
        // request 1 only tells the clipper a photo was taken.
        switch (requestCode) {
            case 0:
                // A null intent means no picture came back, so the clipper is not started.
                if (data != null) {
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("type", "selectPicture");
                    intent.putExtra("path", data.getStringExtra("path"));
                    intent.setData(data.getData());
                    startActivityForResult(intent, 2);
                }
                break;
            case 1:
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                Intent intent = new Intent(this, ClipPictureActivity.class);
                intent.putExtra("type", "takePicture");
                startActivityForResult(intent, 2);
                break;
            case 2:
                if (data != null) {
                    // The clipper returns the clipped image as a byte array under "bitmap"; it is
                    // decoded back into a Bitmap before upload.
                    byte[] bis = data.getByteArrayExtra("bitmap");
                    if (bis != null) {
                        setPicToView(BitmapFactory.decodeByteArray(bis, 0, bis.length));
                    }
                }
                break;
            default:
                break;
        }

        // Runs after every request code, except when a cancelled request 1 returns early above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 上传头像或名片
     */
    private void setPicToView(Bitmap mBitmap) {
        try {
            // Compresses the bitmap with Bimp and sends it with the user token to the avatar or
            // card upload; the reply comes back to myHander as code -1 or -2.
            if (isChangeHeadPhoto) {
                viewModel.uploadAvatar(Constants.userToken, Bimp.compressBitmap(mBitmap));
            } else {
                viewModel.uploadPhoto(Constants.userToken, Bimp.compressBitmap(mBitmap));
            }
            // Restores the avatar default for the next pick; if compression throws, this is
            // skipped and the flag keeps its value.
            isChangeHeadPhoto = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
