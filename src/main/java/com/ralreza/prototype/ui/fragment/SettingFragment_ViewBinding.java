/*
 * Looks up the settings screen's views in the inflated source view, stores them in the
 * SettingFragment's fields and attaches click and checked-change listeners, each built with this
 * binding and the target. The constructor runs first and unbind may run once after it. unbind
 * nulls the fragment's fields, detaches every listener, drops the held views and then lets the
 * base binding clear its own views. A second unbind throws because target is already null.
 */
package com.ralreza.prototype.ui.fragment;

import android.support.annotation.UiThread;
import android.support.design.R;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import com.ralreza.library.widget.HLActionBar;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;

public class SettingFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Non-null from the constructor until unbind. A null value is how unbind detects that the
     * bindings were already cleared.
     */
    private SettingFragment target;

    /**
     * These views are kept here only so unbind can detach the listeners set on them; the last seven
     * have no matching field in the fragment.
     */
    private View logoutBtn, userInfoBtn, modifyPwdBtn, noticeSwitchView, favoriteBtn, clearCacheBtn, marketBtn,
            checkUpdateBtn, fontSizeBtn, licenceBtn, aboutBtn, contactBtn;

    @UiThread
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        // The base binding binds the shared fragment views before this class binds the settings
        // views.
        super(target, source);

        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent from source or the view
        // has another type, and the quoted description goes into that error message.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", HLActionBar.class);
        target.cacheSizeView = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.cache_size,
                "field 'cacheSizeView'", HLTextView.class);
        target.newVerView = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.new_ver,
                "field 'newVerView'", HLTextView.class);
        target.versionView = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.version,
                "field 'versionView'", HLTextView.class);
        // Views that need a listener are found once as plain Views and kept in a field so unbind
        // can reach them. The logout view is then cast separately for the fragment's typed field.
        logoutBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.logout,
                "field 'logoutView' and method 'onClick'");
        target.logoutView = Utils.castView(logoutBtn, com.ralreza.news.zhenbaoxie.R.id.logout, "field 'logoutView'",
                HLTextView.class);
        // The listener gets both the binding and the target, so it can reach the fragment's
        // onClick handler.
        logoutBtn.setOnClickListener(new LogoutClickListener(this, target));
        userInfoBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.user_info,
                "field 'userInfoView' and method 'onClick'");
        // userInfoView is typed as a plain View, so no cast is needed here, unlike logoutView.
        target.userInfoView = userInfoBtn;
        userInfoBtn.setOnClickListener(new UserInfoClickListener(this, target));
        modifyPwdBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.modify_pwd,
                "field 'modifyPwdView' and method 'onClick'");
        target.modifyPwdView = modifyPwdBtn;
        modifyPwdBtn.setOnClickListener(new ModifyPwdClickListener(this, target));
        target.infoView = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'infoView'",
                HLTextView.class);
        target.pwdView = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.pwd, "field 'pwdView'",
                HLTextView.class);
        target.favView = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.fav, "field 'favView'",
                HLTextView.class);
        noticeSwitchView = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.notice,
                "field 'noticeSwitch' and method 'onCheckedChanged'");
        // The switch is cast to SwitchCompat for the field and to CompoundButton for the checked
        // listener on the next line. Both casts act on the same view, since SwitchCompat extends
        // CompoundButton.
        target.noticeSwitch = Utils.castView(noticeSwitchView, com.ralreza.news.zhenbaoxie.R.id.notice,
                "field 'noticeSwitch'", SwitchCompat.class);
        ((CompoundButton) noticeSwitchView).setOnCheckedChangeListener(new NoticeCheckedChangeListener(this, target));
        target.fontSizeValue = Utils.findRequiredViewAsType(source, com.ralreza.news.zhenbaoxie.R.id.font_size_value,
                "field 'fontSizeValue'", HLTextView.class);
        favoriteBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.favorite,
                "field 'favoriteView' and method 'onClick'");
        target.favoriteView = favoriteBtn;
        favoriteBtn.setOnClickListener(new FavoriteClickListener(this, target));
        // From here on, the views are found only to carry an onClick listener, which is why the
        // description names the method and no field.
        clearCacheBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.clear_cache, "method 'onClick'");
        clearCacheBtn.setOnClickListener(new ClearCacheClickListener(this, target));
        marketBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.market, "method 'onClick'");
        marketBtn.setOnClickListener(new MarketClickListener(this, target));
        checkUpdateBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.check_update, "method 'onClick'");
        checkUpdateBtn.setOnClickListener(new CheckUpdateClickListener(this, target));
        fontSizeBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.font_size, "method 'onClick'");
        fontSizeBtn.setOnClickListener(new FontSizeClickListener(this, target));
        licenceBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.licence, "method 'onClick'");
        licenceBtn.setOnClickListener(new LicenceClickListener(this, target));
        aboutBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.about, "method 'onClick'");
        aboutBtn.setOnClickListener(new AboutClickListener(this, target));
        contactBtn = Utils.findRequiredView(source, com.ralreza.news.zhenbaoxie.R.id.contact, "method 'onClick'");
        contactBtn.setOnClickListener(new ContactClickListener(this, target));
    }

    @Override
    public void unbind() {
        // A local copy is kept because the field is cleared before the views are nulled.
        SettingFragment target = this.target;

        // Calling unbind twice fails here rather than throwing a NullPointerException later.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first marks this binding as spent for any later unbind call.
        this.target = null;

        // After unbind, the fragment holds no reference to a view from the destroyed hierarchy.
        target.actionBar = null;
        target.cacheSizeView = null;
        target.newVerView = null;
        target.versionView = null;
        target.logoutView = null;
        target.userInfoView = null;
        target.modifyPwdView = null;
        target.infoView = null;
        target.pwdView = null;
        target.favView = null;
        target.noticeSwitch = null;
        target.fontSizeValue = null;
        target.favoriteView = null;

        // Each listener holds the binding and the target, so it is detached before the view
        // reference is dropped.
        logoutBtn.setOnClickListener(null);
        logoutBtn = null;
        userInfoBtn.setOnClickListener(null);
        userInfoBtn = null;
        modifyPwdBtn.setOnClickListener(null);
        modifyPwdBtn = null;
        ((CompoundButton) noticeSwitchView).setOnCheckedChangeListener(null);
        noticeSwitchView = null;
        favoriteBtn.setOnClickListener(null);
        favoriteBtn = null;
        clearCacheBtn.setOnClickListener(null);
        clearCacheBtn = null;
        marketBtn.setOnClickListener(null);
        marketBtn = null;
        checkUpdateBtn.setOnClickListener(null);
        checkUpdateBtn = null;
        fontSizeBtn.setOnClickListener(null);
        fontSizeBtn = null;
        licenceBtn.setOnClickListener(null);
        licenceBtn = null;
        aboutBtn.setOnClickListener(null);
        aboutBtn = null;
        contactBtn.setOnClickListener(null);
        contactBtn = null;

        // The base unbind runs last, after this class has released everything it bound.
        super.unbind();
    }
}
