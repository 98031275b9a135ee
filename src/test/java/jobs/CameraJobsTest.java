package jobs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garbevio.ElfeyeFileShowActivity;
import com.garbevio.MonitorActivity;
import com.garbevio.PlayVideoActivity;
import com.garbevio.ShowPhotoActivity;
import com.garbevio.contract.ISDCardContract;
import com.garbevio.contract.MonitorContract;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.ixsafen.BindElfeye2Activity;
import com.soltetra.controller.R;
import com.tutk.IOTC.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import soltetra.elfeye.Client;
import soltetra.elfeye.ElfEye;

import static jobs.Phone.dialogText;
import static jobs.Phone.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera jobs from the program's start: log in, tap the camera in the device list,
 * and use the live view and its panels against a stand-in camera (StandInCamera, fresh for each
 * test). Frames come to the app as the camera's raw video, decoded by the stand-in for the app's
 * native library (stubs/native/app-jni.c).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    static final String CAM_NAME = "Porch";
    static final String PWD = "Secret123";
    /** Where the live view puts its clips. */
    static final String CLIPS = MonitorContract.MonitorBaseModule.sRecordingVideoPath;

    /** The camera of the running test: a new uid each time, so the server binds it afresh. */
    static String uid;
    /** The screens under the live view: the device list and the camera's hub that opened it. */
    static HomeActivity home;
    static OpenSoltetraActivity hub;
    private StandInCamera camera;

    @Before
    public void setUp() {
        camera = newCamera();
    }

    @After
    public void tearDown() {
        dropCamera();
    }

    /** A fresh camera, a clean phone: the album folder emptied. */
    static StandInCamera newCamera() {
        Phone.reset();
        uid = String.format("STANDINCAM%010d", System.nanoTime() % 10000000000L);
        // Each folder is fixed when the app first loads its constant; under Robolectric every test
        // has its own storage, so the three can differ.
        for (String dir : new String[]{MonitorContract.S_SAVE_PATH, CLIPS, ISDCardContract.S_DOWNLOAD_PATH}) {
            File[] old = new File(dir).listFiles();
            for (File f : old == null ? new File[0] : old) {
                f.delete();
            }
        }
        return StandInCamera.add(uid);
    }

    /** Ends the app's camera sessions, as leaving the app would, and takes the camera away. */
    static void dropCamera() {
        ShadowAudioRecord.clearSource();
        ElfEye eye = ElfEye.get();
        while (eye != null && eye.getClientCount() > 0) {
            eye.getClientAt(0).destroy();
        }
        StandInCamera.remove(uid);
    }

    @Test
    public void liveViewShowsTheCamerasPicture() {
        MonitorActivity monitor = openMonitor();
        Bitmap frame = waitForFrame(288, 216);
        // The bottom row is the picture's background: 99/119/149 in RGB565.
        assertEquals(Color.rgb(99, 117, 148), frame.getPixel(0, 215));
        assertEquals(Color.rgb(99, 117, 148), frame.getPixel(287, 215));
        assertEquals(1, camera.getViewerCount());
        Phone.waitUntil("speed and clock", () -> text(monitor, R.id.mon_network).endsWith("B/s")
                && text(monitor, R.id.mon_time).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.rl_link_reset_v).getVisibility());
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.pb_motion_v).getVisibility());
    }

    @Test
    public void holdingTheMicTalksThroughTheCamera() {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        ShadowAudioRecord.setSource(new Microphone(1000));
        View mic = monitor.findViewById(R.id.start_voice);
        touch(mic, MotionEvent.ACTION_DOWN);
        Phone.waitUntil("a second of talk", () -> camera.getTalkBackPcm().length >= 16000);
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals(StandInCamera.AUDIO_CODEC_ADPCM, camera.getTalkBackCodec());
        // What the camera heard, decoded from ADPCM, is the 1 kHz tone the microphone took.
        byte[] heard = camera.getTalkBackPcm();
        double tone = power(heard, 1000);
        assertTrue("1 kHz in what the camera heard", tone > 50 * power(heard, 440) && tone > 50 * power(heard, 2000));
        long frames = camera.getTalkBackFrames();
        pause(300);
        assertEquals("talk stops when the button is let go", frames, camera.getTalkBackFrames());
    }

    @Test
    public void leavingTheLiveViewWhileHoldingTheMicEndsTheTalk() {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        ShadowAudioRecord.setSource(new Microphone(1000));
        touch(monitor.findViewById(R.id.start_voice), MotionEvent.ACTION_DOWN);
        Phone.waitUntil("talk", () -> camera.getTalkBackFrames() > 0);
        // The back arrow, tapped with the mic still held, closes the live view.
        Phone.click(monitor, R.id.mon_break);
        Phone.destroy(monitor);
        Phone.waitUntil("the talk to stop", () -> {
            long frames = camera.getTalkBackFrames();
            pause(300);
            return frames == camera.getTalkBackFrames();
        });
    }

    @Test
    public void qualityAndFullScreen() {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        Phone.click(monitor, R.id.mon_definition);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.rl_un_definition_v).getVisibility());
        Phone.click(monitor, R.id.tv_sd_v);
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.rl_un_definition_v).getVisibility());
        waitForFrame(160, 120);
        assertEquals(4, camera.getVideoQuality());
        Phone.click(monitor, R.id.mon_definition);
        Phone.click(monitor, R.id.tv_Auto_v);
        waitForFrame(240, 180);
        assertEquals(5, camera.getVideoQuality());

        Phone.click(monitor, R.id.mon_full_screen_switch);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, monitor.getRequestedOrientation());
        rotate(monitor, "land");
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.rl_horizontal).getVisibility());
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.rl_vertical).getVisibility());
        waitForFrame(240, 180);
        Phone.click(monitor, R.id.mon_full_screen_switch_h);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, monitor.getRequestedOrientation());
        rotate(monitor, "port");
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.rl_vertical).getVisibility());
    }

    @Test
    public void snapshotAndClipGoToTheAlbum() throws IOException {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        Phone.click(monitor, R.id.mon_photograph);
        File photo = only(new File(MonitorContract.S_SAVE_PATH).listFiles((d, n) -> n.endsWith(".jpg")));
        assertEquals("Photo saved: " + MonitorContract.S_SAVE_PATH, ShadowToast.getTextOfLatestToast());
        byte[] jpegBytes = Files.readAllBytes(photo.toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
        View surface = monitor.findViewById(R.id.video_surface);
        assertEquals(surface.getWidth(), jpeg.getWidth());
        assertEquals(surface.getHeight(), jpeg.getHeight());

        File clip = record(monitor, 1500);
        assertEquals("Video saved: " + MonitorContract.S_SAVE_PATH, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.rl_time_count_v).getVisibility());
        Recording rec = Recording.read(clip);
        // The clip holds the camera's frames and sound (how many depends on the machine's pace).
        assertTrue("frames " + rec.frames, rec.frames >= 1);
        assertTrue("sound " + rec.audioBytes, rec.audioBytes >= 640);
        List<String[]> rows = album(monitor);
        assertEquals(2, rows.size());
        assertEquals(photo.getPath(), rows.get(0)[1]);
        assertEquals(clip.getPath(), rows.get(1)[1]);
    }

    @Test
    public void phoneAlbumBrowsePlayAndDelete() throws IOException {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        Phone.click(monitor, R.id.mon_photograph);
        Phone.advance(1000);
        Phone.click(monitor, R.id.mon_photograph);
        File clip = record(monitor, 1000);
        int ms = Recording.read(clip).lastMs;
        // The phone's player stands in for the one that reads the recorder's files: it knows their length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));

        Phone.click(monitor, R.id.mon_photo_bum);
        ElfeyeFileShowActivity album = Phone.next(ElfeyeFileShowActivity.class);
        List<View> photos = views(album, R.id.iv_show_photo);
        assertEquals(2, photos.size());
        Phone.waitUntil("the thumbnails", () -> views(album, R.id.iv_show_photo).stream().allMatch(p -> ((ImageView) p).getDrawable() != null));
        Phone.screenshot(album);
        tapCell(photos.get(1));
        ShowPhotoActivity pager = Phone.next(ShowPhotoActivity.class);
        assertEquals("2/2", text(pager, R.id.tv_show_photo_num));
        Phone.click(pager, R.id.rl_photo_delete);
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertEquals("1/1", text(pager, R.id.tv_show_photo_num));
        Phone.returnResult(pager, album);
        assertEquals(1, views(album, R.id.iv_show_photo).size());
        assertEquals(2, album(monitor).size());
        assertEquals(1, new File(MonitorContract.S_SAVE_PATH).listFiles((d, n) -> n.endsWith(".jpg")).length);

        Phone.click(tabs(album.getWindow().getDecorView(), new ArrayList<>()).get(1));
        tapCell(only(views(album, R.id.iv_show_photo)));
        ShowPhotoActivity videoPager = Phone.next(ShowPhotoActivity.class);
        Phone.click(tappable(only(views(videoPager, R.id.iv_play))));
        PlayVideoActivity player = Phone.next(PlayVideoActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_video_play));
        assertEquals(clip.getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(String.format("00:%02d", ms / 1000), text(player, R.id.tv_video_time_max));
    }

    @Test
    public void phoneAlbumDeleteSelectedThenAll() {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        for (int i = 0; i < 3; i++) {
            Phone.click(monitor, R.id.mon_photograph);
            Phone.advance(1000);
        }
        Phone.click(monitor, R.id.mon_photo_bum);
        ElfeyeFileShowActivity album = Phone.next(ElfeyeFileShowActivity.class);
        assertEquals(3, views(album, R.id.iv_show_photo).size());

        Phone.click(album, R.id.actionbar_sa_right);
        assertEquals("Select photos", text(album, R.id.actionbar_sa_text));
        Phone.advance(20);
        Phone.click(views(album, R.id.iv_show_photo).get(0));
        assertEquals("1 photos selected", text(album, R.id.actionbar_sa_text));
        Phone.click(album, R.id.actionbar_sa_right);
        assertEquals("Delete the selected photos from this phone?", dialogText());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        Phone.advance(20);
        assertEquals(2, views(album, R.id.iv_show_photo).size());
        assertEquals(2, new File(MonitorContract.S_SAVE_PATH).list().length);
        assertEquals(2, album(album).size());

        Phone.click(album, R.id.actionbar_sa_right);
        Phone.click(album, R.id.rl_middle);
        Phone.click(shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_text2));
        assertEquals("All photos selected", text(album, R.id.actionbar_sa_text));
        Phone.click(album, R.id.actionbar_sa_right);
        assertEquals("Delete all photos from this phone?", dialogText());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertEquals("No photos yet", text(album, R.id.tv_data_null));
        assertEquals(0, new File(MonitorContract.S_SAVE_PATH).list().length);
        assertEquals(0, album(album).size());
    }

    @Test
    public void sdCardBrowseDownloadPlayAndDelete() throws IOException {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        Phone.click(monitor, R.id.iv_sd_card);
        Phone.advance(5000);
        List<String> days = camera.listSd(StandInCamera.SD_ROOT);
        Phone.waitUntil("the day folders", () -> names(monitor).equals(days));
        // The panel opens its download channel a second after it shows; a person takes that long.
        pause(1500);
        String day = days.get(days.size() - 1);
        Phone.click(row(monitor, day));
        List<String> clips = camera.listSd(StandInCamera.SD_ROOT + day);
        Phone.waitUntil("the clips of " + day, () -> names(monitor).equals(clips));
        assertEquals("SD/" + day, text(monitor, R.id.tv_sdcard_title));

        String name = clips.get(0);
        byte[] onCard = camera.readSdFile(StandInCamera.SD_ROOT + day + name);
        String kb = onCard.length / 1024 + "K";
        Phone.click(row(monitor, name));
        Phone.waitUntil("the download's progress", () -> text(monitor, R.id.tv_progress).equals(kb.replace("K", "") + "/" + kb));
        Phone.waitUntil("the player", () -> monitor.findViewById(R.id.tv_video_title) != null
                && name.equals(text(monitor, R.id.tv_video_title)));
        File local = new File(ISDCardContract.S_DOWNLOAD_PATH, name);
        assertArrayEquals(onCard, Files.readAllBytes(local.toPath()));
        Phone.click(monitor, R.id.iv_video_play);
        ShadowVideoView video = shadowOf((VideoView) monitor.findViewById(R.id.vv_video_play));
        assertEquals(local.getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Phone.click(monitor, R.id.iv_video_break);

        Phone.click(rowDelete(monitor, name));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        Phone.waitUntil("the clip gone", () -> !names(monitor).contains(name));
        assertEquals(null, camera.readSdFile(StandInCamera.SD_ROOT + day + name));
        assertFalse("the downloaded copy goes too", local.exists());
    }

    @Test
    public void settingsChangeTheCamera() {
        MonitorActivity monitor = openSettingsOfTheLiveView();
        assertEquals("ID:" + uid, text(monitor, R.id.tv_elfeye_id));
        assertFalse(monitor.findViewById(R.id.motion_alerts_iv).isSelected());
        assertFalse(monitor.findViewById(R.id.iv_allday).isSelected());
        assertEquals("Used 1MB of 7.4GB", text(monitor, R.id.no_sd_card));

        Phone.click(monitor, R.id.status_lidht_iv);
        waitForSetting(monitor);
        assertFalse(camera.isLedOn());
        assertFalse(monitor.findViewById(R.id.status_lidht_iv).isSelected());
        pause(600);
        Phone.click(monitor, R.id.motion_alerts_iv);
        Phone.waitUntil("the motion notice", () -> dialogText().equals("Motion alerts are on."));
        assertEquals(100, camera.getMotionSensitivity());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        waitForSetting(monitor);
        pause(600);
        Phone.click(monitor, R.id.iv_allday);
        Phone.waitUntil("the all-day notice", () -> dialogText().equals("All-day recording is on."));
        assertTrue(camera.isAllDayRecording());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        waitForSetting(monitor);

        pause(600);
        Phone.click(monitor, R.id.camera_name_rl);
        Phone.type(monitor, R.id.et_elfeye_name, "Garden");
        Phone.click(monitor, R.id.bt_elfeye_save);
        Phone.waitUntil("the new name", () -> text(monitor, R.id.camera_name).equals("Garden"));
        assertEquals("Garden", text(monitor, R.id.mon_title));
        assertEquals("Garden", serverCamera().get("name"));
        // Leaving the live view, the list shows the new name.
        Phone.click(monitor, R.id.iv_setting_break);
        Phone.click(monitor, R.id.iv_mon_break);
        Phone.returnResult(monitor, hub);
        Phone.returnResult(hub, home);
        assertNotNull(deviceRow(home, "Garden"));
    }

    @Test
    public void backAfterClosingTheSettingsLeavesTheLiveView() {
        MonitorActivity monitor = openSettingsOfTheLiveView();
        Phone.click(monitor, R.id.iv_setting_break);
        monitor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        monitor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.idle();
        assertTrue("one back press leaves", monitor.isFinishing());
    }

    @Test
    public void settingsShowTheCardOnAPhoneWithADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MonitorActivity monitor = openSettingsOfTheLiveView();
            assertEquals("Used 1MB of 7.4GB", text(monitor, R.id.no_sd_card));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void firmwareUpdate() {
        World.post("standin/elfeye/firmware", "vercode", "105", "vername", "2.1.5", "detail", "Faster start");
        MonitorActivity monitor = openSettingsOfTheLiveView();
        Phone.click(monitor, R.id.tv_updata);
        Phone.waitUntil("the offer", () -> text(monitor, R.id.tv_code).equals("New version: 2.1.5"));
        assertEquals("Faster start", text(monitor, R.id.tv_version_content));
        Phone.click(monitor, R.id.bt_updata);
        Phone.waitUntil("the update notice", () -> dialogText().startsWith("The camera is updating"));
        assertEquals("2.1.0.101", camera.getVersion());
        assertEquals(World.API + "files/firmware/elfeye-105.bin", camera.getOtaUrl());
        // Confirming leaves the live view and its hub for the device list.
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(monitor.isFinishing());
        Phone.returnResult(monitor, hub);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void formatSdCard() {
        MonitorActivity monitor = openSettingsOfTheLiveView();
        Phone.click(monitor, R.id.sd_caerd_rl);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.rl_sd_micro).getVisibility());
        assertEquals("Used 1MB of 7.4GB", text(monitor, R.id.tv_storage_hint));
        Phone.click(monitor, R.id.tv_format_sd);
        Phone.waitUntil("the format question", () -> !dialogText().isEmpty());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        Phone.waitUntil("the card empty", () -> camera.listSd(StandInCamera.SD_ROOT).isEmpty());
        Phone.waitUntil("the live view to close", monitor::isFinishing);
        Phone.returnResult(monitor, hub);
        Phone.returnResult(hub, home);
        Phone.waitUntil("the list's notice", () -> dialogText().equals("The SD card has been formatted."));
    }

    @Test
    public void resetWifiOpensTheSetupInResetMode() {
        MonitorActivity monitor = openSettingsOfTheLiveView();
        Phone.click(monitor, R.id.tv_reser);
        BindElfeye2Activity setup = Phone.next(BindElfeye2Activity.class);
        assertTrue(setup.getIntent().getBooleanExtra("reset_wifi", false));
    }

    // ------------------------------------------------------------ the camera's screens

    /** Opens the live view and, once its first frame shows, the camera's settings. */
    static MonitorActivity openSettingsOfTheLiveView() {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        openSettings(monitor);
        return monitor;
    }

    /** Opens the settings and waits until they show the camera's state. */
    static void openSettings(MonitorActivity monitor) {
        Phone.click(monitor, R.id.mon_install);
        Phone.advance(200);
        Phone.waitUntil("the camera's settings", () -> monitor.findViewById(R.id.status_lidht_iv).isSelected()
                && !text(monitor, R.id.no_sd_card).isEmpty());
        // The last answer (all-day recording) changes nothing on screen; a person takes a moment.
        pause(1000);
        Phone.idle();
    }

    /** Waits until a switch's change is done (its loading cover goes). */
    static void waitForSetting(MonitorActivity monitor) {
        Phone.waitUntil("the change", () -> monitor.findViewById(R.id.rl_loading).getVisibility() != View.VISIBLE);
    }

    /** Waits for a decoded picture of that size from the camera; the client hands it to the view. */
    static Bitmap waitForFrame(int width, int height) {
        Client client = ElfEye.get().getClient(uid);
        Bitmap[] frame = new Bitmap[1];
        // The user taps on once the picture shows and the camera has answered the last command
        // (Client takes one at a time and drops a tap that comes while it waits).
        Phone.waitUntil("a " + width + "x" + height + " picture", () -> (frame[0] = client.getImage(0, 0)) != null
                && frame[0].getWidth() == width && frame[0].getHeight() == height
                && !ReflectionHelpers.<Boolean>getField(client, "mbInCmd"));
        return frame[0];
    }

    /** Taps record, lets it run for ms, taps again (after the buttons' 2 s lock); the clip. */
    static File record(MonitorActivity monitor, long ms) {
        File dir = new File(CLIPS);
        Phone.click(monitor, R.id.iv_mon_video);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.rl_time_count_v).getVisibility());
        pause(ms);
        Phone.advance(2000);
        Phone.click(monitor, R.id.iv_mon_video);
        return only(dir.listFiles((d, n) -> n.endsWith(".mp4")));
    }

    /** The rows of the camera's album table: [time, file]. */
    static List<String[]> album(Activity activity) {
        String id = String.valueOf(serverCamera().get("id"));
        List<String[]> rows = new ArrayList<>();
        try (android.database.sqlite.SQLiteDatabase db = activity.openOrCreateDatabase("elfeyePhoto.db", 0, null);
             android.database.Cursor c = db.rawQuery("select time, file from photoinfo" + id, null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return rows;
    }

    /** The names listed in the SD card panel, in order. */
    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View v : views(activity, R.id.tv_path_name)) {
            names.add(((TextView) v).getText().toString());
        }
        return names;
    }

    /** The part of the SD card panel's row named name that takes taps. */
    static View row(Activity activity, String name) {
        return tappable(label(activity, name));
    }

    /** The delete button of that row. */
    static View rowDelete(Activity activity, String name) {
        View v = label(activity, name);
        while (v.findViewById(R.id.rl_del) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.rl_del);
    }

    private static View label(Activity activity, String name) {
        for (View v : views(activity, R.id.tv_path_name)) {
            if (name.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the grid cell holding the view. */
    static void tapCell(View inCell) {
        View cell = inCell;
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        Phone.idle();
    }

    /** The view itself or the nearest one around it that has a click listener. */
    static View tappable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Hands the activity a new orientation, as the system does for one that takes the change. */
    static void rotate(Activity activity, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        Phone.idle();
    }

    /** Real time passing (SystemClock.sleep only moves Robolectric's clock). */
    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        Phone.idle();
    }

    /** A microphone hearing a steady tone, in real time: 8 kHz, 16 bit, mono. */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int hz;
        private long n;

        Microphone(int hz) {
            this.hz = hz;
        }

        @Override
        public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
            for (int i = 0; i + 1 < len; i += 2, n++) {
                int v = (int) Math.round(6000 * Math.sin(2 * Math.PI * hz * n / 8000.0));
                buf[off + i] = (byte) v;
                buf[off + i + 1] = (byte) (v >> 8);
            }
            pause(len / 16);
            return len;
        }
    }

    /** Power of one frequency in 8 kHz 16-bit PCM (Goertzel). */
    static double power(byte[] pcm, int hz) {
        double k = 2 * Math.cos(2 * Math.PI * hz / 8000.0);
        double s1 = 0;
        double s2 = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            double s = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8) + k * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - k * s1 * s2;
    }

    /** A recording as the native stand-in writes it: SREC header, then kind/key/time/length records. */
    static final class Recording {
        int frames;
        int audioBytes;
        int lastMs;

        static Recording read(File file) throws IOException {
            Recording r = new Recording();
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] head = new byte[24];
                in.readFully(head);
                assertEquals("SREC", new String(head, 0, 4, StandardCharsets.US_ASCII));
                byte[] h = new byte[12];
                while (in.read(h) == 12) {
                    int len = (h[8] & 0xff) | (h[9] & 0xff) << 8 | (h[10] & 0xff) << 16 | (h[11] & 0xff) << 24;
                    r.lastMs = (h[4] & 0xff) | (h[5] & 0xff) << 8 | (h[6] & 0xff) << 16 | (h[7] & 0xff) << 24;
                    byte[] data = new byte[len];
                    in.readFully(data);
                    if (h[0] == 1) {
                        assertEquals("R565", new String(data, 0, 4, StandardCharsets.US_ASCII));
                        r.frames++;
                    } else {
                        r.audioBytes += len;
                    }
                }
            }
            return r;
        }
    }

    // ------------------------------------------------------------ the way there

    /** A new account (its password PWD), logged in as another phone would. */
    static World.Session newAccount() {
        String uname = "cam" + Long.toString(System.nanoTime() % 1000000000L, 36);
        World.register(uname, PWD, "139" + (10000000 + new Random().nextInt(89999999)));
        return new World.Session(uname, PWD);
    }

    /** A new account with the camera bound to it and named, as the app's onboarding leaves it. */
    static World.Session newAccountWithCamera() {
        World.Session account = newAccount();
        account.bindCamera(uid, CAM_NAME);
        return account;
    }

    /** A new account with the camera, logged in through the login screen. */
    static HomeActivity loginWithCamera() {
        return Phone.login(newAccountWithCamera().uname, PWD);
    }

    /** Logs in, opens the Devices tab and taps the camera's row: the live view opens. */
    static MonitorActivity openMonitor() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return openFromList(loginWithCamera());
    }

    /** Opens the Devices tab and taps the camera's row: the live view opens. */
    static MonitorActivity openFromList(HomeActivity home) {
        CameraJobsTest.home = home;
        waitForProbe();
        hub = openHub(home, CAM_NAME);
        return screenOrientation(Phone.next(MonitorActivity.class));
    }

    /**
     * The user taps the camera once the device list's online probe has asked it: the probe opens
     * the same client as the live view.
     */
    static void waitForProbe() {
        Phone.waitUntil("the camera probed", () -> Phone.logged("yyy", "opent : " + uid + " ") > 0);
    }

    /** Opens the Devices tab and taps the row of the device with this name: its screen opens. */
    static OpenSoltetraActivity openHub(HomeActivity home, String name) {
        Phone.click(tabs(home.getWindow().getDecorView(), new ArrayList<>()).get(1));
        View[] row = new View[1];
        Phone.waitUntil(name + " in the device list", () -> (row[0] = deviceRow(home, name)) != null);
        Phone.click(row[0]);
        return Phone.next(OpenSoltetraActivity.class);
    }

    /**
     * The user allows the permissions. (Robolectric's PackageManager.checkPermission grants the
     * app's own package everything it asks for, so only checkSelfPermission can say no.)
     */
    static void grant(String... permissions) {
        shadowOf(Phone.app()).grantPermissions(permissions);
    }

    /** Gives the activity the orientation its manifest entry asks for, as the system would. */
    static <T extends Activity> T screenOrientation(T activity) {
        try {
            ActivityInfo info = Phone.app().getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            activity.setRequestedOrientation(info.screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return activity;
    }

    /** The device list's row (R.id.soltetra) named name, or null. */
    static View deviceRow(Activity activity, String name) {
        for (View v : views(activity, R.id.robrlf_name)) {
            if (name.equals(((TextView) v).getText().toString())) {
                View row = v;
                while (row.getId() != R.id.soltetra) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    /** The action bar's tabs, in order. */
    static List<View> tabs(View v, List<View> found) {
        if (v.getClass().getSimpleName().equals("TabView")) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tabs(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The shown views with that id in the activity's window, in layout order. */
    static List<View> views(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    static <T> T only(T[] items) {
        assertNotNull(items);
        assertEquals(1, items.length);
        return items[0];
    }

    static <T> T only(List<T> items) {
        assertEquals(1, items.size());
        return items.get(0);
    }

    /** The camera as the server has it. */
    static java.util.Map<String, String> serverCamera() {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        com.google.gson.JsonObject c = World.get("standin/world").getAsJsonObject("cameras").getAsJsonObject(uid);
        for (String k : c.keySet()) {
            m.put(k, c.get(k).getAsString());
        }
        return m;
    }
}
