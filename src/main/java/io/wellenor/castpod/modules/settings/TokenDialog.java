/*
 * Shows the session token in a transparent, untitled dialog sized to 90 percent of the screen,
 * which its OK button closes. showDialog shows the dialog and returns it, so the caller can keep
 * it for later dismissal.
 */
package io.wellenor.castpod.modules.settings;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.databinding.ActionButtonBinding;

public class TokenDialog extends Dialog {


    public TokenDialog(Context context) {
        super(context, R.style.Theme_TransparentDialog);
        // Must run before onCreate sets the content view, because window features cannot be
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void resizeWindow() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // e.g. a 1080 x 1920 screen gives a 972 x 1728 window.
        lp.width = (int) (metrics.widthPixels * 0.90);
        lp.height =(int) (metrics.heightPixels * 0.90);
        getWindow().setAttributes(lp);
    }

    public TokenDialog showDialog() {
        show();
        return this;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_token);
        // The layout is bound from its root with this dialog as click handler, so btnOk reaches
        // onClick.
        final ActionButtonBinding binding = DataBindingUtil.bind(findViewById(R.id.lrDialogRoot));
        binding.setText(UserSession.getInstance().getToken());
        binding.setClickHandler(this);
        resizeWindow();
    }
}
