/*
 * Generic view side of the contracts; each view receives its T through set.
 */
package com.zaltario.mvp.base;

public interface BaseView<T>   {

    void set(T t);

}
