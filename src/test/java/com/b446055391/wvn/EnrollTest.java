/*
 * Robolectric tests of the user's job sign-ups: the sign-ups tab with its pages, the detail
 * screen, calling from an interview invitation, the three-step onboarding registration with a
 * photo, real-name confirmation, phone validation, and the leaving flow with its SMS code and
 * password. Each test starts a freshly seeded server, logs in where needed, reaches pages of
 * MainActivity's pager through its adapter, and follows the screens each click starts. Outcomes
 * are checked in toasts, visible text, started intents and rows of the server's Store.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.b446055391.wvn.activity.EnrollDetailActivity;
import com.b446055391.wvn.activity.EnrollRecord2Activity;
import com.b446055391.wvn.activity.EnrollRecordActivity;
import com.b446055391.wvn.activity.LeaveActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.EnrollRecordBean;
import com.b446055391.app.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class EnrollTest {

    private Store store;

    @Before
    public void setUp() {
        // A fresh, seeded server and EventBus for each test, as Harness.startServer resets them.
        store = Harness.startServer().getStore();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void signUpsTabListsTheUsersSignUpsByPage() {
        Harness.login("13800138000");
        // The "tab" extra 2 opens the sign-ups tab; with no "index", page 0 (all sign-ups) is
        // shown.
        Activity main = Harness.launch(Harness.intent(MainActivity.class).putExtra("tab", 2));
        View all = page(main, 0);
        // await lets 20 ms of looper time pass on each poll, so delayed posts such as list updates
        // run.
        Harness.await(() -> Harness.visibleText(all).contains("冲压操作工"));
        assertTrue(Harness.visibleText(all).contains("电子厂普工") && Harness.visibleText(all).contains("数控车床技工"));
        assertFalse(Harness.visibleText(all).contains("质检员")); // another user's sign-up

        // "index" 3 is the interview page: only sign-ups in the interview states
        Activity interviews = Harness.launch(Harness.intent(MainActivity.class).putExtra("tab", 2).putExtra("index", 3));
        View page = page(interviews, 3);
        Harness.await(() -> Harness.visibleText(page).contains("冲压操作工"));
        // The interview page leaves out sign-ups that are not in an interview state.
        assertFalse(Harness.visibleText(page).contains("电子厂普工"));

        // a row opens its detail, which marks the sign-up read and shows its interview
        Harness.rowOf(Harness.findContainingHiddenToo(page, "冲压操作工")).performClick();
        Activity detail = Harness.follow(interviews);
        assertTrue(detail instanceof EnrollDetailActivity);
        Harness.await(() -> Harness.visibleText(detail).contains("收到面试邀请"));
        // Opening the detail sets the sign-up's messageState to 1; asLong reads a missing value as
        // 0.
        Harness.await(() -> Store.asLong(store.findOne("signUps", "id", 2).get("messageState"), 0) == 1);
        // findShown picks the first visible view with this id, passing over copies of it in hidden
        // layouts.
        Harness.findShown(detail.getWindow().getDecorView(), R.id.bt_state_go).performClick();
        String dialog = Harness.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("东莞市长安镇乌沙工业区3号") && dialog.contains("李经理"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void interviewInvitationCallsItsPhoneOnceCallingIsAllowed() {
        Harness.login("13800138000");
        Activity main = Harness.launch(Harness.intent(MainActivity.class).putExtra("tab", 2).putExtra("index", 3));
        View page = page(main, 3);
        Harness.await(() -> Harness.visibleText(page).contains("冲压操作工"));
        Harness.rowOf(Harness.findContainingHiddenToo(page, "冲压操作工")).findViewById(R.id.tv_join_notice).performClick();
        Harness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The invitation dialog's call button asks for the calling permission instead of dialling
        // straight away.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();

        // Drains the intents started earlier, so the next read sees only what the permission grant
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) { // what the main screen started before
        }
        // the user allows calling when asked
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers the grant with the request code and permissions of the last request, as the
        // system would after the user allows it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(String.valueOf(dial), "tel:13600136000", String.valueOf(dial == null ? null : dial.getData()));
        // A second started intent would mean the number was dialled twice.
        assertEquals("dialled once", null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signUpsNeedLoginAndOnlyOwnDetails() {
        LLApplication.getInstance().setIsLogin(false);
        Activity main = Harness.launch(Harness.intent(MainActivity.class).putExtra("tab", 2));
        Harness.idle(500);
        // Logged out, the first page shows the login prompt instead of a list.
        assertTrue(Harness.visibleText(page(main, 0)).contains("请先尝试登录"));

        Harness.login("13800138000");
        Harness.launch(Harness.intent(EnrollDetailActivity.class).putExtra("id", 4));
        // Opening sign-up id 4 for this user ends in the record-not-found toast.
        Harness.await(() -> "报名记录不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onboardingRegistrationInThreeStepsWithPhoto() throws Exception {
        Harness.login("13800138000");
        // the entry notice of a sign-up leads to the registration (as a message opens it: id only)
        Activity detail = Harness.launch(Harness.intent(EnrollDetailActivity.class).putExtra("id", 3));
        Harness.await(() -> Harness.visibleText(detail).contains("收到offer"));
        Harness.findShown(detail.getWindow().getDecorView(), R.id.bt_state_go).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enroll_record).performClick();
        Activity step1 = Harness.follow(detail);
        assertTrue(step1 instanceof EnrollRecordActivity);
        // Step one is ready once the department has come back from the server.
        Harness.await(() -> "生产部".equals(Harness.text(step1, R.id.tv_department)));
        Harness.type(step1, R.id.tv_nation, "汉族");
        step1.findViewById(R.id.btn_ok).performClick();

        Activity step2 = Harness.follow(step1);
        // Step two fills the mobile field with the account's number; the test replaces it.
        assertEquals("13800138000", ((EditText) step2.findViewById(R.id.tv_mobile)).getText().toString());
        Harness.type(step2, R.id.tv_mobile, "13811112222");
        Harness.type(step2, R.id.tv_urgent, "张三");
        step2.findViewById(R.id.btn_ok).performClick();

        Activity step3 = Harness.follow(step2);
        // The add slot of the ID-copy photo list starts the picker screen.
        step3.findViewById(R.id.recyclerview_id_copy).findViewById(R.id.ll_edit_img).performClick(); // the add slot
        Intent picker = shadowOf(step3).getNextStartedActivity();
        File photo = File.createTempFile("idcopy", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few bytes in a temp file are enough for the upload under test.
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Answers the picker with the "selectItems" path list a picker result carries.
        shadowOf(step3).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        assertTrue(Harness.visibleText(step3).contains("身份证复印件照（1/1)"));
        step3.findViewById(R.id.btn_ok).performClick();

        Map<String, Object> staff = store.findOne("enterpriseStaff", "id", 1);
        // idCopy turns into an http URL once the photo upload and the save have both completed.
        Harness.await(() -> String.valueOf(staff.get("idCopy")).startsWith("http"));
        assertEquals("汉族", staff.get("nation"));
        assertEquals("13811112222", staff.get("mobile"));
        assertEquals("张三", staff.get("urgentName"));
        Harness.await(step3::isFinishing);
    }

    @Test
    public void realNameConfirmedFromTheRegistrationIsSavedWithIt() {
        Harness.login("13800138000");
        ResumeTest.idNumberSaved();

        Activity step1 = Harness.open(EnrollRecordActivity.class, "id", 3);
        Harness.await(() -> "生产部".equals(Harness.text(step1, R.id.tv_department)));
        step1.findViewById(R.id.rl_real_name_status).performClick();
        // The real-name screen is built separately and its result is handed back by hand, since
        // Robolectric does not run a screen started for result by itself.
        ShadowActivity.IntentForResult verify = shadowOf(step1).getNextStartedActivityForResult();
        Activity idCard = Harness.launch(verify.intent);
        ResumeTest.bothSidesShot(idCard);
        idCard.findViewById(R.id.btn_ok).performClick();
        shadowOf(step1).receiveResult(verify.intent, shadowOf(idCard).getResultCode(), shadowOf(idCard).getResultIntent());

        // The action-bar action saves step one together with the confirmed ID number.
        step1.findViewById(R.id.tv_actionbar_action).performClick();
        Harness.await(() -> "11010519491231002X".equals(store.findOne("enterpriseStaff", "id", 1).get("idCard")));
    }

    @Test
    public void registrationRefusesABadPhone() {
        Harness.login("13800138000");
        EnrollRecordBean record = new EnrollRecordBean();
        record.setStaffId(1);
        // Step two opened directly with a record that has only staffId 1, passed as the "ety"
        // extra.
        Activity step2 = Harness.launch(Harness.intent(EnrollRecord2Activity.class).putExtra("ety", record));
        // A seven-digit number fails the phone check.
        Harness.type(step2, R.id.tv_mobile, "1381111");
        step2.findViewById(R.id.tv_actionbar_action).performClick();
        Harness.await(() -> "请输入正确的联系手机".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save leaves the staff row's mobile as seeded.
        assertEquals("13800138000", store.findOne("enterpriseStaff", "id", 1).get("mobile"));
    }

    @Test
    public void leavingChecksTheSmsCodeThenSetsThePassword() {
        Harness.login("13800138000");
        Activity leave = Harness.open(LeaveActivity.class);
        leave.findViewById(R.id.bt_commit).performClick();
        // An empty code is refused at once, without a request, so no await is needed.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        leave.findViewById(R.id.bt_getVerifCode).performClick();
        Harness.await(() -> store.findOne("smsCodes", "phone", "13800138000") != null);
        // Types a code that cannot match: "111111" if the stored code is "000000", otherwise
        // "000000".
        Harness.type(leave, R.id.et_mess, "000000".equals(code()) ? "111111" : "000000");
        leave.findViewById(R.id.bt_commit).performClick();
        Harness.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the password section stays hidden.
        assertEquals(View.GONE, leave.findViewById(R.id.ll_setting_pw).getVisibility());

        Harness.type(leave, R.id.et_mess, code());
        leave.findViewById(R.id.bt_commit).performClick();
        Harness.await(() -> leave.findViewById(R.id.ll_setting_pw).getVisibility() == View.VISIBLE);

        Harness.type(leave, R.id.et_pw, "123456");
        Harness.type(leave, R.id.et_pw2, "654321");
        leave.findViewById(R.id.bt_commit).performClick();
        // Mismatched passwords are refused before any request.
        assertEquals("输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        Harness.type(leave, R.id.et_pw2, "123456");
        leave.findViewById(R.id.bt_commit).performClick();
        Harness.await(leave::isFinishing);
        // The stored payPassword must equal PasswordEncoder's encoding of the typed password.
        assertEquals(new PasswordEncoder().encode("123456"), store.findOne("users", "id", 1).get("payPassword"));
    }

    // ---- helpers ----

    private String code() {
        Map<String, Object> row = store.findOne("smsCodes", "phone", "13800138000");
        // Gives "" when no code was stored, which makes the wrong-code choice "000000".
        return row == null ? "" : String.valueOf(row.get("code"));
    }

    /** The view of a page of the sign-ups pager, shown. */
    private static View page(Activity main, int index) {
        // The sign-ups pager of the main screen; its adapter is assumed to be a
        // FragmentPagerAdapter.
        ViewPager pager = main.findViewById(R.id.vp_main_enroll);
        Fragment fragment = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // The fragment has a view only after the pager has created and attached it.
        Harness.await(() -> fragment.getView() != null);
        return fragment.getView();
    }
}
