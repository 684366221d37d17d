/*
 * Lets the user edit one field of the current user's profile, chosen by the "tag" intent extra,
 * which must equal one of the label constants. init fills the edit box from Constants.currentUser
 * through setContentValueByTag. The title bar's right button sends a one-entry map to
 * UserEditorViewModel.updateUserInfo, keyed by convertParmNameBytag. The view model answers
 * through myHander. On what 0, the same tag drives updateContentToDBBytab to store the text in the
 * in-memory user and through SqliteDataManager, and then the activity finishes; other codes show a
 * toast or force a logout.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityUserediterBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.UserEditorViewModel;
import com.zaltario.widget.ClearEditText;
import com.zaltario.widget.TitleBar;

import java.util.HashMap;

public class UserEditerSubActivity extends BaseActivity implements
		TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
	
	// "昵称", "姓名","公司",
	// "职务", "行业", "地址",
	// "终端账号", "邀请码"
	public static String NICKNAME_TAG = "昵称";
	public static String USERNAME_TAG = "姓名";
	public static String COMPANY_TAG = "公司";
	public static String JOB_TAG = "职务";
	public static String INDUSTRY_TAG = "行业";
	public static String ADDRESS_TAG = "地址";
	public static String TERMINALACCOUNT_TAG = "终端账号";
	public static String INVITATONCODE_TAG = "邀请码";

	
	private ActivityUserediterBinding binding;
	private TitleBar mTitleBar;
	private ClearEditText ev_content;

	
	/**
	 * Holds the label read from the intent. The same value picks the field to load, the request
	 * key, the title text and the field written back after success, so these four stay in step.
	 */
	private String titleName = "";

	/**
	 * Built with the same binding and handler as this activity, so its results come back into
	 * myHander.
	 */
	private UserEditorViewModel viewModel = null;
	
	/**
	 * A no-argument Handler uses the looper of the thread that creates it, which here is the one
	 * building the activity. msg.obj is cast to Result before the switch, so every message must
	 * carry a Result or null.
	 */
	Handler myHander = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Result rceList = (Result) msg.obj;
			switch (msg.what) {
			case 0:
				// The local copy changes only after the server reports success, and it takes
				// whatever the edit box holds when this message arrives.
				updateContentToDBBytab(titleName);
				finish();
				break;
			case -3:
				EDRApplication.getInstance().toastUtils.showToast("网络异常");
				break;
			case -4:
				// A null result or a missing info text returns at once and shows no toast.
				if (rceList == null || rceList.getInfo() == null)
					return;
				EDRApplication.getInstance().toastUtils.showToast(rceList
						.getInfo());
				break;

			case -5:
				if (rceList == null || rceList.getInfo() == null)
					return;
				EDRApplication.getInstance().toastUtils.showToast(rceList
						.getInfo());
				break;
			case -6:
				if (rceList == null || rceList.getInfo() == null)
					return;
			
				// Passes the server's info text to the forced logout. When the result or its info
				// is null, the guard above skips the logout entirely.
				EdrDataManger.getInstance().forceLogout(context,
						rceList.getInfo());
				
				break;

			}
		}
	};
	
	@Override
	protected int getLayoutView() {
		return R.layout.activity_userediter;
	}
	@Override
	protected void onCreateBinding() {
		// The binding must exist before init, because init takes its views from it.
		binding = DataBindingUtil.setContentView(this, getLayoutView());
		init();
	}
	
	private void init() {
		// Read before initTitle is called, so createTitleObj can use it as the title text.
		titleName = getIntent().getStringExtra("tag");
		ev_content = binding.contentEditText;
		setContentValueByTag(titleName);
		mTitleBar = binding.titleBar;
		mTitleBar.initTitle(this, this);
		viewModel = new UserEditorViewModel(context,binding,myHander);
		binding.setViewModel(viewModel);
	}
	
	@Override
	public boolean OnChildClick(View v) {

		switch ((Integer) v.getTag()) {
		case TitleBar.title_left_layout_id:
			finish();
			break;
		case TitleBar.title_right_layout_id:
			// Only a completely empty text is refused; whitespace-only text passes this check.
			if (ev_content.getText().toString().equals("")) {

				EDRApplication.getInstance().toastUtils
						.showToast("没有输入内容，请重新填写");
				return false;

			}
			// Holds exactly one entry. For example, tag 公司 with text "ABC" sends {company=ABC},
			// and a tag outside the label set gives a null key.
			HashMap<String, String> vlues = new HashMap<String, String>();
			vlues.put(convertParmNameBytag(titleName), ev_content.getText()
					.toString());
			viewModel.updateUserInfo(vlues);
			break;
		}
		// Returns false on every path, including unknown tags.
		return false;
	}

	@Override
	public void createTitleObj(Context context, TitleBar.TitleObject obj) {
		obj.mStyle = 16402;
		obj.mRight_text = getString(R.string.save);
		obj.mLeft_text = getString(R.string.cancel);
		obj.mTitle_text = titleName;
		obj.mListener = this;
	}
	/**
	 * 通过标签 给设定输入编辑框 填充内容
	 */
	public void setContentValueByTag(String tag) {
		// If the user or the needed section is null, or no label matches, the box keeps the text
		// it already had.
		if (tag.equals(NICKNAME_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getBasic_info() != null)
				ev_content.setText(Constants.currentUser.getBasic_info()
						.getNickname());

		} else if (tag.equals(USERNAME_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null)
				ev_content.setText(Constants.currentUser.getCompany_info()
						.getUsername());

		} else if (tag.equals(COMPANY_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null)
				ev_content.setText(Constants.currentUser.getCompany_info()
						.getCompany());

		} else if (tag.equals(JOB_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null)
				ev_content.setText(Constants.currentUser.getCompany_info()
						.getJob());

		} else if (tag.equals(INDUSTRY_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null)
				ev_content.setText(Constants.currentUser.getCompany_info()
						.getIndustry());

		} else if (tag.equals(TERMINALACCOUNT_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getFin_info() != null)
				ev_content.setText(Constants.currentUser.getFin_info()
						.getFin_user());

		} else if (tag.equals(INVITATONCODE_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getBasic_info() != null)
				ev_content.setText(Constants.currentUser.getBasic_info()
						.getInvitecode());
		} else if (tag.equals(ADDRESS_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null)
				ev_content.setText(Constants.currentUser.getCompany_info()
						.getAddress());

		}
		// Moves the cursor to the end of the loaded text; for example, a 5-character nickname puts
		// the cursor at index 5.
		ev_content.setSelection(ev_content.getText().toString().length());
	}

	/**
	 * Maps each label constant to its request parameter name, such as 终端账号 to fin_user. Any other
	 * tag returns null.
	 */
	public String convertParmNameBytag(String tag) {
		String rs = null;
		if (tag.equals(NICKNAME_TAG))
			rs = "nickname";
		else if (tag.equals(USERNAME_TAG))
			rs = "username";
		else if (tag.equals(COMPANY_TAG))
			rs = "company";
		else if (tag.equals(JOB_TAG))
			rs = "job";
		else if (tag.equals(INDUSTRY_TAG))

			rs = "industry";
		else if (tag.equals(ADDRESS_TAG))
			rs = "address";
		else if (tag.equals(TERMINALACCOUNT_TAG)) {
			rs = "fin_user";
		} else if (tag.equals(INVITATONCODE_TAG))
			rs = "invitecode";

		return rs;
	}

	/**
	 * Writes the edited text into the matching section of Constants.currentUser, saves the whole
	 * user with updateUser, then closes the manager. Nothing is stored if the user or that section
	 * is null, or if the tag matches no label.
	 */
	public void updateContentToDBBytab(String tag) {
		if (tag.equals(NICKNAME_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getBasic_info() != null) {
				Constants.currentUser.getBasic_info().setNickname(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(USERNAME_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null) {
				Constants.currentUser.getCompany_info().setUsername(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(COMPANY_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null) {
				Constants.currentUser.getCompany_info().setCompany(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(JOB_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null) {
				Constants.currentUser.getCompany_info().setJob(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(INDUSTRY_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null) {
				Constants.currentUser.getCompany_info().setIndustry(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(TERMINALACCOUNT_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getFin_info() != null) {
				Constants.currentUser.getFin_info().setFin_user(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(INVITATONCODE_TAG)) {

			if (Constants.currentUser != null
					&& Constants.currentUser.getBasic_info() != null) {
				Constants.currentUser.getBasic_info().setInvitecode(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}

		} else if (tag.equals(ADDRESS_TAG)) {
			if (Constants.currentUser != null
					&& Constants.currentUser.getCompany_info() != null) {
				Constants.currentUser.getCompany_info().setAddress(
						ev_content.getText().toString());
				SqliteDataManager.getInstance(this).updateUser(
						Constants.currentUser);
				SqliteDataManager.getInstance(this).close();
			}
		}
	}
	@Override
	public void getTitle(TitleBar mTitleBar) {
		// Replaces the bar taken from the binding with the one the TitleBar hands back.
		this.mTitleBar = mTitleBar;
	}
}
