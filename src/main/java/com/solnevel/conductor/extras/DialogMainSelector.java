/*
 * A dialog that offers a fixed set of mail choices and reports the one picked to an optional
 * MailSelectorListener. Each of the five text views shares one click handler that passes on its
 * own displayed text, while the "other" button passes an empty string. Every choice closes the
 * dialog, whether or not a listener is set.
 */
package com.solnevel.conductor.extras;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnevel.conductor.R;

public class DialogMainSelector extends Dialog {

    private TextView tvHotmail, tvGmail, tvYahoo, tvOutlook, tvMail;
    private Button btnOtro;
    private MailSelectorListener mailSelectorListener;

    public DialogMainSelector(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_mail_selector);
        // The transparent window background lets the layout's own shapes show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvHotmail = findViewById(R.id.tvHotmail);
        tvGmail = findViewById(R.id.tvGmail);
        tvYahoo = findViewById(R.id.tvYahoo);
        tvOutlook = findViewById(R.id.tvOutlook);
        tvMail = findViewById(R.id.tvMail);
        btnOtro = findViewById(R.id.btnOtro);

        // This handler is attached only to TextViews, so the cast is safe and the text reported is
        // whatever the layout shows for that option.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvText = (TextView) v;
                if (mailSelectorListener != null)
                    mailSelectorListener.onMainSelected(tvText.getText().toString());
                dismiss();
            }
        };
        tvHotmail.setOnClickListener(onClickListener);
        tvGmail.setOnClickListener(onClickListener);
        tvYahoo.setOnClickListener(onClickListener);
        tvOutlook.setOnClickListener(onClickListener);
        tvMail.setOnClickListener(onClickListener);
        // An empty string tells the listener that none of the listed options was chosen.
        btnOtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mailSelectorListener != null)
                    mailSelectorListener.onMainSelected("");
                dismiss();
            }
        });
    }

    public MailSelectorListener getMailSelectorListener() {
        return mailSelectorListener;
    }

    public void setMailSelectorListener(MailSelectorListener mailSelectorListener) {
        this.mailSelectorListener = mailSelectorListener;
    }

    public interface MailSelectorListener {
        void onMainSelected(String mail);
    }
}
