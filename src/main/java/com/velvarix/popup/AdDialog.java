/*
 * Shows one popup advert and reports on it. The constructor sizes the image area from the advert's
 * "w" and "h" values, loads the image and logo, and attaches the close and click listeners. An
 * impression is uploaded each time the dialog starts, and the listener gets onClose each time it
 * stops. The constructor throws JSONException when "h", "w" or "imageURL" is missing, before the
 * dialog can be shown. The static accessors let DialogClickListener reach the listener and
 * context.
 */
package com.velvarix.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvarix.R;
import com.velvarix.core.AdUtils;
import com.velvarix.core.LogReporter;
import com.velvarix.util.OPENListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog extends Dialog {

    public JSONObject advertData;
    public OPENListener listener;
    public Context context;
    public RelativeLayout areaLayout;
    public ImageView imageView;
    public ScrollView logoScroll;
    public TextView logoText;
    public ImageView backButton;

    public AdDialog(Context context, OPENListener listener, JSONObject jsonObject) throws JSONException {
        super(context, R.style.VelvaRixDialogStyle);
        this.context = context;
        this.listener = listener;
        this.advertData = jsonObject;
        setContentView(R.layout.view_dialog);
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        double screenWidth = dm.widthPixels;
        double screenHeight = dm.heightPixels;
        // The area is 80% of the screen width. For example, a 1080 px wide screen gives 864 px.
        double areaWidth = screenWidth - screenWidth * 0.2;
        areaLayout = findViewById(R.id.rl_area_one);
        imageView = findViewById(R.id.iv_one);
        logoScroll = findViewById(R.id.sv_logo);
        logoText = findViewById(R.id.tv_logo);
        backButton = findViewById(R.id.iv_back);
        ViewGroup.LayoutParams params = areaLayout.getLayoutParams();
        params.width = (int) areaWidth;
        params.height = (int) screenHeight;
        // The height keeps the advert's aspect ratio. The cast to double stops integer division
        // from dropping the fraction. For example, h=400 and w=600 with a width of 864 give
        // 400/600*864 = 576 px. This value replaces the screen height set just before.
        params.height = (int) ((double) jsonObject.getInt("h") / jsonObject.getInt("w") * params.width);
        areaLayout.setLayoutParams(params);
        // 返回按钮关闭广告
        backButton.setOnClickListener(new DialogCloseListener(this));
        // 设置点击事件
        imageView.setOnClickListener(new DialogClickListener(this, jsonObject));
        // 加载图片
        AdUtils.loadImage(this.context, imageView, jsonObject.getString("imageURL"));
        // 显示logo
        AdUtils.showLogo(logoScroll, logoText);
        // 不可以点掉弹框
        setCanceledOnTouchOutside(false);
        // A transparent window background means only the laid-out advert area is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Gives DialogClickListener the listener it calls onClick on.
     */
    public static OPENListener getAdListener(AdDialog dialog) {
        return dialog.listener;
    }

    public static Context getAdContext(AdDialog dialog) {
        return dialog.context;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start, so a dialog that is hidden and started again uploads another
            // impression. A missing "bidId" or "advertId" is only printed.
            LogReporter.getInstance().uploadImpression("http://report.example/sdk_imp_log", advertData.getString("bidId"), advertData.getString("advertId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onClose whenever the dialog stops. The advert data stays for the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        // This also fires after DialogClickListener dismisses the dialog, so opening a link still
        // ends in onClose.
        listener.onClose();
    }
}
