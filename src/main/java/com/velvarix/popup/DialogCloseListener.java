/*
 * Click listener that dismisses the AdDialog it was built for.
 */
package com.velvarix.popup;

import android.view.View;

/**
 * 返回按钮关闭弹框
 */
public class DialogCloseListener implements View.OnClickListener {

    public final AdDialog dialog;

    public DialogCloseListener(AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
