/*
 * Upgrade prompt dialog with a fixed scaled size, a heading, a multi-line message with a green
 * "98%", and an upgrade button placed in a container alongside a progress bar. A tap on the button
 * goes to clickListener; cancelling goes to cancelListener with the button as the view. After the
 * dialog is shown, updateProgress is the only way the caller changes its state: -1 marks the start
 * of a download, 100 marks completion, and any other value is shown as a percentage. Views are
 * looked up in onCreate, so updateProgress works only once the dialog has been shown.
 */
package com.evvalio.lbyhq.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.R;
import com.obvelia.common.utils.PhoneUtils;

public class UpdateDialog extends Dialog {
    private TextView tv_top;
    private TextView tv_center;
    private Button commit;
    private ImageView top_image;
    private PhoneUtils phoneUtils;
    private View.OnClickListener clickListener;
    View.OnClickListener cancelListener;

    /**
     * This container, not the button itself, gets the scaled width and height.
     */
    private RelativeLayout commit_rl;
    private ProgressBar download_progressBar;

    public UpdateDialog(Context context, View.OnClickListener clickListener, View.OnClickListener cancelListener) {
        super(context, R.style.Theme_showdialog);
        this.clickListener = clickListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        phoneUtils = BossApplication.getPhoneUtils();
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = phoneUtils.get720WScale(600);
        lp.height = phoneUtils.get720WScale(700);
        dialogWindow.setAttributes(lp);

        download_progressBar = findViewById(R.id.download_progressBar);
        top_image = findViewById(R.id.top_image);
        tv_top = findViewById(R.id.tv_top);
        tv_center = findViewById(R.id.tv_center);
        commit_rl = findViewById(R.id.commit_rl);
        // The bottom text view in this layout is hidden for this dialog.
        findViewById(R.id.tv_bottom).setVisibility(View.GONE);
        commit = findViewById(R.id.commit);
        tv_top.setTextSize(phoneUtils.getScaleTextSize(35));
        tv_center.setTextSize(phoneUtils.getScaleTextSize(28));
        tv_top.setTextColor(getContext().getResources().getColor(R.color.black_grey));
        tv_center.setTextColor(getContext().getResources().getColor(R.color.dark_grey));
        LinearLayout.LayoutParams centerlayoutParams = (LinearLayout.LayoutParams) tv_center.getLayoutParams();
        // These margins are scaled with getScaleTextSize, not get720WScale.
        centerlayoutParams.bottomMargin = phoneUtils.getScaleTextSize(50);
        centerlayoutParams.topMargin = phoneUtils.getScaleTextSize(10);

        LinearLayout.LayoutParams tv_toplayoutParams = (LinearLayout.LayoutParams) tv_top.getLayoutParams();
        tv_toplayoutParams.bottomMargin = phoneUtils.getScaleTextSize(30);
        tv_toplayoutParams.topMargin = phoneUtils.getScaleTextSize(50);

        tv_top.setText("我们升级了，快来试试吧");
        tv_center.setText("礼券太虚，提现才真！\n最新版本，看广告赚钱！玩应用赚钱！\n能领优惠券！能提支付宝！\n已有");

        // Length 3, so the green span covers the whole "98%".
        SpannableString spanString = new SpannableString("98%");
        // 设置字体颜色
        spanString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.novice_green)), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The message reads "...已有98%的用户升级！" followed by a line break, with only "98%" in green.
        tv_center.append(spanString);
        tv_center.append("的用户升级！\n");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commit_rl.getLayoutParams();
        layoutParams.width = phoneUtils.get720WScale(400);
        layoutParams.height = phoneUtils.get720WScale(80);

        commit.setTextSize(phoneUtils.getScaleTextSize(40));
        commit.setText("立即升级");
        commit.setBackgroundResource(R.drawable.item_botton_bg_selector);

        commit.setOnClickListener(clickListener);

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) top_image.getLayoutParams();
        imageLayoutParams.height = phoneUtils.get720WScale(307);
        top_image.setBackgroundResource(R.drawable.update_top);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The button is passed as the view, the same as for a click.
                cancelListener.onClick(commit);
            }
        });

    }

    /**
     * Maps download states onto the button and bar: -1 means the download has started, 100 means
     * it is done, and anything else is taken as a percentage.
     */
    public void updateProgress(int progress) {
        if (progress == -1) {
            // At the start the button's background is cleared and its label set to "2%", while the
            // bar moves to 1 before any real progress arrives.
            commit.setBackgroundColor(Color.TRANSPARENT);
            commit.setText("2%");
            download_progressBar.setProgress(1);
        } else if (progress == 100) {
            // On completion the button background is restored and the bar reset to 0, so the
            // button looks tappable again to install.
            commit.setText("立即安装");
            commit.setBackgroundResource(R.drawable.item_botton_bg_selector);
            download_progressBar.setProgress(0);
        } else {
            // Any other value is used as given; for example 45 shows "45%" and sets the bar to 45,
            // and values outside 0 to 100 are not clamped here.
            commit.setText(progress + "%");
            download_progressBar.setProgress(progress);
        }
    }
}
