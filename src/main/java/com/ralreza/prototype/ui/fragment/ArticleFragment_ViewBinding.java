/*
 * Finds each view the fragment needs in the inflated layout, stores it in the fragment's fields,
 * and forwards clicks on the toggle, first-channel tip and hot icon to the fragment's single
 * onClick. ButterKnife's required lookup fails when an id is missing or the view has the wrong
 * type. unbind undoes all of this exactly once: it nulls the fragment fields, removes the three
 * listeners, then lets the base binding clean up.
 */
package com.ralreza.prototype.ui.fragment;

import android.support.annotation.UiThread;
import android.support.design.R;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLLinearLayout;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;
import com.ralreza.prototype.ui.widget.NavigationLayout;

public class ArticleFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArticleFragment target;

  /**
   * The three click targets are kept so unbind can remove the listeners from the same views they
   * were set on.
   */
  private View toggleClickTarget;

  private View firstChlTipClickTarget;

  private View hotClickTarget;

  @UiThread
  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", HLLinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.id1, "field 'linearLayout'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.tabs, "field 'tabLayout'", NavigationLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.toggle, "field 'toggleView' and method 'onClick'");
    target.toggleView = view;
    toggleClickTarget = view;
    // The debouncing listener ignores a click that comes too soon after the previous one, so a
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The stubs are bound as ViewStub, and the fragment inflates them later only when an error
    // occurs.
    target.reloadStub = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.reload, "field 'reloadStub'", ViewStub.class);
    target.networkErrorStub = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.network_error, "field 'networkErrorStub'", ViewStub.class);
    view = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.first_chl_tip, "field 'firstChlTipView' and method 'onClick'");
    target.firstChlTipView = Utils.castView(view, com.ralreza.news.zhenbaoxie.R.id.first_chl_tip, "field 'firstChlTipView'", HLTextView.class);
    firstChlTipClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.hot, "field 'mHotArticle' and method 'onClick'");
    target.mHotArticle = Utils.castView(view, com.ralreza.news.zhenbaoxie.R.id.hot, "field 'mHotArticle'", HLImageView.class);
    hotClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.linearLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.toggleView = null;
    target.reloadStub = null;
    target.networkErrorStub = null;
    target.firstChlTipView = null;
    target.mHotArticle = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbinding.
    toggleClickTarget.setOnClickListener(null);
    toggleClickTarget = null;
    firstChlTipClickTarget.setOnClickListener(null);
    firstChlTipClickTarget = null;
    hotClickTarget.setOnClickListener(null);
    hotClickTarget = null;

    // The base binding clears its own fields after this class has cleared its own.
    super.unbind();
  }
}
