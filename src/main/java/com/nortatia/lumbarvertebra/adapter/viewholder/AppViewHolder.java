/*
 * Extends the BaseQuickAdapter view holder with typed helpers for a Fresco SimpleDraweeView, a
 * StaticLayoutView and an EditText, each finding its view by id through getView.
 */
package com.nortatia.lumbarvertebra.adapter.viewholder;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;

public class AppViewHolder extends BaseViewHolder {
    public AppViewHolder(View view) {
        super(view);
    }

    /**
     * Does nothing when the url fails TextUtil.isValidate or the view is not a SimpleDraweeView;
     * otherwise it replaces the view's controller with one built by AppPhotoConfig, passing an
     * empty BaseControllerListener.
     */
    public void setSimpleDraweeView(@IdRes int viewId, String url) {

        final View simpleDraweeView = getView(viewId);

        if (TextUtil.isValidate(url)) {
            if (simpleDraweeView instanceof SimpleDraweeView) {
                ((SimpleDraweeView) simpleDraweeView).setController(
                        AppPhotoConfig.getMainPhotoConfig(url, ((SimpleDraweeView) simpleDraweeView), new BaseControllerListener<>()
                        )
                );
            }
        }

    }

    /**
     * The id must name a StaticLayoutView, or the cast throws ClassCastException.
     */
    public void setStaticLayoutViewLayout(@IdRes int viewId, @Nullable Layout layout) {
        ((StaticLayoutView) getView(viewId)).setLayout(layout);
    }

    public void setEditViewText(@IdRes int viewId, @Nullable CharSequence text) {
        ((EditText) getView(viewId)).setText(text);
    }

    /**
     * Returns the views in the same order as the ids; no ids give an empty array, and an id that
     * does not name a StaticLayoutView throws ClassCastException.
     */
    public StaticLayoutView[] getViewsForStaticLayoutView(@IdRes int... viewId) {
        StaticLayoutView[] views = new StaticLayoutView[viewId.length];
        for (int i = 0; i < viewId.length; i++) {
            views[i] = (StaticLayoutView) getView(viewId[i]);
        }

        return views;
    }

}
