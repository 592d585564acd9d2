package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a ViewBinder, looked up in its main view.
 */
public class StaticNativeViewHolder {
    public View mainView;
    public ViewGroup adChoiceViewGroup;

    static StaticNativeViewHolder fromViewBinder(ViewBinder viewBinder) {
        StaticNativeViewHolder holder = new StaticNativeViewHolder();
        holder.mainView = viewBinder.mainView;
        View adChoice = viewBinder.mainView.findViewById(viewBinder.adChoiceViewGroupId);
        if (adChoice instanceof ViewGroup) {
            holder.adChoiceViewGroup = (ViewGroup) adChoice;
        }
        return holder;
    }

    /**
     * The views that take the ad's clicks.
     */
    public List<View> getViewList() {
        List<View> views = new ArrayList<>();
        if (mainView != null) {
            views.add(mainView);
        }
        return views;
    }
}
