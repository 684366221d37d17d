package com.zaltario.widget.verticaltablayout;

public interface TabAdapter {

    /**
     * Number of tabs to build.
     */
    int getCount();

    QTabView.TabTitle getTitle(int position);

    QTabView.TabIcon getIcon(int position);

    /**
     * @param position position of each tab
     * @return badge of the tab
     */
    int getBadge(int position);

    /**
     * @param position position of each tab
     * @return background of the tab
     */
    int getBackground(int position);
}
