/*
 * Fixed-size dialog offering a red envelope: a heading, a centre line reading "送你一个3.00元红包" with
 * the amount and unit styled, and a confirm button. Window, button and image sizes and text sizes
 * are all scaled through PhoneUtils from fixed design values. Pressing the button and cancelling
 * the dialog both run the one listener given to the constructor, passing the button as the view.
 * It needs BossApplication.onCreate to have set PhoneUtils before the dialog is shown.
 */
package com.evvalio.lbyhq.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.R;
import com.obvelia.common.utils.PhoneUtils;

/**
 * 这个对话框是用于显示红包的
 *
 */
public class BonusDialog extends Dialog {
    private TextView tv_top;
    private TextView tv_bottom;
    private TextView tv_center;
    private Button commit;
    private ImageView top_image;
    private PhoneUtils phoneUtils;
    /**
     * Caller's listener, shared by the button and the cancel path.
     */
    private View.OnClickListener clickListener;

    public BonusDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.Theme_showdialog);
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_dialog_layout);
        // Static value set in BossApplication.onCreate; the scaling calls below need it to be
        // non-null.
        phoneUtils = BossApplication.getPhoneUtils();
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = phoneUtils.get720WScale(613);
        lp.height = phoneUtils.get720WScale(700);
        dialogWindow.setAttributes(lp);

        top_image = findViewById(R.id.top_image);
        tv_top = findViewById(R.id.tv_top);
        tv_center = findViewById(R.id.tv_center);
        tv_bottom = findViewById(R.id.tv_bottom);
        commit = findViewById(R.id.commit);
        tv_top.setTextSize(phoneUtils.getScaleTextSize(48));
        tv_bottom.setTextSize(phoneUtils.getScaleTextSize(38));
        tv_center.setTextSize(phoneUtils.getScaleTextSize(35));

        // Set first so that the styled pieces appended below follow this prefix.
        tv_center.setText("送你一个");

        // span.length() is 4 here, so the size and colour spans cover the whole "3.00"; the true
        // flag makes AbsoluteSizeSpan treat the size as dip.
        SpannableString span = new SpannableString("3.00");
        // 设置字体大小
        span.setSpan(new AbsoluteSizeSpan(phoneUtils.getScaleTextSize(78), true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体颜色
        span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.bonus_invite_code)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "元" has length 1, so the range 0 to 1 covers it exactly.
        SpannableString span1 = new SpannableString("元");
        // 设置字体大小
        span1.setSpan(new AbsoluteSizeSpan(phoneUtils.getScaleTextSize(42), true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体颜色
        span1.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.bonus_invite_code)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appending in this order gives "送你一个3.00元红包"; the trailing "红包" keeps the view's own text
        // size and colour.
        tv_center.append(span);
        tv_center.append(span1);
        tv_center.append("红包");

        // The cast requires the button's parent to be a LinearLayout; the params are changed in
        // place before the first layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commit.getLayoutParams();
        layoutParams.width = phoneUtils.get720WScale(537);
        layoutParams.height = phoneUtils.get720WScale(95);

        commit.setTextSize(phoneUtils.getScaleTextSize(40));

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) top_image.getLayoutParams();
        imageLayoutParams.height = phoneUtils.get720WScale(242);
        commit.setOnClickListener(clickListener);

        // Cancelling goes through the same listener as the button, so the caller cannot tell the
        // two apart.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clickListener.onClick(commit);
            }
        });
    }
}
