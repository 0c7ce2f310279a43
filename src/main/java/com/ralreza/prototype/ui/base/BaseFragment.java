package com.ralreza.prototype.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates the layout that the subclass names and binds its views.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private ProgressDialog hud;
    private boolean destroyView;

    protected abstract int getLayoutId();

    /**
     * Whether the page may be closed by a swipe; the host reads it.
     */
    protected boolean canSwipeBack() {
        return true;
    }

    /**
     * Whether the page asks for its tips on its own; the host reads it.
     */
    protected boolean canAutoRequestPageTips() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        destroyView = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        hideHUD();
        destroyView = true;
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
        if (hud == null && getActivity() != null) {
            hud = ProgressDialog.show(getActivity(), null, null, true, false);
        }
    }

    public void hideHUD() {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }
}
