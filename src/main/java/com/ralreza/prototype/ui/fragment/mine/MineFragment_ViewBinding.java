/*
 * Binds MineFragment's views: each id is looked up in the source view, assigned to the matching
 * fragment field, and given a click listener where it is clickable. The binding keeps its own
 * reference to every clickable view so unbind can detach the listeners. unbind clears the
 * fragment's fields and the listeners, then delegates to the base binding. A second unbind throws.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLLinearLayout;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;
import com.ralreza.prototype.ui.widget.IncomeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set by the constructor and cleared by unbind; null marks an already-unbound binding.
     */
    private MineFragment target;

    private View avatarView;
    private View toLoginButtonView;
    private View inviteCodeClickView;
    private View chiefInviteCodeClickView;
    private View copyInviteIdClickView;
    private View serviceView;
    private View settingView;
    private View noticeView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        // The superclass constructor handles the base-class bindings before this class binds its
        // own.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException quoting the description string when
        // the id is missing from source, and castView likewise fails on a view of another type. A
        // layout change therefore shows up here, at bind time.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mFragmentContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mFragmentContainerLayout'", HLLinearLayout.class);

        // Each clickable view is found once as a plain View, cast for the fragment's typed field,
        // and kept in this binding's own field so its listener can be removed later.
        View avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClick'");
        target.avatarView = Utils.castView(avatar, R.id.avatar, "field 'avatarView'", HLCircleImageView.class);
        avatarView = avatar;
        // Each listener receives this binding and the fragment.
        avatar.setOnClickListener(new AvatarClickListener(this, target));

        View toLogin = Utils.findRequiredView(source, R.id.to_login, "field 'toLoginView' and method 'onClick'");
        target.toLoginView = Utils.castView(toLogin, R.id.to_login, "field 'toLoginView'", HLButton.class);
        toLoginButtonView = toLogin;
        toLogin.setOnClickListener(new ToLoginClickListener(this, target));

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridLayout'", HLGridLayout.class);

        View inviteCode = Utils.findRequiredView(source, R.id.invite_code, "field 'inviteCodeView' and method 'onClick'");
        target.inviteCodeView = Utils.castView(inviteCode, R.id.invite_code, "field 'inviteCodeView'", HLTextView.class);
        inviteCodeClickView = inviteCode;
        inviteCode.setOnClickListener(new InviteCodeClickListener(this, target));

        target.incomeLayout = Utils.findRequiredViewAsType(source, R.id.layout_income, "field 'incomeLayout'", IncomeLayout.class);
        // These two labels are bound as plain View with no cast.
        target.mInviteLabel = Utils.findRequiredView(source, R.id.invite_code_label, "field 'mInviteLabel'");

        target.mChiefInviteLabel = Utils.findRequiredView(source, R.id.chief_invite_code_label, "field 'mChiefInviteLabel'");
        View chiefInviteCode = Utils.findRequiredView(source, R.id.chief_invite_code, "field 'mChiefInviteCodeView' and method 'onClick'");

        target.mChiefInviteCodeView = Utils.castView(chiefInviteCode, R.id.chief_invite_code, "field 'mChiefInviteCodeView'", HLTextView.class);
        chiefInviteCodeClickView = chiefInviteCode;
        chiefInviteCode.setOnClickListener(new ChiefInviteCodeClickListener(this, target));

        target.flipperLayout = Utils.findRequiredView(source, R.id.layout_flipper, "field 'flipperLayout'");
        target.flipperView = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipperView'", AdapterViewFlipper.class);

        // copyInviteId
        View copyId = Utils.findRequiredView(source, R.id.copy_invite_id, "field 'copyInviteId' and method 'onClick'");
        target.copyInviteId = copyId;
        copyInviteIdClickView = copyId;
        copyId.setOnClickListener(new CopyInviteIdClickListener(this, target));

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mArrowView = Utils.findRequiredView(source, R.id.arrow, "field 'mArrowView'");

        // service
        View service = Utils.findRequiredView(source, R.id.service, "method 'onClick'");
        // Service, setting and notice get only a listener. The fragment has no field for them, so
        // only this binding holds their views.
        serviceView = service;
        service.setOnClickListener(new ServiceClickListener(this, target));

        // setting
        View setting = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
        settingView = setting;
        setting.setOnClickListener(new SettingClickListener(this, target));

        // notice
        View notice = Utils.findRequiredView(source, R.id.notice, "method 'onClick'");
        noticeView = notice;
        notice.setOnClickListener(new NoticeClickListener(this, target));
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // The guard fires on any call after the first, because target is cleared right below.
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Afterwards the fragment holds no references to the bound views.
        target.refreshLayout = null;
        target.mFragmentContainerLayout = null;
        target.avatarView = null;
        target.toLoginView = null;
        target.recyclerView = null;
        target.gridLayout = null;
        target.inviteCodeView = null;
        target.incomeLayout = null;
        target.mInviteLabel = null;
        target.mChiefInviteLabel = null;
        target.mChiefInviteCodeView = null;
        target.flipperLayout = null;
        target.flipperView = null;
        target.copyInviteId = null;
        target.mProgressBar = null;
        target.mArrowView = null;

        // Listeners are removed through the binding's own view fields, since the fragment's copies
        // were nulled above; each reference is then dropped.
        avatarView.setOnClickListener(null);
        avatarView = null;
        toLoginButtonView.setOnClickListener(null);
        toLoginButtonView = null;
        inviteCodeClickView.setOnClickListener(null);
        inviteCodeClickView = null;
        chiefInviteCodeClickView.setOnClickListener(null);
        chiefInviteCodeClickView = null;
        copyInviteIdClickView.setOnClickListener(null);
        copyInviteIdClickView = null;
        serviceView.setOnClickListener(null);
        serviceView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        noticeView.setOnClickListener(null);
        noticeView = null;

        // The superclass unbind runs last, after this class has cleared its own fields.
        super.unbind();
    }
}
