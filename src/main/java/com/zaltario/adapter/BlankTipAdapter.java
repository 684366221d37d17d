/*
 * Shows a placeholder row for empty, offline or not-found states in a ListView. The row count is
 * the size of mDataList, and the placeholder layout is chosen by type rather than by any bean.
 * addData replaces the list with a single bean, so adding one bean shows exactly one placeholder
 * row. setBlankTipText and setBlankBg store the text and image that some layouts use.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.model.MonitorNewsBean;
import com.example.uilibrary.R;
import com.zaltario.view.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:空白提示界面的适配器
 */
@Deprecated
public class BlankTipAdapter  extends BaseAdapter {
    protected ArrayList<MonitorNewsBean> mDataList = new ArrayList<>();
    //界面类型，决定getView加载的布局
    private int type=0;
    private Context mContext;
    private LayoutInflater inflater;
    private String tipInfoString;
    /**
     * -1 means no custom image. Only a value above 0 is applied.
     */
    private int backgroundImage=-1;
    public BlankTipAdapter(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
    }

    public List<MonitorNewsBean> getDataList(){
        return mDataList;
    }

    public void setType(int type){
        this.type=type;
        notifyDataSetChanged();
    }
    public int getType(){
        return type;
    }
    /**
     * Clears the list before adding, so the list never holds more than the last bean.
     */
    public void addData(MonitorNewsBean newsBean){
        mDataList.clear();
        mDataList.add(newsBean);
        notifyDataSetChanged();
    }

    /**
     * Throws if position is outside the list.
     */
    public void remove(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 设置空白页面显示的文字提示
     * @param content
     */
    public void setBlankTipText(String content){
        // Does not redraw. The text takes effect the next time getView runs.
        this.tipInfoString=content;
    }

    /**
     * 设置空白页面显示的背景图片
     * @param resId
     */
    public void setBlankBg(int resId){
        // Like the tip text, this is read only by the next getView, and only by type 6.
        this.backgroundImage=resId;
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null on an empty list instead of throwing, but a position past the end of a
        // non-empty list still throws.
        if (mDataList != null && mDataList.size() > 0) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores position and data, and inflates a new view on every call for types 0 to 7. For any
     * other type the convertView is returned as passed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View failLayout=convertView;
        // Types 0 and 4 use the same layout and logic. They show the custom tip text only when it
        // is non-empty.
        if(type==0){
            failLayout = inflater.inflate(R.layout.layout_blanktip_monitor, null);
            TextView tipInfo = (TextView) failLayout.findViewById(R.id.tip_info);
            if(!TextUtils.isEmpty(tipInfoString)){
                tipInfo.setText(tipInfoString);
            }
        }else if(type==1){
            failLayout = inflater.inflate(R.layout.layout_blanktip_no_net, null);
        }else if(type==2){
            failLayout = inflater.inflate(R.layout.layout_blanktip_house, null);
        }else if(type==3){
            failLayout = inflater.inflate(R.layout.layout_blanktip_groupeditor, null);
        }else if(type==4){
            failLayout = inflater.inflate(R.layout.layout_blanktip_monitor, null);
            TextView tipInfo = (TextView) failLayout.findViewById(R.id.tip_info);
            if(!TextUtils.isEmpty(tipInfoString)){
                tipInfo.setText(tipInfoString);
            }
        }else if(type==5){
            failLayout = inflater.inflate(R.layout.layout_blanktip_not_find, null);
            TextView tipInfo = (TextView) failLayout.findViewById(R.id.tip_info);
            if(!TextUtils.isEmpty(tipInfoString)){
                tipInfo.setText(tipInfoString);
            }
        }else if(type==6){ //关联搜索数据为空
            // Type 6 shows tips only when custom text is set, and replaces the image only when a
            // resource id above 0 is set.
            failLayout = inflater.inflate(R.layout.layout_relation_search_nodata, null);
            final TextView tips = (TextView) failLayout.findViewById(R.id.tips);
            final ImageView imageView = (ImageView) failLayout.findViewById(R.id.iv_image);
            if(!TextUtils.isEmpty(tipInfoString)){
                tips.setText(tipInfoString);
                tips.setVisibility(View.VISIBLE);
            }
            if(backgroundImage>0){
                imageView.setBackgroundResource(backgroundImage);
            }

        }else if(type==7){ //搜索不到相关内容
            failLayout = inflater.inflate(R.layout.layout_search_nodata, null);
            TextView tv_feedback=(TextView) failLayout.findViewById(R.id.tv_feedback);
            tv_feedback.setText(Html.fromHtml("<font color='#1482f0'>点击反馈</font>"));
            // Type 7 turns the feedback text into a link that opens ChatActivity with a plain
            // explicit Intent.
            tv_feedback.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ChatActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
        return failLayout;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
