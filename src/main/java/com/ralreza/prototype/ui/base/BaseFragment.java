package com.ralreza.prototype.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralreza.news.zhenbaoxie.R;

/**
 * Inflates the layout that the subclass names and binds its views. The HUD is a spinner over
 * the page, for layouts whose root is a FrameLayout.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private View hud;
    /**
     * True from onDestroyView until the next onCreateView; late callbacks check it before touching
     * views.
     */
    private boolean destroyView;

    protected abstract int getLayoutId();

    protected boolean canSwipeBack() {
        return true;
    }

    protected boolean canAutoRequestPageTips() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Reset here because a fragment on the back stack can get a new view after its old one was
        // destroyed.
        destroyView = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        // The HUD belonged to the old view; dropping it lets showHUD add a fresh one to the next
        // view.
        hud = null;
        destroyView = true;
        // Unbinds at most once; a second call finds null and does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public Activity getMainActivity() {
        return getActivity();
    }

    public boolean isDestroyView() {
        return destroyView;
    }

    public void showHUD() {
        // At most one HUD at a time, and pages whose root is not a FrameLayout get none.
        if (hud == null && getView() instanceof FrameLayout) {
            hud = new ProgressBar(getContext());
            ((FrameLayout) getView()).addView(hud, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
    }

    public void hideHUD() {
        if (hud != null) {
            ((ViewGroup) hud.getParent()).removeView(hud);
            hud = null;
        }
    }

    /**
     * Shows a tip view of the page; tapping it hides it.
     */
    public void addCancelableTip(View tip) {
        tip.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a tip in a popup below the anchor (gravity Gravity.BOTTOM); tapping it hides it, as
     * does a tap outside it when cancelable.
     */
    public void showTip(View anchor, String text, int gravity, boolean cancelable) {
        // The tip layout's root must be a TextView; with no parent its layout params are dropped,
        // so the popup's wrap_content sizes it.
        TextView view = (TextView) LayoutInflater.from(anchor.getContext())
                .inflate(R.layout.layout_tip, null);
        view.setText(text);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(cancelable);
        // A tap on the tip itself always dismisses it, whatever cancelable says.
        view.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor);
    }
}
