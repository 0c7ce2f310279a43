/*
 * Shows the signed-in user's profile and lets the user change the avatar, nickname, sex and
 * birthday, and bind a phone number or WeChat account. onViewCreated seeds profileEditor from the
 * session account, fills the rows, attaches the presenters and registers for bus events. Row
 * clicks arrive through onClick and open a bottom sheet, a dialog or the date picker. Avatar
 * images come from the camera or the Matisse album and go to router.startCrop. A picked or cropped
 * URI is uploaded through avatarPresenter. Binding and avatar results come back through the
 * listener callbacks and UserEvent posts, and onDestroy releases the presenters and the bus
 * registration.
 */
package com.ralreza.prototype.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralreza.library.widget.HLActionBar;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLEditText;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.ProfileRequest;
import com.ralreza.prototype.data.proto.UserProto.AuthResult;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.image.PickerImageEngine;
import com.ralreza.prototype.mvp.presenter.AvatarPresenter;
import com.ralreza.prototype.mvp.presenter.WeChatBinder;
import com.ralreza.prototype.mvp.view.AuthResultListener;
import com.ralreza.prototype.mvp.view.BindingResultListener;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.dialog.ChooseTextSizeDialog;
import com.ralreza.prototype.ui.dialog.PlaneDialog;

import common.library.android.util.ImageLoader;
import common.library.android.util.ToastUtils;
import common.library.core.util.PackageInfoUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import dagger.android.support.AndroidSupportInjection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends BaseFragment implements AuthResultListener, BindingResultListener {
    private final String TAG = "UserInfoFragment";

    /**
     * Bundle key for the mini data; newInstance stores it only when non-empty, and onResume
     * consumes it once.
     */
    private static final String ARG_MINI_DATA = "arg_mini_data";

    @BindView(android.support.design.R.id.action_bar)
    HLActionBar actionBar;
    @BindView(R.id.nickname_value)
    HLTextView nickNameView;
    @BindView(R.id.birth_value)
    HLTextView birthView;
    @BindView(R.id.sex_value)
    HLTextView sexView;
    @BindView(R.id.phone)
    HLTextView phoneView;
    @BindView(R.id.wechat)
    HLTextView weChatView;
    @BindView(R.id.avatarView)
    HLCircleImageView avatarView;
    @BindView(R.id.bind_phone)
    RelativeLayout bindPhoneLayout;
    @BindView(R.id.bind_wechat)
    RelativeLayout bindWeChatLayout;

    @Inject
    UserSession userSession;

    @Inject
    AppHelper router;

    @Inject
    AvatarPresenter avatarPresenter;
    @Inject
    WeChatBinder weChatBinder;
    @Inject
    ConfigManager configManager;
    @Inject
    EventBusHelper eventBusHelper;

    /**
     * Working copy of the editable profile, built fresh in each onViewCreated from the session
     * account; its birthday is in seconds and is what the date picker opens on.
     */
    ProfileRequest.Builder profileEditor;

    /**
     * Request codes route results in onActivityResult and onRequestPermissionsResult, so each must
     * differ from the others.
     */
    private final int REQUEST_PICK_AVATAR = 23;
    private final int REQUEST_CAMERA = 24;
    private final int REQUEST_ALBUM = 25;
    private final int REQUEST_STORAGE_PERMISSION = 26;
    private final int REQUEST_CAMERA_PERMISSION = 27;
    /**
     * Created on the first openCamera and then kept, so the photo URI read in onActivityResult
     * comes from the helper that started the capture.
     */
    private MediaStoreCompat mCameraPhotoHelper;

    /**
     * The route travels as its serialized proto bytes under "arg_route"; a null route or empty
     * miniData simply leaves that key out of the arguments.
     */
    public static UserInfoFragment newInstance(Route route, String miniData) {
        Bundle args = new Bundle();
        if (route != null) {
            args.putSerializable("arg_route", route.toByteArray());
        }
        if (!TextUtils.isEmpty(miniData))
            args.putString(ARG_MINI_DATA, miniData);
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    /**
     * The helper is reused on later calls, so the capture strategy and file-provider authority are
     * set only once.
     */
    final void openCamera() {
        if (mCameraPhotoHelper == null) {
            mCameraPhotoHelper = new MediaStoreCompat(getMainActivity(), this);
            mCameraPhotoHelper.setCaptureStrategy(new CaptureStrategy(false, "com.ralreza.news.zhenbaoxie.fileprovider"));
        }
        mCameraPhotoHelper.dispatchCaptureIntent(getMainActivity(), REQUEST_CAMERA);
    }

    final void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.ImagePicker)
                .imageEngine(new PickerImageEngine())
                .forResult(REQUEST_ALBUM);
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera or album leaves the avatar unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_AVATAR) {
                avatarPresenter.uploadAvatar(intent.getData());
                avatarView.setImageURI(intent.getData());
            } else {
                // Camera and album results are cropped first; a camera result with no helper, or
                // an album result with an empty list, gives a null uri and nothing happens. With
                // several album picks, only the first is cropped.
                Uri uri = null;
                if (requestCode == REQUEST_CAMERA && mCameraPhotoHelper != null) {
                    uri = mCameraPhotoHelper.getCurrentPhotoUri();
                } else if (requestCode == REQUEST_ALBUM) {
                    List<Uri> uris = Matisse.obtainResult(intent);
                    if (uris.size() > 0)
                        uri = uris.get(0);
                }
                if (uri != null) {
                    router.startCrop(getMainActivity(), uri);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the injected fields are set before any
        // lifecycle code can use them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onBindingCallback(int type, String miniData, Exception exception) {
        // With no exception, miniData is shown to the user as the toast text.
        if (exception != null) {
            ErrorHandler.handle(getContext(), exception);
        } else {
            ToastUtils.show(getContext(), miniData);
        }
    }

    @OnClick({
            R.id.avatar,
            R.id.bind_phone,
            R.id.bind_wechat,
            R.id.nickname,
            R.id.sex,
            R.id.birth
    })
    public void onClick(View view) {
        // Each sheet case inflates a fresh content view and hands the one shared sheet dialog to
        // showSheet; the listener objects receive this fragment, and the nickname confirm listener
        // also receives the inflated view.
        switch (view.getId()) {
            case R.id.avatar:
                View photoView = LayoutInflater.from(getContext()).inflate(R.layout.layout_toke_picture, null);
                photoView.findViewById(R.id.photo)
                        .setOnClickListener(new PhotoClickListener(this));
                photoView.findViewById(R.id.picture)
                        .setOnClickListener(new PictureClickListener(this));
                photoView.findViewById(R.id.cancel)
                        .setOnClickListener(new AvatarCancelClickListener(this));
                showSheet(photoView, false);
                break;
            case R.id.bind_wechat:
                Account account = userSession.getAccount();
                // Nothing happens without a session account. With no WeChat name, binding starts
                // at once; with a name, the user first confirms a re-bind in a dialog.
                if (account != null) {
                    if (TextUtils.isEmpty(account.getWeChatName())) {
                        weChatBinder.bindWeChat(getMainActivity());
                    } else {
                        PlaneDialog.show(getChildFragmentManager(), null, null,
                                getString(R.string.bind_we_chat_dialog_title),
                                getString(R.string.re_bind_we_chat_dialog_message, account.getWeChatName()),
                                null,
                                getString(R.string.re_bind_we_chat_dialog_positive),
                                getString(R.string.re_bind_we_chat_dialog_negative), true, false,
                                new ReBindWeChatCallback(this));
                    }
                }
                break;
            case R.id.bind_phone:
                router.openBindPhone(getMainActivity());
                break;
            case R.id.nickname:
                View editNickNameView = LayoutInflater.from(getContext()).inflate(R.layout.layout_type_nickname, null);

                editNickNameView.findViewById(R.id.cancel)
                        .setOnClickListener(new NicknameCancelClickListener(this));
                editNickNameView.findViewById(R.id.confirm)
                        .setOnClickListener(new NicknameConfirmClickListener(this, editNickNameView));

                ((HLEditText) editNickNameView.findViewById(R.id.nickname_view)).setText(nickNameView.getText());
                // true passes inputChange to the sheet for the text-entry content; the photo and
                // sex sheets pass false.
                showSheet(editNickNameView, true);
                break;
            case R.id.sex:
                View changeSexView = LayoutInflater.from(view.getContext())
                        .inflate(R.layout.layout_toke_sex, null);
                changeSexView.findViewById(R.id.male)
                        .setOnClickListener(new MaleClickListener(this));
                changeSexView.findViewById(R.id.female)
                        .setOnClickListener(new FemaleClickListener(this));
                showSheet(changeSexView, false);
                break;
            case R.id.birth:
                Calendar calendar;
                // Built once per fragment, with only year, month and day shown and the latest
                // selectable date set to the moment it was built.
                if (birthPicker == null) {
                    calendar = Calendar.getInstance();
                    birthPicker = new TimePickerBuilder(getContext(), new BirthSelectListener(this))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setRangDate(null, calendar)
                            .build();
                }
                // Every open resets the picker to the stored birthday; for example, 86400 seconds
                // becomes 86,400,000 ms, one day after the epoch.
                calendar = Calendar.getInstance();
                // the birthday is kept in seconds
                Date date = new Date(profileEditor.getBirthday() * 1000L);
                calendar.setTime(date);
                birthPicker.setDate(calendar);
                birthPicker.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The sheet and picker are cleared so a later instance builds new ones; the bus
        // unregistration matches the registration in onViewCreated.
        weChatBinder.destroy();
        avatarPresenter.destroy();
        sheetDialog = null;
        birthPicker = null;
        eventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onException(Exception exceptionData) {
        ErrorHandler.handle(getContext(), exceptionData);
    }

    @Override
    public void onBeAuthResponse(Exception e, AuthResult authResult) {

    }

    @Override
    public void onExtraAuthResult(Exception e) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission request leads to its own action: storage opens the album and camera
        // opens the camera. If any permission is denied, or the result array is empty, only a long
        // toast is shown.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (!allGranted(grantResults))
                Toast.makeText(getMainActivity(), "应用缺少必要的权限, 无法打开照片图库！请在手机设置中打开所需要的权限。", Toast.LENGTH_LONG).show();
            else
                openAlbum();
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (!allGranted(grantResults))
                Toast.makeText(getMainActivity(), "应用缺少必要的权限, 无法打开相机拍照！请在手机设置中打开所需要的权限。", Toast.LENGTH_LONG).show();
            else
                openCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARG_MINI_DATA)) {
            // the mini data is handed over only once
            weChatBinder.bindByMiniData(arguments.getString(ARG_MINI_DATA), 2);
            // Removing the key from the arguments stops a later resume from binding the same data
            // again.
            arguments.remove(ARG_MINI_DATA);
        }

    }

    @Override
    public String getPackageExtraInfo() {
        return PackageInfoUtils.getExtraInfo(getMainActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        // Type 4 only updates the birthday label and leaves profileEditor as it was; type 6
        // uploads and shows the avatar just as a REQUEST_PICK_AVATAR result does. Any other type
        // is ignored.
        if (userEvent.getType() == 4) {
            showBirth(userEvent.getDate());
        } else if (userEvent.getType() == 6) {
            Uri avatarUri = userEvent.getUri();
            if (avatarUri != null) {
                avatarPresenter.uploadAvatar(avatarUri);
                avatarView.setImageURI(avatarUri);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar.getItem(1)
                .setIcon(R.drawable.nav_back);
        actionBar.setOnActionListener(new ActionBarClickListener(this));
        Account account = userSession.getAccount();
        // The builder starts empty, and blank nickname or sex values are cleared rather than set
        // to "". The birthday is copied unchanged, in seconds.
        profileEditor = ProfileRequest.newBuilder();
        String nickname = account.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            profileEditor.setNickname(nickname);
        } else {
            profileEditor.clearNickname();
        }
        String sex = account.getSex();
        if (!TextUtils.isEmpty(sex)) {
            profileEditor.setSex(sex);
        } else {
            profileEditor.clearSex();
        }
        profileEditor.setBirthday(account.getBirthday());

        ChannelData channelData = userSession.getChannelData();
        // Users whose channel is phone do not see the WeChat row or its divider.
        if (channelData != null && channelData.getChannelType() == ChannelData.ChannelType.phone) {
            View weChatDivider = view.findViewById(R.id.divider_bind_wechat);
            weChatDivider.setVisibility(View.GONE);
            View weChatContainer = view.findViewById(R.id.bind_wechat);
            weChatContainer.setVisibility(View.GONE);
        }

        // The rows are filled before the presenters and the bus are attached, so a callback or
        // event that arrives later acts on views already set.
        showUser(userSession.getAccount());
        avatarPresenter.setView(this);
        weChatBinder.setView(this);
        eventBusHelper.register(this);
    }

    /**
     * Returns false on the first denial, and for the empty array of a cancelled request.
     */
    private boolean allGranted(int[] grants) {
        for (int grant : grants) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // For example, {GRANTED, GRANTED} gives true, {GRANTED, DENIED} gives false, and {} gives
        // false.
        return grants.length > 0;
    }

    private void showUser(Account account) {
        if (account == null) {
            return;
        }
        // Without an avatar URL, a placeholder is chosen from configManager.getGender(), where 2
        // picks the female icon and any other value the male icon.
        if (TextUtils.isEmpty(account.getAvatar())) {
            if (2 == configManager.getGender()) {
                avatarView.setImageResource(R.drawable.icon_female);
            } else {
                avatarView.setImageResource(R.drawable.icon_male);
            }
        } else {
            ImageLoader.loadIcon(avatarView, account.getAvatar());
        }
        nickNameView.setText(account.getNickname());
        // The account birthday is in seconds, so it is scaled to milliseconds for Date.
        Date date = new Date(account.getBirthday() * 1000L);
        showBirth(date);
        sexView.setText(account.getSex());
        fillBindRow(bindPhoneLayout, phoneView, account.getPhone());
        // A bound WeChat row hides its last child and shows the bound name, but unlike the phone
        // row it stays clickable, so a click leads to the re-bind dialog.
        if (!TextUtils.isEmpty(account.getWeChatName())) {
            bindWeChatLayout.getChildAt(bindWeChatLayout.getChildCount() - 1).setVisibility(View.INVISIBLE);
            weChatView.setText(getString(R.string.fragment_user_bound_we_chat, account.getWeChatName()));
            weChatView.setTextColor(ContextCompat.getColor(getMainActivity(), R.color.textColor1));
        }
    }

    /**
     * With an empty phone the row keeps its layout defaults and stays clickable. With a phone
     * number, the row stops taking clicks, hides its last child and shows the number in
     * textColor1.
     */
    private void fillBindRow(RelativeLayout layout, HLTextView textView, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            layout.setClickable(false);
            layout.getChildAt(layout.getChildCount() - 1).setVisibility(View.INVISIBLE);
            textView.setText(phone);
            textView.setTextColor(ContextCompat.getColor(getMainActivity(), R.color.textColor1));
        }
    }

    /**
     * One dialog is shared by every sheet. It is created from the first content view, and each
     * later call swaps its content through setContent.
     */
    private ChooseTextSizeDialog sheetDialog;

    private void showSheet(View view, boolean inputChange) {
        if (sheetDialog == null) {
            sheetDialog = ChooseTextSizeDialog.newInstance(view);
        }
        sheetDialog.setContent(view, inputChange);
        sheetDialog.show(getFragmentManager());
    }

    private TimePickerView birthPicker;

    /**
     * Formats the date as year-month-day, for example "1990-05-01"; a new formatter is built on
     * each call.
     */
    private void showBirth(Date date) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        birthView.setText(ft.format(date));
    }

    /**
     * The null check covers a sheet that was never shown, and one already cleared in onDestroy.
     */
    final void dismiss() {
        if (sheetDialog != null) {
            sheetDialog.dismiss();
        }
    }
}
