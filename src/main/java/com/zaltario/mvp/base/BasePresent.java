package com.zaltario.mvp.base;

/**
 * present基类
 */

public interface BasePresent {
    /**
     * This is the common start hook shared by every presenter contract here.
     */
    public void start();
}
