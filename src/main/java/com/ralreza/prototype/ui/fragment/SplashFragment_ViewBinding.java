/*
 * Binds the splash image, the ads container and the license layout from the inflated view into
 * SplashFragment's fields, after the base binding has bound its own views. unbind nulls the three
 * fields before calling the base unbind. A second unbind throws IllegalStateException because
 * target is already null.
 */
package com.ralreza.prototype.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.ralreza.library.widget.HLImageView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;

public class SplashFragment_ViewBinding extends BaseFragment_ViewBinding {

    private SplashFragment target;

    @UiThread
    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        super(target, source);

        this.target = target;

        target.splashImg = Utils.findRequiredViewAsType(source, R.id.splash_img, "field 'splashImg'", HLImageView.class);
        target.adsParent = Utils.findRequiredViewAsType(source, R.id.adsRl, "field 'adsParent'", ViewGroup.class);
        // The license layout is bound as a plain View, so only its presence is checked, not its
        // type.
        target.mLicenseLayout = Utils.findRequiredView(source, R.id.layout_license, "field 'mLicenseLayout'");
    }

    @Override
    public void unbind() {
        SplashFragment target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.splashImg = null;
        target.adsParent = null;
        target.mLicenseLayout = null;

        super.unbind();
    }
}
