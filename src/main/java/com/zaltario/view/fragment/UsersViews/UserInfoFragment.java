/*
 * Drives the user's "me" page. It wires each row of the layout to a click that opens another
 * screen, and it shows the nickname with a bordered level tag, the terminal binding status, the
 * avatar and a floating ad button. On every resume it first redraws from the static
 * Constants.currentUser, then fetches fresh user info. The fetch callback writes the new user into
 * Constants and the SQLite store, then posts message 1 to mhandler, which runs reRefreshView
 * again. EventBus events update the title-bar icon, the binding label and the ad visibility; the
 * fragment registers in initWidget and unregisters in onDestroy. Whether the ad shows depends on
 * Constants.operationAds, the ad's time window and a dismissal flag kept in shared preferences.
 */
package com.zaltario.view.fragment.UsersViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import application.EDRApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.ActivityAdRequestEvent;
import com.zaltario.interfaces.eventbus.NotificationEvent;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.FileUtils;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.AppShareWebViewActivity;
import com.zaltario.view.activity.ChatActivity;
import com.zaltario.view.activity.HtmlWebViewActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.PushSettingActivity;
import com.zaltario.view.activity.TerminalActivity;
import com.zaltario.view.activity.TerminalBindingActivity;
import com.zaltario.view.activity.UserDetailActivity;
import com.zaltario.view.activity.UserHouseActivity;
import com.zaltario.view.activity.UserNoticesActivity;
import com.zaltario.view.activity.UserSettingActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.fragment.BaseTitleFragment;
import com.zaltario.widget.MyScrollView;
import com.zaltario.widget.TextAutoBorder;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.zoom.MultiShapeView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class UserInfoFragment extends BaseTitleFragment implements View.OnClickListener, MyScrollView.ShowHideListener, TitleBar.OnChildClickedListener,TitleBar.TitleCreator {
	//个人资料面板
	private RelativeLayout userinfo_layout;
	private MultiShapeView headPhoto;//头像
	private RelativeLayout myfavorite;//我的房源
	private RelativeLayout myHelp;//帮助中心
	private RelativeLayout mysetting;//系统设置
	private RelativeLayout mycommens;//社区
	private RelativeLayout my_nearby_company_layout;//周边商家
	private RelativeLayout my_push_manager_layout;//推送管理
	private RelativeLayout my_terminal_bingding_layout;//终端绑定
	private RelativeLayout my_share_layout;//分享
	private TextView userName, hotline, email, companyIntroduce;
	private View root;
	/**
	 * Cached fin user that decides bound or unbound. It is only overwritten when currentUser and
	 * its fin_info are non-null, so otherwise an earlier value is kept.
	 */
	private String finUser = null;
	private TextView bindingstatus;

	//悬浮按钮
	private LinearLayout fab_reward_activity;
	private ImageView fab_reward_picture;
	private ImageView fab_reward_close;
	/**
	 * Target of a tap on the floating picture, set by showActivityAd from the float-type ad; empty
	 * until an ad has been shown.
	 */
	private String linkUrl = "";

	/**
	 * Title object kept from createTitleObj so the NotificationEvent handler can swap its right
	 * drawable; null until the title bar has called createTitleObj.
	 */
	private TitleBar.TitleObject obj=null;


	private MyScrollView scrollView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_me;
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		this.root = root;

		// 显示标题
		ll_top.setVisibility(View.VISIBLE);

		userinfo_layout = root.findViewById(R.id.layout_userinfos);
		userinfo_layout.setOnClickListener(this);
		headPhoto = root.findViewById(R.id.iv_head_photoimage);


		//我的收藏
		myfavorite = root.findViewById(R.id.my_favorite_layout);
		myfavorite.setOnClickListener(this);
		//帮助中心
		myHelp = root.findViewById(R.id.my_help_layout);
		myHelp.setOnClickListener(this);
		//系统设置
		mysetting = root.findViewById(R.id.my_setting_layout);
		mysetting.setOnClickListener(this);

		//周边商家
		my_nearby_company_layout=root.findViewById(R.id.my_nearby_company_layout);
		my_nearby_company_layout.setOnClickListener(this);

		//社区
		mycommens = root.findViewById(R.id.my_commens_section_layout);
		mycommens.setOnClickListener(this);

		//推送管理
		my_push_manager_layout=root.findViewById(R.id.my_push_manager_layout);
		my_push_manager_layout.setOnClickListener(this);

		//终端绑定
		my_terminal_bingding_layout=root.findViewById(R.id.my_terminal_bingding_layout);
		my_terminal_bingding_layout.setOnClickListener(this);

		//分享
		my_share_layout=root.findViewById(R.id.my_share_layout);
		my_share_layout.setOnClickListener(this);

		//用户名
		userName = root.findViewById(R.id.user_name);
		//热线
		hotline = root.findViewById(R.id.hotline);
		hotline.setOnClickListener(this);
		//邮箱
		email = root.findViewById(R.id.email);
		email.setOnClickListener(this);
		//公司简介
		companyIntroduce = root.findViewById(R.id.company_introduce);
		companyIntroduce.setOnClickListener(this);
		bindingstatus = root.findViewById(R.id.bindingstatus);
		// 终端绑定状态
		if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
			finUser = Constants.currentUser.getFin_info().getFin_user();
		}
		// Bound means fin_user is non-null and not the empty string; the same test is repeated in
		// reRefreshView and onClick.
		if (finUser != null && !finUser.equals("")) {
			bindingstatus.setText("已绑定");
		} else {
			bindingstatus.setText("未绑定");
		}
		setUserName();

		 scrollView = (MyScrollView)root.findViewById(R.id.scrollView);
		// From here on, scrolling calls onHide and onShow, which slide the floating ad button.
		scrollView.setShowHideListener(this);

		fab_reward_activity = root.findViewById(R.id.fab_reward_activity);
		fab_reward_picture = root.findViewById(R.id.fab_reward_picture);
		fab_reward_picture.setOnClickListener(this);
		fab_reward_close = root.findViewById(R.id.fab_reward_close);
		fab_reward_close.setOnClickListener(this);



		// Must stay paired with the unregister in onDestroy; the three @Subscribe handlers only
		// receive events between those two calls.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新加载界面
		reRefreshView();
		queryUserBasicInfos();
		showActivityAd();

	}

	/**
	 * Builds nickname followed by level type in one spannable and draws only the level part inside
	 * a TextAutoBorder badge. It returns without touching the text when currentUser, basic_info or
	 * lv_info is missing.
	 */
	public void setUserName() {

		if (Constants.currentUser == null || Constants.currentUser.getBasic_info() == null ||
				Constants.currentUser.getLv_info() == null) {
			return;
		}

		String nickName = Constants.currentUser.getBasic_info().getNickname();
		String lv_type = Constants.currentUser.getLv_info().getLv_type();

		SpannableStringBuilder builder = new SpannableStringBuilder(nickName);
		builder.append(lv_type);

		TextAutoBorder textAutoBorder = new TextAutoBorder();
		textAutoBorder.setAlpha(200);
		textAutoBorder.setCornerRadius(8);
		// Badge and text colors are read from the current activity's resources, so a current
		// activity must exist when this runs.
		textAutoBorder.setBackgroundColor(ViewManager.getInstance().getCurrentActivity().getResources().getColor(R.color.title_bar_bg_color));
		textAutoBorder.setMargin(new Rect(20, 8, 20, 8));
		textAutoBorder.setPadding(new Rect(10, 30, 30, 10));
		textAutoBorder.setmTextSize(ScreenUtils.dp2px(mContext, 10));
		textAutoBorder.setmTextColor(ViewManager.getInstance().getCurrentActivity().getResources().getColor(R.color.white));

		// The span covers the level text, counted back from the end. For example, nickname "Ann"
		// and level "VIP" give "AnnVIP" of length 6, so the span runs from 6 - 3 = 3 to 6.
		builder.setSpan(textAutoBorder, builder.length() - lv_type.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		userName.setText(builder);
	}

	/**
	 * Re-reads binding status and the avatar from Constants.currentUser. When unbound it also
	 * clears the optional groups stored for Constants.userId.
	 */
	public void reRefreshView() {
		// 设置终端状态
		if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
			finUser = Constants.currentUser.getFin_info().getFin_user();
		}

		if (finUser != null && !finUser.equals("")) {
			bindingstatus.setText("已绑定");
			setUserName();
		}
		else {
			bindingstatus.setText("未绑定");
			setUserName();
			EdrDataManger.getInstance().clearOptionalGroups(ViewManager.getInstance().getCurrentActivity(), Constants.userId);
		}

		// Posted with a null status; this fragment's own binding handler returns at once for null,
		// so only other subscribers react to it.
		EventBus.getDefault().post(new TerminalBindStatusChangedEvent(null));

		String headurl = null;
		if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
			headurl = Constants.currentUser.getBasic_info().getUserHeadUrl();
		}

		if (headurl != null) {

			// The URL is base plus head path, joined through trimPathTail. The signature is the
			// current time in milliseconds, so each call is a new cache key and the avatar is
			// fetched again rather than taken from Glide's cache.
			Glide.with(ViewManager.getInstance().getCurrentActivity())
					.load(StringUtils.trimPathTail(Constants.currentBaseUrl, headurl)
							+ headurl).asBitmap().signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.login_head_default_photoimage) // 占位
					.error(R.drawable.login_head_default_photoimage)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
							// Replaces the placeholder once the bitmap arrives; on error Glide
							// shows the default head drawable set above.
							headPhoto.setImageDrawable(new BitmapDrawable(bitmap));
						}
					});
			setUserName();// 重新加载下用户名称
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_userinfos) {
			Intent intent = new Intent();
			intent.setClass(mContext, UserDetailActivity.class);
			startActivity(intent);

		} else if (id == R.id.my_favorite_layout) {
			Intent intent = new Intent();
			intent.setClass(mContext, UserHouseActivity.class);
			startActivity(intent);

		} else if (id == R.id.my_help_layout) {
			// 帮助中心
			Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
			String nickname = null;

			if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
				nickname = Constants.currentUser.getBasic_info().getNickname();
			}

			// Help URL is built by plain concatenation; when no nickname is known, Java string
			// concatenation writes the text "null" into the query.
			intent.putExtra("param",
					Constants.currentBaseUrl + Constants.helpPage + Constants.userId + "&token=" + Constants.userToken + "&nickname=" + nickname);
			intent.putExtra("title", "帮助中心");
			startActivity(intent);

		} else if (id == R.id.my_setting_layout) {
			Intent intent = new Intent();
			intent.setClass(mContext, UserSettingActivity.class);
			startActivity(intent);
		} else if (id == R.id.my_nearby_company_layout) {//附近商家
			// Opens a route by path through ARouter rather than by class, passing an integer page
			// type.
			ARouter.getInstance()
					.build("/yjt/nearbycompany")
					.withInt("pagetype", 1004)
					.navigation();

		} else if (id == R.id.my_commens_section_layout) {
			Intent intent = new Intent();
			intent.setClass(mContext, ChatActivity.class);
			startActivity(intent);

		} else if (id == R.id.my_push_manager_layout) {
			Intent intent = new Intent();
			intent.setClass(mContext, PushSettingActivity.class);
			startActivity(intent);

		} else if (id == R.id.my_terminal_bingding_layout) {
			// Reads fin_user again at click time: a bound user goes to terminal management, an
			// unbound one to the binding screen.
			if (Constants.currentUser != null
					&& Constants.currentUser.getFin_info() != null) {
				finUser = Constants.currentUser.getFin_info().getFin_user();
			}
			if (finUser != null && !finUser.equals("")) {
				// 显示终端管理界面
				Intent intent = new Intent();
				intent.setClass(mContext, TerminalActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, TerminalBindingActivity.class);
				startActivity(intent);
			}

		} else if (id == R.id.my_share_layout) {
			Intent intent = new Intent(ViewManager.getInstance().getCurrentActivity(),
					com.zaltario.view.activity.AppShareWebViewActivity.class);
			intent.putExtra("url", Constants.currentBaseUrl + Constants.shareQrCodePage + "user=" + Constants.userId + "&token=" + Constants.userToken);
			ViewManager.getInstance().getCurrentActivity().startActivity(intent);

		} else if (id == R.id.hotline) {
			// The call is placed only when requestCallPermission returns false; the number dialed
			// is the hotline view's text, trimmed.
			boolean isNeedRequestPermission = FileUtils.requestCallPermission(ViewManager.getInstance().getCurrentActivity());
			if (!isNeedRequestPermission) {
				String telNum = hotline.getText().toString().trim();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
				startActivity(intent);
			}
		} else if (id == R.id.email) {
			Uri uri = Uri.parse("mailto:service@company.example");
			String[] email = {"service@company.example"};
			// The same address is given as the mailto URI and as the CC extra, and the user picks
			// a mail app from a chooser.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_CC, email); // 抄送人

			startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
		} else if (id == R.id.company_introduce) {
			//公司简介
			Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
			intent.putExtra("param", Constants.currentBaseUrl + Constants.introPage);
			intent.putExtra("title", "公司简介");
			startActivity(intent);

		} else if (id == R.id.fab_reward_picture) {//动态广告

			// Opens the ad link with the app version and a flag asking the web view to add the
			// user token.
			Intent intent = new Intent();
			intent.putExtra("url", linkUrl);
			intent.putExtra("version", Constants.appVersion);
			intent.putExtra("needUserToken", true);
			intent.setClass(mContext, WebViewActivity.class);
			startActivity(intent);


		} else if (id == R.id.fab_reward_close) {
			// Dismissing hides the button and stores a close flag plus a next-time value derived
			// from tomorrow's date. showActivityAd compares that value with the current time in
			// seconds to clear the flag. The posted ActivityAdRequestEvent makes this fragment
			// re-run showActivityAd.
			if (fab_reward_activity.getVisibility() == View.VISIBLE) {
				fab_reward_activity.setVisibility(View.GONE);
				String next_data = TimeUtils.formatTomorrow("yyyyMMdd");
				long nextTime = Long.valueOf(TimeUtils.parseToTimestamp(next_data, "yyyyMMddHHmmss"));
				SharedPrefsUtil.saveBoolean(mContext, "floatActivityClose", true);
				SharedPrefsUtil.saveLong(mContext, "floatActivityCloseNextTime", nextTime);
				EventBus.getDefault().post(new ActivityAdRequestEvent());
			}

		}
	}

	@Override
	public boolean OnChildClick(View v) {

		// The tag must be an Integer; only the right-side layout reacts, by opening the notices
		// screen. It always returns false.
		Integer i = (Integer) v.getTag();

		if (i == TitleBar.title_right_layout_id) {
			Intent intent = new Intent();
			intent.setClass(mContext, UserNoticesActivity.class);
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void createTitleObj(Context currentActivity, TitleBar.TitleObject obj) {
		this.obj=obj;
		obj.mStyle = 8208;
		if(Constants.isFirstRun){
			obj.mRightDrawable = ViewManager.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_email_new);
		}else{
			obj.mRightDrawable = ViewManager.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_email);
		}
		obj.mTitle_text = getString(R.string.main_tab_name_me);
		obj.mListener = this;
	}

	@Override
	public void getTitle(TitleBar mTitleBar) {

	}

	/**
	 * Does nothing offline. Otherwise it fetches the user for the current userId and token.
	 */
	public void queryUserBasicInfos() {
		if (!NetworkUtils.isConnected(mContext)) {
			return;
		}
		RetrofitServiceImpl.getInstance(mContext).fetchUserInfo(new Observer<Result<UserEntityNew>>() {

			@Override
			public void onSubscribe(Disposable disposable) {
			}

			@Override
			public void onNext(Result<UserEntityNew> result) {
				if (result.getData() != null) {

					// The stored user is cleared before the fetched one is saved, and the database
					// is closed after the save.
					SqliteDataManager.getInstance(mContext).clearUser(); // 先清理数据库中的用户

					// Replaces the global user and token. userId is only replaced when the
					// response carries basic_info.
					Constants.currentUser = result.getData();
					if (result.getData().getBasic_info() != null) {
						Constants.userId = result.getData().getBasic_info().getUserAccount();
					}
					Constants.userToken = result.getData().getToken();


					SqliteDataManager.getInstance(mContext).saveUser(result.getData()); // 再保存更新后的用户
					SqliteDataManager.getInstance(mContext).close();

				}

				// Only return code "0" triggers the refresh. It goes through mhandler, so
				// reRefreshView runs in the handler's handleMessage rather than inside this
				// callback.
				if (result.getReturncode() != null && result.getReturncode().equals("0")) {

					mhandler.sendEmptyMessage(1);
				}

			}

			// Failures are dropped; the page keeps showing the cached user.
			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {

			}
		}, Constants.userId, Constants.userToken);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(NotificationEvent event) {
		// 更新未读消息显示
		if(Constants.isFirstRun){
			obj.mRightDrawable = ViewManager.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_email_new);
		}else{
			obj.mRightDrawable = ViewManager.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.ic_email);
		}

		mTitleBar.iv_icon_right.setBackgroundDrawable(obj.mRightDrawable);
	}

	@Subscribe
	public void onEventMainThread(TerminalBindStatusChangedEvent event) {
		// 更新终端绑定状态显示
		if (event.getBindStatus() == null) return;
		if (event.getBindStatus().equals(Constants.finDeleteAction)) {
			bindingstatus.setText("未绑定");
		} else if (event.getBindStatus().equals(Constants.finAddAction)) {
			bindingstatus.setText("已绑定");
		}
	}

	// 滚动时隐藏或显示悬浮按钮

	@Override
	public void onHide() {
		// The cast requires the button to sit in a FrameLayout. Sliding by width plus right margin
		// moves it fully past the right edge, accelerating with factor 3.
		FrameLayout.LayoutParams layoutParams =
				(FrameLayout.LayoutParams) fab_reward_activity.getLayoutParams();
		fab_reward_activity.animate().translationX(
				fab_reward_activity.getWidth() + layoutParams.rightMargin)
				.setInterpolator(new AccelerateInterpolator(3));
	}

	@Override
	public void onShow() {
		// Slides back to its layout position, decelerating with the same factor.
		fab_reward_activity.animate().translationX(0)
				.setInterpolator(new DecelerateInterpolator(3));
	}

	/**
	 * Decides whether the floating ad button is shown. It loads picture and link from every
	 * float-type ad in Constants.operationAds, so the last matching entry wins. Visibility is set
	 * by the ad's time window and the dismissal flag.
	 */
	private void showActivityAd() {

		if (Constants.operationAds != null && Constants.operationAds.size() > 0) {

			OperationAdEntity adEntity = new OperationAdEntity();
			adEntity.setType(Constants.floatKey);
			// The contains test uses a probe entity with only the float type set; when contains is
			// false the button is hidden and nothing is loaded.
			if (!(Constants.operationAds.contains(adEntity))) {
				fab_reward_activity.setVisibility(View.GONE);
				return;
			}

			for (int i = 0; i < Constants.operationAds.size(); i++) {
				OperationAdEntity entity = Constants.operationAds.get(i);
				if (entity != null && entity.getType().equals(Constants.floatKey)) {

					String url = StringUtils.trimPathTail(Constants.currentBaseUrl, entity.getPicture()) + entity.getPicture();

					Utils.loadImage(mContext, fab_reward_picture, url);

					linkUrl = entity.getLinkurl();

					String BeginTime = "";
					String EndTime = "";

					if (!TextUtils.isEmpty(entity.getBeginTime())) {

						BeginTime = TimeUtils.parseToTimestamp(entity.getBeginTime(), "yyyyMMddHHmmss");

					}
					if (!TextUtils.isEmpty(entity.getEndTime())) {

						EndTime = TimeUtils.parseToTimestamp(entity.getEndTime(), "yyyyMMddHHmmss");
					}

					// Missing begin or end times stay 0. With end 0 the test now <= end fails, so
					// an ad without an end time stays hidden.
					long start = 0L;
					long end = 0L;

					if (!TextUtils.isEmpty(BeginTime)) {
						start = Long.valueOf(BeginTime);
					}

					if (!TextUtils.isEmpty(EndTime)) {
						end = Long.valueOf(EndTime);
					}


					// Seconds, to match the parsed begin and end values.
					long now = System.currentTimeMillis() / 1000; // 当前时间（秒）
					// Once now passes the stored next time, the close flag is cleared. With the
					// default 0 the flag is always reset, so a never-dismissed ad stays eligible.
					if (now > SharedPrefsUtil.getLong2(mContext, "floatActivityCloseNextTime", 0L)) { // 需要重新设置
						SharedPrefsUtil.saveBoolean(mContext, "floatActivityClose", false);
					}

					boolean close = SharedPrefsUtil.getBoolean2(mContext, "floatActivityClose", false);

					// Example: start 100, end 200, now 150 and close false show the button; now
					// 250 or close true hide it.
					if (now >= start && now <= end && !close) { //开始时间-结束时间-是否处于关闭状态
						fab_reward_activity.setVisibility(View.VISIBLE);
					} else {
						fab_reward_activity.setVisibility(View.GONE);
					}

				}
			}

		} else {
			fab_reward_activity.setVisibility(View.GONE);
		}
	}


	/**
	 * 收到请求后刷新悬浮广告显示
	 *
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(ActivityAdRequestEvent event) {
		// Re-evaluates the ad when any subscriber, including this fragment's close button, asks
		// for it.
		showActivityAd();
	}

	/**
	 * 获取运营广告活动
	 */
	public void getActivityAds() {

		if (mContext == null) {
			return;
		}
		if (!NetworkUtils.isConnected(mContext)) {
			if (mhandler != null) {
				mhandler.sendEmptyMessage(0);
			}
			return;
		}

		String userName = Constants.userId;
		String token = Constants.userToken;


		RetrofitServiceImpl.getInstance(mContext).fetchOperationAds(new Observer<Result<ArrayList<OperationAdEntity>>>() {
			@Override
			public void onSubscribe(Disposable disposable) {

			}

			@Override
			public void onNext(Result<ArrayList<OperationAdEntity>> result) {

				if (result != null) {
					// Return code maps to message: "0" stores the ads and sends -100, "100" sends
					// -4, "200" sends -5, "400" sends -6 and "500" sends 500. Any other code
					// leaves what at 0; the handler acts only on -100, -5 and -6.
					Message msg = new Message();

					if (result.getReturncode().equals("0")) {

						Constants.operationAds = result.getData();
						msg.what = -100;

					} else if (result.getReturncode().equals("100")) {
						msg.what = -4;
					} else if (result.getReturncode().equals("200")) {
						msg.what = -5;
					} else if (result.getReturncode().equals("400")) {
						msg.what = -6;
					} else if (result.getReturncode().equals("500")) {
						msg.what = 500;
					}

					// The result rides along so the -5 and -6 cases can read its info text.
					msg.obj = result;

					if (mhandler != null) {
						mhandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				if (mhandler != null) {
					// Network errors become -8, whose toast the handler shows only under its
					// foreground check.
					mhandler.sendEmptyMessage(-8);
				}
			}

			@Override
			public void onComplete() {

			}
		}, userName, token);

	}

	/**
	 * Runs the results of both fetches on the handler's thread: 1 refreshes the page, -100
	 * re-evaluates the ad, -6 forces logout, -5 toasts the server info and -8 toasts a timeout.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Empty messages carry no obj, so result is null for cases 0, 1 and -8.
			Result result = (Result) msg.obj;

			switch (msg.what) {
				case 1:

					reRefreshView(); // 读取用户信息后刷新界面

					break;
				case -100:
					showActivityAd();
					break;
				case -6:
					// Force logout shows the server's info text.
					EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
					break;

				case -5:

					if (result != null && result.getInfo() != null) {
						EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
					}

					break;
				case -8:

					// The timeout toast appears only when isResume is set and
					// NewMainActivity.mCurrentIndex is "400".
					if (isResume && NewMainActivity.mCurrentIndex == "400") {//只有在最前台才显示提示
						EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
					}

					break;
				default:
					break;
			}
		}
	};



	/**
	 * Reads the private mScroller field by reflection and reports whether its OverScroller has
	 * finished. getDeclaredField searches only the runtime class itself, so for a subclass of
	 * ScrollView the lookup throws and the method returns false. It also returns false for null or
	 * a non-OverScroller value.
	 */
	public boolean isScrollOver(ScrollView mScrollView) {

		try {
			if(mScrollView != null) {
				Field field = mScrollView.getClass().getDeclaredField("mScroller");
				field.setAccessible(true);
				Object objValue = field.get(mScrollView);
				if(objValue instanceof OverScroller) {
					return  ((OverScroller) objValue).isFinished();
				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;

	}
}
