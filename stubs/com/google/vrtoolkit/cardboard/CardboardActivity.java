/*
 * Stand-in for the Cardboard SDK's CardboardActivity (the SDK is not served by any registry).
 * It forwards the activity's resume, pause and destroy to the CardboardView set as its content.
 */
package com.google.vrtoolkit.cardboard;

import android.app.Activity;
import android.view.View;

public class CardboardActivity extends Activity {
    private CardboardView mCardboardView;

    @Override
    public void setContentView(View view) {
        if (view instanceof CardboardView) {
            mCardboardView = (CardboardView) view;
        }
        super.setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCardboardView != null) {
            mCardboardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mCardboardView != null) {
            mCardboardView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mCardboardView != null) {
            mCardboardView.shutdown();
        }
        super.onDestroy();
    }
}
