package com.zaltario.widget.recyclerview.swipe;

import android.view.View;

/**
 * Click on a row of a SwipeMenuRecyclerView (on its content, not on its menu).
 */
public interface SwipeItemClickListener {

    void onItemClick(View itemView, int position);
}
