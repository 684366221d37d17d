// Stand-in for com.alibaba.android.arouter.facade.annotation.Route (ARouter): marks an activity as
// the target of a route path. Kept at run time, as the stand-in ARouter finds routes by reading
// it (there is no annotation processor or route index here).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    /** The path, "/group/name". */
    String path();
}
