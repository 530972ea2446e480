/*
 * Drives the résumé and identity screens under Robolectric against an in-process server, then
 * reads that server's Store to check what was actually saved. A test logs in through Harness and
 * opens a screen. It simulates each row's editor or picker by handing an Intent back through
 * receiveResult, then waits on toasts, view text or Store rows. PhotoCamera makes the camera's
 * shutter deliver a generated JPEG. Pictures answers media-store queries with a single file row.
 * The static helpers shoot, idNumberSaved, bothSidesShot, answer and jpeg need no test instance
 * and keep the same call order as the tests.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.ResumeActivity;
import com.b446055391.wvn.activity.ResumeWebDetailActivity;
import com.b446055391.wvn.activity.UserInfo2Activity;
import com.b446055391.wvn.activity.UserInfoActivity;
import com.b446055391.wvn.activity.UserInfoIDCardActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import apiserver.Store;

/** Résumé and identity: my résumé, avatar, real name with ID card photos, delivering a résumé. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResumeTest.PhotoCamera.class)
public class ResumeTest {

    /**
     * The account that most tests log in with; the tests expect its résumé to load with sex,
     * education, hoped-for post and salary already filled in.
     */
    private static final String PHONE = "13800138000";
    /** A well-formed ID number (check digit X). */
    private static final String ID_NUMBER = "11010519491231002X";

    /**
     * A fresh Store from the server started in setUp; tests look up rows in its users, resumes and
     * files tables by account or accountId.
     */
    private Store store;

    @Before
    public void setUp() {
        // Each test starts its own server, so rows written by one test do not carry into the next.
        store = Harness.startServer().getStore();
        // Pre-granting camera and storage lets the avatar and ID-card flows go straight to the
        // camera, album and cropper without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is reported as mounted because the avatar flow reads the cropper's output from a
        // file path under /sdcard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---- view and edit my résumé ----

    @Test
    public void editResumeSavesEducationJobsAndSalary() {
        Harness.login(PHONE);
        Activity info = openMyResume();
        assertEquals("男", Harness.text(info, R.id.tv_user_sex));
        assertEquals("高中/中专", Harness.text(info, R.id.tv_edu));

        // Editors hand back both the display value under preValue and a code under sn; here
        // education comes back as the value with code 3.
        answer(info, R.id.rl_edu, value("大专").putExtra("sn", "3"));
        assertEquals("大专", Harness.text(info, R.id.tv_edu));
        answer(info, R.id.rl_phone, value("13512345678"));

        // The first page's OK only moves on to the second page; the edits made here reach the
        // server together with the second page's, as the Store checks after its OK show.
        click(info, R.id.btn_ok);
        Activity page2 = Harness.follow(info);
        assertTrue(page2 instanceof UserInfo2Activity);
        assertEquals("普工", Harness.text(page2, R.id.tv_hope));
        assertEquals("4000-6000", Harness.text(page2, R.id.tv_salary));

        // Two posts are picked, each a name with its code; the row shows the names joined with 、,
        // in the order given.
        answer(page2, R.id.rl_hope, posts("技工", "JG", "质检员", "ZJ"));
        answer(page2, R.id.rl_salary, value("6000-8000").putExtra("sn", "3"));
        assertEquals("技工、质检员", Harness.text(page2, R.id.tv_hope));

        click(page2, R.id.btn_ok);
        // The second page finishes once the save has been answered, so the Store reads below only
        // run after that.
        Harness.waitFor(page2::isFinishing);
        Map<String, Object> user = store.findOne("users", "account", PHONE);
        assertEquals("大专", user.get("education"));
        assertEquals("13512345678", user.get("mobile"));
        Map<String, Object> resume = store.findOne("resumes", "accountId", user.get("accountId"));
        assertEquals("6000-8000", resume.get("hopeMonthSalary"));
        // Hoped-for posts are stored as a list of job/trade maps, one per picked post; the seeded
        // experience list must come through the save unchanged.
        assertEquals("[{job=技工, trade=JG}, {job=质检员, trade=ZJ}]", String.valueOf(resume.get("hope")));
        assertEquals("[{job=操作工, trade=CZG}]", String.valueOf(resume.get("experience")));
        assertTrue("the first page closes with the second", info.isFinishing());
    }

    @Test
    public void resumeEditRefusesMissingAndBadValues() {
        Harness.login("13900139000");
        Activity info = openMyResume();
        // This number differs from ID_NUMBER only in its final check character, so the screen
        // rejects it and the empty idCard on record stays empty.
        answer(info, R.id.rl_id_card, value("110105194912310021"));
        click(info, R.id.tv_actionbar_action);
        Harness.waitFor(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", store.findOne("users", "account", "13900139000").get("idCard"));

        click(info, R.id.btn_ok);
        Activity page2 = Harness.follow(info);
        // Nothing has been picked as hoped-for work yet, so the save is refused before the salary
        // is checked.
        click(page2, R.id.btn_ok);
        assertEquals("请选择期望工作", ShadowToast.getTextOfLatestToast());
        // the post search: a top post opens its second column, a second-column post its third
        click(page2, R.id.rl_hope);
        // The post picker is launched as a real activity so its columns can be clicked; its result
        // is handed back by hand at the receiveResult below.
        ShadowActivity.IntentForResult open = shadowOf(page2).getNextStartedActivityForResult();
        Activity picker = Harness.launch(open.intent);
        // The columns fill in asynchronously, so each click waits until the wanted entry exists in
        // the column it belongs to.
        Harness.waitFor(() -> Harness.find(picker.findViewById(R.id.recyclerview_center), "技术/质检") != null);
        Harness.click(picker, "技术/质检");
        Harness.waitFor(() -> Harness.find(picker.findViewById(R.id.recyclerview_right), "质检员") != null);
        Harness.click(picker, "质检员");
        click(picker, R.id.btn_ok);
        shadowOf(page2).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("质检员", Harness.text(page2, R.id.tv_hope));
        click(page2, R.id.btn_ok);
        // With a post chosen but no salary, the save is refused at the next check and the page
        // stays open.
        assertEquals("请选择期望薪水", ShadowToast.getTextOfLatestToast());
        assertFalse(page2.isFinishing());
    }

    @Test
    public void resumeScreensAskForLogin() {
        // Opened with no login: the screen shows a toast and starts LoginActivity instead of
        // loading a résumé.
        Activity info = Harness.open(UserInfoActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- avatar ----

    @Test
    public void avatarFromAlbumIsUploadedAndSaved() throws Exception {
        Harness.login(PHONE);
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity info = openMyResume();
        // The checkbox is selected only once an avatar has been uploaded; it starts unselected for
        // this account.
        assertFalse(info.findViewById(R.id.cb_img).isSelected());

        click(info, R.id.rl_user_header);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the album pick with a media URI makes the screen start the cropper next, and
        // the following assertion checks that.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(info.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"),
                new ByteArrayInputStream(jpeg()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        Harness.waitFor(() -> info.findViewById(R.id.cb_img).isSelected());
        // The first uploaded file's URL; the upload alone must not change the user's avatar, which
        // stays empty until the save action below.
        String url = String.valueOf(store.table("files").get(0).get("url"));
        assertEquals("", store.findOne("users", "account", PHONE).get("avatar"));
        click(info, R.id.tv_actionbar_action);
        Harness.waitFor(() -> url.equals(store.findOne("users", "account", PHONE).get("avatar")));
    }

    // ---- real name with ID card photos ----

    @Test
    public void idCardPhotosFromTheCameraConfirmTheRealName() {
        Harness.login(PHONE);
        Activity info = openMyResume();
        // The real-name check requires an ID number on record, so the number is saved first and
        // the test waits until the Store holds it.
        answer(info, R.id.rl_id_card, value(ID_NUMBER));
        click(info, R.id.tv_actionbar_action);
        Harness.waitFor(() -> ID_NUMBER.equals(store.findOne("users", "account", PHONE).get("idCard")));

        click(info, R.id.rl_real_name_status);
        ShadowActivity.IntentForResult verify = shadowOf(info).getNextStartedActivityForResult();
        // The real-name row opens the ID-card screen with request code 10, and its result is fed
        // back below under that intent.
        assertEquals(10, verify.requestCode);
        Activity idCard = Harness.launch(verify.intent);
        Harness.waitFor(() -> "张伟".equals(Harness.text(idCard, R.id.tv_real_name)));
        shoot(idCard, R.id.iv_idcard_front, "请将身份证正面置于框内");
        // No file is uploaded after the first side alone; uploads happen only once both sides have
        // been shot.
        assertEquals(0, store.table("files").size());
        shoot(idCard, R.id.ll_idcard_back, "请将身份证反面置于框内");

        Harness.waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> user = store.findOne("users", "account", PHONE);
        // asLong falls back to -1, so a missing confirmIdCard fails the check instead of passing
        // as zero.
        assertEquals(1L, Store.asLong(user.get("confirmIdCard"), -1));
        assertNotNull(user.get("idCardFront"));
        // Once confirmed, tapping a photo side again shows a toast instead of opening the camera.
        click(idCard, R.id.iv_idcard_front);
        assertEquals("已认证成功，请勿重复上传", ShadowToast.getTextOfLatestToast());

        click(idCard, R.id.btn_ok);
        assertTrue(idCard.isFinishing());
        shadowOf(info).receiveResult(verify.intent, shadowOf(idCard).getResultCode(), shadowOf(idCard).getResultIntent());
        assertEquals("已认证/上传", Harness.text(info, R.id.tv_real_name_status));
        // After confirmation, the ID-number row refuses editing with a toast.
        click(info, R.id.rl_id_card);
        assertEquals("您已经完成身份证认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idCardNeedsBothPhotosAndANumberOnRecord() {
        Harness.login("13900139000");
        // Opened directly for an account with no ID number saved, to reach the screen's refusals.
        Activity idCard = Harness.open(UserInfoIDCardActivity.class);
        click(idCard, R.id.btn_ok);
        assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());
        shoot(idCard, R.id.iv_idcard_front, "请将身份证正面置于框内");
        shoot(idCard, R.id.iv_idcard_back, "请将身份证反面置于框内");
        // Both photos taken but no number on record: the check fails with a toast and
        // confirmIdCard stays 0.
        Harness.waitFor(() -> "请先填写真实姓名和身份证号并保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0L, Store.asLong(store.findOne("users", "account", "13900139000").get("confirmIdCard"), -1));

        click(idCard, R.id.iv_idcard_front);
        // Opening the camera again and cancelling must return RESULT_CANCELED to the ID-card
        // screen.
        Activity camera = Harness.launch(shadowOf(idCard).getNextStartedActivityForResult().intent);
        click(camera, R.id.btn_camera_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    // ---- deliver a résumé, see a résumé page ----

    @Test
    public void deliverScreenShowsMyResume() {
        Harness.login(PHONE);
        // Opened with id 1; the screen fills in the logged-in user's résumé from the server.
        Activity resume = Harness.launch(Harness.intent(ResumeActivity.class).putExtra("id", 1));
        Harness.waitFor(() -> "张伟".equals(Harness.text(resume, R.id.tv_name)));
        assertEquals("男", Harness.text(resume, R.id.tv_sex));
        assertEquals("高中/中专", Harness.text(resume, R.id.tv_degree));
        assertEquals("3年", Harness.text(resume, R.id.tv_job_time));
        assertEquals(PHONE, Harness.text(resume, R.id.tv_phone));
    }

    @Test
    public void resumePageOffersEditOnlyForMyOwnResume() {
        Harness.login(PHONE);
        // the profile as the app keeps it once it has been fetched (with the résumé's id)
        UserInfoBean me = LLApplication.getUser_2();
        me.setResumeId(1);
        LLApplication.refreshUser(me);
        // about:blank keeps the web view from loading any page; only the action bar is under test.
        Activity own = Harness.launch(Harness.intent(ResumeWebDetailActivity.class).putExtra("id", 1)
                .putExtra("url", "about:blank"));
        TextView action = own.findViewById(R.id.tv_actionbar_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("编辑", action.getText().toString());
        action.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        // Id 2 is not the user's résumé id, so the edit action is hidden and the screen shows the
        // preview title instead.
        Activity other = Harness.launch(Harness.intent(ResumeWebDetailActivity.class).putExtra("id", 2)
                .putExtra("url", "about:blank"));
        assertEquals(View.GONE, other.findViewById(R.id.tv_actionbar_action).getVisibility());
        assertTrue(Harness.visibleText(other).contains("简历预览"));
    }

    // ---- helpers ----

    /** Takes a photo for one side: opens the camera screen, presses the shutter, hands the photo back. */
    static void shoot(Activity idCard, int side, String hint) {
        // Each side row opens CameraActivity for a result; the camera screen is launched for real
        // so its shutter can be pressed.
        click(idCard, side);
        ShadowActivity.IntentForResult open = shadowOf(idCard).getNextStartedActivityForResult();
        assertEquals(CameraActivity.REQUEST_CODE, open.requestCode);
        Activity camera = Harness.launch(open.intent);
        // The tip text shows which side is being shot, which confirms the row opened the camera
        // for the right side.
        assertEquals(hint, Harness.text(camera, R.id.tv_camera_tip));
        // The shutter reaches PhotoCamera.takePicture, whose JPEG callback gives the screen a
        // photo and lets it finish with a result.
        click(camera, R.id.btn_camera_take);
        assertTrue(camera.isFinishing());
        // Robolectric does not route results between activities, so the camera's result code and
        // intent are passed to the ID-card screen by hand.
        shadowOf(idCard).receiveResult(open.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Saves the ID number on 张伟's résumé as the user does, with the camera allowed for the ID-card photos. */
    static void idNumberSaved() {
        // Camera permission is granted on the application instance, so screens opened later in the
        // calling test can use the camera.
        shadowOf(LLApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        Activity info = Harness.open(UserInfoActivity.class);
        // Waits until the name text has been laid out, which shows the résumé has loaded before
        // the ID number is entered.
        Harness.waitFor(() -> Harness.showsOnceLaidOut(info, "张伟"));
        answer(info, R.id.rl_id_card, value("11010519491231002X"));
        info.findViewById(R.id.tv_actionbar_action).performClick();
        // Returns only after the save toast, so the number is on record before any real-name check
        // that follows.
        Harness.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Takes both ID-card photos, after which the real-name check passes. */
    static void bothSidesShot(Activity idCard) {
        shoot(idCard, R.id.iv_idcard_front, "请将身份证正面置于框内");
        shoot(idCard, R.id.iv_idcard_back, "请将身份证反面置于框内");
        // Returns only once the success toast shows, so the caller can rely on the user being
        // confirmed.
        Harness.waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** My résumé as its callers open it, once the résumé has loaded. */
    private Activity openMyResume() {
        Activity info = Harness.open(UserInfoActivity.class);
        // An empty name view means the résumé has not loaded yet; editing before then could be
        // overwritten when the load lands.
        Harness.waitFor(() -> Harness.text(info, R.id.tv_name).length() > 0);
        return info;
    }

    /** Taps a row and hands back what the screen it opens (an editor, a list) returns. */
    static void answer(Activity activity, int row, Intent result) {
        // The result goes to whichever activity the click started for a result, always with
        // RESULT_OK.
        click(activity, row);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
    }

    private static Intent value(String value) {
        // Screens read an edited value under the preValue extra; callers add further extras such
        // as sn to the returned Intent.
        return new Intent().putExtra("preValue", value);
    }

    /** The posts picked (name, sn, ...) as the post search hands them back. */
    private static Intent posts(String... nameSn) {
        List<DictPostBean> list = new ArrayList<>();
        // Arguments come in name/code pairs, stepping by two; an odd count throws at nameSn[i +
        // 1].
        for (int i = 0; i < nameSn.length; i += 2) {
            DictPostBean bean = new DictPostBean();
            bean.setName(nameSn[i]);
            bean.setSn(nameSn[i + 1]);
            list.add(bean);
        }
        FilterSelectBean picked = new FilterSelectBean();
        picked.setListPosts(list);
        // The picker's selection is handed back as a FilterSelectBean under the ety extra.
        return new Intent().putExtra("ety", picked);
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A null view means the id is not in this screen's layout, so the test fails here instead
        // of with a NullPointerException.
        assertNotNull(view);
        view.performClick();
        // Runs 10 units of pending looper work so handlers posted by the click take effect before
        // the next assertion.
        Harness.idle(10);
    }

    /** A small photo as a camera or the cropper writes it. */
    static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 64×40 RGB image encoded as JPEG in memory; an IOException is not expected
            // here and is rethrown unchecked.
            ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's camera: the picture it takes is a real JPEG. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is served, with a fresh photo and a null Camera; the shutter
            // and raw callbacks are ignored.
            if (jpeg != null) {
                jpeg.onPictureTaken(jpeg(), null);
            }
        }
    }

    /** The device's media store: the picked picture's file path. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns the same single row, with _data as a file path and _id 7, whatever URI,
            // projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/IMG_0007.jpg", 7});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update change nothing,
            // so they return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
