/*
 * Collects the main view and the ad-choice container id through its Builder;
 * StaticNativeViewHolder then looks the container up inside the main view.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * The game's views that a native ad binds to.
 */
public class ViewBinder {
    final View mainView;
    final int adChoiceViewGroupId;

    private ViewBinder(Builder builder) {
        mainView = builder.mainView;
        adChoiceViewGroupId = builder.adChoiceViewGroupId;
    }

    public static class Builder {
        private final View mainView;
        /**
         * The main view is fixed when the Builder is created, while this id may be set any number
         * of times before build, and the last value wins.
         */
        private int adChoiceViewGroupId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder adChoiceViewGroupId(int id) {
            adChoiceViewGroupId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
