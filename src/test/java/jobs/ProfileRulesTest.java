/*
 * Checks the rules and failure paths under the profile and settings screens, with the same
 * ProfileFlow helpers and Phone taps as the end-to-end jobs. Each test pushes one screen past its
 * input checks or a server refusal. Then it asserts both what the screen shows and that the server
 * account is unchanged, or changed as expected. Network loss is faked by network, which points
 * MyApplication.port[0] at a host that does not resolve and rebuilds NetRequest; tests that switch
 * it off either restore it or end while it is off.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.home.fragment.userfragment.accountsetting.AccountSetActivity;
import com.home.fragment.userfragment.accountsetting.ConfirmPwdActivity;
import com.home.fragment.userfragment.changeemail.ChangeEmailActivity;
import com.home.fragment.userfragment.changeemail.VerifiedEmailActivity;
import com.home.fragment.userfragment.changephone.ChangePhoneActivity;
import com.home.fragment.userfragment.changephone.VerifyCodeActivity;
import com.home.fragment.userfragment.qrcode.QRcodeActivity;
import com.home.fragment.userfragment.settingpassword.AffirmOldPwdActivity;
import com.home.fragment.userfragment.settingpassword.SetAccountPwdActivity;
import com.home.fragment.userfragment.version.VersionActivity;
import com.home.options.OptionsActivity;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and error paths the profile and settings jobs rest on: permissions, input rules,
 * the server's refusals and a lost network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileRulesTest extends ProfileFlow {

    /**
     * The sheet's photo row takes a photo: camera refused shows the permission dialog; once
     * the camera and storage are allowed, the photo is cropped and uploaded.
     */
    @Test
    public void avatarFromCameraAfterPermissions() throws Exception {
        AccountSetActivity set = openProfile(accountTab());
        Phone.click(set, R.id.head_portrait);
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_photo));
        // The first request after tapping the photo row is for the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(set).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(set, false);
        // Refusing it brings up the system permission dialog, which is dismissed with its ok
        // button.
        Phone.click(dialogTitled(set.getString(R.string.m_system_permission_dlg_title)).findViewById(R.id.ok_dialog));

        Phone.click(set, R.id.head_portrait);
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_photo));
        // Once the camera is granted, storage is asked for next, as the following assertion shows.
        answerPermissions(set, true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(set).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(set, true);
        // The storage answer starts nothing; the user taps the row again.
        Phone.click(set, R.id.head_portrait);
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_photo));
        // The camera writes its photo where the app asked.
        Intent capture = asked(set, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to that path before the result is delivered, in portrait at 480 by
        // 640.
        picture(new File(output.getPath()), 480, 640);
        // No data intent is passed, since the photo is already in the output file.
        shadowOf(set).receiveResult(capture, Activity.RESULT_OK, null);
        crop(set);
        MySharedPreferences prefs = new MySharedPreferences(set);
        Phone.waitUntil("avatar uploaded", () -> !prefs.readString("head_img", "").isEmpty());
        assertEquals(serverAccount().get("head_img").getAsString(), prefs.readString("head_img", ""));
        assertSquareTwoTone(download(prefs.readString("head_img", "")));
    }

    /** Nick rules: Chinese nicks end at 10 characters, an empty one can't be saved, failures show. */
    @Test
    public void nickRulesAndNoNetwork() {
        AccountSetActivity set = openProfile(accountTab());
        Phone.click(set, R.id.tv_account_nick);
        Dialog dialog = Phone.dialog();
        EditText nick = dialog.findViewById(R.id.ed_dialog_text);
        View save = dialog.findViewById(R.id.bt_custom_ok);
        // An empty nick leaves the save button disabled.
        nick.setText("");
        assertFalse(save.isEnabled());
        // This nick has 12 characters; the field does not keep it and reads empty, so save stays
        // disabled.
        nick.setText("玫瑰园里的小猫咪和小狗狗");
        assertEquals("", nick.getText().toString());
        assertFalse(save.isEnabled());
        // A 3-character nick is kept and enables save.
        nick.setText("玫瑰园");
        assertTrue(save.isEnabled());

        network(false);
        Phone.click(save);
        TextView error = dialog.findViewById(R.id.tv_error);
        Phone.waitUntil("save failed", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(set.getString(R.string.user_change_fail), error.getText().toString());
        // Three seconds later the error has gone again.
        Phone.advance(3000);
        assertEquals(View.GONE, error.getVisibility());
        // The failed save leaves the server nick at its original value, uname.
        assertEquals(uname, serverAccount().get("nick").getAsString());
    }

    /**
     * The e-mail chain: a wrong password, addresses the app refuses, one the server refuses; a new
     * address left unverified shows so, and its row then leads straight to the verification
     * screen, whose resent mail confirms it.
     */
    @Test
    public void emailRulesAndResentVerification() throws Exception {
        String taken = "taken" + uname + "@example.com";
        // A second account takes this address, with "8" in front of mobile so its number differs
        // too.
        World.register(taken, password, "8" + mobile);
        AccountSetActivity set = openProfile(accountTab());
        Phone.click(set, R.id.rl_email_enter);
        ConfirmPwdActivity confirm = open(set, ConfirmPwdActivity.class);
        // Appending "x" makes the password wrong while keeping its length.
        Phone.type(confirm, R.id.et_telnum_code, password + "x");
        Phone.click(confirm, R.id.bt_ver_code);
        TextView wrong = confirm.findViewById(R.id.tv_pwd_error);
        Phone.waitUntil("wrong password shown", () -> wrong.getVisibility() == View.VISIBLE);
        // No screen was started, so a wrong password stops the chain.
        assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
        Phone.screenshot(confirm);
        Phone.type(confirm, R.id.et_telnum_code, password);
        Phone.click(confirm, R.id.bt_ver_code);
        ChangeEmailActivity change = open(confirm, ChangeEmailActivity.class);

        EditText address = change.findViewById(R.id.et_telnum_code);
        TextView error = change.findViewById(R.id.tv_pwd_error);
        // An address starting with an underscore is not accepted as typed; the field stays empty.
        Phone.type(change, R.id.et_telnum_code, "_me@example.com");
        assertEquals("", address.getText().toString());
        Phone.type(change, R.id.et_telnum_code, "me@mail.example");
        Phone.click(change, R.id.bt_ver_code);
        // This address is refused by the app itself with email_valid, before any request.
        assertEquals(change.getString(R.string.email_valid), error.getText().toString());
        Phone.type(change, R.id.et_telnum_code, taken);
        Phone.click(change, R.id.bt_ver_code);
        // The address used by another account is refused by the server, shown by the send-fail
        // dialog, which is dismissed with no.
        Phone.click(dialogTitled(change.getString(R.string.m_change_email_verify_send_fail_title)).findViewById(R.id.no_dialog));
        // After the refusal the server still has no e-mail for this account.
        assertEquals("", serverAccount().get("email").getAsString());

        String email = uname + "@example.com";
        Phone.type(change, R.id.et_telnum_code, email);
        Phone.click(change, R.id.bt_ver_code);
        Phone.click(dialogTitled(change.getString(R.string.m_change_email_verify_sent_title)).findViewById(R.id.ok_dialog));
        VerifiedEmailActivity verified = open(change, VerifiedEmailActivity.class);
        Phone.click(verified, R.id.actionbar_home);
        close(verified, change);
        close(change, confirm);
        close(confirm, set);
        // Leaving without opening the link marks the address unverified on the profile.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_unverified).getVisibility());

        confirm = confirmPassword(set, R.id.rl_email_enter);
        // With an unverified address, passing the password opens the verification screen directly
        // and finishes the confirm screen.
        verified = open(confirm, VerifiedEmailActivity.class);
        assertTrue(confirm.isFinishing());
        // The first mail's link is kept so that a resend shows up as a different link.
        String first = World.get("standin/mail/latest", "email", email).get("link").getAsString();
        Phone.click(verified, R.id.bt_verify_email);
        Phone.waitUntil("mail sent again", () -> !first.equals(World.get("standin/mail/latest", "email", email).get("link").getAsString()));
        View resend = verified.findViewById(R.id.bt_verify_email);
        // After resending, the resend button is disabled for a while.
        Phone.waitUntil("resend waits", () -> !resend.isEnabled());
        String link = World.get("standin/mail/latest", "email", email).get("link").getAsString();
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        MySharedPreferences prefs = new MySharedPreferences(set);
        Phone.waitUntil("address verified in the app", () -> "1".equals(prefs.readString("email_verify", "")));
        Phone.click(verified, R.id.actionbar_home);
        // The confirm screen has already finished, so the verification screen closes straight back
        // to the profile.
        close(verified, set);
        assertEquals(View.GONE, set.findViewById(R.id.tv_unverified).getVisibility());
    }

    /** A number another account uses is refused before any SMS; a wrong SMS code is refused. */
    @Test
    public void phoneNumberInUseAndWrongCode() {
        // "6" in front of mobile gives a number that the other account registers.
        String other = "6" + mobile;
        World.register("other" + uname, password, other);
        AccountSetActivity set = openProfile(accountTab());
        ConfirmPwdActivity confirm = confirmPassword(set, R.id.rl_enter_phone);
        ChangePhoneActivity change = open(confirm, ChangePhoneActivity.class);
        Phone.click(change, R.id.tv_state_win);
        Phone.pickRow(Phone.dialog().findViewById(R.id.rv_mess_popuwin), R.id.name, "United States(+1)");
        Phone.type(change, R.id.et_telnum, other);
        Phone.click(change, R.id.bt_verification_code);
        View next = change.findViewById(R.id.bt_verification_code);
        // The button shows again once the server has refused the number.
        Phone.waitUntil("number refused", () -> next.getVisibility() == View.VISIBLE);
        assertNull("no code screen", shadowOf(Phone.app()).peekNextStartedActivity());

        // "5" in front of mobile gives a number no account uses.
        String number = "5" + mobile;
        Phone.type(change, R.id.et_telnum, number);
        Phone.click(change, R.id.bt_verification_code);
        VerifyCodeActivity verify = open(change, VerifyCodeActivity.class);
        String code = smsCode("1", number);
        // Only the first digit is changed: a leading '9' becomes '1', anything else becomes '9',
        // e.g. "4821" to "9821", so the code is always wrong.
        Phone.type(verify, R.id.et_telnum_code, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
        Phone.click(verify, R.id.bt_ver_code);
        TextView error = verify.findViewById(R.id.tv_pwd_error);
        Phone.waitUntil("code refused", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(verify.getString(R.string.code_valid), error.getText().toString());
        assertFalse(verify.isFinishing());
        // The refused code leaves the account's mobile unchanged.
        assertEquals(mobile, serverAccount().get("mobile").getAsString());
    }

    /** Old password check, then the new password's rules, then a change that can't reach the server. */
    @Test
    public void passwordRules() {
        OptionsActivity options = openOptions(accountTab());
        Phone.click(options, R.id.op_change_pwd);
        AffirmOldPwdActivity old = open(options, AffirmOldPwdActivity.class);
        // "Seven77" has 7 characters, and next stays disabled.
        Phone.type(old, R.id.et_enter_old_pwd, "Seven77");
        assertFalse("8 characters at least", old.findViewById(R.id.set_next).isEnabled());
        // A wrong old password is long enough to send, and the server refuses it.
        Phone.type(old, R.id.et_enter_old_pwd, "Wrong" + password);
        Phone.click(old, R.id.set_next);
        TextView wrong = old.findViewById(R.id.tv_pwd_error);
        Phone.waitUntil("wrong password shown", () -> wrong.getVisibility() == View.VISIBLE);
        Phone.type(old, R.id.et_enter_old_pwd, password);
        Phone.click(old, R.id.set_next);
        SetAccountPwdActivity fresh = open(old, SetAccountPwdActivity.class);

        TextView error = fresh.findViewById(R.id.tv_pwd_error);
        // "Short12" has 7 characters and is refused as illegal.
        Phone.type(fresh, R.id.edit_password, "Short12");
        Phone.click(fresh, R.id.pwd_save);
        assertEquals(fresh.getString(R.string.pwd_illegal), error.getText().toString());
        // "Seventeen17chars!" has 17 characters and is refused with the same message.
        Phone.type(fresh, R.id.edit_password, "Seventeen17chars!");
        Phone.click(fresh, R.id.pwd_save);
        assertEquals(fresh.getString(R.string.pwd_illegal), error.getText().toString());
        // Right length but no capital letter gives its own message.
        Phone.type(fresh, R.id.edit_password, "lowercase123");
        Phone.click(fresh, R.id.pwd_save);
        assertEquals(fresh.getString(R.string.at_least_one_capital), error.getText().toString());
        // Reusing the old password opens an error dialog rather than the inline error.
        Phone.type(fresh, R.id.edit_password, password);
        Phone.click(fresh, R.id.pwd_save);
        Dialog same = dialogTitled(fresh.getString(R.string.error_title));
        assertEquals(fresh.getString(R.string.new_old_pwd_equally),
                ((TextView) same.findViewById(com.androidkun.R.id.text)).getText().toString());
        Phone.click(same.findViewById(R.id.ok_dialog));

        network(false);
        // "Lantern7Moss" meets the length and capital rules shown above, so the failure comes from
        // the network alone.
        Phone.type(fresh, R.id.edit_password, "Lantern7Moss");
        Phone.click(fresh, R.id.pwd_save);
        Dialog failed = dialogTitled(fresh.getString(R.string.error_title));
        assertEquals(fresh.getString(R.string.error_set_pwd),
                ((TextView) failed.findViewById(com.androidkun.R.id.text)).getText().toString());
        assertFalse(fresh.isFinishing());
        // The failed change leaves the server password as it was.
        assertEquals(password, serverAccount().get("password").getAsString());
    }

    /** Without network the QR screen offers a retry, which shows the code once the network is back. */
    @Test
    public void qrCodeRetryAfterNoNetwork() {
        OptionsActivity options = openOptions(accountTab());
        // The network goes off before the QR screen opens, so its first fetch fails.
        network(false);
        Phone.click(options, R.id.op_qr_code);
        QRcodeActivity qr = open(options, QRcodeActivity.class);
        View retryPanel = qr.findViewById(R.id.rl_show_code_error);
        Phone.waitUntil("retry offered", () -> retryPanel.getVisibility() == View.VISIBLE);
        // No code image is shown while the retry panel is up.
        assertNull(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
        network(true);
        Phone.click(qr, R.id.tv_retry);
        Phone.waitUntil("code shown", () -> ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        // A successful retry makes the panel invisible, not gone.
        assertEquals(View.INVISIBLE, retryPanel.getVisibility());
    }

    /** When the server offers the app's own version, the screen says it is the latest. */
    @Test
    public void versionAlreadyLatest() {
        OptionsActivity options = openOptions(accountTab());
        Phone.click(options, R.id.version);
        VersionActivity version = open(options, VersionActivity.class);
        TextView state = version.findViewById(R.id.version_state);
        // The status text gains a second line only once the check has finished.
        Phone.waitUntil("version checked", () -> state.getText().toString().contains("\n"));
        assertEquals("Version V1.1.2\n" + version.getString(R.string.software_date), state.getText().toString());
        // With no newer version, the update button stays invisible.
        assertEquals(View.INVISIBLE, version.findViewById(R.id.version_updata).getVisibility());
    }

    /** The phone loses its network (no host name resolves), or gets it back. */
    private static void network(boolean up) {
        // The offline host name does not resolve, so every request made through it fails.
        MyApplication.port[0] = up ? World.API : "http://offline.api.example:8080/";
        // Runs after the base address is written, so whatever newInstance sets up reads the new
        // address.
        NetRequest.newInstance();
    }
}
