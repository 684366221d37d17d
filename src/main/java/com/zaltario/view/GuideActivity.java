/*
 * First-run guide with three inflated image pages in a ViewPager, a depth page transformer, a row
 * of three dots, and a sliding indicator image that follows the scroll. Once layout is done, the
 * distance between the first two dots is measured. The page scroll callbacks then move the
 * indicator by that distance times the fractional page position. The "experience" button shows
 * only on the third page; it opens LoginActivity and closes the guide.
 */
package com.zaltario.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.zaltario.interfaces.DepthPageTransformer;
import com.zaltario.view.activity.BaseActivity;
import com.zaltario.view.activity.LoginActivity;
import com.zaltario.widget.StatusBarCompat;

import java.io.InputStream;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ImageView btn_experience;
    private ImageView[] views;
    private int[] imgRes;

    private LinearLayout ll_dot_layout;
    private int dotDistance;
    private ImageView iv_rect_dot;

    private ArrayList<View> mImageViewList;

    private ImageView first_dot;
    private ImageView second_dot;
    private ImageView third_dot;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreateBinding() {
        setStatusBar(false);
        StatusBarCompat.setStatusTranslucent(this);

        setContentView(getLayoutView());
        init();
    }

    private void init() {
        // initView also runs initData, so the pages, dots and listeners exist before the adapter
        // below is installed.
        initView();

        // Stores the "first_open_new" preference as false as soon as the guide opens, before the
        // user reaches the last page.
        SharedPrefsUtil.saveBoolean(context, "first_open_new", false);
        // Sets a fresh adapter over the same three views, replacing the one installed in initData.
        mViewPager.setAdapter(new GuidePagerAdapter(mImageViewList));
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        btn_experience = (ImageView) findViewById(R.id.btn_experience);
        btn_experience.setOnClickListener(new goMainListener());

        ll_dot_layout = (LinearLayout) findViewById(R.id.ll_dot_layout);
        iv_rect_dot = (ImageView) findViewById(R.id.iv_rect_dot);
        initData();
    }

    private void initData() {
        // The list order is the page order; index 2 is the last page, which the scroll listener
        // checks for.
        mImageViewList = new ArrayList<>();

        // 初始化引导图片列表
        LayoutInflater mLi = getLayoutInflater();
        mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.guide_image_first, null);
        View view2 = mLi.inflate(R.layout.guide_image_second, null);
        View view3 = mLi.inflate(R.layout.guide_image_third, null);

        mImageViewList.add(view1);
        mImageViewList.add(view2);
        mImageViewList.add(view3);

        mViewPager.setAdapter(new GuidePagerAdapter(mImageViewList));

        // 初始化小圆点
        addDots();

        // 滑动点的移动实现
        moveDots();

        // 页面切换效果
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Adds three identical dot images to ll_dot_layout, each with a 20dp right margin, so adjacent
     * dots sit one dot width plus 20dp apart.
     */
    private void addDots() {
        // 初始化小圆点
        first_dot = new ImageView(this);
        first_dot.setImageResource(R.drawable.ic_guide_dot);

        // 小圆点之间的间距
        int padding = ScreenUtils.dp2px(context, 20.0F);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, padding, 0);
        ll_dot_layout.addView(first_dot, layoutParams);

        second_dot = new ImageView(this);
        second_dot.setImageResource(R.drawable.ic_guide_dot);

        ll_dot_layout.addView(second_dot, layoutParams);

        third_dot = new ImageView(this);
        third_dot.setImageResource(R.drawable.ic_guide_dot);

        ll_dot_layout.addView(third_dot, layoutParams);
    }


    // 滑动点的移动实现
    private void moveDots() {
        // 布局完成后计算相邻两个小圆点之间的距离
        iv_rect_dot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移动dp的距离
                dotDistance = ll_dot_layout.getChildAt(1).getLeft() - ll_dot_layout.getChildAt(0).getLeft();
                // The gap between the left edges of the first two dots is the step for one page.
                // The listener removes itself after the first layout pass, so the value is
                // measured once. Until then dotDistance is 0 and the indicator stays at the left
                // edge.
                iv_rect_dot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // OnPage监听变化
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            /**
             * positionOffset    :     当前页面偏移的百分比
             * positionOffsetPixels :  当前页面偏移的[像素]位置
             */
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //处理小黄点偏移
                float leftMagin = (position + positionOffset) * dotDistance;
                // Example: with dotDistance 40px, position 0 and offset 0.5 give a left margin of
                // 20px, halfway between the first two dots. The indicator must sit in a
                // RelativeLayout for this cast to hold.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_rect_dot.getLayoutParams();
                params.leftMargin = (int)leftMagin;
                iv_rect_dot.setLayoutParams(params);
                // position is the page at the left of the scroll, so it stays 1 while dragging
                // from page 1 toward page 2. The button appears once page 2 fills the screen and
                // hides as soon as a drag back begins.
                if(position == 2){
                    btn_experience.setVisibility(View.VISIBLE);
                }
                if (position != 2){
                    if (btn_experience.getVisibility() == View.VISIBLE){
                        btn_experience.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator to the selected page's dot, dropping any fractional part
                // left from the scroll.
                float leftMagin = position * dotDistance;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_rect_dot.getLayoutParams();
                params.leftMargin = (int)leftMagin;
                iv_rect_dot.setLayoutParams(params);
                if(position == 2){
                    btn_experience.setVisibility(View.VISIBLE);
                }
                if (position != 2){
                    if (btn_experience.getVisibility() == View.VISIBLE){
                        btn_experience.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    private void initImageRes() {
        imgRes = new int[] { R.drawable.icon_guide_0,
                R.drawable.icon_guide_1, R.drawable.icon_guide_2
        };
        views = new ImageView[imgRes.length];
        for (int i = 0; i < imgRes.length; i++) {
            ImageView imageView = new ImageView(this);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            InputStream is = this.getResources().openRawResource(imgRes[i]);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            views[i] = imageView;
        }
    }

    private void setOnPageChangeListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int j = 0; j < views.length; j++) {
                    if (position == views.length - 1) {
                        views[j].setOnClickListener(new goMainListener());
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Both branches return false without calling super, so Activity's default key handling is
        // skipped for every key.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            return false;
        } else
            return false;
    }

    /**
     * Each page is one of the pre-inflated views. instantiateItem adds it to the pager and returns
     * the view itself as the key, so isViewFromObject is a plain identity check and destroyItem
     * removes the same view by position.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private ArrayList<View> dataList;

        public GuidePagerAdapter(ArrayList<View> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(dataList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(dataList.get(position));
            return dataList.get(position);
        }
    }

    private class goMainListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            // Fade animations replace the default transition into LoginActivity.
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            // Finishing after the start takes the guide off the back stack, so back from login
            // does not return to it.
            finish();
        }
    }
}
