/*
 * Opens a single screen chosen by a serialized Route in the intent's route extra. The bytes are
 * parsed, the route type picks a fragment, and that fragment fills the activity's content view.
 * With no extra, unparsable bytes or a type without a screen, the activity finishes at once.
 * Activity results are forwarded to AppHelper for crop handling.
 */
package com.ralreza.prototype.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.fragment.HistoryBrowseFragment;
import com.ralreza.prototype.ui.fragment.SearchFragment;
import com.ralreza.prototype.ui.fragment.SettingFragment;
import com.ralreza.prototype.ui.fragment.UserInfoFragment;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Shows the one screen that the route in its extras names.
 */
public class RouteActivity extends BaseActivity {

    /**
     * The extra holds a serialized Route's bytes, not the message object.
     */
    public static final String EXTRA_ROUTE = "route";

    @Inject
    AppHelper appHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the added fragment, so adding it again
        // would duplicate it.
        if (savedInstanceState != null) {
            return;
        }
        byte[] route = getIntent().getByteArrayExtra(EXTRA_ROUTE);
        Fragment fragment = null;
        try {
            // A missing extra counts as no route.
            fragment = route == null ? null : createFragment(Route.parseFrom(route));
        } catch (InvalidProtocolBufferException ignored) {
            // not a route: nothing to show
        }
        // Missing bytes, bad bytes and unhandled route types all end here.
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every result, whatever the request code; AppHelper gets the codes but not the
        // data.
        appHelper.onCropResult(requestCode, resultCode);
    }

    private Fragment createFragment(Route route) {
        // Most screens receive the route itself, while search and history are built without it.
        switch (route.getType()) {
            case web:
                return HybridFragmentX.newInstance(route, route.getUrl(), null, null);
            case profile:
                return UserInfoFragment.newInstance(route, route.getParams());
            case settings:
                return SettingFragment.newInstance(route);
            case video:
                return ArticleFragment.newVideoInstance(route);
            case mine:
                return MineFragment.newInstance(route);
            case search:
                return new SearchFragment();
            case history:
                return new HistoryBrowseFragment();
            // A route type with no case gets null, which finishes the activity.
            default:
                return null;
        }
    }
}
