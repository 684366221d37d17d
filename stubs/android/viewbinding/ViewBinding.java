// Stand-in for android.viewbinding.ViewBinding of com.android.databinding:viewbinding (not served),
// the interface that the data binding library's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
