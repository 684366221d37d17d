/*
 * Full-screen, swipeable preview of the images in the shared static list Bimp.selectedImages,
 * opened at the index passed in the "ID" extra. Each bitmap gets a zoomable PhotoView built once
 * in init. The adapter serves those prebuilt views, and the title shows the current position over
 * the total. The right title button deletes the current image from both the shared list and the
 * pager and adjusts Bimp.selectedCount. Other screens reading Bimp therefore see the deletion.
 */
package com.zaltario.view.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.uilibrary.R;
import com.zaltario.utils.Bimp;
import com.zaltario.view.activity.BaseActivity;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.zoom.PhotoView;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    /**
     * Zero-based index of the shown page; the title displays location + 1.
     */
    private int location = 0;

    private ViewPager viewPager;

    private MyPageAdapter adapter;

    private ArrayList<View> listViews = null;

    private TitleBar mTitleBar;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void onCreateBinding() {
        setContentView(getLayoutView());
        init();
    }

    private void init() {

        // With "ID" = 2 and five selected images, the title starts as "3/5".
        location = getIntent().getIntExtra("ID", 0);

        viewPager = findViewById(R.id.gallery);
        mTitleBar = findViewById(R.id.nav_title_bar);
        mTitleBar.initTitle(this, this);
        mTitleBar.tv_title.setText((location + 1) + "/" + Bimp.selectedImages.size());


        // The listener is attached before the adapter; location changes only on page selection.
        viewPager.setOnPageChangeListener(pageChangeListener);


        // One view per bitmap in list order, so index i in listViews matches index i in
        // Bimp.selectedImages; deletion relies on this.
        for (int i = 0; i < Bimp.selectedImages.size(); i++) {
            initListViews(Bimp.selectedImages.get(i).getBitmap());
        }

        // With no selected images, listViews stays null and the adapter reports a count of 0.
        adapter = new MyPageAdapter(listViews);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.h_10));

        int id = getIntent().getIntExtra("ID", 0);
        // Opens on the page requested by the caller, the same index used for the title above.
        viewPager.setCurrentItem(id);

    }

    /**
     * Creates the list on first use, then appends a black-backed, full-size PhotoView for the
     * bitmap.
     */
    private void initListViews(Bitmap bm) {
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(Color.BLACK);
        img.setImageBitmap(bm);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listViews.add(img);


    }

    /**
     * Serves a list of prebuilt views and caches its size; after the list changes, setListViews
     * must run before notifyDataSetChanged so getCount is current.
     */
    class MyPageAdapter extends PagerAdapter {
        private ArrayList<View> listViews;

        private int size;

        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;

            // A null list yields size 0.
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {
            return size;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listViews.get(position % size));

        }

        /**
         * Adds the prebuilt view at child index 0 and returns the view itself as the page key; any
         * exception from addView is ignored and the view is still returned.
         */
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(listViews.get(position % size), 0);
            } catch (Exception e) {

            }

            return listViews.get(position % size);

        }

        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so a deleted
            // image disappears at once.
            return PagerAdapter.POSITION_NONE;
        }

        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            // Only the index is stored here; the title is refreshed in onPageScrollStateChanged,
            // such as when the pager settles to idle.
            location = position;
        }

        public void onPageScrollStateChanged(int state) {
            mTitleBar.tv_title.setText((location + 1) + "/" + Bimp.selectedImages.size());
        }


        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    };


    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject to) {
        to.mStyle = 8212;
        to.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        to.mRightDrawable = getResources().getDrawable(R.drawable.plugin_camera_del_unfocused);
        to.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        this.mTitleBar = titleBar;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag set by TitleBar identifies which side was clicked.
        int tag = (Integer) v.getTag();
        switch (tag) {
            // 左侧返回按钮
            case TitleBar.title_left_layout_id:
                finish();
                break;
            // 右侧删除按钮
            case TitleBar.title_right_layout_id:
                // Deleting the only image empties the shared selection, resets the count to 0 and
                // closes the screen.
                if (listViews.size() == 1) {
                    Bimp.selectedImages.clear();
                    Bimp.selectedCount = 0;
                    finish();
                } else {
                    Bimp.selectedImages.remove(location);
                    Bimp.selectedCount--;
                    // Detaches all pages so the views can be added again when the adapter rebuilds
                    // them.
                    viewPager.removeAllViews();
                    listViews.remove(location);
                    // Keeps location in range: with three images, deleting index 2 leaves size 2,
                    // so location becomes 1 and the title reads "2/2".
                    if (location >= listViews.size()) {
                        location = listViews.size() - 1;
                    }
                    adapter.setListViews(listViews);
                    mTitleBar.tv_title.setText((location + 1) + "/" + Bimp.selectedImages.size());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Returns false for every tag, including tags outside the two handled cases.
        return false;
    }


}
