/*
 * Drives the profile and settings screens end to end under Robolectric. Each test starts from the
 * Account tab that ProfileFlow's accountTab returns and walks from screen to screen with open and
 * close. It taps views through Phone, then checks both the visible text and the account record
 * that serverAccount reads back. Values shared between screens live in MySharedPreferences and
 * MyApplication.language, so assertions on them come only after Phone.waitUntil has seen the
 * background work land. The private helpers at the end play the system's part: they follow a
 * clickable span to its browser intent, run the download service that the version screen starts,
 * and decode the shown QR bitmap with ZXing.
 */
package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garbevio.contract.ISDCardContract;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.home.HomeActivity;
import com.home.fragment.userfragment.accountsetting.AccountSetActivity;
import com.home.fragment.userfragment.accountsetting.ConfirmPwdActivity;
import com.home.fragment.userfragment.changeemail.ChangeEmailActivity;
import com.home.fragment.userfragment.changeemail.VerifiedEmailActivity;
import com.home.fragment.userfragment.changephone.ChangePhoneActivity;
import com.home.fragment.userfragment.changephone.VerifyCodeActivity;
import com.home.fragment.userfragment.language.LanguageActivity;
import com.home.fragment.userfragment.qrcode.QRcodeActivity;
import com.home.fragment.userfragment.settingpassword.AffirmOldPwdActivity;
import com.home.fragment.userfragment.settingpassword.SetAccountPwdActivity;
import com.home.fragment.userfragment.termsprivacypolicy.TermsActivity;
import com.home.fragment.userfragment.version.VersionActivity;
import com.home.fragment.userfragment.voicecommands.VoiceCommandActivity;
import com.home.options.OptionsActivity;
import com.login.LoginActivity;
import com.quasavo.download.Download2Service;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.view.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile and settings jobs: from the launcher, through the login screen, to the
 * Account tab, its profile screen and the Options screen, against the stand-in world.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends ProfileFlow {

    @Test
    public void changeNickname() {
        HomeActivity home = accountTab();
        OptionsActivity options = openOptions(home);
        Phone.click(options, R.id.op_edit_profile);
        AccountSetActivity set = open(options, AccountSetActivity.class);
        Phone.click(set, R.id.tv_account_nick);
        // Phone.dialog returns the dialog the tap on the nick label just opened; the new nick is
        // typed straight into its edit text.
        Dialog dialog = Phone.dialog();
        ((EditText) dialog.findViewById(R.id.ed_dialog_text)).setText("Marigold");
        Phone.click(dialog.findViewById(R.id.bt_custom_ok));
        // The dialog closes only once the save has finished, so waiting on it orders the label and
        // server checks after the round trip.
        Phone.waitUntil("nick saved", () -> !dialog.isShowing());
        assertEquals("Marigold", ((TextView) set.findViewById(R.id.tv_account_nick)).getText().toString());
        assertEquals("Marigold", serverAccount().get("nick").getAsString());
        // Unwinding the stack one screen at a time brings Home back to the front, so the next
        // assertion checks that the new nick reaches the screen that was underneath.
        close(set, options);
        close(options, home);
        assertEquals("Marigold", ((TextView) home.findViewById(R.id.user_nick_name)).getText().toString());
        Phone.screenshot(home);
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        HomeActivity home = accountTab();
        AccountSetActivity set = openProfile(home);
        Phone.click(set, R.id.head_portrait);
        // The sheet's gallery row opens the gallery (after the storage permission).
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_gallery));
        // The gallery request waits on the storage permission, so it is granted before any pick
        // result is answered.
        answerPermissions(set, true);
        // The picture is written under the app's external files directory, so the file URI handed
        // back below points at a file the app can read; it is 640 by 480.
        File picked = picture(new File(set.getExternalFilesDir(null), "beach.jpg"), 640, 480);
        // answer replies to the ACTION_PICK request with RESULT_OK and the file's URI, and returns
        // the request the app sent, whose MIME type is checked next.
        Intent pick = answer(set, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("image/*", pick.getType());
        crop(set);
        MySharedPreferences prefs = new MySharedPreferences(set);
        // readString falls back to "", so the wait holds until the upload response has stored a
        // URL under head_img.
        Phone.waitUntil("avatar uploaded", () -> !prefs.readString("head_img", "").isEmpty());
        String url = serverAccount().get("head_img").getAsString();
        // The URL kept on the phone must be the same one the server now holds for the account.
        assertEquals(url, prefs.readString("head_img", ""));
        assertSquareTwoTone(download(url));

        close(set, home);
        CircleImageView header = home.findViewById(R.id.user_header);
        // getCurrent reaches the drawable actually drawn, so a wrapping drawable still exposes the
        // loaded bitmap; the wait ends once Glide has put its bitmap there.
        Phone.waitUntil("header shows the new avatar", () -> header.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        assertSquareTwoTone(((GlideBitmapDrawable) header.getDrawable().getCurrent()).getBitmap());
    }

    @Test
    public void changeAndVerifyEmail() throws Exception {
        changeAndVerifyEmail(false);
    }

    /** The user leaves the app to open the mail's link; back on the screen, the address stays verified. */
    @Test
    public void verifyEmailFromOutsideTheApp() throws Exception {
        changeAndVerifyEmail(true);
    }

    /**
     * Shared by both e-mail tests; with away set, the verification screen is paused and stopped
     * while the link is opened, so the confirmation lands while the screen is in the background.
     */
    private void changeAndVerifyEmail(boolean away) throws Exception {
        HomeActivity home = accountTab();
        // The confirmation arrives as a push, so the account must carry a push token before the
        // address is changed.
        Phone.waitUntil("push token registered", () -> !serverAccount().get("xgToken").getAsString().isEmpty());
        AccountSetActivity set = openProfile(home);
        // confirmPassword taps the given row and passes the password check, leaving the confirm
        // screen as the one that opens the next step.
        ConfirmPwdActivity confirm = confirmPassword(set, R.id.rl_email_enter);
        ChangeEmailActivity change = open(confirm, ChangeEmailActivity.class);
        // Basing the address on uname keeps it distinct for each account the tests register.
        String email = uname + "@example.com";
        Phone.type(change, R.id.et_telnum_code, email);
        Phone.click(change, R.id.bt_ver_code);
        Dialog sent = dialogTitled(change.getString(R.string.m_change_email_verify_sent_title));
        Phone.click(sent.findViewById(R.id.ok_dialog));
        VerifiedEmailActivity verified = open(change, VerifiedEmailActivity.class);
        MySharedPreferences prefs = new MySharedPreferences(verified);
        // Right after sending, both the phone's preference and the server record the address as
        // unverified with "0".
        assertEquals("0", prefs.readString("email_verify", ""));
        assertEquals(email, serverAccount().get("email").getAsString());
        assertEquals("0", serverAccount().get("email_verify").getAsString());

        // The user opens the link in the mail; the server confirms the address and pushes cmd 119.
        if (away) screen(verified).pause().stop();
        // The latest mail for the address carries the confirmation link in its link field.
        String link = World.get("standin/mail/latest", "email", email).get("link").getAsString();
        // A plain HTTP GET of the link stands for the user's browser; a 200 means the server
        // accepted it.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        Phone.waitUntil("address verified in the app", () -> "1".equals(prefs.readString("email_verify", "")));
        assertEquals("1", serverAccount().get("email_verify").getAsString());
        // The screen is brought back in the reverse order it was put away: restart, start, resume.
        if (away) screen(verified).restart().start().resume();

        // Leaving through the action bar's home button and closing each screen returns to the
        // profile, whose e-mail row is then checked.
        Phone.click(verified, R.id.actionbar_home);
        close(verified, change);
        close(change, confirm);
        close(confirm, set);
        assertEquals(email, ((TextView) set.findViewById(R.id.tv_show_email)).getText().toString());
        // The unverified marker is hidden once the preference reads "1".
        assertEquals(View.GONE, set.findViewById(R.id.tv_unverified).getVisibility());
    }

    @Test
    public void changePhoneNumber() {
        HomeActivity home = accountTab();
        AccountSetActivity set = openProfile(home);
        ConfirmPwdActivity confirm = confirmPassword(set, R.id.rl_enter_phone);
        ChangePhoneActivity change = open(confirm, ChangePhoneActivity.class);
        Phone.click(change, R.id.tv_state_win);
        // pickRow finds the row whose name text matches in the popup list; the label then shows
        // the short form, "DE +49".
        Phone.pickRow(Phone.dialog().findViewById(R.id.rv_mess_popuwin), R.id.name, "Germany(+49)");
        assertEquals("DE +49", ((TextView) change.findViewById(R.id.tv_state_win)).getText().toString());
        // Prefixing "15" gives a number different from the account's own mobile.
        String number = "15" + mobile;
        Phone.type(change, R.id.et_telnum, number);
        Phone.click(change, R.id.bt_verification_code);
        VerifyCodeActivity verify = open(change, VerifyCodeActivity.class);
        // The SMS reaches the new number; the user types its code.
        String code = smsCode("49", number);
        Phone.type(verify, R.id.et_telnum_code, code);
        Phone.click(verify, R.id.bt_ver_code);
        // The code screen finishing by itself is the success signal; a refused code keeps it open.
        Phone.waitUntil("number changed", verify::isFinishing);
        close(verify, change);
        close(change, confirm);
        close(confirm, set);
        // The profile shows "+", the country code and the number, e.g. "+49" then "15" then the
        // mobile digits.
        assertEquals("+49" + number, ((TextView) set.findViewById(R.id.tv_show_phone)).getText().toString());
        assertEquals("49", serverAccount().get("state_code").getAsString());
        assertEquals(number, serverAccount().get("mobile").getAsString());
        // Opened again later, the profile still shows the new number.
        close(set, home);
        // A fresh profile screen reads the number again, so the change outlasts the screen that
        // made it.
        set = openProfile(home);
        assertEquals("+49" + number, ((TextView) set.findViewById(R.id.tv_show_phone)).getText().toString());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        HomeActivity home = accountTab();
        OptionsActivity options = openOptions(home);
        Phone.click(options, R.id.op_change_pwd);
        AffirmOldPwdActivity old = open(options, AffirmOldPwdActivity.class);
        Phone.type(old, R.id.et_enter_old_pwd, password);
        Phone.click(old, R.id.set_next);
        SetAccountPwdActivity fresh = open(old, SetAccountPwdActivity.class);
        // The new password is built from the old one's length, e.g. a 10-character password gives
        // "Lantern10moss", so it always differs from the old one.
        String newPassword = "Lantern" + password.length() + "moss";
        Phone.type(fresh, R.id.edit_password, newPassword);
        Phone.click(fresh, R.id.pwd_save);
        Phone.click(dialogTitled(fresh.getString(R.string.reset_pwd_ok)).findViewById(R.id.ok_dialog));
        close(fresh, old);
        // Saving the new password also finishes the old-password screen, so neither stays on the
        // stack.
        assertTrue("both password screens closed", old.isFinishing());
        close(old, options);
        assertEquals(newPassword, serverAccount().get("password").getAsString());

        Phone.click(options, R.id.op_log_out);
        // Confirming log out leads to the login screen, which open receives with null as its
        // opener.
        Phone.click(dialogTitled(options.getString(R.string.log_out)).findViewById(R.id.ok_dialog));
        LoginActivity login = open(null, LoginActivity.class);
        Phone.signIn(login, uname, newPassword);
        open(null, HomeActivity.class);
        // Signing in stores the password it used under user_pwd, so the new one must be there.
        assertEquals(newPassword, new MySharedPreferences(login).readString("user_pwd", ""));
    }

    @Test
    public void showMyQrCode() throws Exception {
        OptionsActivity options = openOptions(accountTab());
        Phone.click(options, R.id.op_qr_code);
        QRcodeActivity qr = open(options, QRcodeActivity.class);
        ImageView code = qr.findViewById(R.id.iv_qr_code);
        // The code image is generated after a fetch; it appears as a BitmapDrawable only once that
        // fetch is done.
        Phone.waitUntil("QR code shown", () -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.rl_show_code).getVisibility());
        // The decoded QR text is JSON carrying the account's uid and uname.
        JsonObject decoded = new JsonParser().parse(decode(((BitmapDrawable) code.getDrawable()).getBitmap())).getAsJsonObject();
        assertEquals(account.get("uid").getAsString(), decoded.get("uid").getAsString());
        assertEquals(uname, decoded.get("uname").getAsString());
    }

    @Test
    public void changeLanguageRestartsHome() {
        // chooseLanguage returns the Home that replaces the finished one, so every later step uses
        // the returned activity.
        HomeActivity again = chooseLanguage(accountTab(), "Simplified Chinese");
        assertEquals(Locale.CHINA, MyApplication.language);
        // The action bar text is read after the restart, so it shows the chosen language's label.
        assertEquals("消息", ((TextView) again.findViewById(R.id.action_bar_text)).getText().toString());
        Phone.waitUntil("language told to the server", () -> "zh_CN".equals(serverAccount().get("language").getAsString()));
        // Logging out and in between changes means each language is also seen on the login screen.
        again = screensAndLoginAgain(again);

        // Row titles are matched in the current interface language, so after the first change the
        // next rows are named in Chinese.
        again = chooseLanguage(again, "繁体中文");
        assertEquals(Locale.TAIWAN, MyApplication.language);
        assertEquals("訊息", ((TextView) again.findViewById(R.id.action_bar_text)).getText().toString());
        Phone.waitUntil("language told to the server", () -> "zh_TW".equals(serverAccount().get("language").getAsString()));
        again = screensAndLoginAgain(again);

        again = chooseLanguage(again, "英文");
        assertEquals(Locale.US, MyApplication.language);
        assertEquals("Messages", ((TextView) again.findViewById(R.id.action_bar_text)).getText().toString());
    }

    /** From Home's Account tab: Options, Language, the row titled so, Change. Home starts again. */
    private HomeActivity chooseLanguage(HomeActivity home, String row) {
        // onAccountTab switches the given Home to its Account tab before Options is opened.
        OptionsActivity options = openOptions(onAccountTab(home));
        Phone.click(options, R.id.op_language);
        LanguageActivity language = open(options, LanguageActivity.class);
        Phone.pickRow(language.findViewById(R.id.language_rv), R.id.language_title, row);
        Phone.click(language, R.id.language_change);
        close(language, options);
        close(options, home);
        // Changing the language finishes Home, and a new Home is started in its place.
        assertTrue("Home restarts", home.isFinishing());
        // open with null picks up the new Home without an opener screen.
        return open(null, HomeActivity.class);
    }

    /** Pictures of Home, Options and, after logging out, the login screen; then logs in again. */
    private HomeActivity screensAndLoginAgain(HomeActivity home) {
        // Home, Options and the login screen are each captured in the current language.
        Phone.screenshot(home);
        OptionsActivity options = openOptions(onAccountTab(home));
        Phone.screenshot(options);
        Phone.click(options, R.id.op_log_out);
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        LoginActivity login = open(null, LoginActivity.class);
        Phone.screenshot(login);
        Phone.signIn(login, uname, password);
        return open(null, HomeActivity.class);
    }

    @Test
    public void voiceCommandsTermsAndVersion() throws Exception {
        OptionsActivity options = openOptions(accountTab());
        Phone.click(options, R.id.op_voice_command);
        VoiceCommandActivity voice = open(options, VoiceCommandActivity.class);
        // The wake phrase comes from resources, so the check holds for the current language.
        String wake = voice.getString(R.string.voice_instructions_hei_soltetra);
        assertTrue(((TextView) voice.findViewById(R.id.voice_instructions)).getText().toString().startsWith("Say " + wake));
        close(voice, options);

        Phone.click(options, R.id.op_terms_pri_poli);
        TermsActivity terms = open(options, TermsActivity.class);
        // Both links are tapped on the same text view; tapLink consumes each browser intent it
        // reads.
        assertEquals("http://www.vendor.example/terms.html", tapLink(terms.findViewById(R.id.service_and_policy), "Terms of Service"));
        assertEquals("http://www.vendor.example/privacy.html", tapLink(terms.findViewById(R.id.service_and_policy), "Privacy Policy"));
        close(terms, options);

        // The server offers a newer version; the screen shows it and downloads it.
        World.post("standin/upgrade", "code", "2019030101", "name", "V1.2.0", "detail", "Faster calls");
        try {
            Phone.click(options, R.id.version);
            VersionActivity version = open(options, VersionActivity.class);
            TextView latest = version.findViewById(R.id.latest_version);
            Phone.waitUntil("newer version shown", () -> latest.getText().toString().endsWith("V1.2.0"));
            assertTrue(((TextView) version.findViewById(R.id.software_date)).getText().toString().endsWith("Faster calls"));
            Phone.click(version, R.id.version_updata);
            // runDownload returns the installer intent only after the service has written the
            // package.
            Intent install = runDownload();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded package is read from a fixed name in the cache directory and opened
            // as a zip.
            File apk = new File(version.getCacheDir(), "soltetra.apk");
            try (ZipFile zip = new ZipFile(apk)) {
                // The version text inside the package must start with the version code that was
                // offered, proving the file is the newer build.
                String text = new String(zip.getInputStream(zip.getEntry("META-INF/standin-version.txt")).readAllBytes(), "UTF-8");
                assertTrue(text, text.startsWith("versionCode=2019030101"));
            }
        } finally {
            World.post("standin/upgrade", "code", "2018112701", "name", "V1.1.2");
        }
    }

    @Test
    public void clearCachedCameraFiles() throws Exception {
        OptionsActivity options = openOptions(accountTab());
        // The clip sits in a nested folder under the downloads path, so the clearing must remove
        // directories and not only top-level files.
        File monitor = new File(ISDCardContract.S_DOWNLOAD_PATH);
        File clip = new File(monitor, "2019-03-01/alarm_0930.avi");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(monitor, "snap.jpg").toPath(), new byte[]{4, 5});
        // Log.txt is placed beside the downloads folder, outside it, to check that clearing stops
        // at that folder.
        File log = new File(monitor.getParentFile(), "Log.txt");
        Files.write(log.toPath(), new byte[]{6});

        Phone.click(options, R.id.tvClearCache);
        Phone.click(dialogTitled(options.getString(R.string.m_user_clear_elfeye_sd_video_title)).findViewById(R.id.ok_dialog));
        // The success toast is the signal that clearing has finished; the file checks come after
        // it.
        Phone.waitUntil("cache cleared", () -> options.getString(R.string.m_user_clear_elfeye_sd_cache_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(monitor.exists());
        assertTrue("files outside the downloads stay", log.exists());
    }

    // ---------------------------------------------------------------- the phone's part

    /** Taps the linked words in a text view; returns the address of the browser it opened. */
    private static String tapLink(TextView view, String words) {
        // The cast needs the text to carry spans, as linked text does.
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        // Exactly one clickable span must cover the words; more or none fails here.
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        // getNextStartedActivity removes the intent from the queue, so each tap is read once.
        Intent browser = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    /**
     * The system runs the download service the app started until it has handed the package to the
     * installer, then destroys it. Returns the installer's intent.
     */
    private static Intent runDownload() {
        // The version screen's update button is expected to have started the download service,
        // read from the started-services queue.
        Intent started = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(Download2Service.class.getName(), started.getComponent().getClassName());
        // startCommand is given flags 0 and start id 1, as the system passes to a first start.
        ServiceController<Download2Service> service = Robolectric.buildService(Download2Service.class, started).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda both test and keep the intent; the wait ends on
        // the first started activity.
        Phone.waitUntil("installer started", () -> (install[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null);
        // The service is destroyed only after the installer intent is seen.
        service.destroy();
        return install[0];
    }

    /** Reads the QR code picture as a scanner of pure code images does. */
    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills row by row, so the array holds width times height ints, e.g. 90000 for a
        // 300 by 300 code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE tells the reader the image holds only the code, which suits a generated
        // bitmap.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
