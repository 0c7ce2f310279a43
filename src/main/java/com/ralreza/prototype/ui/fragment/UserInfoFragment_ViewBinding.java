/*
 * Connects UserInfoFragment's annotated fields and click handler to its inflated layout. The
 * constructor looks up each required view, assigns it to the target's fields, and routes clicks on
 * six rows to target.onClick. It keeps the clickable views itself so unbind can detach their
 * listeners. unbind clears the target's fields and this object's references, then calls the parent
 * unbind, and a second call throws.
 */
package com.ralreza.prototype.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreza.library.widget.HLActionBar;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;

public class UserInfoFragment_ViewBinding extends BaseFragment_ViewBinding {
    @UiThread
    public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
        // The parent binding runs first for the base fragment's views, then the target is kept for
        // unbind.
        super(target, source);
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(source, android.support.design.R.id.action_bar, "field 'actionBar'", HLActionBar.class);
        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nickname_value, "field 'nickNameView'", HLTextView.class);
        target.birthView = Utils.findRequiredViewAsType(source, R.id.birth_value, "field 'birthView'", HLTextView.class);
        target.sexView = Utils.findRequiredViewAsType(source, R.id.sex_value, "field 'sexView'", HLTextView.class);
        target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", HLTextView.class);
        target.weChatView = Utils.findRequiredViewAsType(source, R.id.wechat, "field 'weChatView'", HLTextView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", HLCircleImageView.class);
        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout, so a layout without one of these rows stops binding here.
        view = Utils.findRequiredView(source, R.id.bind_phone, "field 'bindPhoneLayout' and method 'onClick'");
        target.bindPhoneLayout = Utils.castView(view, R.id.bind_phone, "field 'bindPhoneLayout'", RelativeLayout.class);
        phoneRowView = view;
        // ButterKnife's debouncing listener suppresses repeated clicks in quick succession, and
        // every row sends its own view to the one onClick switch, which tells the rows apart by
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_wechat, "field 'bindWeChatLayout' and method 'onClick'");
        target.bindWeChatLayout = Utils.castView(view, R.id.bind_wechat, "field 'bindWeChatLayout'", RelativeLayout.class);
        weChatRowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar, "method 'onClick'");
        avatarClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nickname, "method 'onClick'");
        nicknameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.birth, "method 'onClick'");
        birthClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sex, "method 'onClick'");
        sexClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoFragment target = this.target;
        // A cleared target marks an earlier unbind, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.nickNameView = null;
        target.birthView = null;
        target.sexView = null;
        target.phoneView = null;
        target.weChatView = null;
        target.avatarView = null;
        target.bindPhoneLayout = null;
        target.bindWeChatLayout = null;

        // Listeners are removed from the stored click views, which do not depend on the target's
        // fields that were just nulled.
        phoneRowView.setOnClickListener(null);
        phoneRowView = null;
        weChatRowView.setOnClickListener(null);
        weChatRowView = null;
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        nicknameClickView.setOnClickListener(null);
        nicknameClickView = null;
        birthClickView.setOnClickListener(null);
        birthClickView = null;
        sexClickView.setOnClickListener(null);
        sexClickView = null;

        super.unbind();
    }

    /**
     * References to the rows given click listeners, kept only so unbind can remove those
     * listeners.
     */
    private View phoneRowView;
    private View weChatRowView;
    private View avatarClickView;
    private View nicknameClickView;
    private View birthClickView;
    private View sexClickView;
    private UserInfoFragment target;
}
