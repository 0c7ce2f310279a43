/*
 * Settings screen fragment that shows rows tied to the login state, extra menu rows built from the
 * session's user info, the chosen font size, the notification switch, the app version and the size
 * of the app's cache directories, and routes each row click to the matching screen or action.
 * Dependencies are injected in onAttach, and everything is wired up in onViewCreated and released
 * in onDestroyView. Cache sizing and clearing run on a single-thread executor and report back
 * through presenter messages, which handleMessage consumes. Login state changes arrive via the
 * event bus, and onResume redraws the rows each time.
 */
package com.ralreza.prototype.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.common.util.app.device.Dev;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.base.BasePresenter;
import com.ralreza.library.widget.HLActionBar;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.LogoutResult;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.ralreza.prototype.data.proto.UserProto.UserInfo.MenuItem;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;
import com.ralreza.prototype.data.proto.UserProto.UserInfoParser;
import com.ralreza.prototype.mvp.presenter.AccountManager;
import com.ralreza.prototype.mvp.view.AccountView;
import com.ralreza.prototype.push.PushManager;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.dialog.ChooseTextSizeDialog;
import com.ralreza.prototype.util.FontScale;
import com.ralreza.prototype.util.UpdateChecker;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment implements BasePresenter.Callback, AccountView {

    private final String TAG = SettingFragment.class.getSimpleName();

    @BindView(android.support.v4.R.id.info)
    HLTextView infoView;
    @BindView(R.id.pwd)
    HLTextView pwdView;
    @BindView(R.id.fav)
    HLTextView favView;
    @BindView(R.id.cache_size)
    HLTextView cacheSizeView;
    @BindView(R.id.version)
    HLTextView versionView;
    @BindView(R.id.font_size_value)
    HLTextView fontSizeValue;

    @BindView(android.support.design.R.id.action_bar)
    HLActionBar actionBar;
    @BindView(R.id.notice)
    SwitchCompat noticeSwitch;
    @BindView(R.id.logout)
    HLTextView logoutView;
    @BindView(R.id.user_info)
    View userInfoView;
    @BindView(R.id.modify_pwd)
    View modifyPwdView;
    @BindView(R.id.favorite)
    View favoriteView;
    @BindView(R.id.new_ver)
    HLTextView newVerView;

    private ChooseTextSizeDialog fontSizeDialog;

    @Inject
    UserSession userSession;
    @Inject
    ConfigManager settings;
    @Inject
    EventBusHelper eventBus;
    @Inject
    PushManager pushManager;
    @Inject
    BasePresenter presenter;
    @Inject
    AccountManager accountManager;
    @Inject
    UpdateChecker updateChecker;
    @Inject
    AppHelper router;

    /**
     * Message codes sent through the presenter and dispatched in handleMessage: a formatted cache
     * size to display, a request to measure the cache again, and a fallback that forces logout.
     */
    private final int MSG_SHOW_CACHE_SIZE = 1;
    private final int MSG_CALC_CACHE_SIZE = 2;
    private final int MSG_LOGOUT = 3;

    /**
     * Single-thread executor created in onViewCreated, so cache tasks run one at a time in submit
     * order; a clear queued before a measure finishes first.
     */
    private ExecutorService executor;
    /**
     * User info captured at attach time and used for building the menu in onViewCreated and for
     * the contact row.
     */
    private UserInfo userInfo;

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(Route route) {
        // The route travels as its serialized byte array under "arg_route"; with a null route the
        // fragment gets an empty argument bundle.
        Bundle args = new Bundle();

        if (route != null) {
            args.putSerializable("arg_route", route.toByteArray());
        }

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closes the font size dialog and drops the reference, so the next open of the font size row
     * builds a fresh dialog around the newly inflated view.
     */
    private void dismiss() {
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
            fontSizeDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection must come before super.onAttach and before reading the session below, since
        // userSession is one of the injected fields.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);

        userInfo = userSession.getUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Set only on the delayed-logout path in onClick; while true, onUserEvent finishes the host
     * once the session has lost its account instead of redrawing the rows.
     */
    private boolean logoutPending;

    /**
     * Walks the cache directories without recursion, using the list as a stack, and sums the file
     * lengths. The result goes back through MSG_SHOW_CACHE_SIZE.
     */
    private class CacheSizeTask implements Runnable {

        /**
         * Sums the lengths of all files under the internal and external cache directories. For
         * example, a directory holding files of 10 and 20 bytes plus a loose 5-byte file gives 35
         * bytes, shown in short form such as "35 B".
         */
        @Override
        public void run() {
            Context context = getContext();
            // The task can outlive the view; once the fragment is detached there is no context to
            // format with, so nothing is posted.
            if (context == null) return;

            long size = 0;

            List<File> fileList = getCacheDirs(context, false);
            while (fileList.size() > 0) {
                File file = fileList.remove(fileList.size() - 1);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles returns null for unreadable directories, which are then skipped
                    // rather than failing the walk.
                    if (files != null) {
                        fileList.addAll(Arrays.asList(files));
                    }
                } else {
                    size += file.length();
                }
            }

            presenter.sendMessage(MSG_SHOW_CACHE_SIZE, Formatter.formatShortFileSize(context, size));
        }
    }

    /**
     * Deletes every file reachable from the cache directories, using the same stack walk as
     * CacheSizeTask. Directories are visited but not deleted themselves. It then posts
     * MSG_CALC_CACHE_SIZE, and handleMessage answers that by queuing a fresh CacheSizeTask, so the
     * displayed size is measured again rather than taken from this task.
     */
    private class ClearCacheTask implements Runnable {

        @Override
        public void run() {
            Context context = getContext();
            if (context == null) return;

            long size = 0;

            List<File> fileList = getCacheDirs(context, true);
            while (fileList.size() > 0) {
                File file = fileList.remove(fileList.size() - 1);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        fileList.addAll(Arrays.asList(files));
                    }
                } else {
                    // Only files that could not be deleted add to the size; a clean pass leaves it
                    // at zero.
                    if (!file.delete()) {
                        size += file.length();
                    }
                }
            }

            presenter.sendMessage(MSG_CALC_CACHE_SIZE, Formatter.formatShortFileSize(context, size));
        }
    }

    /**
     * A single listener serves all buttons in the font size dialog. The four size buttons map to
     * levels 0 to 3, and any other id, such as cancel, matches no case and only dismisses the
     * dialog.
     */
    private class FontSizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.small:
                    applyFontSize(0);
                    fontSizeValue.setText(R.string.fragment_setting_text_size_small);
                    break;
                case android.support.v4.R.id.normal:
                    applyFontSize(1);
                    fontSizeValue.setText(R.string.fragment_setting_text_size_normal);
                    break;
                case R.id.middle:
                    applyFontSize(2);
                    fontSizeValue.setText(R.string.fragment_setting_text_size_middle);
                    break;
                case R.id.big:
                    applyFontSize(3);
                    fontSizeValue.setText(R.string.fragment_setting_text_size_big);
                    break;
            }
            dismiss();
        }
    }

    final void finishHostActivity() {
        Activity activity = getMainActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The level is persisted first and then used as an index into FontScale.SCALES, so it must
     * stay within 0 to 3. The host activity must be a BaseActivity for the cast to succeed.
     */
    private void applyFontSize(int size) {
        settings.setFontSize(size);
        ((BaseActivity) getMainActivity()).setFontScale(FontScale.SCALES[size]);
    }

    /**
     * Called from onResume and from login events. It switches the account rows between an active
     * look (textColor1, clickable) and an inactive look (textColor2, not clickable), which keeps
     * those rows from being tapped without an account.
     */
    private void refreshLoginState() {
        Context context = getContext();
        if (context == null) return;

        Account account = userSession.getAccount();
        UserInfo userInfo = userSession.getUserInfo();

        if (account != null) {
            // With an account, the logout row is only ever made visible here; when the server
            // marks it hidden, it keeps whatever visibility it already had.
            if (!userInfo.getLogoutHidden()) {
                logoutView.setVisibility(View.VISIBLE);
            }

            int textColor = ContextCompat.getColor(context, R.color.textColor1);
            infoView.setTextColor(textColor);
            pwdView.setTextColor(textColor);
            favView.setTextColor(textColor);

            userInfoView.setClickable(true);
            modifyPwdView.setClickable(true);
            favoriteView.setClickable(true);

            // Without a phone number, the password row is labelled as binding a phone; onClick
            // makes the same check to choose the screen it opens.
            if (TextUtils.isEmpty(account.getPhone())) {
                pwdView.setText(R.string.fragment_bind_phone_title);
            } else {
                pwdView.setText(R.string.fragment_setting_item_title2);
            }

        } else {
            logoutView.setVisibility(View.GONE);

            int textColor = ContextCompat.getColor(context, R.color.textColor2);
            infoView.setTextColor(textColor);
            pwdView.setTextColor(textColor);
            favView.setTextColor(textColor);

            userInfoView.setClickable(false);
            modifyPwdView.setClickable(false);
            favoriteView.setClickable(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Only events of type 4 are handled here; all other types are ignored.
        if (event.getType() == 4) {
            if (logoutPending) {
                if (userSession.getAccount() == null) {
                    finishHostActivity();
                }
            } else {
                refreshLoginState();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (TextUtils.equals("zbx", "yqkx")) {
            view.findViewById(R.id.favorite_divider).setVisibility(View.GONE);
            view.findViewById(R.id.favorite).setVisibility(View.GONE);
            view.findViewById(R.id.market).setVisibility(View.GONE);
        }

        // Each menu item from the user info is inflated into either the top or bottom group,
        // according to its top flag. A group is made visible as soon as it receives an item, and
        // the item's key is stored as the view tag for the click listener.
        LayoutInflater inflater = LayoutInflater.from(view.getContext());

        View topView = null;
        View downView = null;
        for (int i = 0; i < userInfo.getMenuCount(); i++) {
            MenuItem item = userInfo.getMenu(i);

            ViewGroup parent;
            if (item.getTop()) {
                parent = view.findViewById(R.id.layout_top);
            } else {
                parent = view.findViewById(R.id.layout_bottom);
            }
            parent.setVisibility(View.VISIBLE);

            View menuView = inflater.inflate(R.layout.item_fragment_setting_menu, parent, false);
            menuView.setTag(item.getKey());

            TextView titleView = menuView.findViewById(android.support.v4.R.id.title);
            titleView.setText(item.getTitle());

            if (!TextUtils.isEmpty(item.getHint())) {
                TextView hintView = menuView.findViewById(R.id.hint);
                hintView.setText(item.getHint());
            }

            // Because items are appended in order, these end up holding the last item placed in
            // each group, whose divider is hidden after the loop.
            if (item.getTop()) {
                topView = menuView;
            } else {
                downView = menuView;
            }

            // insert before the last child of the group
            parent.addView(menuView, parent.getChildCount() - 1);

            menuView.setOnClickListener(new SettingMenuClickListener(this));
        }

        if (topView != null) {
            topView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        if (downView != null) {
            downView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        actionBar.setOnLongClickListener(new ActionBarLongClickListener(this));
        actionBar.setOnClickListener(new ActionBarClickListener(this));
        actionBar.getItem(1).setIcon(R.drawable.nav_back);
        actionBar.setOnItemClickListener(new ActionBarItemClickListener(this));

        versionView.setText("1.0.0");
        // Levels 0 to 3 match the indices used by FontScaleClickListener and applyFontSize; any
        // other stored value leaves the label as laid out.
        int level = settings.getFontSize();
        switch (level) {
            case 0:
                fontSizeValue.setText(R.string.fragment_setting_text_size_small);
                break;
            case 1:
                fontSizeValue.setText(R.string.fragment_setting_text_size_normal);
                break;
            case 2:
                fontSizeValue.setText(R.string.fragment_setting_text_size_middle);
                break;
            case 3:
                fontSizeValue.setText(R.string.fragment_setting_text_size_big);
                break;
        }

        noticeSwitch.setChecked(settings.isNoticeEnabled());

        newVerView.setVisibility(updateChecker.hasNewVersion() ? View.VISIBLE : View.GONE);

        // These registrations are undone in onDestroyView. The presenter callback must be set
        // before the first cache task posts its result, or the message would have no receiver.
        accountManager.attachView(this);
        this.presenter.setCallback(this);
        this.eventBus.register(this);
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new CacheSizeTask());
    }

    /**
     * Hands logout to the router through a logout route and then closes the host activity.
     */
    private void logout(Context context) {
        Route route = Route.newBuilder().setType(RouteType.logout).build();
        router.openRoute(context, route);
        finishHostActivity();
    }

    @OnClick({R.id.modify_pwd, R.id.logout, R.id.check_update, R.id.market, R.id.clear_cache, R.id.licence, R.id.about, R.id.contact, R.id.user_info, R.id.favorite, R.id.font_size})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd:
                // The row is clickable only while an account exists (see refreshLoginState), so
                // the account is expected to be present here.
                Account account = userSession.getAccount();
                if (TextUtils.isEmpty(account.getPhone())) {
                    router.openBindPhone(getMainActivity());
                } else {
                    router.openModifyPassword(getMainActivity());
                }
                break;
            case R.id.check_update:
                updateChecker.checkUpdate((AppCompatActivity) getActivity(), false);
                break;
            case R.id.licence:
                router.openLicence(getMainActivity());
                break;
            case R.id.about:
                router.openAbout(getMainActivity());
                break;
            case R.id.contact:
                if (userInfo != null) {
                    // The contact parameters are an embedded protobuf message. Empty bytes skip
                    // the row entirely, and a parse failure is printed without opening anything.
                    ByteString params = userInfo.getContactParams();
                    if (params != null && !params.isEmpty()) {
                        try {
                            UserInfoParser parser = UserInfoParser.parseFrom(params);
                            router.openContact(getMainActivity(), parser.getParams());
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.user_info:
                //  个人信息
                router.openUserInfo(getMainActivity(), null, null);
                break;
            case R.id.favorite:
                //  个人收藏
                router.openFavorite(getMainActivity());
                break;
            case R.id.clear_cache:
                // Files are cleared in the background, while the WebView cache is cleared on this
                // thread through a temporary WebView that is destroyed right away.
                executor.submit(new ClearCacheTask());

                // 清理HTML缓存
                WebView webView = new WebView(v.getContext());
                webView.clearCache(true);
                webView.destroy();
                break;
            case R.id.market:
                Dev.openMarket(getMainActivity());
                break;
            case R.id.font_size:
                // The dialog content is inflated fresh on each tap. Every button, including
                // cancel, shares the same listener.
                View fontSizeView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_choose_text_size, null);
                View.OnClickListener listener = new FontSizeClickListener();
                fontSizeView.findViewById(R.id.small).setOnClickListener(listener);
                fontSizeView.findViewById(android.support.v4.R.id.normal).setOnClickListener(listener);
                fontSizeView.findViewById(R.id.middle).setOnClickListener(listener);
                fontSizeView.findViewById(R.id.big).setOnClickListener(listener);
                fontSizeView.findViewById(R.id.cancel).setOnClickListener(listener);

                showFontSizeDialog(fontSizeView);
                break;
            case R.id.logout:
                if (TextUtils.equals("trd", "zbx")) {
                    // Logout is requested from the account manager behind a progress HUD.
                    // MSG_LOGOUT is scheduled for 3000 ms later as a fallback, and onLogoutResult
                    // cancels it when an answer arrives first.
                    logoutPending = true;

                    showHUD();
                    accountManager.logout();
                    presenter.sendEmptyMessageDelayed(MSG_LOGOUT, 3 * 1000);
                } else {
                    logout(v.getContext());
                }
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Context context = getContext();
        // Messages arriving after detach or after state is saved are dropped, so view updates and
        // a pending fallback logout never run against a saved fragment.
        if (context == null || isStateSaved()) {
            return;
        }

        switch (msg.what) {
            case MSG_SHOW_CACHE_SIZE:
                cacheSizeView.setText((String) msg.obj);
                break;
            case MSG_CALC_CACHE_SIZE:
                // The clear task's own payload is not shown; the size is measured again instead.
                executor.submit(new CacheSizeTask());
                break;
            case MSG_LOGOUT:
                logout(context);
                break;
        }
    }

    @OnCheckedChanged(R.id.notice)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.notice:
                // The choice is persisted before the push calls. Enabling registers for push and
                // binds the account uid as a string, or unbinds when no one is logged in;
                // disabling unregisters.
                settings.setNoticeEnabled(isChecked);

                if (isChecked) {
                    pushManager.register();

                    Account account = userSession.getAccount();
                    if (account != null) {
                        pushManager.bind(String.valueOf(account.getUid()));
                    } else {
                        pushManager.unbind();
                    }
                } else {
                    pushManager.unregister();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors the setup at the end of onViewCreated. shutdown lets queued cache tasks
        // finish, but they stop early once getContext is null.
        fontSizeDialog = null;
        this.presenter.release();
        this.eventBus.unregister(this);
        executor.shutdown();
        accountManager.destroy();
        super.onDestroyView();
    }

    /**
     * Adds the direct children of a directory to the list. A missing directory, a null one such as
     * an absent external cache, or an empty one adds nothing.
     */
    private void collectFilesInto(List<File> filesToClean, File file) {
        if (file == null || !file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            filesToClean.addAll(Arrays.asList(files));
        }
    }

    /**
     * Seeds the walk with the children of the internal and external cache directories, so the
     * cache roots themselves are never measured or deleted.
     */
    private List<File> getCacheDirs(Context context, boolean includeWebViewCache) {
        List<File> filesToClean = new ArrayList<>();

        // Non-removable cache directory
        collectFilesInto(filesToClean, context.getCacheDir());

        // Removable cache directory
        collectFilesInto(filesToClean, context.getExternalCacheDir());

        return filesToClean;
    }

    @Override
    public void onLogoutResult(LogoutResult result) {
        // The fallback logout is cancelled first so it cannot fire after a real result. A non-null
        // result is posted on the event bus, and onUserEvent finishes the host once the account is
        // gone; a null result logs out locally.
        presenter.removeMessages(MSG_LOGOUT);
        hideHUD();

        if (result != null) {
            eventBus.post(result);
        } else {
            Context context = getContext();
            if (context != null) {
                logout(context);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshLoginState();
    }

    private void showFontSizeDialog(View customView) {
        // A dialog is created only when none is held; otherwise the held one is shown again.
        if (fontSizeDialog == null) {
            fontSizeDialog = ChooseTextSizeDialog.newInstance(customView);
        }
        fontSizeDialog.show(getChildFragmentManager());
    }

}
