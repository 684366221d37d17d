/*
 * Shows a full-screen launch advertisement described by an AdMessageBean from the intent, counts
 * its duration down once per second on a Handler, and then opens NewMainActivity. The ad image is
 * read from a PNG in the app's external files directory through StartLoadingAdViewModel. The view
 * model replies on mQequestDataHandler, where a message with what 1 hands the bitmap to setAdImg,
 * and a null bitmap ends the ad at once. Tapping skip, tapping an image that has a link, or a
 * request result with a known return code stops the countdown by clearing continueCount and
 * removing pending ticks before leaving. The back key is swallowed, so the ad cannot be dismissed
 * that way.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.elmeto.model.AdMessageBean;
import com.elmeto.model.Result;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityLoadingAdBinding;
import com.zaltario.service.NotificationService;
import com.zaltario.utils.PhoneOSUtils;
import com.zaltario.utils.UriUtils;
import com.zaltario.viewmodel.StartLoadingAdViewModel;

import java.io.File;

public class StartLoadingAdActivity extends BaseActivity implements
		View.OnClickListener {


    private ActivityLoadingAdBinding binding;

    private StartLoadingAdViewModel viewModel;

	private ImageView ivAdvertising;
	private TextView tvSecond;
	private LinearLayout layoutAdLabel;
	private LinearLayout layoutSkip;
	private RelativeLayout layoutLogo;
	/**
	 * Number of one-second ticks handled so far; countNum compares it with initTimeCount.
	 */
	private int timeCount;
	/**
	 * Ad duration in seconds taken from the bean; it stays 0 when no bean was passed, so the first
	 * tick ends the countdown.
	 */
	private int initTimeCount;
	private AdMessageBean mAdMessageBean;

	/**
	 * Read after each tick; once false, the handler posts no further tick, which is what ends the
	 * loop.
	 */
	private boolean continueCount = true;// 是否继续闪屏倒计时标识

	private static final int MSG_CONTINUES_DISPLAY_ADVERTISING = 1000;// 继续显示广告
	private static final int REQUEST_START_ADVERTISING_WEB = 2000;// 跳转广告页面的请求

	private static final int RESULT_START_ADVERTISING_WEB = 2000;// 跳转广告页面的返回码

	private Context mContext;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_loading_ad;
    }

    @Override
    protected void onCreateBinding() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        // mQequestDataHandler is a field initializer, so it already exists here; the results of
        // the view model's loads arrive on it.
        viewModel = new StartLoadingAdViewModel(context,binding,mQequestDataHandler);
        binding.setViewModel(viewModel);
        mContext = this;
        // May be null; initData then skips all ad setup but still starts the countdown.
        mAdMessageBean = (AdMessageBean) getIntent().getSerializableExtra("adMessageBean");

        initView();
        initData();
    }

    private void initView() {
        ivAdvertising = binding.adPictureView;
        ivAdvertising.setOnClickListener(this);

        tvSecond = binding.secondsText;

        layoutSkip = binding.skipLayout;
        layoutSkip.setOnClickListener(this);

        layoutAdLabel = binding.advertisementLabelLayout;

        layoutLogo = binding.logoLayout;
    }
    private void initData() {
        if (mAdMessageBean != null) {
            initTimeCount = mAdMessageBean.getDuration();
            ivAdvertising.setVisibility(View.VISIBLE);
            // The file name comes from the ad id, so id 12 gives advertisement_12.png in the
            // external files directory.
            final String adImgFileName = "advertisement_" + mAdMessageBean.getId() + ".png";
            String inDir = mContext.getExternalFilesDir(null) + File.separator
                    + adImgFileName;
            viewModel.loadAdImage(inDir);
            if (mAdMessageBean.isNeedAdsTip()) {
                layoutAdLabel.setVisibility(View.VISIBLE);
            } else {
                layoutAdLabel.setVisibility(View.GONE);
            }
			// Launch type 0 hides the logo and 1 shows it; any other value leaves the layout's own
			// visibility.
			if (mAdMessageBean.getAdsLaunchType() == 0) {
				layoutLogo.setVisibility(View.GONE);
			} else if(mAdMessageBean.getAdsLaunchType() == 1) {
				layoutLogo.setVisibility(View.VISIBLE);
			}
        }
        // The first tick is sent without delay, so the seconds label appears at once; later ticks
        // are 1000 ms apart.
        handler.sendMessage(handler.obtainMessage(MSG_CONTINUES_DISPLAY_ADVERTISING));
    }

    /**
     * Ignores msg.what, so every message counts as a tick: each one runs countNum and posts the
     * next tick one second later while continueCount is still true.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        	countNum();
        	if (continueCount) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_CONTINUES_DISPLAY_ADVERTISING), 1000);
			}
        }
    };

	// 倒计时
	private int countNum() {
		// Counting ends once timeCount reaches initTimeCount, so a duration of 0 or less ends on
		// the first tick. With duration 5, the ticks show 4, 3, 2, 1, then open the main screen about
		// four seconds after start.
		timeCount++;
		String secondText = String.valueOf(initTimeCount - timeCount);
		tvSecond.setText(secondText);
		tvSecond.setVisibility(View.VISIBLE);
		layoutSkip.setVisibility(View.VISIBLE);

		if (timeCount >= initTimeCount) {
			tvSecond.setVisibility(View.GONE);
            continueCount = false;
			toNextActivity();
		}
		return timeCount;
	}
	
	public void toNextActivity() {
		startNewMainActivity();
	}
	/**
	 * A null bitmap means the image could not be loaded, so the countdown is stopped and the main
	 * screen opened instead of showing an empty ad.
	 */
	public void setAdImg(Bitmap bitmap) {
		if (bitmap != null) {
			ivAdvertising.setImageBitmap(bitmap);
		} else {
            continueCount = false;
            toNextActivity();
            finish();
		}
	}
	private void startNotificationService() {
		// Skipped when getOSType reports "huawei" or when the service is already running.
		if (!PhoneOSUtils.getOSType().equals("huawei")
				&& !Functions.isNotificationServiceRunning(this)) {// 服务未启动
			NotificationService.startService(this);
		}
	}


    /**
     * For what 0, msg.obj must be a Result: return code "0" starts the notification service and
     * opens the main screen, while "200" or "400" opens login. Any other code changes nothing, and
     * the countdown goes on. For what -3, a network toast is shown.
     */
    private Handler mQequestDataHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {
                    Result result = (Result) msg.obj;
                    if (result.getReturncode().equals("0")) {
                        continueCount = false;
                        removeMessage(MSG_CONTINUES_DISPLAY_ADVERTISING);

						startNotificationService();

                        Intent intent = new Intent();
                        intent.setClass(StartLoadingAdActivity.this.context, NewMainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        finish();

                    } else if (result.getReturncode().equals("200") || result.getReturncode().equals("400")) {
                        continueCount = false;
                        removeMessage(MSG_CONTINUES_DISPLAY_ADVERTISING);
						Intent intent = new Intent();
						intent.setClass(StartLoadingAdActivity.this.context, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
						finish();
                    }
                }
                break;
                case 1: {
                    //加载广告图片
                    Bitmap adBitmap = (Bitmap) msg.obj;
                    setAdImg(adBitmap);

                }
                break;

                case -3: {

                    EDRApplication.getInstance().toastUtils.showToast("网络异常");
                }
                break;

                default:
                    break;

            }
        }
    };

    /**
     * 点击广告图片打开链接，点击跳过进入主页面
     * @param v
     */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_ad_picture) {
			if (mAdMessageBean != null) {
				String url = mAdMessageBean.getLinkurl();
                // With a null or empty link, the tap is ignored and the countdown keeps running.
                if (url != null && !"".equals(url)) {
                    continueCount = false;
                    removeMessage(MSG_CONTINUES_DISPLAY_ADVERTISING);
					startAdWebViewActivity(url);
                }
			}
		} else if (viewId == R.id.layout_skip) {
            continueCount = false;
            removeMessage(MSG_CONTINUES_DISPLAY_ADVERTISING);
			toNextActivity();
		}
	}

	/**
	 * 启动主Activity
	 */
	private void startNewMainActivity() {
		Intent intent = new Intent();
        intent.setClass(context, NewMainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
	}

	/**
	 * 启动广告web页面
	 * @param linkUrl  url地址
	 */
    private void startAdWebViewActivity(String linkUrl) {
        TitleParamEntity titlebean = new TitleParamEntity();
        // The main screen is started and this activity finished before the link is handed to
        // UriUtils with a fresh TitleParamEntity.
        startNewMainActivity();
        UriUtils.instance.handleUrl(this, linkUrl, titlebean);
    }

    private void removeMessage(int msgType) {
        // Only removes ticks that are still queued; callers also clear continueCount, because a
        // tick already being handled would otherwise post the next one.
        if (handler != null) {// 清除handler消息
            if (handler.hasMessages(msgType)) {
                handler.removeMessages(msgType);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only when both the request and the result code equal 2000 does the main screen open
		// here.
		if (requestCode == REQUEST_START_ADVERTISING_WEB) {
			if (resultCode == RESULT_START_ADVERTISING_WEB) {
				startNewMainActivity();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    // Returning true consumes the back key, so the ad screen stays until the countdown, a
		    // tap or a request result moves on.
		    return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Loads the url with Glide as a bitmap, caching the source data on disk, and sets it on the
     * given view once it is ready.
     */
    public void setImage(Context context, final ImageView view, String url) {
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				view.setImageBitmap(bitmap);
			}
		});
    }

}
