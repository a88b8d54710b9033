/*
 * Turns messages posted by DialogRequestCallback into dialog actions. What 1 carries the advert
 * data object and shows an AdDialog. What 2 carries a map with "code" and "message" and passes it
 * to the listener's onNo. Any other what value is ignored.
 */
package com.velvarix.popup;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.velvarix.dialog.OPENDialogView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates it. That is
 * where the dialog is built and shown.
 */
public class DialogHandler extends Handler {

    public final OPENDialogView dialogView;

    public DialogHandler(OPENDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                try {
                    // If the constructor throws, no dialog is shown and the listener gets onNo.
                    AdDialog dialog = new AdDialog(dialogView.context, dialogView.listener, (JSONObject) msg.obj);
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogView.listener.onNo(70001, e.toString());
                }
                break;
            case 2:
                // The map must hold an Integer under "code" and a String under "message", as
                // DialogRequestCallback puts them.
                Map<String, Object> error = (Map<String, Object>) msg.obj;
                dialogView.listener.onNo((Integer) error.get("code"), (String) error.get("message"));
                break;
        }
    }
}
