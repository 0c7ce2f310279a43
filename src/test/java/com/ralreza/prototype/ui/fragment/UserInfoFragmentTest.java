/*
 * Robolectric tests for the profile screen, reached from the news tab through a route that needs
 * login, so opening it signs in with the fake server's "wx-reader" account. They check how account
 * fields are shown, editing the nickname, sex and birthday through sheets and the date picker,
 * changing the avatar through camera or album and then a crop activity, and binding WeChat or a
 * phone, including a profile created with mini data. account() reads the server's copy, so the
 * waits poll it to learn when an edit reached the server before checking the screen.
 */
package com.ralreza.prototype.ui.fragment;

import static com.ralreza.prototype.TestSupport.config;
import static com.ralreza.prototype.TestSupport.launchTabs;
import static com.ralreza.prototype.TestSupport.server;
import static com.ralreza.prototype.TestSupport.startedRoute;
import static com.ralreza.prototype.TestSupport.waitUntil;
import static com.ralreza.prototype.ui.fragment.ArticleFeedFragmentTest.page;
import static com.ralreza.prototype.ui.fragment.ArticleFragmentTest.loadedTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.AppTest;
import com.ralreza.prototype.TestSupport;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.ui.dialog.ChooseTextSizeDialog;
import com.ralreza.prototype.ui.dialog.PlaneDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoFragmentTest extends AppTest {

    /** The profile, opened from the news tab as a route that needs login: signs in first. */
    private static UserInfoFragment openProfile() {
        ArticleFeedFragment page = page(loadedTab(launchTabs()), 5);
        page.navigator.openRoute(page.getActivity(),
                Route.newBuilder().setType(RouteType.profile).setNeedLogin(true).build());
        // Returns the profile fragment the navigator started once login completed.
        return TestSupport.started(page.getActivity());
    }

    private static Account account() {
        // The account as the fake server stores it, not the app's cached copy.
        return server.users.get("wx-reader");
    }

    /** Clicks a row; the rows debounce clicks until the main looper runs. */
    private static void click(UserInfoFragment profile, int id) {
        TestSupport.click(profile.getView().findViewById(id));
    }

    private static View sheet(UserInfoFragment profile) {
        // Every sheet is looked up by the ChooseTextSizeDialog class name tag in the fragment's
        // manager. A sheet that is missing, has no dialog or is not showing gives null, so tests
        // can assert that a sheet closed.
        ChooseTextSizeDialog sheet = (ChooseTextSizeDialog) profile.getFragmentManager()
                .findFragmentByTag(ChooseTextSizeDialog.class.getSimpleName());
        return sheet == null || sheet.getDialog() == null || !sheet.getDialog().isShowing()
                ? null : sheet.getDialog().getWindow().getDecorView();
    }

    @Test
    public void showsTheAccount() {
        // Config gender 2 is set before opening: the avatar placeholder follows it with the female
        // icon, while the sex label still comes from the account, so the two are read from
        // different sources.
        config().setGender(2);
        UserInfoFragment profile = openProfile();
        assertEquals(R.drawable.icon_female,
                shadowOf(profile.avatarView.getDrawable()).getCreatedFromResId());
        assertEquals("读者小王", profile.nickNameView.getText().toString());
        assertEquals("1990-01-01", profile.birthView.getText().toString());
        assertEquals("男", profile.sexView.getText().toString());
        assertEquals("13800001111", profile.phoneView.getText().toString());
        // With a phone already bound, the phone row is not clickable.
        assertFalse(profile.bindPhoneLayout.isClickable());
        assertEquals("已绑定微信（小王）", profile.weChatView.getText().toString());
        assertTrue(profile.bindWeChatLayout.isShown());

        // With the phone channel type in the server config, a newly opened profile hides the
        // WeChat row.
        server.config = server.config.toBuilder().setChannelType(ChannelData.ChannelType.phone).build();
        assertFalse(openProfile().bindWeChatLayout.isShown());
    }

    @Test
    public void editsNicknameSexAndBirthday() {
        UserInfoFragment profile = openProfile();
        click(profile, R.id.nickname);
        TextView input = sheet(profile).findViewById(R.id.nickname_view);
        // The nickname sheet is prefilled with the current nickname.
        assertEquals("读者小王", input.getText().toString());
        input.setText("新昵称");
        sheet(profile).findViewById(R.id.confirm).performClick();
        // The wait on the server comes first, then the label and a closed sheet are checked.
        waitUntil(() -> account().getNickname().equals("新昵称"));
        assertEquals("新昵称", profile.nickNameView.getText().toString());
        assertNull(sheet(profile));

        click(profile, R.id.sex);
        sheet(profile).findViewById(R.id.female).performClick();
        waitUntil(() -> account().getSex().equals("女"));
        assertEquals("女", profile.sexView.getText().toString());
        // Picking female also stores gender 2 in the local config.
        assertEquals(2, config().getGender());

        click(profile, R.id.birth);
        // The picker opens on the account's birthday; month 0 is January, so it shows 1990-01-01.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, picker.getDatePicker().getYear());
        assertEquals(0, picker.getDatePicker().getMonth());
        assertEquals(1, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(1991, Calendar.JUNE, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label update is posted, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1991-06-15", profile.birthView.getText().toString());
        // The server birthday must change from the earlier value, and the sex must still be the
        // earlier edit, so saving the birthday does not overwrite it.
        waitUntil(() -> account().getBirthday() != 631195200);
        assertEquals("女", account().getSex());
    }

    @Test
    public void avatarComesFromCameraOrAlbumThroughTheCrop() throws Exception {
        UserInfoFragment profile = openProfile();
        Activity activity = profile.getActivity();
        click(profile, R.id.avatar);
        sheet(profile).findViewById(R.id.cancel).performClick();
        // Cancel dismisses the sheet through the looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheet(profile));

        click(profile, R.id.avatar);
        sheet(profile).findViewById(R.id.photo).performClick();
        // Choosing photo asks for the camera permission before any capture intent starts.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Results are delivered straight to the fragment with request code 27; a denial shows a
        // toast mentioning the camera, and a later grant starts the capture.
        profile.onRequestPermissionsResult(27, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相机"));
        profile.onRequestPermissionsResult(27, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, so the crop takes its input from the EXTRA_OUTPUT file of
        // the capture intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        // A real PNG is written to the cache file named after the crop output's last path segment,
        // so the upload after cropping has image bytes.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(
                new File(activity.getCacheDir(), cropped.getLastPathSegment()))) {
            out.write(ByteString.readFrom(getClass().getResourceAsStream("/newsapi/static/icon.png")).toByteArray());
        }
        // Resetting toasts here lets the later null check prove the upload showed no error toast.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> account().getAvatar().endsWith("avatar/1001"));
        // The avatar view then holds the cropped image, checked by its intrinsic width.
        assertEquals(24, profile.avatarView.getDrawable().getIntrinsicWidth());
        assertNull(ShadowToast.getTextOfLatestToast());

        click(profile, R.id.avatar);
        sheet(profile).findViewById(R.id.picture).performClick();
        // Album uses request code 26 with the storage permission; the picked content Uri must
        // become the crop's input data.
        profile.onRequestPermissionsResult(26, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(activity).getNextStartedActivityForResult().intent.getData());

        // After recreating the activity, a result with code 24 and no data is delivered to the
        // restored fragment; the test passes only if this does not throw.
        UserInfoFragment restored = (UserInfoFragment) TestSupport.recreate(profile.getActivity())
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        restored.onActivityResult(24, Activity.RESULT_OK, null);
    }

    @Test
    public void bindsWeChatAndPhone() throws Exception {
        // The account has a nickname but no WeChat name, so the first bind needs no confirmation.
        server.users.put("wx-reader", Account.newBuilder().setUid(1001).setNickname("读者小王").build());
        UserInfoFragment profile = openProfile();
        click(profile, R.id.bind_wechat);
        waitUntil(() -> "已绑定微信（小王）".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小王", account().getWeChatName());

        ShadowToast.reset();
        // Binding again while already bound shows a PlaneDialog in the child manager and binds
        // nothing until the positive button is pressed.
        click(profile, R.id.bind_wechat);
        PlaneDialog ask = (PlaneDialog) profile.getChildFragmentManager()
                .findFragmentByTag(PlaneDialog.class.getSimpleName());
        assertNull(ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已绑定微信（小王）".equals(ShadowToast.getTextOfLatestToast()));

        click(profile, R.id.bind_phone);
        assertEquals(server.config.getPageUrlsOrThrow("bind_phone"),
                startedRoute(profile.getActivity()).getUrl());

        // The mini data is the Base64 of "wx-new:mini"; creating the profile with it binds that
        // WeChat account on start, and a toast shows the new name.
        String miniData = Base64.getEncoder().encodeToString("wx-new:mini".getBytes("UTF-8"));
        FragmentManager manager = profile.getFragmentManager();
        manager.beginTransaction().replace(android.R.id.content,
                UserInfoFragment.newInstance(null, miniData)).commitNow();
        waitUntil(() -> "已绑定微信（新朋友）".equals(ShadowToast.getTextOfLatestToast()));
        // The bind count is noted and a pause and resume follow; an equal count afterwards shows
        // the mini-data bind runs once, not on every resume.
        long binds = server.requests.stream().filter("user/bindWeChat"::equals).count();
        UserInfoFragment mini = (UserInfoFragment) manager.findFragmentById(android.R.id.content);
        mini.onPause();
        mini.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(binds, server.requests.stream().filter("user/bindWeChat"::equals).count());
    }
}
