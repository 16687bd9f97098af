/*
 * Shows a modal privacy-policy dialog with two tappable bracketed titles and agree and disagree
 * controls. The constructor inflates the layout and puts a TextView built by getClickableSpan into
 * the ll_p container, inside a wrapper LinearLayout. It then gives one shared click listener to
 * both controls. Tapping a bracketed title goes through Clickable to startProtocolActivity, which
 * opens ProtocolActivity with a "type" extra of "protocol" or "privacy". Agree dismisses the
 * dialog; disagree cancels it, so a cancel listener fires only on refusal.
 */
package com.dorrofen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrofen.sdk.activity.ProtocolActivity;
import com.dorrofen.sdk.util.ResourceUtil;

public class PrivacyPolicyDialog extends Dialog implements DialogInterface {
    private Context mContext;
    private View mDialogView;
    private TextView tv_disagree;
    private LinearLayout ll_p;
    private Button bt_agree;
    private TextView mClickableText;

    private TextView tv_privacy_policy_content;

    public PrivacyPolicyDialog(Context context, Activity activity) {
        super(context, ResourceUtil.getResId(
                context,
                "style", "login_dialog"));
        mContext = context;
        mDialogView = View.inflate(
                context, ResourceUtil.getResId(context, "layout", "gasdk_dialog_privacy_policy"), null);
        //同意按钮
        bt_agree = mDialogView.findViewById(ResourceUtil.getResId(context, "id", "bt_agree"));
        //拒绝按钮
        tv_disagree = mDialogView.findViewById(ResourceUtil.getResId(context, "id", "tv_disagree"));
        ll_p = mDialogView.findViewById(ResourceUtil.getResId(context, "id", "ll_p"));

        // A wrapper layout holds the text view, and the wrapper is added to ll_p once the text is
        // set up.
        LinearLayout layout = new LinearLayout(mContext);

        mClickableText = new TextView(mContext);
        mClickableText.setClickable(true);
        mClickableText.setTextSize(12);
        layout.addView(mClickableText);
        mClickableText.setText(getClickableSpan());
        //赋予点击事件
        mClickableText.setMovementMethod(LinkMovementMethod.getInstance());
        //设置文本颜色
        mClickableText.setTextColor(Color.parseColor("#666666"));

        ll_p.addView(layout);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids are resolved when the click happens, so one listener can serve both
                // controls; a click from any other view does nothing.
                if (v.getId() == ResourceUtil.getResId(v.getContext(), "id", "bt_agree")) {
                    dismiss();
                } else if (v.getId() == ResourceUtil.getResId(v.getContext(), "id", "tv_disagree")) {
                    cancel();
                }
            }
        };

        bt_agree.setOnClickListener(onClickListener);
        tv_disagree.setOnClickListener(onClickListener);
        // With both flags off, neither an outside touch nor the back key closes the dialog, so
        // agree and disagree are the only exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(mDialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns a plain View.OnClickListener into a span. updateDrawState sets only the colour and
     * skips the super call, so the link text is not underlined.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#ffa500"));      //设置文字颜色
        }
    }

    /**
     * Builds the indented policy text and marks two clickable ranges on it: the first 《…》 opens
     * the protocol and the last 《…》 opens the privacy page. If the string has only one pair, both
     * spans cover the same range. If it has none, indexOf returns -1 and setSpan throws.
     */
    private SpannableString getClickableSpan() {

        View.OnClickListener clickListener_protocol = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProtocolActivity("protocol");
            }
        };

        View.OnClickListener clickListener_priv = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProtocolActivity("privacy");
            }
        };

        // Four U+2002 spaces indent the first line. The bracket indices below are taken from this
        // full string, so the prefix never shifts the spans.
        String text = "\u2002\u2002\u2002\u2002" + mContext.getString(ResourceUtil.getResId(mContext, "string", "privacy_policy6"));

        SpannableString spannableInfo = new SpannableString(text);
        //《》内部点击事件
        spannableInfo.setSpan(new Clickable(clickListener_protocol), text.indexOf("《"), text.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new Clickable(clickListener_priv), text.lastIndexOf("《"), text.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }

    /**
     * The type string is the only extra, and it is what tells ProtocolActivity which document was
     * asked for; the dialog stays open underneath.
     */
    private void startProtocolActivity(String type){
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(mContext, ProtocolActivity.class);
        mContext.startActivity(intent);
    }
}
