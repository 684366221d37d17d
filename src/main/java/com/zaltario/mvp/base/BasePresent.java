package com.zaltario.mvp.base;

/**
 * present基类
 */

public interface BasePresent {
    /**
     * This is the common detach hook shared by every presenter contract here.
     */
    public void detach();
}
