/*
 * Drives the app's splash screen. It decides between a first-launch license panel and a
 * later-launch ad request, and reports completion to the host activity. Delayed work goes through
 * the injected presenter's message queue: finishSplash posts msgComplete, and handleMessage turns
 * that into a listener call, shows an ad for msgAd or finishes at once for msgSkip. On first
 * launch, channel data comes from the user session cache or, if none is cached yet, from an
 * EventBus event, and either way it decides whether the license panel appears. The completed flag
 * lets onResume repeat the completion call.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ralreza.library.base.BasePresenter;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.model.AdEvent;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.base.BaseFragment;

import common.library.android.util.ImageLoader;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashFragment extends BaseFragment implements BasePresenter.Callback {

    @BindView(R.id.splash_img)
    HLImageView splashImg;

    @BindView(R.id.layout_license)
    View mLicenseLayout;

    @BindView(R.id.adsRl)
    ViewGroup adsParent;

    @Inject
    BasePresenter presenter;

    @Inject
    HttpClient apiClient;

    @Inject
    AppHelper appHelper;

    @Inject
    UserSession userSession;

    @Inject
    EventBusHelper eventBusHelper;

    /**
     * Set only when the attaching context implements SplashCompletedListener, and otherwise left
     * null, so completion then reaches no one.
     */
    private SplashCompletedListener listener;

    /**
     * Becomes true on the first completion and stays true. Each later onResume calls the listener
     * again, so the host may see onSplashCompleted more than once.
     */
    boolean completed;

    long startTime;

    /**
     * These values are the Message.what codes used with the presenter. handleMessage switches on
     * them.
     */
    private final int msgComplete = 1;
    private final int msgSkip = 2;
    private final int msgAd = 3;

    @Inject
    ConfigManager mConfig;

    /**
     * The arguments Bundle is empty and is attached only so the fragment has one.
     */
    public static SplashFragment newInstance() {
        Bundle args = new Bundle();
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestAdConfig() {
        // The request carries null parameters. Its result goes to AdConfigCallback, which holds
        // this fragment.
        this.apiClient.request("global/getADConfig", null, new AdConfigCallback(this));
    }

    private void notifyCompleted() {
        // The flag is set even when no listener is attached.
        this.completed = true;

        if (this.listener != null) {
            this.listener.onSplashCompleted(this);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void handleMessage(Message msg) {

        // Any other what value is ignored.
        switch (msg.what) {
            case msgAd:
                showAdSplash((AdEvent) msg.obj);
                break;

            case msgComplete:
                notifyCompleted();
                break;

            case msgSkip:
                // A delay of 0 makes finishSplash post msgComplete with no wait.
                finishSplash(0);
                break;
        }

    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected boolean canAutoRequestPageTips() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach, as dagger.android expects for fragments, so the
        // injected fields are ready before later lifecycle calls use them.
        AndroidSupportInjection.inject(this);

        super.onAttach(context);

        if (context instanceof SplashCompletedListener) {
            this.listener = (SplashCompletedListener) context;
        }
    }

    /**
     * Reached on the main thread through EventBus when no channel data was cached at view
     * creation, or called directly from onViewCreated with the cached data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ChannelData channelData) {
        // Without a license to show, the splash ends 1000 ms later.
        if (!channelData.getShowLicense()) {
            finishSplash(1000);
            return;
        }

        TextView licenseView = mLicenseLayout.findViewById(R.id.license);
        // Scrolling movement lets long license text scroll inside its TextView.
        licenseView.setMovementMethod(new ScrollingMovementMethod());
        String license = getString(R.string.dialog_license);
        String appName = getString(R.string.app_name);
        // The string resource holds a [NAME] placeholder, and each occurrence is replaced with the
        // app name.
        license = license.replace("[NAME]", appName);
        licenseView.setText(license);

        TextView checkedView = mLicenseLayout.findViewById(R.id.checked);
        // A LinkMovementMethod is needed for the clickable span below to receive taps.
        checkedView.setMovementMethod(new LinkMovementMethod());
        SpannableString content = SpannableString.valueOf("阅读完整版《隐私权保护政策》");
        // Offsets 6 to 13 cover the seven characters between the 《 and 》 marks, at indexes 5 and
        // 13. The tappable part is the policy title, without the brackets.
        content.setSpan(new PrivacySpan(this), 6, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        checkedView.setText(content);

        mLicenseLayout.findViewById(R.id.agree).setOnClickListener(
                new AgreeClickListener(this));

        mLicenseLayout.findViewById(R.id.exit).setOnClickListener(
                new ExitClickListener(this));

        // The panel becomes visible only after its text and both button listeners are in place.
        mLicenseLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        // Pending messages are removed, so a delayed msgComplete cannot reach the listener after
        // the view is gone.
        presenter.removeAllMessages();
        eventBusHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.completed) {
            this.notifyCompleted();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback must be set before anything below posts a message, because finishSplash can
        // run during this method.
        presenter.setCallback(this);

        // A first launch takes the license path, and any later launch takes the ad path.
        if (mConfig.isFirstLaunch()) {
            ChannelData cache = userSession.getChannelData();
            // With nothing cached, the fragment waits for onConfigEvent through EventBus.
            if (cache == null) {
                eventBusHelper.register(this);
            } else {
                // This repeats onConfigEvent's own check, so the result matches calling
                // onConfigEvent directly.
                if (!cache.getShowLicense()) {
                    finishSplash(1000);
                } else {
                    onConfigEvent(cache);
                }
            }

        } else {
            requestAdConfig();
        }
    }

    private void showAdSplash(@NonNull AdEvent obj) {

        // Only an inner ad loads an image. Other types just keep the splash up for the ad's
        // duration.
        AdEvent.AdType adType = obj.getType();
        if (adType == AdEvent.AdType.inner) {
            final AdEvent.AdInfo adInfo = obj.getInnerAd();

            ImageLoader.loadImage(splashImg, adInfo.getImage());
            // A tap handler is set only when the ad defines an action.
            if (adInfo.hasAction()) {
                splashImg.setOnClickListener(new SplashAdClickListener(this, adInfo));
            }
        }

        finishSplash(obj.getDuration());

    }

    /**
     * Finish splash.
     * 等待Logo超时显示时间
     */
    final void finishSplash(int showTime) {
        // The first-launch flag is cleared whenever any finish is requested, so the next launch
        // takes the ad path.
        mConfig.setFirstLaunch(false);
        // For example, 1000 posts msgComplete after one second, while 0 or a negative value posts
        // it at once.
        if (showTime > 0) {
            presenter.sendEmptyMessageDelayed(msgComplete, showTime);
        } else {
            presenter.sendEmptyMessage(msgComplete);
        }
    }

    /**
     * The host activity implements this to learn when the splash is done.
     */
    public interface SplashCompletedListener {

        void onSplashCompleted(Fragment fragment);
    }

}
