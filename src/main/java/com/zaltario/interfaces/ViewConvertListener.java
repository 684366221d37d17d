package com.zaltario.interfaces;

import com.zaltario.view.Dialog.BaseDialog;
import com.zaltario.view.Dialog.ViewHolder;

/**
 * Fills in the views of a CommonDialog once its layout is inflated.
 */
public interface ViewConvertListener {
    void convertView(ViewHolder holder, BaseDialog dialog);
}
