/*
 * Robolectric tests that drive the app's account screens through Phone and check the outcome on
 * screens, in preferences and caches, and in the account and request records that World reads back
 * from the server. Every test begins with Phone.reset() and runs under the endOfTest rule, and
 * names come from unique(), so accounts registered on the shared server do not clash between tests
 * or runs. The static helpers at the end hold the shared steps: seeding a saved login, walking the
 * password-reset screens, reading sent codes, feeding preview frames to the QR capture screen,
 * trapping System.exit, and polling with Phone.waitUntil until the app's background work shows a
 * dialog, starts an intent or changes server state. Tests that change the offered version put
 * APP_VERSION_CODE back in finally, so later tests are offered no update.
 */
package jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.userfragment.version.VersionActivity;
import com.home.options.OptionsActivity;
import com.login.LoginActivity;
import com.login.business.BusinessServerActivity;
import com.login.createaccount.CompletedActivity;
import com.login.createaccount.CreateAccountActivity;
import com.login.createaccount.EnterNameActivity;
import com.login.createaccount.MessAuthenActivity;
import com.login.createaccount.MessVerifyActivity;
import com.login.createaccount.SelectServerActivity;
import com.login.createaccount.SetPwdActivity;
import com.login.forgotpwd.ForVereifyCodeActivity;
import com.login.forgotpwd.ForgotPwdActivity;
import com.login.forgotpwd.ResetPasswordActivity;
import com.quasavo.net.CookiesTools;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.telvizo.LinkFamilyVO;
import com.util.MySharedPreferences;
import com.util.cache.MyCacheData;
import com.vo.AccountVO;
import com.vo.BusinessQRcodeVO;
import com.vo.RobotVO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the program's start: auto-login, app update, server region, business
 * server by QR, log in, register, forgotten password, log out, delete account, forced logout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    /** The installed app's versionCode, as the stand-in offers it by default. */
    static final String APP_VERSION_CODE = "2018112701";

    /**
     * Counter appended by unique(), so two calls within the same millisecond still give different
     * names; being static, it keeps counting across all tests in one run.
     */
    private static int serial;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from Phone's reset state rather than from
        // whatever screens the previous test left open.
        Phone.reset();
    }


    @Test
    public void launchWithSavedLoginAutoLogsIn() throws Exception {
        // Registered, bound to a robot and sent one push before launch, so auto-login finds one
        // device and one unread message to show.
        final String name = unique("bea");
        JsonObject vo = World.register(name, "secret123", unique("55"));
        new World.Session(vo).bindRobot("Rover");
        // This push is what home.getMessList() must later hold as its single LinkFamilyVO entry.
        World.post("standin/push", "uname", name, "cmd", "109",
                "data", "{\"familyName\":\"Cleo\",\"robotName\":\"Rover\",\"pushTime\":1}");
        // The login is written to preferences, cache and cookie store without passing the login
        // screen, so launch takes the saved-login path.
        keepLogin(vo, "secret123");

        Phone.launch();
        // The clock moves 3000 ms so the launch's timed steps run before the next activity is
        // expected.
        Phone.advance(3000);
        final HomeActivity home = Phone.next(HomeActivity.class);
        assertTrue(home.getIntent().getBooleanExtra("login", false));
        // Devices and messages arrive from asynchronous requests after HomeActivity opens, so both
        // are polled together rather than read at once.
        Phone.waitUntil("devices and unread messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getDevice() != null && MyApplication.getDevice().size() == 1
                        && home.getMessList().size() == 1;
            }
        });
        assertEquals("Rover", ((RobotVO) MyApplication.getDevice().get(0)).getRname());
        assertTrue(home.getMessList().get(0) instanceof LinkFamilyVO);
        waitForPushToken(name);
        Phone.waitUntil("message marked read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app marks the message read on the server; the first entry of the account's
                // messages array is the one pushed above.
                return World.account(name).getAsJsonArray("messages").get(0).getAsJsonObject().get("read").getAsBoolean();
            }
        });
    }

    @Test
    public void refusedAutoLoginGoesBackToLogin() throws Exception {
        String name = unique("bob");
        JsonObject vo = World.register(name, "secret123", unique("55"));
        keepLogin(vo, "secret123");
        // The session expires after keepLogin saved its token, so the refusal only shows once the
        // app uses that token on launch.
        World.post("standin/account/expire", "uname", name);

        Phone.launch();
        Phone.advance(3000);
        // HomeActivity still opens first; the refused session then moves on to LoginActivity.
        Phone.next(HomeActivity.class);
        LoginActivity login = Phone.next(LoginActivity.class);
        // Default true, so only a false written by the app passes.
        assertFalse(prefs().readBoolean("if_landed", true));
        assertEquals(name, ((TextView) login.findViewById(R.id.login_phone)).getText().toString());
    }

    @Test
    public void regularUpdateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        String name = unique("abe");
        keepLogin(World.register(name, "secret123", unique("55")), "secret123");
        // Any code other than APP_VERSION_CODE with force off gives the optional update path.
        offerVersion("2018112702", false);
        try {
            LoginActivity login = Phone.toLogin();
            assertTrue(login.getIntent().getBooleanExtra("isUpdate", false));
            Dialog update = waitForDialog(R.string.m_system_regular_updating_app);
            Phone.click(update.findViewById(R.id.ok_dialog));
            assertFalse(update.isShowing());
            // With a saved login the app logs in while the APK downloads.
            Phone.next(HomeActivity.class);
            // Runs the service the update dialog started, which downloads the APK.
            Phone.runServices();
            Intent install = waitForInstall();
            File apk = new File(Phone.app().getCacheDir(), "soltetra.apk");
            // The file in the cache directory must match, byte for byte, a direct download of the
            // path the version check names.
            assertArrayEquals(download(upgradePath()), Files.readAllBytes(apk.toPath()));
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            offerVersion(APP_VERSION_CODE, false);
        }
    }

    @Test
    public void forcedUpdateRefusedEndsTheAppAcceptedInstalls() throws Exception {
        offerVersion("2018112703", true);
        try {
            LoginActivity login = Phone.toLogin();
            assertTrue(login.getIntent().getBooleanExtra("isForce", false));
            final Dialog refuse = waitForDialog(R.string.m_system_forced_updating);
            // Refusing a forced update ends the process with status 0; exitStatusOf keeps the test
            // JVM alive and reports that status.
            assertEquals(0, exitStatusOf(new Runnable() {
                @Override
                public void run() {
                    Phone.click(refuse.findViewById(R.id.no_dialog));
                }
            }));

            // After the trapped exit the screen is opened again, and the forced-update dialog must
            // come back since nothing was installed.
            Phone.toLogin();
            Phone.click(waitForDialog(R.string.m_system_forced_updating).findViewById(R.id.ok_dialog));
            final VersionActivity version = Phone.next(VersionActivity.class);
            assertTrue(version.getIntent().getBooleanExtra("isForceCN", false));
            // The version screen fills in after its own request, so the update button is awaited
            // before it is clicked.
            Phone.waitUntil("version shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return version.findViewById(R.id.version_updata).getVisibility() == View.VISIBLE;
                }
            });
            Phone.click(version, R.id.version_updata);
            Phone.runServices();
            waitForInstall();
            assertArrayEquals(download(upgradePath()),
                    Files.readAllBytes(new File(Phone.app().getCacheDir(), "soltetra.apk").toPath()));
        } finally {
            offerVersion(APP_VERSION_CODE, false);
        }
    }

    /** A forced flag on the version already installed asks for no update: login goes on. */
    @Test
    public void forcedFlagOnTheInstalledVersionAsksNoUpdate() throws Exception {
        String name = unique("fay");
        World.register(name, "secret123", unique("55"));
        // Same code as installed, so only the force flag differs from the default offer.
        offerVersion(APP_VERSION_CODE, true);
        try {
            LoginActivity login = Phone.toLogin();
            assertFalse(login.getIntent().getBooleanExtra("isForce", false));
            Phone.signIn(login, name, "secret123");
            Phone.next(HomeActivity.class);
        } finally {
            offerVersion(APP_VERSION_CODE, false);
        }
    }

    @Test
    public void chooseServerRegionOnLoginScreen() {
        String name = unique("ida");
        World.register(name, "secret123", unique("55"));
        LoginActivity login = Phone.toLogin();
        Phone.click(login, R.id.tv_china);
        // Choosing China puts the China server list in the cache under S_ADDRESS.
        assertArrayEquals(BuildConfig.SERVERS_CN, (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", null));
        forgotPassword(login, name);
        // hostOf proves the next request was routed to the chosen region's host, not just that the
        // list changed.
        assertEquals("cn.api.example", hostOf("account_forgotpwd"));

        // The next start keeps the region: the splash and the login screen use the cached choice.
        login = Phone.toLogin();
        // family_getrole is sent during the new start, so it shows the cached region was used
        // before any tap.
        assertEquals("cn.api.example", hostOf("family_getrole"));
        assertTrue(login.findViewById(R.id.tv_china).isSelected());
        Phone.click(login, R.id.tv_international);
        // Switching to International writes the other list into MyApplication.port.
        assertArrayEquals(BuildConfig.SERVERS_OTHER, MyApplication.port);
        forgotPassword(login, name);
        assertEquals("global.api.example", hostOf("account_forgotpwd"));
    }

    @Test
    public void addBusinessServerByScanningItsQrCode() throws Exception {
        // The server creates a business and returns the QR text that scan() will draw into frames.
        String qrcode = World.post("standin/business", "name", "Dealer Ann").get("qrcode").getAsString();
        // The capture screen opens the camera, so the permission is granted first.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Phone.toLogin();
        Phone.click(login, R.id.iv_qrcode);
        BusinessServerActivity capture = Phone.next(BusinessServerActivity.class);
        scan(capture, qrcode);
        // With no region chosen, the QR is resolved through the international host.
        assertEquals("global.api.example", hostOf("business_parseQrcode"));
        Phone.returnResult(capture, login);
        assertEquals("Dealer Ann", ((TextView) login.findViewById(R.id.tv_busi_server)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_busi_server).getVisibility());
        // The dealer's three addresses become the current server list.
        assertArrayEquals(new String[]{World.API, World.MQTT, World.P2P},
                (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", null));
        LinkedList<?> servers = (LinkedList<?>) MyCacheData.getInstance().readObject("server_business", null);
        assertEquals(1, servers.size());
        assertEquals("Dealer Ann", ((BusinessQRcodeVO) servers.get(0)).getBusiness_name());
        // The server row now offers International, China and the dealer's server.
        Phone.click(login, R.id.rl_busi_server);
        RecyclerView list = Phone.dialog().findViewById(R.id.rv_server_list);
        // Three rows: the two built-in regions and the one business server added above.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void logInWithNameAndPassword() {
        String name = unique("ann");
        World.register(name, "secret123", unique("55"));
        Phone.login(name, "secret123");
        assertTrue(prefs().readBoolean("if_landed", false));
        assertEquals(name, prefs().readString("admin", ""));
    }

    @Test
    public void registerAnAccount() throws Exception {
        String qrcode = World.post("standin/business", "name", "Dealer Bo").get("qrcode").getAsString();
        String name = unique("kim");
        String mobile = unique("55");
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Phone.toLogin();
        Phone.click(login, R.id.tv_create_account);
        // Agreeing to the terms leads to the server choice, which comes before the name and
        // password.
        Phone.click(Phone.next(CreateAccountActivity.class), R.id.bt_agree);
        // The server: the dealer's, added by its QR code (the "+" of the server screen).
        SelectServerActivity select = Phone.next(SelectServerActivity.class);
        // The action bar button of the server screen opens the QR capture screen.
        Phone.click(select, R.id.actionbar_custom);
        BusinessServerActivity capture = Phone.next(BusinessServerActivity.class);
        scan(capture, qrcode);
        Phone.returnResult(capture, select);
        EnterNameActivity enterName = Phone.next(EnterNameActivity.class);
        Phone.type(enterName, R.id.ed_neme, name);
        Phone.click(enterName, R.id.bt_next);
        SetPwdActivity setPwd = Phone.next(SetPwdActivity.class);
        Phone.type(setPwd, R.id.ed_enter_password, "Secret12");
        Phone.click(setPwd, R.id.bt_pwd_next);
        MessAuthenActivity phone = Phone.next(MessAuthenActivity.class);
        Phone.click(phone, R.id.tv_state_win);
        // Choosing this row sets the country code the code request sends; the account later
        // records state_code 1.
        Phone.pickRow(Phone.dialog().findViewById(R.id.rv_mess_popuwin), R.id.name, "United States(+1)");
        assertEquals("US +1", ((TextView) phone.findViewById(R.id.tv_state_win)).getText().toString());
        Phone.type(phone, R.id.ed_telnum, mobile);
        Phone.click(phone, R.id.bt_verification_code);
        MessVerifyActivity verify = Phone.next(MessVerifyActivity.class);
        // The sent-code dialog confirms the request reached the server before smsCode reads it.
        waitForDialog(R.string.m_login_dialog_sent_code_ok_content);
        Phone.type(verify, R.id.et_telnum_code, smsCode(mobile));
        Phone.click(verify, R.id.bt_ver_code);
        Phone.click(Phone.next(CompletedActivity.class), R.id.completed_ok);
        Phone.next(HomeActivity.class);

        JsonObject account = World.account(name);
        assertEquals("Secret12", account.get("password").getAsString());
        assertEquals("1", account.get("state_code").getAsString());
        assertEquals(mobile, account.get("mobile").getAsString());
        // Registration goes to the business server added by QR, whose host is World.HOST on port
        // 8080.
        assertEquals(World.HOST + ":8080", hostOf("account_register"));
        assertTrue(prefs().readBoolean("if_landed", false));
        assertEquals(name, prefs().readString("admin", ""));
        waitForPushToken(name);
    }

    @Test
    public void resetForgottenPasswordByPhoneCode() throws Exception {
        String name = unique("gus");
        String mobile = unique("55");
        World.register(name, "secret123", mobile);
        LoginActivity login = Phone.toLogin();
        ForgotPwdActivity forgot = forgotPassword(login, name);
        Phone.click(forgot, R.id.iv_phone);
        ForVereifyCodeActivity verify = Phone.next(ForVereifyCodeActivity.class);
        waitForDialog(R.string.m_login_dialog_sent_code_ok_content);
        resetPassword(login, forgot, verify, smsCode(mobile), "NewSecret9");
        // The reset screens return the new password to the login screen, which puts it in the
        // password field.
        assertEquals("NewSecret9", ((TextView) login.findViewById(R.id.et_login_pwd)).getText().toString());
        Phone.click(login, R.id.bt_login);
        Phone.next(HomeActivity.class);
        assertEquals("NewSecret9", World.account(name).get("password").getAsString());
    }

    @Test
    public void resetForgottenPasswordByEmailCode() throws Exception {
        String name = unique("hal");
        JsonObject vo = World.register(name, "secret123", unique("55"));
        // Gives the account an email, so the email option of the reset has an address to send its
        // code to.
        new World.Session(vo).api("account_modify", "nick", name, "realname", "", "password", "secret123", "email", name + "@mail.example");
        LoginActivity login = Phone.toLogin();
        ForgotPwdActivity forgot = forgotPassword(login, name);
        Phone.click(forgot, R.id.iv_email);
        ForVereifyCodeActivity verify = Phone.next(ForVereifyCodeActivity.class);
        waitForDialog(R.string.m_login_dialog_sent_code_to_email);
        // The email code is read back from the server's record of the latest mail to that address.
        String code = World.get("standin/mail/latest", "email", name + "@mail.example").get("code").getAsString();
        resetPassword(login, forgot, verify, code, "Another77");
        Phone.click(login, R.id.bt_login);
        Phone.next(HomeActivity.class);
        assertEquals("Another77", World.account(name).get("password").getAsString());
    }

    @Test
    public void logOut() throws Exception {
        final String name = unique("cai");
        World.register(name, "secret123", unique("55"));
        HomeActivity home = Phone.login(name, "secret123");
        waitForPushToken(name);
        OptionsActivity options = openOptions(home);
        Phone.click(options, R.id.op_log_out);
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        Phone.next(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(prefs().readBoolean("if_landed", true));
        // Logging out clears the stored uid as well as the landed flag.
        assertEquals("", prefs().readString("uid", ""));
        // The server ends the session by emptying the account's push token, which may happen after
        // the screen changes.
        Phone.waitUntil("session ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return World.account(name).get("xgToken").getAsString().isEmpty();
            }
        });
    }

    @Test
    public void deleteAccount() throws Exception {
        String name = unique("dan");
        World.register(name, "secret123", unique("55"));
        HomeActivity home = Phone.login(name, "secret123");
        OptionsActivity options = openOptions(home);
        Phone.click(options, R.id.op_del_account);
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        LoginActivity login = Phone.next(LoginActivity.class);
        assertEquals(Phone.app().getString(R.string.del_account_ok), ShadowToast.getTextOfLatestToast());
        // World.account returns null once the server has no such account.
        assertNull(World.account(name));
        assertEquals("", prefs().readString("admin", "x"));
        assertFalse(prefs().readBoolean("if_landed", true));

        // Signing in again with the deleted name must fail with the incorrect-account hint.
        Phone.signIn(login, name, "secret123");
        waitForDialog(R.string.m_login_incorrect_account_hint);
    }

    @Test
    public void kickedByAnotherLoginShowsDialogAndReturnsToLogin() throws Exception {
        String name = unique("eve");
        World.register(name, "secret123", unique("55"));
        HomeActivity home = Phone.login(name, "secret123");
        waitForPushToken(name);
        // The server reports a login from elsewhere; the app then shows the logged-out dialog
        // without any tap.
        World.post("standin/account/kick", "uname", name);
        Dialog dialog = waitForDialog(R.string.m_system_login_out_content);
        // The landed flag is cleared before the dialog is even dismissed.
        assertFalse(prefs().readBoolean("if_landed", true));
        Phone.click(dialog.findViewById(R.id.ok_dialog_next));
        Phone.next(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void sessionRefusedByServerShowsDialogAndReturnsToLogin() throws Exception {
        String name = unique("fay");
        World.register(name, "secret123", unique("55"));
        HomeActivity home = Phone.login(name, "secret123");
        waitForPushToken(name);
        World.post("standin/account/expire", "uname", name);
        // The unread-message poll (every minute) is the next request; it is answered 1010000. The
        // clock runs on a second at a time, as the login's poll set the minute when its reply came.
        Phone.waitUntil("the refused poll", () -> {
            Phone.advance(1000);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog dialog = waitForDialog(R.string.m_system_login_out_content);
        Phone.click(dialog.findViewById(R.id.ok_dialog_next));
        Phone.next(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(prefs().readBoolean("if_landed", true));
    }

    /** A fresh account name and phone number for this test. */
    static String unique(String prefix) {
        // millis modulo 100000000 keeps at most eight digits and serial makes the name unique; for
        // example prefix 55, millis ending 12345678 and serial 3 give 55123456783.
        return prefix + System.currentTimeMillis() % 100000000 + (++serial);
    }

    /** Account tab, then the action bar's menu icon: the options screen. */
    static OptionsActivity openOptions(HomeActivity home) {
        // The options screen is reached from the third tab's action bar, so that tab is selected
        // and the looper run first.
        home.getSupportActionBar().getTabAt(2).select();
        Phone.idle();
        Phone.click(home, R.id.actionbar_custom);
        return Phone.next(OptionsActivity.class);
    }

    /**
     * Keeps a login on this phone as the login screen leaves it: the prefs LoginPresenter writes,
     * the account (AccountVO.writeAccountVO) and the session cookie in the app's cookie store.
     */
    static void keepLogin(JsonObject accountVo, String password) throws Exception {
        AccountVO vo = new AccountVO();
        // Parsed from the server's JSON, so the in-memory account matches what the server issued.
        vo.parse(new JSONObject(accountVo.toString()));
        MyApplication.getMyApplication().setAccountVO(vo);
        MySharedPreferences sp = prefs();
        sp.write("admin", vo.getUname());
        sp.write("user_pwd", password);
        sp.write(MyApplication.IF_LANDED, true);
        sp.write("token", vo.getToken());
        // The SID cookie carries the account token, so the app's requests send the session as a
        // real login would.
        new CookiesTools().receivedCookies(Collections.singletonList("SID=" + vo.getToken() + "; Path=/"));
    }

    static MySharedPreferences prefs() {
        // A new wrapper on the app's preferences each call; reads see what the app has written so
        // far.
        return new MySharedPreferences(Phone.app());
    }

    /** Types the name on the login screen and taps "forgot password": the reset's first screen. */
    static ForgotPwdActivity forgotPassword(LoginActivity login, String name) {
        Phone.type(login, R.id.login_phone, name);
        Phone.click(login, R.id.tv_forgot_pwd);
        return Phone.next(ForgotPwdActivity.class);
    }

    /**
     * Types the code that came, then the new password; the reset screens close down to the login
     * screen with their results.
     */
    static void resetPassword(LoginActivity login, ForgotPwdActivity forgot, ForVereifyCodeActivity verify,
                              String code, String password) {
        // The code screen was opened by the caller, who also waited for the sent-code dialog.
        Phone.type(verify, R.id.et_telnum_code, code);
        Phone.click(verify, R.id.bt_ver_code);
        ResetPasswordActivity reset = Phone.next(ResetPasswordActivity.class);
        Phone.type(reset, R.id.ed_enter_password, password);
        Phone.click(reset, R.id.bt_pwd_next);
        // The reset ends with a hint dialog; its OK must be tapped before the screens can return.
        Phone.click(waitForDialog(R.string.dialog_title_forpwd_hint).findViewById(R.id.ok_dialog));
        // Results go back in the reverse order the screens opened: reset to verify, verify to
        // forgot, forgot to login.
        Phone.returnResult(reset, verify);
        Phone.returnResult(verify, forgot);
        Phone.returnResult(forgot, login);
    }

    /**
     * The code the phone got last by SMS (+1). On registration the phone-number screen and the
     * code screen each ask for one, so this waits until no newer code comes.
     */
    static String smsCode(String mobile) throws Exception {
        // Registration asks for two codes, so the first read may be stale; each read waits 500 ms
        // and compares.
        String code = World.get("standin/sms/latest", "state_code", "1", "mobile", mobile).get("code").getAsString();
        while (true) {
            Thread.sleep(500);
            String again = World.get("standin/sms/latest", "state_code", "1", "mobile", mobile).get("code").getAsString();
            // Two equal reads in a row count as settled; reads A, B, B return B.
            if (again.equals(code)) {
                return code;
            }
            code = again;
        }
    }

    /** Shows the capture screen the QR code; returns once the screen finished with the answer. */
    static void scan(final BusinessServerActivity scan, String qrcode) throws Exception {
        // The camera is opened only to learn the preview size, then released at once.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // Frame counter handed to Phone.qrFrame, one per frame; an array so the anonymous class
        // can change it.
        final int[] k = new int[1];
        Phone.waitUntil("business server answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The camera keeps delivering frames; one that arrives while the decoder is
                // still busy is skipped.
                scan.onPreviewFrame(Phone.qrFrame(qrcode, size.width, size.height, k[0]++), null);
                // The capture screen finishes once the business server has answered the scanned
                // code.
                return scan.isFinishing();
            }
        });
    }

    /** The stand-in server offers this app version (the app's own code means no update). */
    static void offerVersion(String code, boolean force) {
        // The installed code is named as the app's own version; any other code is named after
        // itself.
        World.post("standin/upgrade", "code", code, "force", force ? "1" : "0", "name", code.equals(APP_VERSION_CODE) ? "V1.1.2" : "V" + code);
    }

    /** The APK the stand-in server offers, as its version check names it. */
    static String upgradePath() {
        // The upgrade action's reply holds the APK's URL at data.path.
        return World.get("api.php", "api", "other_upgradeNew").getAsJsonObject("data").get("path").getAsString();
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // try-with-resources closes the stream even when the read fails.
            return in.readAllBytes();
        }
    }

    /** Waits until the app asks the system to install a package, and returns that intent. */
    static Intent waitForInstall() {
        // One-slot array, so the anonymous Callable can hand the intent back.
        final Intent[] found = new Intent[1];
        Phone.waitUntil("install prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Drains started activities, dropping any that are not the package-install view.
                for (Intent i; (i = shadowOf(Phone.app()).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs the action and returns the status it ended the process with (System.exit), or -1. */
    @SuppressWarnings("removal")
    static int exitStatusOf(Runnable action) {
        // Stays -1 when the action returns without calling System.exit.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only exit is refused: checkExit records the status
        // and throws, keeping the JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the app ended itself
        } finally {
            // The earlier manager is restored even if the action threw something else.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** The Host the stand-in server last served this API action for. */
    static String hostOf(String api) {
        // Requests are scanned from the last one back, so the most recent serving host wins; null
        // if the action was never served.
        JsonArray served = World.get("standin/requests").getAsJsonArray("requests");
        for (int i = served.size() - 1; i >= 0; i--) {
            if (served.get(i).getAsJsonObject().get("api").getAsString().equals(api)) {
                return served.get(i).getAsJsonObject().get("host").getAsString();
            }
        }
        return null;
    }

    static void waitForPushToken(final String name) {
        Phone.waitUntil("push token of " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty xgToken means the app has not yet registered its push token with the
                // server.
                return !World.account(name).get("xgToken").getAsString().isEmpty();
            }
        });
    }

    /** Waits for a shown dialog whose text is this string, and returns it. */
    static Dialog waitForDialog(final int text) {
        // The resource text is resolved once, before polling.
        final String want = Phone.app().getString(text);
        final Dialog[] found = new Dialog[1];
        Phone.waitUntil("dialog: " + want, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Only dialogs still showing count, so a dismissed one with the same text is
                    // not returned.
                    if (d.isShowing() && containsText(d.getWindow().getDecorView(), want)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Depth-first walk that needs a TextView whose whole text equals the string; partial matches
     * do not count.
     */
    static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
