/*
 * Shows a short text message in a transparent window on a second display, as a toast-like overlay.
 * The constructor inflates the layout and builds the Presentation at once; when fewer than two
 * displays exist, mInitialized stays false and show3DToast does nothing. Each show sets the text,
 * fades the view in and schedules mRunnable after ANIM_DURATION, which fades the view out and
 * dismisses the window when the fade ends. destroy dismisses and releases the presentation.
 */
package com.lge.gallery.vr.widget;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lge.gallery.vr.R;

public class VrPopupToastView {

    private static final String PRESENTATION_WINDOW_TITLE = "LGVR_3D_overlay";
    private static final long ANIM_DURATION = 3000;
    private Context mContext;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper, and
     * mRunnable runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private boolean mInitialized;
    private Presentation mPresentation;
    private View mView;
    /**
     * Checks that the presentation still exists and is showing, so a callback that fires after
     * destroy() or a dismissal does nothing.
     */
    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mPresentation != null && mPresentation.isShowing()) {
                fadeoutPresentation();
            }
        }
    };

    public VrPopupToastView(Context context) {
        mContext = context;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.vr_popup_toast, null, false);

        // The toast is presented on the secondary display, if one exists
        DisplayManager displayManager = (DisplayManager) mContext
                .getSystemService(Context.DISPLAY_SERVICE);
        Display targetDisplay = null;
        Display[] display = displayManager.getDisplays(null);
        // Only the second entry of the display list is used; with a single display targetDisplay
        // stays null.
        if (display.length >= 2) {
            targetDisplay = display[1];
        }

        if (targetDisplay == null) {
            // Leaves mPresentation null; show3DToast checks this flag before touching it.
            mInitialized = false;
        } else {
            mPresentation = new Presentation(mContext, targetDisplay);
            // Starts from the presentation window's own attributes, so it keeps its presentation type.
            LayoutParams params = mPresentation.getWindow().getAttributes();
            params.setTitle(PRESENTATION_WINDOW_TITLE);
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.gravity = gravity;
            mPresentation.getWindow().setAttributes(params);
            mPresentation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPresentation.setContentView(mView);
            mInitialized = true;
        }
    }

    public void show3DToast(String message) {
        if (mInitialized) {
            TextView textview = mView.findViewById(R.id.toast_message);
            textview.setText(message);
            mPresentation.show();
            mView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
            // Dropping the pending fade before re-posting restarts the timer: a second call 2000
            // ms after the first keeps the toast up a full 3000 ms after the second call, instead
            // of fading 1000 ms later.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, ANIM_DURATION);
        }
    }

    private void fadeoutPresentation() {
        Animation ani = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
        mView.startAnimation(ani);
        ani.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade takes time, so destroy() may already have dismissed and cleared the
                // presentation when it ends.
                if (mPresentation != null && mPresentation.isShowing()) {
                    mPresentation.dismiss();
                }
            }
        });
    }

    public void destroy() {
        // The pending fade callback stays posted, but its null check makes it harmless.
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }
}
