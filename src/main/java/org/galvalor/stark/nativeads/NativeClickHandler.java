package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

public class NativeClickHandler {

    public NativeClickHandler(Context context) {
    }

    /**
     * Leaves the view without a click listener and not clickable.
     */
    public void clearOnClickListener(View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
    }
}
