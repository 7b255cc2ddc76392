/*
 * Exercises the media list screens, PickerActivity, recording in AudioActivity, YPActivity with
 * SelectActivity, WjActivity, the settings entries, FeedbackActivity and FileUtils under
 * Robolectric, on real files made beneath the shadow external storage directory. listJob runs one
 * list screen through import, edit, rename, cast and delete. pick and choose build the picker or
 * folder chooser that a screen started for a result, drive it, and hand its result code and intent
 * back with receiveResult. Media files come from an 8x8 PNG or from the ffmpeg command line.
 * Metadata that the shadows cannot read is registered by hand.
 */
package com.cytavan.lkage.wuxian;

import static android.media.MediaMetadataRetriever.*;
import static com.cytavan.lkage.wuxian.TestViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavan.lkage.wuxian.activity.*;
import com.cytavan.lkage.wuxian.entity.MediaModel;
import com.cytavan.lkage.wuxian.util.FileUtils;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

/** The media lists, the picker, recording and the file screens, on files made in external storage. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    /**
     * Root of the shadow external storage, set in setUp. The files the tests make lie beneath it.
     */
    private File ext;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        ext = Environment.getExternalStorageDirectory();
    }

    @Test
    public void pictureListAddsEditsRenamesCastsAndDeletes() throws Exception {
        // Type 1 is the picture kind. The source is a real PNG so that the screens can decode it.
        listJob(PiclistActivity.class, App.getContext().getImgPath(), picture(new File(ext, "DCIM/src.png")), 1);
    }

    @Test
    public void videoListAddsEditsRenamesCastsAndDeletes() throws Exception {
        // ffmpeg's testsrc filter gives a 61-second 64x48 clip at one frame per second.
        File clip = media(new File(ext, "Movies/src.mp4"), "testsrc=d=61:s=64x48:r=1");
        // what the retriever would read from the clip; its shadow reads nothing
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_DURATION, "61000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_HEIGHT, "48");
        // The duration is in milliseconds, so listJob expects 61000 to read back as 01:01.
        listJob(VediolistActivity.class, App.getContext().getVideoPath(), clip, 2);
    }

    @Test
    public void audioListAddsRenamesCastsAndDeletes() throws Exception {
        // Audio uses a one-second sine tone, and listJob skips the edit checks for type 3.
        listJob(AudioActivity.class, App.getContext().getAudioPath(), media(new File(ext, "Music/src.m4a"), "sine=d=1"), 3);
    }

    /**
     * Runs one list screen from empty down to one deleted row. folder is where the screen keeps
     * its copies, and type is the curitemtype it must send to TpActivity.
     */
    private void listJob(Class<? extends Activity> screen, String folder, File source, int type) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity list = controller.get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The screen starts with no files in its folder, so the empty view must show.
        await(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // One file of each kind outside the usual folders. pick checks that the picker offers only
        // the one of the screen's kind.
        for (String other : new String[]{"o.png", "o.mp4", "o.m4a"}) FileUtils.createFile(ext + "/Other/" + other);
        list.findViewById(R.id.qib_cz).performClick();
        pick(list, null);
        // Confirming with nothing picked and then backing out must copy nothing into folder.
        assertEquals(0, new File(folder).list().length);
        // Both import buttons are tried with the same source, so two copies are expected unless
        // the copy keeps the source's name.
        for (int button : new int[]{R.id.qib_cz, R.id.top_bar_right_image}) {
            list.findViewById(button).performClick();
            pick(list, source);
            if (type != 3) {
                // Pictures and videos go on to their edit screen. The file handed over must be a
                // byte-for-byte copy in folder that was passed to the media scanner.
                Intent edit = shadowOf(list).getNextStartedActivity();
                File copy = new File(editedPath(edit, type));
                assertEquals(folder, copy.getParent());
                assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
                assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
                MediaModel model = edit.getParcelableExtra("MediaModel");
                // 61000 ms gives 01:01, and 64x48 are the width and height registered in the test.
                if (type == 2) assertEquals("01:01 64x48", model.getDuration() + " " + model.getWidth() + "x" + model.getHeight());
            }
        }
        // Pausing and resuming makes the screen list its folder again, now with the imported
        // copies.
        controller.pause().resume();
        int rows = type == 3 ? 1 : 2; // audio keeps the picked name: the second copy replaces the first
        await(() -> rv.getAdapter().getItemCount() == rows);
        // Row 0's path is kept, and the row click, the cast extras and the delete are all checked
        // against it.
        String first = ((MediaModel) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(0)).getPath();
        if (type != 3) {
            row(rv, 0).performClick();
            assertEquals(first, editedPath(shadowOf(list).getNextStartedActivity(), type));
        }
        more(rv, "重命名");
        // An empty name is refused with a toast, and the name is then typed into the latest dialog
        // and confirmed again.
        click(dialog(), "确定");
        assertEquals("请填入新名称", toast());
        ((EditText) dialog().findViewById(R.id.qmui_dialog_edit_input)).setText("新的");
        click(dialog(), "确定");
        assertEquals("新名称: 新的", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        more(rv, "投屏");
        Intent cast = shadowOf(list).getNextStartedActivity();
        assertEquals(TpActivity.class.getName(), cast.getComponent().getClassName());
        // Path and type are joined so that one assert checks both extras, for example a path
        // ending in .png followed by 1.
        assertEquals(first + type, cast.getStringExtra("path") + cast.getIntExtra("curitemtype", 0));
        more(rv, "删除");
        click(dialog(), "删除");
        assertFalse(new File(first).exists());
        assertEquals("删除成功", toast());
        await(() -> rv.getAdapter().getItemCount() == rows - 1);
        // With one row left, the empty view stays hidden. With none left, it shows.
        assertEquals(rows == 1 ? View.VISIBLE : View.GONE, list.findViewById(R.id.empty).getVisibility());
    }

    private static String editedPath(Intent edit, int type) {
        // Pictures open PiceditActivity with a picturePath extra, and videos open
        // EditvedioActivity with a MediaModel.
        assertEquals((type == 1 ? PiceditActivity.class : EditvedioActivity.class).getName(), edit.getComponent().getClassName());
        return type == 1 ? edit.getStringExtra("picturePath") : ((MediaModel) edit.getParcelableExtra("MediaModel")).getPath();
    }

    /** Picks the source (none: 确定 is refused, then back) in the picker the screen started. */
    private static void pick(Activity screen, File source) {
        // The picker is built as its own activity from the intent that the screen started for a
        // result.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rv);
        // The picker loads asynchronously, so the test waits for at least one item.
        await(() -> rv.getAdapter().getItemCount() > 0);
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; source != null && i < data.size(); i++) {
            String path = ((MediaModel) data.get(i)).getPath();
            // No file from Other may be listed unless it has the source's extension. For src.png,
            // substring(3) is .png, so Other/o.png may appear but o.mp4 and o.m4a may not.
            assertFalse(path, path.contains("/Other/") && !path.endsWith(source.getName().substring(3)));
            if (path.equals(source.getPath())) row(rv, i).performClick();
        }
        picker.findViewById(R.id.top_bar_right_text).performClick();
        if (source == null) {
            assertEquals("请至少选择一项", toast());
            // After the refusal, the back press leaves the picker with whatever result it then
            // holds.
            picker.onBackPressed();
        }
        // The picker's result code and data are delivered to the screen by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void deniedStorageShowsEachListsPromptAndTheSettingsReturnLoads() throws Exception {
        App app = App.getContext();
        // One file of each kind in the App's folders, so each list has exactly one row once
        // storage is allowed.
        for (String file : new String[]{app.getImgPath() + "/a.png", app.getVideoPath() + "/a.mp4", app.getAudioPath() + "/a.m4a"}) {
            FileUtils.createFile(file);
        }
        for (Class<? extends Activity> screen : List.of(PiclistActivity.class, VediolistActivity.class, AudioActivity.class)) {
            storage(false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity list = controller.get();
            RecyclerView rv = list.findViewById(R.id.rv);
            View prompt = list.findViewById(R.id.empty_picker_media);
            // A fixed pause, not a wait, because the expected outcome is that no list arrives.
            Thread.sleep(300); // a load, if one was started, ends and posts its list
            idle();
            assertTrue(screen + " prompt", prompt.isShown());
            assertEquals(0, rv.getAdapter().getItemCount());
            // The prompt's 去授权 must open the settings with XXPermissions.REQUEST_CODE.
            click(prompt, "去授权");
            IntentForResult settings = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(XXPermissions.REQUEST_CODE, settings.requestCode);
            // The screen is paused while storage is granted. The cancelled result and the resume
            // must still load the list.
            controller.pause();
            storage(true);
            shadowOf(list).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            controller.resume();
            await(() -> rv.getAdapter().getItemCount() == 1);
            assertFalse(prompt.isShown());
        }
    }

    @Test
    public void recordingKeepsTheFileOnStopAndDropsItOnCancel() throws Exception {
        AudioActivity audio = open(AudioActivity.class);
        // Before RECORD_AUDIO is granted, the record button shows a dialog whose 去授权 opens the
        // settings.
        audio.findViewById(R.id.qrb_record).performClick();
        click(dialog(), "去授权");
        assertEquals(XXPermissions.REQUEST_CODE, shadowOf(audio).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String kept = record(audio);
        // 停止 keeps the file and lists it. Later, 取消 closes the dialog and deletes that recording
        // while the first file stays.
        click(dialog(), "停止");
        assertEquals("录音已保存", toast());
        RecyclerView rv = audio.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        String dropped = record(audio);
        click(dialog(), "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(dropped).exists());
        assertTrue(new File(kept).exists());
    }

    /** Starts a recording and writes what the microphone would give; the shadow writes nothing. */
    private static String record(AudioActivity audio) throws Exception {
        audio.findViewById(R.id.qrb_record).performClick();
        // recorder is private, so reflection reads it to ask its shadow for the output path.
        java.lang.reflect.Field field = AudioActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        String path = shadowOf((MediaRecorder) field.get(audio)).getOutputPath();
        assertEquals(App.getContext().getAudioPath(), new File(path).getParent());
        // ffmpeg writes a second of tone at that path, giving the file content to keep or drop.
        return media(new File(path), "sine=d=1").getPath();
    }

    @Test
    public void ypListsItsKindAndCopiesMovesDeletesAndShowsDetails() throws Exception {
        picture(new File(ext, "DCIM/a.png"));
        picture(new File(App.getContext().getImgPath(), "b.png"));
        FileUtils.createFile(ext + "/Movies/c.mp4");
        FileUtils.createFile(ext + "/Music/d.m4a");
        // An empty Backup/sub folder gives the chooser somewhere to copy and move to.
        new File(ext, "Backup/sub").mkdirs();
        String[] titles = {"图片", "视频", "音频"};
        YPActivity yp = null;
        // Counting down leaves yp on the picture screen, type 1, for the rest of the test.
        for (int type = 3; type >= 1; type--) {
            yp = Robolectric.buildActivity(YPActivity.class, new Intent(RuntimeEnvironment.getApplication(), YPActivity.class)
                    .putExtra("type", type).putExtra("title", titles[type - 1])).setup().get();
            assertEquals(titles[type - 1], ((QMUITopBarLayout) yp.findViewById(R.id.topBar)).getTitleView().getText().toString());
            RecyclerView rv = yp.findViewById(R.id.recycler_mine);
            // The two PNGs, one in DCIM and one in the App's picture folder, make type 1 list two
            // rows.
            int rows = type == 1 ? 2 : 1;
            await(() -> rv.getAdapter().getItemCount() == rows);
        }
        RecyclerView rv = yp.findViewById(R.id.recycler_mine);
        // The check box toggles the row's edit bar: the first tap shows it and the second hides
        // it.
        for (boolean checked : new boolean[]{true, false}) {
            action(rv, R.id.iv_item_home_file_check);
            await(() -> shown(row(rv, 0).findViewById(R.id.edit)) == checked);
        }
        File first = new File(item(rv).getPath());
        byte[] bytes = Files.readAllBytes(first.toPath());
        action(rv, R.id.qtv1);
        // Into Backup, into sub, then back to Backup, which is where the copy must land.
        choose(yp, "Backup", "sub", "..");
        assertEquals("copy成功！", toast());
        assertArrayEquals(bytes, Files.readAllBytes(new File(ext, "Backup/" + first.getName()).toPath()));
        action(rv, R.id.qtv1);
        // Backing out of the first folder ends the chooser, and the screen reports a cancel.
        choose(yp, "..");
        assertEquals("您取消了操作！", toast());
        action(rv, R.id.qtv3);
        // An OK result whose intent names no folder is refused.
        shadowOf(yp).receiveResult(shadowOf(yp).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("选择目录有误！", toast());
        action(rv, R.id.qtv3);
        choose(yp, "Backup", "sub");
        assertEquals("移动成功！", toast());
        assertFalse(first.exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(ext, "Backup/sub/" + first.getName()).toPath()));
        await(() -> rv.getAdapter().getItemCount() == 1);

        File second = new File(item(rv).getPath());
        byte[] kept = Files.readAllBytes(second.toPath());
        // The folders from ext down to the second picture's own folder, so that choose walks
        // straight into it.
        String[] own = ext.toPath().relativize(second.getParentFile().toPath()).toString().split("/");
        // Copying or moving a file into the folder it already sits in fails and leaves the file
        // and the list as they were.
        action(rv, R.id.qtv1);
        choose(yp, own);
        assertEquals("copy失败！", toast());
        action(rv, R.id.qtv3);
        choose(yp, own);
        assertEquals("移动失败！", toast());
        assertArrayEquals(kept, Files.readAllBytes(second.toPath()));
        assertEquals(1, rv.getAdapter().getItemCount());
        action(rv, R.id.qtv5);
        String details = ((TextView) dialog().findViewById(R.id.tv_details)).getText().toString();
        // The details dialog must show the file's path and no field printed as null.
        assertTrue(details.contains("路径：" + second));
        assertFalse(details.contains("null"));
        // qtv4 asks for confirmation before deleting.
        action(rv, R.id.qtv4);
        click(dialog(), "确定");
        assertEquals("删除成功！", toast());
        assertFalse(second.exists());
        await(() -> rv.getAdapter().getItemCount() == 0);
    }

    private static MediaModel item(RecyclerView rv) {
        return (MediaModel) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(0);
    }

    private static void action(RecyclerView rv, int id) {
        // Idling first ends the lockout that the previous click left on the listeners.
        idle();
        row(rv, 0).findViewById(id).performClick();
    }

    /** Walks SelectActivity into the folders (".." is back) and hands its result to the screen. */
    private static void choose(Activity screen, String... folders) {
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, started.intent).setup().get();
        RecyclerView rv = select.findViewById(R.id.rv);
        for (String folder : folders) {
            if (folder.equals("..")) {
                // ".." is a back press, which leaves a folder or, from the first level, the
                // chooser itself.
                select.onBackPressed();
            } else {
                // find locates the view showing the folder's name, and its containing row is
                // clicked.
                rv.findContainingItemView(find(rv, folder)).performClick();
                idle();
            }
        }
        // Confirms only while the chooser is still open. If a back press ended it, its result is
        // passed on as it stands.
        if (!select.isFinishing()) select.findViewById(R.id.top_bar_right_text).performClick();
        shadowOf(screen).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void wjTabsListTheDocumentsOfTheirType() throws Exception {
        for (String name : new String[]{"a.doc", "b.docx", "c.xlsx", "d.pptx", "e.pdf", "f.txt", "g.png"}) {
            FileUtils.createFile(ext + "/Documents/" + name);
        }
        ActivityController<WjActivity> wj = Robolectric.buildActivity(WjActivity.class).setup();
        // Page 0 lists the six documents but not g.png, page 1 lists a.doc and b.docx, and pages 2
        // to 5 list one file each. The last entry checks page 1 again.
        int[] counts = {6, 2, 1, 1, 1, 1, 2};
        for (int i = 0; i < 7; i++) {
            // recreate rebuilds the activity, so wj.get() is read anew on each pass.
            if (i == 6) wj.recreate(); // turned: the rebuilt pages keep their type (Word again)
            int page = i < 6 ? i : 1;
            ((QMUITabSegment) wj.get().findViewById(R.id.tabSegment)).selectTab(page);
            idle();
            // FragmentPagerAdapter tags each page with the pager's id and the page index.
            RecyclerView rv = wj.get().getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.contentViewPager + ":" + page).requireView().findViewById(R.id.rv_wj);
            int count = counts[i];
            await(() -> rv.getAdapter().getItemCount() == count);
        }
    }

    @Test
    public void settingEntriesOpenTheFileScreens() {
        MainActivity main = open(MainActivity.class);
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(3);
        idle();
        int[] entries = {R.id.ll_pic, R.id.ll_video, R.id.ll_audio, R.id.ll_file, R.id.ll_feedback};
        String[] opened = {"YPActivity 图片1", "YPActivity 视频2", "YPActivity 音频3", "WjActivity null0", "FeedbackActivity null0"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // The class's simple name, the title extra and the type extra are joined, for example
            // YPActivity 图片1. Screens started without these extras read null and 0.
            assertEquals(opened[i], started.getComponent().getClassName().replaceAll(".*\\.", "")
                    + " " + started.getStringExtra("title") + started.getIntExtra("type", 0));
        }
    }

    @Test
    public void deniedStorageOffersTheSettingsAndTheirReturnRechecks() {
        storage(false);
        YPActivity yp = open(YPActivity.class);
        click(dialog(), "去授权");
        assertEquals(XXPermissions.REQUEST_CODE, shadowOf(yp).getNextStartedActivityForResult().requestCode);
        // the casting tab's dialog and re-check; nothing answers the search it starts
        System.setProperty("dlna.search.address", InetAddress.getLoopbackAddress().getHostAddress() + ":9");
        MainActivity main = open(MainActivity.class);
        click(dialog(), "去授权");
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        storage(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        // Even a cancelled settings result makes the tab check again. The network label first
        // shows only its prefix, then fills in.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TextView network = main.findViewById(R.id.tv_wangluo);
        assertEquals("当前网络：", network.getText().toString());
        await(() -> network.getText().toString().startsWith("当前网络：<"));
        System.clearProperty("dlna.search.address");
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndThanksForOne() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        // An empty submit shows a dialog with the refusal and keeps the screen open.
        assertNotNull(find(dialog(), "建议反馈不能为空"));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("好用");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("谢谢您的宝贵建议~", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void fileUtilsCopyMoveAndDeleteFolders() throws Exception {
        File nested = picture(new File(ext, "r/a/b/p.png"));
        // copyFolder copies the nested tree, and moveFile then moves that copy, so r2 is gone and
        // r3 holds the same bytes.
        assertTrue(FileUtils.copyFolder(ext + "/r", ext + "/r2"));
        assertTrue(FileUtils.moveFile(new File(ext, "r2"), ext + "/r3"));
        assertFalse(new File(ext, "r2").exists());
        assertArrayEquals(Files.readAllBytes(nested.toPath()), Files.readAllBytes(new File(ext, "r3/a/b/p.png").toPath()));
        assertTrue(FileUtils.deleteDirectory(ext + "/r3"));
        assertFalse(new File(ext, "r3").exists());
        // Copying a file that does not exist returns false.
        assertFalse(FileUtils.copyFile(ext + "/none", ext + "/x"));
    }

    /** Environment.isExternalStorageManager asks the app ops, whose shadow allows all unless told. */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View row(RecyclerView rv, int i) {
        // The holder is null until the row is laid out, so the test waits for it.
        await(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void more(RecyclerView rv, String action) {
        idle();
        // qib_more opens a dialog of actions, and the action is chosen by its text.
        row(rv, 0).findViewById(R.id.qib_more).performClick();
        click(dialog(), action);
    }

    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File media(File file, String lavfi) throws Exception {
        file.getParentFile().mkdirs();
        // -y overwrites an existing file, and -f lavfi takes the filter description as the input.
        // The exit code must be 0, so ffmpeg has to be on the PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", lavfi, file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }
}
