/*
 * Runs the account flows end to end under Robolectric. Each test calls launch() to get a fresh app
 * and test backend, clicks through the screens with the AppRun helpers, waits for the expected
 * toast, and then checks the screen, the app's stored user and the backend's records. The seeded
 * worker at PHONE with password 123456 supplies the profile values the tests assert. Setting the
 * ejia.server property to port 1 on localhost is how a test makes a request fail and expect
 * "系统异常".
 */
package com.lorranix.ejia.worker;

import static com.lorranix.ejia.worker.AppRun.back;
import static com.lorranix.ejia.worker.AppRun.click;
import static com.lorranix.ejia.worker.AppRun.follow;
import static com.lorranix.ejia.worker.AppRun.idleUntil;
import static com.lorranix.ejia.worker.AppRun.launch;
import static com.lorranix.ejia.worker.AppRun.login;
import static com.lorranix.ejia.worker.AppRun.text;
import static com.lorranix.ejia.worker.AppRun.toast;
import static com.lorranix.ejia.worker.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorranix.ejia.worker.app.AppContext;
import com.lorranix.ejia.worker.bean.SortModel;
import com.lorranix.ejia.worker.dialog.RemoveDialog;
import com.lorranix.ejia.worker.util.MakeMd5;
import com.lorranix.ejia.worker.view.StringPicker;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account jobs, each from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The seeded worker's phone; its password is 123456 unless a test changes it.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void logInRefusesShortAndWrongPasswordsThenKeepsTheWorkerAcrossARestart() throws Exception {
		// launch() gives each test fresh singletons and a fresh backend, so changes made by one
		// test do not reach another.
		MainActivity main = launch();
		click(main, R.id.my_txt);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.phoneNumber, PHONE);
		// The login checks run in a fixed order: an empty password, then fewer than 6 characters,
		// then a wrong password at the server. toast() clears each message, so every step needs a
		// new one.
		click(login, R.id.loginBtn);
		toast("密码不能为空");
		type(login, R.id.userPassword, "12345");
		click(login, R.id.loginBtn);
		toast("密码最少6位");
		type(login, R.id.userPassword, "654321");
		click(login, R.id.loginBtn);
		toast("用户名或密码错误");
		// A refused login leaves the login screen open.
		assertFalse(login.isFinishing());

		type(login, R.id.userPassword, "123456");
		click(login, R.id.loginBtn);
		idleUntil(login::isFinishing);
		// back() passes the login result to the main screen, which then fills the menu header.
		back(login, main);
		click(main, R.id.my_txt);
		// The header is filled after a request returns, so the test waits on the name before
		// reading the other fields.
		idleUntil(() -> text(main, R.id.nickNametext).equals("王师傅"));
		assertEquals("330106198001011234", text(main, R.id.memberIdText));
		assertEquals("等级：3", text(main, R.id.concernTimeText));
		assertEquals("接单数：25", text(main, R.id.manager));
		assertEquals("120", text(main, R.id.goldNumber));
		assertEquals("300", text(main, R.id.integralNumber));

		((AppContext) main.getApplication()).setUserInfo(null);
		MainActivity again = launch();
		assertEquals("王师傅", text(again, R.id.nickNametext));
	}

	@Test
	public void aRequestThatFailsShowsTheSystemError() throws Exception {
		MainActivity main = launch();
		click(main, R.id.my_txt);
		LoginActivity login = follow(main, LoginActivity.class);
		// The address is changed only after the login screen has opened, so the failure comes from
		// the login request itself.
		System.setProperty("ejia.server", "http://127.0.0.1:1/");
		type(login, R.id.phoneNumber, PHONE);
		type(login, R.id.userPassword, "123456");
		click(login, R.id.loginBtn);
		toast("系统异常");
		assertFalse(login.isFinishing());
	}

	@Test
	public void logOutClearsTheWorkerInMemoryOnFileAndInTheMenu() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.my_txt);
		AppRun.loaded(main);
		// The test waits for the avatar so that the later null check shows that logout removed it,
		// and not that it had never loaded.
		idleUntil(() -> ((ImageView) main.findViewById(R.id.userImage)).getDrawable() != null);
		click(main, R.id.logout_txt);
		// The confirmation is a RemoveDialog found among the activity's fragments; its enter_btn
		// confirms the logout.
		RemoveDialog dialog = (RemoveDialog) main.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof RemoveDialog).findFirst().get();
		dialog.getView().findViewById(R.id.enter_btn).performClick();
		// Logout must clear the user in memory, delete the userInfo file, empty every header field
		// and remove the avatar.
		assertNull(((AppContext) main.getApplication()).userInfo());
		assertFalse(main.getFileStreamPath("userInfo").exists());
		for (int id : new int[] { R.id.nickNametext, R.id.memberIdText, R.id.concernTimeText, R.id.manager, R.id.goldNumber, R.id.integralNumber }) {
			assertEquals("", text(main, id));
		}
		assertNull(((ImageView) main.findViewById(R.id.userImage)).getDrawable());

		// without a worker, the menu's entries reach the server and are refused
		CheckBox navigation = (CheckBox) main.findViewById(R.id.checkBtn);
		navigation.performClick();
		AppRun.loaded(main);
		assertTrue(navigation.isChecked());
		click(main, R.id.otherImage);
		// The first share item still reaches the server, which refuses it because no worker is
		// logged in.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		toast("用户不存在");
		click(main, R.id.userImage);
		AppRun.popup(R.id.gallery_txt).performClick();
		AppRun.pickAndCrop(main);
		toast("上传失败");
		// The order lists open without a logged-in worker.
		click(main, R.id.finishOrder);
		follow(main, OrderFilledActivity.class);
		click(main, R.id.unfinishOrder);
		follow(main, OrderUnFilledActivity.class);
		click(main, R.id.personalLayout);
		AppRun.loaded(follow(main, PersonalDataActivity.class));
		click(main, R.id.passwordModify);
		// Without a user the old-password check fails at the server, even with the seeded worker's
		// real password.
		ModifyPasswordActivity modify = follow(main, ModifyPasswordActivity.class);
		type(modify, R.id.oldPassword, "123456");
		type(modify, R.id.newPassword, "abcdef");
		click(modify, R.id.submitBtn);
		toast("原密码错误");
		click(main, R.id.opinionLayout);
		FeedbackActivity feedback = follow(main, FeedbackActivity.class);
		type(feedback, R.id.eidt, "希望增加夜间订单");
		click(feedback, R.id.submit_txt);
		// The feedback request is sent without user parameters, so the server rejects it with
		// "参数不能为空".
		toast("参数不能为空");

		// A relaunch goes to login, which shows that the logout also holds across a restart.
		MainActivity again = launch();
		click(again, R.id.my_txt);
		follow(again, LoginActivity.class);
	}

	@Test
	public void registerThroughCaptchaPersonalDataAndCertificateThenLogInAndTheSamePhoneIsRefused() throws Exception {
		MainActivity main = launch();
		click(main, R.id.my_txt);
		LoginActivity login = follow(main, LoginActivity.class);
		click(login, R.id.mechanicJoin);
		RegisteredActivity reg = follow(login, RegisteredActivity.class);
		// Asking for a captcha without a phone number is refused before any request is made.
		click(reg, R.id.getCaptchas);
		toast("请输入手机号");
		type(reg, R.id.phoneNumber, "13800000009");
		click(reg, R.id.getCaptchas);
		toast("验证码已发送");
		// After sending, the captcha button stays disabled while its countdown runs.
		assertFalse(reg.findViewById(R.id.getCaptchas).isEnabled());
		// Unticking the agreement makes the register button unclickable; the second click ticks it
		// again.
		click(reg, R.id.agreeChBox);
		assertFalse(reg.findViewById(R.id.loginBtn).isClickable());
		click(reg, R.id.agreeChBox);
		// The real code is read from the backend, and appending "1" makes a wrong one.
		String code = AppRun.backend.lastCaptcha("13800000009");
		type(reg, R.id.captchas, code + "1");
		click(reg, R.id.loginBtn);
		toast("验证码错误或已过期");
		type(reg, R.id.captchas, code);
		click(reg, R.id.loginBtn);
		idleUntil(reg::isFinishing);

		PersonalActivity personal = follow(reg, PersonalActivity.class);
		type(personal, R.id.userName, "李师傅");
		type(personal, R.id.userId, "330106199001011111");
		type(personal, R.id.userPassword, "abcdef");
		click(personal, R.id.userCity);
		CityActivity city = follow(personal, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
		// There are 6 entries: the five sorted cities start at position 1, so position 2 is 杭州市.
		idleUntil(() -> cities.getAdapter().getCount() == 6);
		assertEquals("北京市", ((SortModel) cities.getAdapter().getItem(1)).getName());
		cities.performItemClick(null, 2, 2);
		back(city, personal);
		assertEquals("杭州市", text(personal, R.id.userCity));
		click(personal, R.id.nextBtn);

		ConfirmDataActivity confirm = follow(personal, ConfirmDataActivity.class);
		assertEquals("杭州市", text(confirm, R.id.userLfProvince));
		AppRun.loaded(confirm);
		// Confirming without moving the picker keeps the first district, 上城区.
		click(confirm, R.id.userLfCity);
		AppRun.popup(R.id.ok).performClick();
		assertEquals("上城区", text(confirm, R.id.userLfCity));
		click(confirm, R.id.userRgCity);
		StringPicker picker = (StringPicker) AppRun.popup(R.id.stringpicker);
		// setValue does not call the change listener, so the test calls it by hand, as a real
		// scroll would, before confirming 滨江区.
		picker.setValue(2);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 2);
		AppRun.popup(R.id.ok).performClick();
		assertEquals("滨江区", text(confirm, R.id.userRgCity));
		// The "&" checks that the certificate name arrives at the server unchanged, as asserted
		// below.
		type(confirm, R.id.certificate, "电工证 & 焊工证");
		click(confirm, R.id.submitBtn);
		toast("请上传证书正面照！");
		click(confirm, R.id.userCertificate);
		AppRun.popup(R.id.take_phone_txt).performClick();
		AppRun.takePhotoAndCrop(confirm);
		idleUntil(() -> ((ImageView) confirm.findViewById(R.id.userCertificate)).getDrawable() != null);
		click(confirm, R.id.submitBtn);
		idleUntil(confirm::isFinishing);
		follow(confirm, RegisteredSuccessActivity.class);
		assertEquals("李师傅", AppRun.backend.worker("13800000009").getString("name"));
		assertEquals("电工证 & 焊工证", AppRun.backend.worker("13800000009").getString("certificateName"));

		// Starting again with the same intent resubmits the same phone number, which the backend
		// now refuses.
		ConfirmDataActivity twice = AppRun.start(ConfirmDataActivity.class, confirm.getIntent());
		AppRun.loaded(twice);
		click(twice, R.id.userCertificate);
		AppRun.popup(R.id.gallery_txt).performClick();
		AppRun.pickAndCrop(twice);
		click(twice, R.id.submitBtn);
		toast("您的手机号已经注册过了！");

		String server = System.getProperty("ejia.server");
		// The address is wrong only while the screen starts and loads, and is restored before
		// submitting; the test still expects the submit to fail.
		System.setProperty("ejia.server", "http://127.0.0.1:1/");
		ConfirmDataActivity offline = AppRun.start(ConfirmDataActivity.class, confirm.getIntent());
		AppRun.loaded(offline);
		System.setProperty("ejia.server", server);
		click(offline, R.id.userCertificate);
		AppRun.popup(R.id.gallery_txt).performClick();
		AppRun.pickAndCrop(offline);
		click(offline, R.id.submitBtn);
		toast("系统异常");

		// The new account logs in with the password it registered, and the stored user carries the
		// registered ID number.
		login(main, "13800000009", "abcdef");
		assertEquals("330106199001011111", ((AppContext) main.getApplication()).userInfo().getMechanic_id_num());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		MainActivity main = launch();
		click(main, R.id.my_txt);
		LoginActivity login = follow(main, LoginActivity.class);
		click(login, R.id.forgetPassword);
		ForgrtPasswordActivity forgot = follow(login, ForgrtPasswordActivity.class);
		type(forgot, R.id.phone_txt, PHONE);
		click(forgot, R.id.getCaptchas);
		toast("验证码已发送");
		type(forgot, R.id.password_txt, "newpass1");
		// A code of "x" is rejected by the server, not by a local check.
		type(forgot, R.id.captchas_txt, "x");
		click(forgot, R.id.submitPasswordBtn);
		toast("验证码错误或已过期");
		type(forgot, R.id.captchas_txt, AppRun.backend.lastCaptcha(PHONE));
		click(forgot, R.id.submitPasswordBtn);
		toast("密码重置成功");
		// A successful reset closes its screen and returns to the login screen that is still open.
		assertTrue(forgot.isFinishing());

		type(login, R.id.phoneNumber, PHONE);
		type(login, R.id.userPassword, "123456");
		click(login, R.id.loginBtn);
		// The old password no longer works, and the new one does.
		toast("用户名或密码错误");
		type(login, R.id.userPassword, "newpass1");
		click(login, R.id.loginBtn);
		idleUntil(login::isFinishing);
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.passwordModify);
		ModifyPasswordActivity modify = follow(main, ModifyPasswordActivity.class);
		// The fields are checked in order: old password empty, new password empty, new password
		// under 6 characters, then the old password at the server.
		click(modify, R.id.submitBtn);
		toast("原密码不能为空");
		type(modify, R.id.oldPassword, "000000");
		click(modify, R.id.submitBtn);
		toast("新密码不能为空");
		type(modify, R.id.newPassword, "abc");
		click(modify, R.id.submitBtn);
		toast("新密码不能少于6位");
		type(modify, R.id.newPassword, "abcdef");
		click(modify, R.id.submitBtn);
		toast("原密码错误");
		type(modify, R.id.oldPassword, "123456");
		click(modify, R.id.submitBtn);
		toast("密码修改成功");
		// The server stores the MD5 of the new password, not the plain text.
		assertEquals(MakeMd5.MD5("abcdef"), AppRun.backend.worker(PHONE).getString("password"));
	}

	@Test
	public void personalDataShowsTheServersRecordAndSavesANewName() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.personalLayout);
		PersonalDataActivity data = follow(main, PersonalDataActivity.class);
		AppRun.loaded(data);
		assertEquals("330106198001011234", text(data, R.id.userId_txt));
		assertEquals("王师傅", text(data, R.id.userName_txt));
		assertEquals(PHONE, text(data, R.id.userPhone_txt));
		// The avatar loads after the text fields, so the test waits for it before editing.
		idleUntil(() -> ((ImageView) data.findViewById(R.id.personalUserImage)).getDrawable() != null);
		type(data, R.id.userName_txt, "王大师");
		click(data, R.id.modifyPersonalBtn);
		idleUntil(data::isFinishing);
		back(data, main);
		AppRun.loaded(main);
		assertEquals("王大师", text(main, R.id.nickNametext));
		assertEquals("王大师", AppRun.backend.worker(PHONE).getString("name"));
		((AppContext) main.getApplication()).setUserInfo(null);
		assertEquals("王大师", ((AppContext) main.getApplication()).userInfo().getMechanic_name());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndStoresOne() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.opinionLayout);
		FeedbackActivity feedback = follow(main, FeedbackActivity.class);
		click(feedback, R.id.submit_txt);
		toast("请填写评论内容");
		type(feedback, R.id.eidt, "希望增加夜间订单");
		click(feedback, R.id.submit_txt);
		toast("感谢您的反馈");
		// Only one feedback entry is stored, so the refused empty submit sent nothing.
		assertEquals(java.util.List.of("希望增加夜间订单"), AppRun.backend.feedback());
	}

	@Test
	public void qrCodeScreenShowsTheWorkerAndTheirCode() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.codesImage);
		GetCodesActivity codes = follow(main, GetCodesActivity.class);
		assertEquals("王师傅", text(codes, R.id.userName));
		assertEquals("330106198001011234", text(codes, R.id.userId));
		// Both the QR code and the avatar load asynchronously, so the test waits for both.
		idleUntil(() -> ((ImageView) codes.findViewById(R.id.codesImage)).getDrawable() != null
				&& ((ImageView) codes.findViewById(R.id.codesUserImage)).getDrawable() != null);
	}

	@Test
	public void agreementLeadsToTheServiceStandardAndTheResponsibility() throws Exception {
		MainActivity main = launch();
		click(main, R.id.my_txt);
		LoginActivity login = follow(main, LoginActivity.class);
		click(login, R.id.textAgreement);
		AppointmentActivity agreement = follow(login, AppointmentActivity.class);
		click(agreement, R.id.serviceBtn);
		// The agreement screens are checked only by the visible text that screen() collects.
		assertTrue(AppRun.screen(follow(agreement, ServiceStandardActivity.class)).contains("服务标准："));
		click(agreement, R.id.breakContractBtn);
		assertTrue(AppRun.screen(follow(agreement, ResponsibilityActivity.class)).contains("违约责任约定："));
	}
}
