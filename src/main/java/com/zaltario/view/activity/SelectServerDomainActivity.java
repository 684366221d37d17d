/*
 * Lets the user pick or type a server base URL and a WebSocket URL, then hands both back to the
 * calling screen as an activity result. Two spinners are filled from built-in defaults through a
 * list-backed adapter, and choosing an item copies its text into the matching edit field. A server
 * choice also moves the WebSocket spinner. A decor-view layout listener treats the soft keyboard
 * closing as the moment to add newly typed addresses to the lists and select them. Leaving by the
 * back key or the title bar's left button calls saveDataOnCloseCursor, which packs the non-empty
 * field texts into the result intent and finishes.
 */
package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySelectServerDomainBinding;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.SelectServerDomainViewModel;
import com.zaltario.widget.TitleBar;

import java.util.ArrayList;

/**
 *  选择域名地址
 */
public class SelectServerDomainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    /**
     * Public constant; setResult in this class passes Activity.RESULT_OK rather than this value.
     */
    public static final int RESULTCODE_SELECTDOMAIN = 1002;
    
    private ActivitySelectServerDomainBinding binding;
    private SelectServerDomainViewModel viewModel;
    
    private TitleBar mTitleBar;
    private EditText server_domain;
    private ImageView domainNameDelete;
    private Spinner server_spinner;
    private EditText websocket_domain;
    private ImageView websocketDomainDelete;
    private Spinner websocket_spinner;

    /**
     * Backing lists for the two spinners; each adapter keeps a reference to one of these same list
     * objects, so entries added here later are what the spinners count and show.
     */
    private ArrayList<String> serverDomainList = new ArrayList<String>();
    private ArrayList<String> websocketDomainList = new ArrayList<String>();
    private String[] serverDomains = new String[]{Constants.appBaseUrl, Constants.devBaseUrl, Constants.hwyBaseUrl, Constants.testBaseUrl};  // 默认显示的服务器地址
    private String[] websocketDomains = new String[]{Constants.testWebSocketUrl, Constants.devWebSocketUrl};   // 默认显示的Websocket地址
    private Context mContext;

    /**
     * Handed to the view model at creation; its own handleMessage only delegates to the base
     * Handler, so no message gets special handling in this class.
     */
    Handler myHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Fed every touch that reaches onTouchEvent, so the activity's touch result comes from
     * MyGestureListener.
     */
    private GestureDetector detector;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_select_server_domain;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before initView, which takes every view reference from it.
        binding  =  DataBindingUtil.setContentView(this, getLayoutView());
        mContext = this;
        initView();
    }

    private void initView(){
         
        // The view model gets the same binding and myHander; the view fields below are then pulled
        // from that binding.
        viewModel = new SelectServerDomainViewModel(context,binding,myHander);
        binding.setViewModel(viewModel);

        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);

        server_domain = binding.serverDomainEdit;
        domainNameDelete = binding.serverDomainCancel;
        domainNameDelete.setOnClickListener(this);
        server_spinner = binding.serverSpinner;

        websocket_domain = binding.websocketDomainEdit;
        websocketDomainDelete = binding.websocketDomainCancel;
        websocketDomainDelete.setOnClickListener(this);
        websocket_spinner = binding.websocketSpinner;

        detector = new GestureDetector(new MyGestureListener());

        // Runs on every layout change of the window and compares the new layout bottom with the
        // visible display frame to tell whether the soft keyboard is showing.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                Rect r = new Rect();
                //判断窗口可见区域大小
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //可见区域底部不小于布局底部时认为键盘已关闭
                if (bottom!= 0 && oldBottom!= 0 && bottom - r.bottom <= 0) {

                    // 键盘关闭后, 将输入的值加入到列表中并选中
                    String serverDomain = server_domain.getText().toString();
                    // Only a non-empty address not already in the list is appended, so repeated
                    // keyboard closes with the same text add no duplicates; the new entry is then
                    // selected, which through onItemSelected writes it back into the field.
                    if (serverDomainList != null && !TextUtils.isEmpty(serverDomain) && !serverDomainList.contains(serverDomain)) {
                        serverDomainList.add(serverDomain);
                        setSpinnerItemSelectedByValue(server_spinner, serverDomain);
                    }
                    String websocketDomain = websocket_domain.getText().toString();
                    if (websocketDomainList != null && !TextUtils.isEmpty(websocketDomain) && !websocketDomainList.contains(websocketDomain)) {
                        websocketDomainList.add(websocketDomain);
                        setSpinnerItemSelectedByValue(websocket_spinner, websocketDomain);
                    }
                }
                //否则认为键盘弹出
                else if(bottom!= 0 && oldBottom!= 0){

                }
            }
        });

        // Both calls rely on the view fields assigned above; initData installs the adapters and
        // initial selections before the text watchers are attached.
        initData();
        initListener();
    }

    private void initData(){
        // Defaults are added in array order with duplicates skipped, so the first server default
        // sits at position 0, which onItemSelected pairs with WebSocket position 0.
        for (int i = 0; i < serverDomains.length; i++) {
            if (!serverDomainList.contains(serverDomains[i])) {
                serverDomainList.add(serverDomains[i]);
            }
        }
        for (int i = 0; i < websocketDomains.length; i++) {
            if (!websocketDomainList.contains(websocketDomains[i])) {
                websocketDomainList.add(websocketDomains[i]);
            }
        }

        ServerDataAdapter mApplicationAdapter = new ServerDataAdapter(mContext);
        server_spinner.setAdapter(mApplicationAdapter);
        mApplicationAdapter.setServerDataList(serverDomainList);
        server_spinner.setOnItemSelectedListener(this);

        ServerDataAdapter mServerAdapter = new ServerDataAdapter(mContext);
        websocket_spinner.setAdapter(mServerAdapter);
        mServerAdapter.setServerDataList(websocketDomainList);
        websocket_spinner.setOnItemSelectedListener(this);

        SharedPrefsUtil.getString2(this, "domminName", Constants.appBaseUrl);
        SharedPrefsUtil.getString2(this, "wsDomainName", Constants.testWebSocketUrl);
        // Initial selection follows Constants.currentBaseUrl and Constants.currentWsUrl; if either
        // is null or not in its list, that spinner keeps its existing selection.
        setSpinnerItemSelectedByValue(server_spinner, Constants.currentBaseUrl);
        setSpinnerItemSelectedByValue(websocket_spinner, Constants.currentWsUrl);
    }

    private void initListener(){
        server_domain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field has text; clearing through onClick
                // hides it as well.
                String editText = server_domain.getText().toString();
                if(!editText.equals("")){
                    domainNameDelete.setVisibility(View.VISIBLE);
                }else{
                    domainNameDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        websocket_domain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String editText = websocket_domain.getText().toString();
                if(!editText.equals("")){
                    websocketDomainDelete.setVisibility(View.VISIBLE);
                }else{
                    websocketDomainDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches that reach the activity go to the gesture detector; a fling with vertical
        // movement returns true, other gestures false.
        return detector.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_server_domain_cancel) {  // 域名地址的清除文本框中内容
            server_domain.setText("");
            domainNameDelete.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_websocket_domain_cancel) {  // websocket地址的清除文本框中内容
            websocket_domain.setText("");
            websocketDomainDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // The child's tag is read as an Integer id; only the left area saves and closes, and false
        // is returned in every case.
        int flag = (Integer) v.getTag();
        if(TitleBar.title_left_layout_id == flag){
            saveDataOnCloseCursor();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDataOnCloseCursor();  // 将域名和websocket地址返回给调用页面
            // Returning true stops the default back handling, leaving saveDataOnCloseCursor to set
            // the result before finishing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the edit fields rather than the spinners, so typed text that never reached a list is
     * still returned; an empty field leaves its extra out of the intent while the result code is
     * still RESULT_OK.
     */
    public void saveDataOnCloseCursor(){
        String serverDomain = server_domain.getText().toString();

        Intent intent = new Intent();  // 用于封装关于返回的数据信息
        if (!TextUtils.isEmpty(serverDomain)) {
            intent.putExtra("selected_server_domain", serverDomain); // 返回选择的服务器地址
        }
        String websocketDomain = websocket_domain.getText().toString();
        if (!TextUtils.isEmpty(websocketDomain)) {
            intent.putExtra("selected_websocket_domain", websocketDomain); // 返回选择的websocket地址
        }
        setResult(Activity.RESULT_OK, intent);  // 将选择的地址封装在intent中传回调用页面
        finish(); // 销毁当前Activity
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject mTitleObject) {
        mTitleObject.mStyle = 20;
        mTitleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        mTitleObject.mTitle_text = getString(R.string.select_server_domain);
        // Routes title bar child clicks to OnChildClick.
        mTitleObject.mListener = this;
    }

    @Override
    public void getTitle(TitleBar mTitleBar) {
        this.mTitleBar = mTitleBar;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the parent's id decides which field is updated.
        if (parent != null && parent.getId() == R.id.server_spinner) {  // item的唯一id
            String selected = server_spinner.getSelectedItem().toString();
            server_domain.setText(selected);
            // Server position 0 selects WebSocket entry 0 and any other position selects entry 1;
            // with the default lists, picking the second server default (index 1) selects the
            // second WebSocket default, which can fire this method again for the WebSocket spinner
            // and rewrite its field.
            if (server_spinner.getSelectedItemPosition() == 0) {  // 下标
                websocket_spinner.setSelection(0);
            } else {
                websocket_spinner.setSelection(1);
            }
        }
        if (parent != null && parent.getId() == R.id.websocket_spinner) {
            String selected = websocket_spinner.getSelectedItem().toString();
            websocket_domain.setText(selected);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 根据值， 设置spinner默认选中:
     * @param spinner
     * @param value
     */
    public void setSpinnerItemSelectedByValue(Spinner spinner, String value){
        if (value == null) {
            return;
        }
        SpinnerAdapter apsAdapter= spinner.getAdapter(); //得到SpinnerAdapter对象
        int k= apsAdapter.getCount();
        // Compares the toString of each adapter item, so only an exact text match selects; the
        // first match wins and no match changes nothing.
        for(int i=0;i<k;i++){
            if(value.equals(apsAdapter.getItem(i).toString())){
                spinner.setSelection(i,true);// 默认选中项
                break;
            }
        }
    }

    /**
     * Minimal text adapter for both spinners; it keeps a reference to the list passed to
     * setServerDataList rather than a copy.
     */
    private class ServerDataAdapter extends BaseAdapter {
        private ArrayList<String> serverDataList = new ArrayList<String>();
        private Context context;

        public ServerDataAdapter(Context context) {
            this.context = context;
        }

        public void setServerDataList(ArrayList<String> serverDataList) {
            // A null list is ignored and the previous list kept, but observers are notified either
            // way.
            if (serverDataList != null) {
                this.serverDataList = serverDataList;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return serverDataList == null ? 0 : serverDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return serverDataList == null ? "" : serverDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Reuses convertView and its ViewHolder when given, inflating the row layout only for
            // a new view.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.selected_server_domain_item, null);
                holder.domain_name = (TextView) view.findViewById(R.id.domain_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            holder.domain_name.setText(serverDataList.get(position));
            return view;
        }
    }

    /**
     * Caches the row's TextView in the view tag so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        TextView domain_name;
    }

    private class MyGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // A fling with vertical movement in either direction is reported as handled; a purely
            // horizontal fling returns false.
            if (motionEvent.getY() > motionEvent1.getY()){
                return true;
            } else if (motionEvent.getY() < motionEvent1.getY()){
                return true;
            }
            return false;
        }
    }
}
