package jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MyApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.home.HomeActivity;
import com.login.LoginActivity;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.syreno.LeadActivity;
import com.util.cache.MyCacheData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.eclipse.paho.android.service.MqttService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part under Robolectric: it starts the activities the app asks for, runs the
 * main looper while replies arrive, and types and taps on the app's own views.
 */
public final class Phone {

    private static int shot;

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Before each test: drops the app's singletons that a previous test's application left
     * behind, and points the app at the stand-in world.
     */
    public static void reset() {
        MyCacheData.mIntance = null;
        NetRequest.mNetRequest = null;
        pointAtWorld();
        // Paho's MqttService is bound by MqttAndroidClient; the system would create it and hand
        // out its binder.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MqttService.class), mqtt.onBind(new Intent(app(), MqttService.class)));
        newProcess();
        // FileProvider keeps the paths of the first application it served; each test's
        // application has its own data folder.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                android.support.v4.content.FileProvider.class, "sCache").clear();
        // The phone's shared storage is mounted (Robolectric starts with it removed).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // -Dapplog=1 prints the app's log.
        if (System.getProperty("applog") != null) {
            ShadowLog.stream = System.out;
        }
    }

    /** Plays the system's part for services: fires the alarms due, then runs each started service. */
    public static void runServices() {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** Stores the stand-in world's addresses the way the app's server setting stores them. */
    public static void pointAtWorld() {
        World.start();
        String[] port = {World.API, World.MQTT, World.P2P};
        MyCacheData.getInstance().cacheObject("S_ADDRESS", port);
        MyApplication.port = port;
        NetRequest.newInstance();
    }

    /** Taps the launcher icon: the manifest's launcher activity starts. */
    public static LeadActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(LeadActivity.class, launcher).setup().get();
    }

    /** From the launcher to the login screen (no saved login). */
    public static LoginActivity toLogin() {
        launch();
        advance(3000);
        return next(LoginActivity.class);
    }

    /** Types the name and password on the login screen and taps Log in. */
    public static void signIn(LoginActivity login, String uname, String password) {
        type(login, R.id.login_phone, uname);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.bt_login);
    }

    /** From the launcher through the login screen to the home screen. */
    public static HomeActivity login(String uname, String password) {
        signIn(toLogin(), uname, password);
        return next(HomeActivity.class);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper's clock. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app starts an activity of this class, and starts it as the system would. */
    public static <T extends Activity> T next(final Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        ActivityController<T> controller = Robolectric.buildActivity(cls, found[0]);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Delivers a finished activity's result to the activity that asked for it. */
    public static void returnResult(Activity child, Activity parent) {
        Intent asked = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        if (view == null) {
            fail("no such view");
        }
        view.performClick();
        idle();
    }

    /** Taps the row of a list whose text view (by id) shows this text. */
    public static void pickRow(RecyclerView list, int textId, String text) {
        waitUntil("row " + text, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolled to the row and laid out as on a 480x800 screen, so the row is bound.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView name = row.itemView.findViewById(textId);
            if (text.equals(name.getText().toString())) {
                click(row.itemView);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog, "" when none is showing. */
    public static String dialogText() {
        Dialog d = dialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        TextView t = d.findViewById(com.androidkun.R.id.text);
        return t == null ? "" : t.getText().toString();
    }

    /** How many lines the app has logged under the tag that begin with the prefix. */
    public static long logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    /** The text the activity's text view (by id) shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A camera preview frame (NV21) showing the QR code of the text in its middle, held at the
     * k-th of 20 distances: a code that a sharp picture at one distance hides from the reader
     * shows at another, as the hand moves.
     */
    public static byte[] qrFrame(String text, int width, int height, int k) {
        BitMatrix code;
        try {
            // A pixel a module, quiet zone included.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int n = code.getWidth();
        double side = height * 3 / 4.0 - (k % 20) * 5.3;
        double left = (width - side) / 2;
        double top = (height - side) / 2;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = (int) Math.floor((x - left) * n / side);
                int my = (int) Math.floor((y - top) * n / side);
                if (mx >= 0 && my >= 0 && mx < n && my < n) {
                    frame[y * width + x] = (byte) (code.get(mx, my) ? 16 : 235);
                }
            }
        }
        return frame;
    }

    /** Writes a picture of the activity's window to the folder named by -Dscreens, if any. */
    public static void screenshot(Activity activity) {
        String dir = System.getProperty("screens");
        if (dir == null || dir.isEmpty()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the system's part when an activity has finished: pauses, stops and destroys it. */
    public static void destroy(Activity activity) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnDestroy(activity);
        idle();
    }

    /**
     * What a new process of the app starts with, where a previous test's application left its
     * statics behind: the MQTT client, the XG channel and the push parser bound to the old
     * application, the call state, the last alert id, the camera SDK and its probe. Also gives the
     * phone its notification sound (MyUtil.startAlarm plays it on every alert).
     */
    public static void newProcess() {
        closeProcess();
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_NULL;
        MyApplication.mSerial = -1;
        MyApplication.S_IS_UNLOGIN = false;
        com.home.HomeActivity.mAlertMessage = "";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(app(), android.provider.Settings.System.DEFAULT_NOTIFICATION_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /**
     * Every test class's rule: the test's end closes what its process opened, so that none of its
     * channels posts into the next test.
     */
    public static org.junit.rules.TestRule endOfTest() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void after() {
                closeProcess();
            }
        };
    }

    /** Closes the process's channels and drops the singletons that hold them. */
    private static void closeProcess() {
        try {
            java.lang.reflect.Field mqtt = com.MyMqtt.class.getDeclaredField("mInstance");
            mqtt.setAccessible(true);
            if (mqtt.get(null) != null) {
                ((com.MyMqtt) mqtt.get(null)).release();
                mqtt.set(null, null);
            }
            java.lang.reflect.Field parse = com.welrolix.parse.PushParse.class.getDeclaredField("mPushParse");
            parse.setAccessible(true);
            parse.set(null, null);
            java.lang.reflect.Field probe = com.util.ElfeyeStateManage.class.getDeclaredField("mManage");
            probe.setAccessible(true);
            probe.set(null, null);
            // The camera SDK with the sessions and AV channels (at most 3) its clients hold.
            java.lang.reflect.Field eye = soltetra.elfeye.ElfEye.class.getDeclaredField("mInstance");
            eye.setAccessible(true);
            if (eye.get(null) != null) {
                ((soltetra.elfeye.ElfEye) eye.get(null)).destroy();
            }
            // The XG channel and the registrations still waiting on it.
            Class<?> xg = com.tencent.android.tpush.XGPushManager.class;
            synchronized (xg) {
                java.lang.reflect.Method close = xg.getDeclaredMethod("closeClient");
                close.setAccessible(true);
                close.invoke(null);
                java.lang.reflect.Field pending = xg.getDeclaredField("sPending");
                pending.setAccessible(true);
                ((java.util.List<?>) pending.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
