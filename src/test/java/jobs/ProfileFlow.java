package jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.MyApplication;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.userfragment.accountsetting.AccountSetActivity;
import com.home.fragment.userfragment.accountsetting.ConfirmPwdActivity;
import com.home.options.OptionsActivity;
import com.soltetra.controller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the profile and settings screens for the tests of ProfileJobsTest and
 * ProfileRulesTest, and the phone's part on it: each test registers its own account, logs in from
 * the launcher, and follows the screens the app starts as the system would (the screen left behind
 * is stopped, and restarted with the result when the one on top closes).
 */
abstract class ProfileFlow {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    private static final AtomicInteger SEQ = new AtomicInteger();

    protected String uname;
    protected String password;
    protected String mobile;
    protected JsonObject account;
    /** The screens this test follows, as the system holds them. */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    @Before
    public void setUp() {
        Phone.reset();
        int n = SEQ.incrementAndGet();
        long stamp = System.currentTimeMillis() % 100000000L;
        uname = "prof" + stamp + n;
        password = "Garden" + n + "path";
        mobile = "7" + String.format("%08d", stamp) + n;
        account = World.register(uname, password, mobile);
    }

    /** The language test changes the JVM's and the app's locale; later tests start in English. */
    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
        MyApplication.language = Locale.US;
    }

    /**
     * The app started this screen (from parent, or from a screen this test does not follow when
     * null): the system pauses the parent, starts the screen, then stops the parent.
     */
    <T extends Activity> T open(Activity parent, Class<T> cls) {
        Intent[] found = new Intent[1];
        Phone.waitUntil("start of " + cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(Phone.app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (parent != null) {
            screens.get(parent).pause();
        }
        ActivityController<T> screen = Robolectric.buildActivity(cls, found[0]).setup();
        screens.put(screen.get(), screen);
        if (parent != null) {
            screens.get(parent).stop();
        }
        Phone.idle();
        return screen.get();
    }

    /** The system's handle on a screen this test follows, e.g. to send it to the background. */
    ActivityController<? extends Activity> screen(Activity activity) {
        return screens.get(activity);
    }

    /**
     * The child finished (or the user presses Back): its parent, stopped by open(), comes back to
     * the front and gets the child's result, and the child is destroyed.
     */
    void close(Activity child, Activity parent) {
        if (!child.isFinishing()) {
            child.onBackPressed();
            Phone.idle();
        }
        assertTrue(child.getClass().getSimpleName() + " closed", child.isFinishing());
        ActivityController<? extends Activity> front = screens.get(parent).restart().start();
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(parent).getNextStartedActivityForResult()) != null; ) {
            if (asked.intent.getComponent() != null
                    && asked.intent.getComponent().getClassName().equals(child.getClass().getName())) {
                shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                break;
            }
        }
        if (!parent.isFinishing()) {
            front.resume();
        }
        screens.remove(child).pause().stop().destroy();
        Phone.idle();
    }

    /** Waits for the app's dialog with this title. */
    static Dialog dialogTitled(String title) {
        Phone.waitUntil("dialog " + title, () -> {
            Dialog d = Phone.dialog();
            TextView t = d == null ? null : d.findViewById(R.id.dialog_title);
            return d != null && d.isShowing() && t != null && title.equals(t.getText().toString());
        });
        return Phone.dialog();
    }

    /** The user allows (or refuses) the permissions the activity asked for. */
    static void answerPermissions(Activity activity, boolean allow) {
        Intent asked = asked(activity, "android.content.pm.action.REQUEST_PERMISSIONS");
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(Phone.app()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Phone.idle();
    }

    /** The intent of the system activity (by action) the app started last for a result. */
    static Intent asked(Activity activity, String action) {
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(asked.intent.getAction())) {
                return asked.intent;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " did not start " + action);
    }

    /** The system activity the app started for a result finishes with this result. */
    static Intent answer(Activity activity, String action, int result, Intent data) {
        Intent asked = asked(activity, action);
        shadowOf(activity).receiveResult(asked, result, data);
        Phone.idle();
        return asked;
    }

    /** The system's crop screen: the middle square of the picture, scaled to outputX x outputY. */
    static void crop(Activity activity) throws Exception {
        Intent in = asked(activity, "com.android.camera.action.CROP");
        Bitmap source;
        try (InputStream s = activity.getContentResolver().openInputStream(in.getData())) {
            source = BitmapFactory.decodeStream(s);
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap out = Bitmap.createScaledBitmap(square, in.getIntExtra("outputX", side), in.getIntExtra("outputY", side), true);
        Uri target = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = new FileOutputStream(target.getPath())) {
            out.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        shadowOf(activity).receiveResult(in, Activity.RESULT_OK, new Intent());
        Phone.idle();
    }

    /** A photo: green above, magenta below. */
    static File picture(File file, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.MAGENTA);
        Canvas top = new Canvas(b);
        top.clipRect(0, 0, width, height / 2);
        top.drawColor(Color.GREEN);
        file.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return file;
    }

    static void assertSquareTwoTone(Bitmap b) {
        assertEquals(b.getWidth(), b.getHeight());
        assertNear(Color.GREEN, b.getPixel(b.getWidth() / 2, b.getHeight() / 4));
        assertNear(Color.MAGENTA, b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4));
    }

    static void assertNear(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 60);
    }

    static Bitmap download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Launcher, splash, login screen with this test's account, Home on its Account tab. (Home is
     * one of the screens this test follows, so it is opened here rather than by Phone.login.)
     */
    HomeActivity accountTab() {
        Phone.signIn(Phone.toLogin(), uname, password);
        return onAccountTab(open(null, HomeActivity.class));
    }

    /** Taps Home's last tab, the Account tab. */
    static HomeActivity onAccountTab(HomeActivity home) {
        ActionBar bar = home.getSupportActionBar();
        Phone.click((View) bar.getTabAt(bar.getTabCount() - 1).getCustomView().getParent());
        return home;
    }

    OptionsActivity openOptions(HomeActivity home) {
        Phone.click(home, R.id.actionbar_custom);
        return open(home, OptionsActivity.class);
    }

    AccountSetActivity openProfile(HomeActivity home) {
        Phone.click(home, R.id.user_rl);
        return open(home, AccountSetActivity.class);
    }

    /** Taps a row of the profile that asks for the password first, and gives it: the password screen. */
    ConfirmPwdActivity confirmPassword(AccountSetActivity set, int row) {
        Phone.click(set, row);
        ConfirmPwdActivity confirm = open(set, ConfirmPwdActivity.class);
        Phone.type(confirm, R.id.et_telnum_code, password);
        Phone.click(confirm, R.id.bt_ver_code);
        return confirm;
    }

    /** Waits for the SMS the server sends to the number (by country code), and returns its code. */
    static String smsCode(String stateCode, String number) {
        Phone.waitUntil("SMS sent", () -> World.get("standin/sms/latest", "state_code", stateCode, "mobile", number)
                .get("result").getAsInt() == 0);
        return World.get("standin/sms/latest", "state_code", stateCode, "mobile", number).get("code").getAsString();
    }

    JsonObject serverAccount() {
        JsonObject world = World.get("standin/world");
        return world.getAsJsonObject("accounts").getAsJsonObject(account.get("uid").getAsString());
    }
}
