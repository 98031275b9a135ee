/*
 * Robolectric tests drive the account screens through their refusals and check both what the app
 * shows and what the server then holds. Each test registers its own accounts through World,
 * reaches the login screen with Phone, and steps through screens with Phone.type, Phone.click,
 * Phone.next and waitForDialog. Helpers come from AccountJobsTest: unique, hostOf, forgotPassword,
 * openOptions and prefs. The shared helpers refusesMalformedCode, waitForText and landed are
 * reused by the tests here. Phone.reset runs before every test, and the endOfTest rule wraps each
 * one.
 */
package jobs;

import com.MyApplication;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.options.OptionsActivity;
import com.login.LoginActivity;
import com.login.createaccount.CreateAccountActivity;
import com.login.createaccount.EnterNameActivity;
import com.login.createaccount.MessAuthenActivity;
import com.login.createaccount.MessVerifyActivity;
import com.login.createaccount.SelectServerActivity;
import com.login.createaccount.SetPwdActivity;
import com.login.forgotpwd.ForVereifyCodeActivity;
import com.login.forgotpwd.ForgotPwdActivity;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.util.cache.MyCacheData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static jobs.AccountJobsTest.forgotPassword;
import static jobs.AccountJobsTest.hostOf;
import static jobs.AccountJobsTest.openOptions;
import static jobs.Phone.text;
import static jobs.AccountJobsTest.unique;
import static jobs.AccountJobsTest.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules and refusals the account jobs rest on: the login button, the server's login error
 * codes and the reset offer, registration's name, password and code checks, the forgotten
 * password's refusals, an account that still has devices, and an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void loginRefusalsAndTheResetOfferAfterThreeWrongPasswords() {
        String name = unique("lea");
        String mobile = unique("55");
        World.register(name, "secret123", mobile);
        LoginActivity login = Phone.toLogin();
        Phone.type(login, R.id.login_phone, name);
        Phone.type(login, R.id.et_login_pwd, "secret1");
        // "secret1" has 7 characters, one short of the 8 the button needs.
        assertFalse("a password under 8 characters keeps the button off", login.findViewById(R.id.bt_login).isEnabled());

        // Appending "x" gives a name no test registered, so the server answers with the
        // unknown-account hint, not the wrong-password one.
        Phone.type(login, R.id.login_phone, name + "x");
        Phone.type(login, R.id.et_login_pwd, "secret123");
        Phone.click(login, R.id.bt_login);
        Phone.click(waitForDialog(R.string.m_login_incorrect_account_hint).findViewById(R.id.ok_dialog));

        Phone.type(login, R.id.login_phone, name);
        Phone.type(login, R.id.et_login_pwd, "wrong1234");
        // The first two wrong passwords each get the plain wrong-password dialog. The third, at
        // the next click, gets login_error_three instead.
        for (int i = 0; i < 2; i++) {
            Phone.click(login, R.id.bt_login);
            Phone.click(waitForDialog(R.string.m_login_incorrect_password_hint).findViewById(R.id.ok_dialog));
        }
        Phone.click(login, R.id.bt_login);
        Phone.click(waitForDialog(R.string.login_error_three).findViewById(R.id.ok_dialog));
        // Confirming the third refusal opens the reset screen, already filled with the name and
        // mobile the account was registered with.
        ForgotPwdActivity forgot = Phone.next(ForgotPwdActivity.class);
        assertEquals(name, forgot.getIntent().getStringExtra("admin"));
        assertEquals(mobile, forgot.getIntent().getStringExtra("phone"));
        // No login succeeded, so the saved login flag must still be false.
        assertFalse(landed());
    }

    @Test
    public void registrationRefusesTakenNameWeakPasswordAndWrongCode() {
        String taken = unique("max");
        World.register(taken, "secret123", unique("55"));
        String name = unique("ned");
        LoginActivity login = Phone.toLogin();
        Phone.click(login, R.id.tv_create_account);
        Phone.click(Phone.next(CreateAccountActivity.class), R.id.bt_agree);
        Phone.click(Phone.next(SelectServerActivity.class), R.id.iv_international);
        // Choosing the international server caches BuildConfig.SERVERS_OTHER under S_ADDRESS. The
        // name check that follows is then expected at the global.api.example host.
        assertArrayEquals(BuildConfig.SERVERS_OTHER, (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", null));
        EnterNameActivity enterName = Phone.next(EnterNameActivity.class);
        Phone.type(enterName, R.id.ed_neme, taken);
        Phone.click(enterName, R.id.bt_next);
        Phone.click(waitForDialog(R.string.account_occupied).findViewById(R.id.ok_dialog));
        assertEquals("global.api.example", hostOf("account_isexists"));

        Phone.type(enterName, R.id.ed_neme, name);
        Phone.click(enterName, R.id.bt_next);
        SetPwdActivity setPwd = Phone.next(SetPwdActivity.class);
        // "Secret1" is 7 characters and fails on length. "secret12" has the length but no capital
        // letter. "Secret12" passes both checks.
        Phone.type(setPwd, R.id.ed_enter_password, "Secret1");
        Phone.click(setPwd, R.id.bt_pwd_next);
        assertEquals(setPwd.getString(R.string.pwd_illegal), text(setPwd, R.id.tv_pwd_error));
        Phone.type(setPwd, R.id.ed_enter_password, "secret12");
        Phone.click(setPwd, R.id.bt_pwd_next);
        assertEquals(setPwd.getString(R.string.at_least_one_capital), text(setPwd, R.id.tv_pwd_error));
        Phone.type(setPwd, R.id.ed_enter_password, "Secret12");
        Phone.click(setPwd, R.id.bt_pwd_next);

        MessAuthenActivity phone = Phone.next(MessAuthenActivity.class);
        Phone.type(phone, R.id.ed_telnum, unique("66"));
        Phone.click(phone, R.id.bt_verification_code);
        MessVerifyActivity verify = Phone.next(MessVerifyActivity.class);
        // The code is refused, so registration never finishes and the server has no account under
        // the new name.
        refusesMalformedCode(verify);
        assertNull(World.account(name));
    }

    @Test
    public void forgottenPasswordRefusals() {
        String name = unique("ola");
        World.register(name, "secret123", unique("55"));
        LoginActivity login = Phone.toLogin();
        Phone.click(login, R.id.tv_forgot_pwd);
        // With the name field still empty, the forgot link shows the empty-name hint before any
        // request.
        Phone.click(waitForDialog(R.string.m_login_admin_null).findViewById(R.id.ok_dialog));
        Phone.type(login, R.id.login_phone, name + "x");
        Phone.click(login, R.id.tv_forgot_pwd);
        Phone.click(waitForDialog(R.string.m_login_incorrect_account_hint).findViewById(R.id.ok_dialog));

        ForgotPwdActivity forgot = forgotPassword(login, name);
        // The account was registered without an email, so the email option is refused and only the
        // phone route goes on.
        Phone.click(forgot, R.id.iv_email);
        assertNotNull(waitForDialog(R.string.email_null_hint));
        Phone.click(forgot, R.id.iv_phone);
        ForVereifyCodeActivity verify = Phone.next(ForVereifyCodeActivity.class);
        refusesMalformedCode(verify);
        // The code was refused, so the stored password is still the one given at registration.
        assertEquals("secret123", World.account(name).get("password").getAsString());
    }

    @Test
    public void accountWithARobotCannotBeDeleted() throws Exception {
        String name = unique("pia");
        JsonObject vo = World.register(name, "secret123", unique("55"));
        // A robot is bound to the account through a server session, before the phone logs in. The
        // delete request must then fail with the device error hint.
        new World.Session(vo).bind(World.post("standin/robot/create"));
        HomeActivity home = Phone.login(name, "secret123");
        OptionsActivity options = openOptions(home);
        Phone.click(options, R.id.op_del_account);
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        waitForDialog(R.string.dialog_del_account_error_hint);
        assertNotNull(World.account(name));
        // After the refusal the account still exists, the options screen stays open, and the user
        // stays logged in.
        assertFalse(options.isFinishing());
        assertTrue(landed());
    }

    @Test
    public void unreachableServerShowsTheNoNetworkDialog() {
        // The unreachable address replaces the server entry in both the cache and
        // MyApplication.port. Only after that is NetRequest.newInstance() called, so the new
        // instance is created once the addresses are set.
        String[] offline = {"http://offline.example/", World.MQTT, World.P2P};
        MyCacheData.getInstance().cacheObject("S_ADDRESS", offline);
        MyApplication.port = offline;
        NetRequest.newInstance();
        LoginActivity login = Phone.toLogin();
        Phone.signIn(login, unique("quin"), "secret123");
        Phone.click(waitForDialog(R.string.m_system_server_no_network_context).findViewById(R.id.ok_dialog));
        // After the no-network dialog is confirmed, the login button must be clickable again for a
        // retry.
        assertTrue(login.findViewById(R.id.bt_login).isClickable());
        assertFalse(landed());
    }

    /** Once the code is sent, the code screen refuses a code with a letter in it. */
    static void refusesMalformedCode(android.app.Activity verify) {
        // The "code sent" dialog must appear first. The check waits for it before typing "12345a",
        // a six-character code with a letter.
        waitForDialog(R.string.m_login_dialog_sent_code_ok_content);
        Phone.type(verify, R.id.et_telnum_code, "12345a");
        Phone.click(verify, R.id.bt_ver_code);
        waitForText(verify, R.id.tv_pwd_error, R.string.code_valid);
    }

    static void waitForText(final android.app.Activity activity, final int id, final int text) {
        // The condition is polled through Phone.waitUntil, because the error text may be set after
        // the click returns. The description names the expected text.
        Phone.waitUntil("text " + activity.getString(text), new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(text).equals(text(activity, id));
            }
        });
    }

    /** The app's saved login flag. */
    static boolean landed() {
        // Reads IF_LANDED from the app's preferences and gives false when it was never written.
        return AccountJobsTest.prefs().readBoolean(MyApplication.IF_LANDED, false);
    }
}
