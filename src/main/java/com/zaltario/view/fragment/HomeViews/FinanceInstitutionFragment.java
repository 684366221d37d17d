/*
 * Shows one home-page section whose entries come from the HomedataBean passed in through the
 * fragment arguments. initWidget splits the child entries by whether they carry a picture. Entries
 * with a picture go into a two-column image grid, which is inflated as the header of the main
 * list. The rest fill a three-column grid of title, subtitle and tag cells. Tapping an entry in
 * either grid hands its link URL to UriUtils, and entries without a link do nothing.
 */
package com.zaltario.view.fragment.HomeViews;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.utils.ScreenUtils;
import com.elmeto.model.HomedataBean;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.google.common.base.Preconditions;
import com.zaltario.utils.Constants;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.widget.recyclerview.MarginDecoration2Row;
import com.zaltario.widget.recyclerview.MarginDecoration3Row;

import java.util.ArrayList;
import java.util.List;

public class FinanceInstitutionFragment extends BaseLazyFragment {

    private static final String TAG = "FinanceInstitutionFragment";
    /**
     * Bundle key under which newInstance stores the section bean and currentHomedataBean reads it
     * back.
     */
    private static final String ARGUMENT = "financeinstitutionfragment_argument";

    private HomedataBean mHomedata;

    private RecyclerView rv_data;

    public FinanceInstitutionFragment() {
    }

    /**
     * Creates the fragment with its bean stored as a Serializable argument; currentHomedataBean
     * fails for a fragment built without arguments, so this factory is the expected way to create
     * it.
     */
    public static FinanceInstitutionFragment newInstance(HomedataBean homedataBean) {
        FinanceInstitutionFragment fragment = new FinanceInstitutionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, homedataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; initWidget treats a null bean as a section with no entries.
        mHomedata = currentHomedataBean();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance_institution;
    }

