/*
 * Handles a contact button chosen by an index: 0 opens the app rating, 1 opens a mail to the
 * developers.
 */
package shop;

import android.app.Activity;
import android.view.View;

import com.draralix.CameraApp.AppUtils;

/**
 * The store's contact buttons: 0 rates the app, 1 mails us.
 */
public class ButtonClickListener implements View.OnClickListener {
    final Activity activity;
    final int which;

    public ButtonClickListener(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        // Any other index does nothing when clicked.
        if (which == 0) {
            AppUtils.rateApp(activity);
        } else if (which == 1) {
            AppUtils.mailUs(activity);
        }
    }
}
