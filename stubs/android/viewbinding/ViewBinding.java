// Stand-in for android.viewbinding.ViewBinding (com.android.databinding:viewbinding), which is
// not served: the one interface generated bindings implement.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    View getRoot();
}