    @Override
    protected void onCteateViewBinding(View view) {
        rv_data = view.findViewById(R.id.rv_data);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // Entries with a non-empty picture path become header tiles; every other entry, including
        // one whose picture is an empty string, goes to the main grid. A null bean or a null or
        // empty data list leaves both lists empty.
        List<HomedataBean> headData = new ArrayList<>();
        List<HomedataBean> footData = new ArrayList<>();
        if (mHomedata != null) {
            List<HomedataBean> data = mHomedata.getData();
            if (data != null && !data.isEmpty()) {
                for (HomedataBean d : data) {
                    if (!TextUtils.isEmpty(d.getPicture())) {
                        headData.add(d);
                    } else {
                        footData.add(d);
                    }
                }
            }
        }

        //对应adapter
        rv_data.setVisibility(View.VISIBLE);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_data.setLayoutManager(gridLayoutManager);
        rv_data.setHasFixedSize(true);

        // Only the picture-less entries are this adapter's data; the picture entries live inside
        // the header view.
        MyAdapter myAdapter = new MyAdapter(footData);
        rv_data.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Needs an attached activity because handleUrl is given the activity as its
                // context; an item with an empty link is ignored.
                if (getActivity() != null && adapter.getData().get(position) instanceof HomedataBean) {
                    HomedataBean item = (HomedataBean) adapter.getData().get(position);
                    if (!TextUtils.isEmpty(item.getLinkurl())) {
                        UriUtils.instance.handleUrl(getActivity(), item.getLinkurl(), new TitleParamEntity());
                    }
                }
            }
        });

        // The header is built only when at least one entry has a picture; otherwise the main grid
        // falls back to the plain three-column decoration.
        if (!headData.isEmpty()) {
            // Inflating against the list's parent with attachToRoot false gives the header
            // matching layout params without adding it to that parent; the adapter places it.
            View headView = this.getLayoutInflater().inflate(R.layout.head_view, (ViewGroup) rv_data.getParent(), false);
            RecyclerView rv_head = headView.findViewById(R.id.rv_head);

            rv_head.setHasFixedSize(true);
            GridLayoutManager headCroseManager = new GridLayoutManager(rv_data.getContext(), 2);
            rv_head.setLayoutManager(headCroseManager);
            rv_head.addItemDecoration(new MarginDecoration2Row(5));
            HeadAdapter headAdapter = new HeadAdapter(headData);
            rv_head.setAdapter(headAdapter);
            headAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (getActivity() != null && adapter.getData().get(position) instanceof HomedataBean) {
                        HomedataBean item = (HomedataBean) adapter.getData().get(position);
                        if (!TextUtils.isEmpty(item.getLinkurl())) {
                            UriUtils.instance.handleUrl(getActivity(), item.getLinkurl(), new TitleParamEntity());
                        }
                    }
                }
            });
            myAdapter.addHeaderView(headView);
            // Spacing for the main grid when a header exists: the header takes position 0, so data
            // cells start at 1 and the column arithmetic below is shifted by one.
            rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {//第一个单独
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                    // 2dp on the grid's outer edges, 4dp beside inner column edges, and 8dp under
                    // every cell, header included.
                    int paddingW = ScreenUtils.dp2px(EDRApplication.getInstance(), 2.0F);
                    int paddingH = ScreenUtils.dp2px(EDRApplication.getInstance(), 4.0F);

                    int position = parent.getChildLayoutPosition(view);

                    if (position == 0) {
                        outRect.bottom = paddingH * 2;
                    } else {
                        outRect.bottom = paddingH * 2;
                        // Worked example with three cells per row: positions 1, 4, 7 give 1, the
                        // left column (2dp left, 4dp right). Positions 2, 5 give 2, the middle
                        // (4dp each side). Positions 3, 6 give 0, the right column (4dp left, 2dp
                        // right).
                        int mo = position % 3;
                        if (mo == 1) {//靠左边
                            outRect.left = paddingW;
                            outRect.right = paddingH;
                        } else if (mo == 2) {
                            outRect.left = paddingH;
                            outRect.right = paddingH;
                        } else {
                            outRect.left = paddingH;
                            outRect.right = paddingW;
                        }
                    }
                }
            });
        } else {
            // No header here, so data starts at position 0 and the three-column decoration handles
            // spacing.
            rv_data.addItemDecoration(new MarginDecoration3Row(5));
        }
    }

    /**
     * 懒加载
     *
     * @param isVisible
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (rv_data != null) {
                rv_data.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    float padding_top = EDRApplication.getInstance().getResources().getDimension(R.dimen.paddingTop);
                                    float padding_bottom = EDRApplication.getInstance().getResources().getDimension(R.dimen.paddingBottom);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds a text cell for an entry without a picture: display name as title, description as
     * subtitle, and an optional coloured tag label.
     */
    static class MyAdapter extends BaseQuickAdapter<HomedataBean, BaseViewHolder> {

        public MyAdapter(@Nullable List<HomedataBean> data) {
            super(R.layout.adapter_home_finance_common, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomedataBean item) {
            if (item == null) {
                return;
            }
            HomedataBean.DisplayBean display = item.getDisplay();
            // Title, subtitle and tag are cleared or hidden first because cells are reused; a cell
            // whose entry has no display data or no tag would otherwise keep the previous entry's
            // text.
            helper.setText(R.id.tv_title, "");
            helper.getView(R.id.tv_subtitle).setVisibility(View.GONE);
            helper.getView(R.id.tv_tag).setVisibility(View.GONE);
            if (display != null) {
                if (!TextUtils.isEmpty(display.getName())) {
                    helper.setText(R.id.tv_title, display.getName());
                }

                TextView tv_subtitle = helper.getView(R.id.tv_subtitle);
                if (!TextUtils.isEmpty(display.getDescription())) {
                    tv_subtitle.setVisibility(View.VISIBLE);
                    tv_subtitle.setText(display.getDescription());
                } else {
                    tv_subtitle.setVisibility(View.GONE);

                }

                HomedataBean.TagBean tag = display.getTag();

                TextView tv_tag = helper.getView(R.id.tv_tag);
                if (tag != null) {
                    String label = tag.getLabel();
                    if (TextUtils.isEmpty(label)) {
                        tv_tag.setVisibility(View.GONE);
                    } else {
                        tv_tag.setVisibility(View.VISIBLE);
                        tv_tag.setText(label);


                        // Corner radii are x/y pairs for top-left, top-right, bottom-right and
                        // bottom-left, so with r = 4dp only the top-left and bottom-right corners
                        // are rounded.
                        GradientDrawable bgTag = new GradientDrawable();
                        float r = ScreenUtils.dp2px(mContext, 4.0F);
                        bgTag.setCornerRadii(new float[]{r, r, 0, 0, r, r, 0, 0});
                        String color = tag.getColor();
                        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                        // on other strings; without a colour the drawable is left with no fill
                        // colour set.
                        if (!TextUtils.isEmpty(color)) {
                            bgTag.setColor(Color.parseColor(color));
                        }
                        bgTag.setShape(GradientDrawable.RECTANGLE);
                        tv_tag.setBackground(bgTag);
                    }
                }
            }

            // Each bind installs a click listener that opens the entry's link with the adapter's
            // context; an empty link does nothing.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkurl = item.getLinkurl();
                    if (!TextUtils.isEmpty(linkurl)) {
                        UriUtils.instance.handleUrl(mContext, linkurl, new TitleParamEntity());
                    }
                }
            });
        }
    }

    /**
     * Binds a header tile that shows only the entry's picture.
     */
    static class HeadAdapter extends BaseQuickAdapter<HomedataBean, BaseViewHolder> {

        public HeadAdapter(@Nullable List<HomedataBean> data) {
            super(R.layout.adapter_home_finance_recommend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomedataBean item) {
            ImageView imageView = helper.getView(R.id.iv_bg);
            // The picture value is appended to the current base URL, so it is expected to be a
            // path relative to that base.
            Glide.with(mContext).load(Constants.currentBaseUrl + item.getPicture()).into(imageView);
        }
    }

    /**
     * Returns the bean stored by newInstance. checkNotNull throws NullPointerException with this
     * message when there are no arguments, and a missing key yields null.
     */
    private HomedataBean currentHomedataBean() {
        Bundle arguments = getArguments();
        Preconditions.checkNotNull(arguments, "Fragment arguments cannot be null");
        return (HomedataBean) arguments.getSerializable(ARGUMENT);
    }
}
