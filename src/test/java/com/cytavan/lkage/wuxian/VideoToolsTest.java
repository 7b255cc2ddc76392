/*
 * Exercises video editing and album making on real media. make() renders clips and pictures with
 * the ffmpeg command line from lavfi sources into a temporary folder. open() registers rotation,
 * duration and picture size with the shadow media classes, then shows EditvedioActivity for a
 * MediaModel. newVideo finds the single file that a save adds to the app's video folder by
 * comparing listings, probe() reads its streams and length with ffprobe, and colour() samples its
 * pixels. The ffmpeg and ffprobe commands must be on the path, and run fails the test on a nonzero
 * exit.
 */
package com.cytavan.lkage.wuxian;

import static com.cytavan.lkage.wuxian.TestViews.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavan.lkage.wuxian.activity.*;
import com.cytavan.lkage.wuxian.adapter.Tab2ImgAdapter;
import com.cytavan.lkage.wuxian.entity.*;
import com.cytavan.lkage.wuxian.fragment.Tab3Frament;
import com.edmodo.cropper.cropwindow.edge.Edge;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;

/** Video editor and album screens, with ffmpeg behind the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor draws its overlay views into a bitmap
public class VideoToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so a test can pause and resume the editor after it is opened.
     */
    private ActivityController<EditvedioActivity> editor;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void stickerIsDrawnOntoTheClippedVideoWhichIsCast() throws Exception {
        // black for 1 s, then blue
        String src = make("color=black:d=1:s=64x48[a];color=blue:d=3:s=64x48[b];[a][b]concat", "mp4");
        // A 4000 ms clip, rotation 0 and FLAG 5, under which the sticker panel is shown first.
        EditvedioActivity a = open(src, 4000, 0, 5);
        // Waits until playback has reached one second.
        await(() -> "00:01".equals(text(a, R.id.tv_play_time)));
        assertTrue(a.findViewById(R.id.ll_sticker).isShown());
        tapRow(a.findViewById(R.id.recycler_edit_sticker), 0);
        // a text sticker follows the finger; let go low on the screen, it is removed
        a.findViewById(R.id.cb_edit_tab1).performClick();
        ((EditText) a.findViewById(R.id.et_edit_text)).setText("Hi");
        await(() -> a.findViewById(R.id.tv_tag_text).getWidth() > 0);
        a.findViewById(R.id.ib_text_sure).performClick();
        ViewGroup overlay = a.findViewById(R.id.rl_sticker);
        // Child 0 is the sticker added from row 0, and child 1 is the text sticker just confirmed.
        View text = overlay.getChildAt(1);
        // through the window, as a finger reaches it: the overlay keeps the sticker as its touch target
        View window = a.getWindow().getDecorView();
        await(() -> text.getWidth() > 0);
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        touch(window, ACTION_DOWN, at[0] + 2, at[1] + 2);
        float y = text.getY();
        touch(window, ACTION_MOVE, at[0] + 12, at[1] + 22);
        // A move of (10, 20) on screen must move the text exactly 20 px down.
        assertEquals(y + 20, text.getY(), 0.01);
        // Five pixels above the screen bottom turns tv_delete red, and releasing there leaves only
        // the first sticker.
        int bottom = a.getResources().getDisplayMetrics().heightPixels - 5;
        touch(window, ACTION_MOVE, at[0] + 12, bottom);
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.tv_delete)).getCurrentTextColor());
        touch(window, ACTION_UP, at[0] + 12, bottom);
        assertEquals(1, overlay.getChildCount());
        // the section 1 s .. 3 s by the two thumbs (12 px at the ends)
        View bar = a.findViewById(R.id.video_crop_seek_bar);
        // The thumbs travel between 12 and width - 12; with a 424 px bar the track is 400, so the
        // left thumb goes to 112 (1 s of 4) and the right one from 412 to 312 (3 s).
        float track = bar.getWidth() - 24;
        touch(bar, ACTION_DOWN, 12, 5);
        touch(bar, ACTION_MOVE, 12 + track / 4, 5);
        // A second DOWN at the right end, with no UP first, grabs the other thumb.
        touch(bar, ACTION_DOWN, 12 + track, 5);
        touch(bar, ACTION_MOVE, 12 + track * 3 / 4, 5);
        assertEquals("00:01 00:03", text(a, R.id.tv_start_time) + " " + text(a, R.id.tv_end_time));
        List<String> before = videos();
        TextView bt = (TextView) find(a.getWindow().getDecorView(), "保存");
        bt.performClick();
        // The export is done when the same button reads 投屏; pressing it again casts.
        await(() -> "投屏".contentEquals(bt.getText()));
        // A 2 s result, from 1 s to 3 s, keeping 64 x 48.
        File out = newVideo(before, "video,64,48 2.0");
        // The first frame comes from 1 s of the source, which is already blue.
        colour(out, 0, 0, 0, 0, 0, 255);
        colour(out, 1, 31, 23, 244, 67, 54); // sticker1
        bt.performClick();
        cast(shadowOf(a).getNextStartedActivity(), out);
        // back from casting, the video plays again
        editor.pause().resume();
        // The player is read from the activity's private field.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(a, "mMediaPlayer")).isPlaying());
    }

    @Test
    public void stickerOnATurnedVideoTurnsWithIt() throws Exception {
        String src = make("color=blue:s=64x48:d=1", "mp4");
        // Rotation 90 with FLAG 5; open() reports the picture as 48 x 64.
        EditvedioActivity a = open(src, 1000, 90, 5);
        tapRow(a.findViewById(R.id.recycler_edit_sticker), 0);
        View sticker = ((ViewGroup) a.findViewById(R.id.rl_sticker)).getChildAt(0);
        await(() -> sticker.getWidth() > 0);
        // up to the top edge of the shown (48x64) video
        int[] at = new int[2];
        sticker.getLocationOnScreen(at);
        View window = a.getWindow().getDecorView();
        touch(window, ACTION_DOWN, at[0] + 2, at[1] + 2);
        // Moving up by the sticker's y puts its top on the overlay's top edge.
        touch(window, ACTION_MOVE, at[0] + 2, at[1] + 2 - sticker.getY());
        touch(window, ACTION_UP, at[0] + 2, at[1] + 2 - sticker.getY());
        List<String> before = videos();
        TextView bt = (TextView) find(window, "保存");
        bt.performClick();
        await(() -> "投屏".contentEquals(bt.getText()));
        // shown top middle is stored left middle; a circle, not stretched
        File out = newVideo(before, "video,64,48 1.0");
        // Under a rotation of 90, the shown top middle becomes the stored left middle: sticker
        // colour at (6, 23) and blue at (31, 2), a round mark in both directions.
        colour(out, 0.5, 6, 23, 244, 67, 54);
        colour(out, 0.5, 31, 2, 0, 0, 255);
    }

    @Test
    public void cropTabCropsWhatIsShownForRotation0_90_270() throws Exception {
        // stored: red | lime over blue | yellow
        String src = make("color=red:s=64x48:d=2,drawbox=32:0:32:24:lime:t=fill,"
                + "drawbox=0:24:32:24:blue:t=fill,drawbox=32:24:32:24:yellow:t=fill", "mp4");
        // shown top-left is red; turned 90 stored bottom-left, turned 270 top-right
        int[][] colours = {{255, 0, 0}, {0, 0, 255}, {0, 255, 0}};
        // Expected probe output: a 24 x 8 crop of 1.5 s for rotation 0, because its section starts
        // at 0.5 s, and 12 x 18 of 2.0 s for each turned case.
        String[] sizes = {"video,24,8 1.5", "video,12,18 2.0", "video,12,18 2.0"};
        for (int i = 0; i < 3; i++) {
            // i = 0, 1, 2 gives rotations 0, 90 and 270 (180 * 2 - 90), all with FLAG 6.
            EditvedioActivity a = open(src, 2000, i == 0 ? 0 : 180 * i - 90, 6);
            View crop = a.findViewById(R.id.crop_view);
            await(() -> crop.getWidth() > 0);
            if (i == 0) { // a sticker (centred) is drawn on first, then that video is cropped
                a.findViewById(R.id.cb_edit_tab3).performClick();
                tapRow(a.findViewById(R.id.recycler_edit_sticker), 0);
                a.findViewById(R.id.ib_sticker_sure).performClick();
                a.findViewById(R.id.cb_edit_tab2).performClick();
                await(() -> !crop.isLayoutRequested()); // laid out: a new crop window
                // from 0.5 s: trimmed once, when the sticker is drawn on
                View bar = a.findViewById(R.id.video_crop_seek_bar);
                touch(bar, ACTION_DOWN, 12, 5);
                touch(bar, ACTION_MOVE, 12 + (bar.getWidth() - 24) / 4f, 5);
            }
            // The crop window is set directly through the static Edge coordinates, after layout,
            // to 5%..45% of the width and 25%..45% of the height.
            Edge.LEFT.setCoordinate(crop.getWidth() * .05f);
            Edge.RIGHT.setCoordinate(crop.getWidth() * .45f);
            Edge.TOP.setCoordinate(crop.getHeight() * .25f);
            Edge.BOTTOM.setCoordinate(crop.getHeight() * .45f);
            List<String> before = videos();
            click(a.getWindow().getDecorView(), "保存");
            // A successful export finishes the screen and shows 导出成功~.
            await(a::isFinishing);
            assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
            File out = newVideo(before, sizes[i]); // only the result is left
            colour(out, 1, 0, 0, colours[i]);
            // For rotation 0, the sticker colour must also appear at (22, 6) in the cropped frame.
            if (i == 0) colour(out, 1, 22, 6, 244, 67, 54);
        }
    }

    @Test
    public void editorRefusalsKeepTheSource() throws Exception {
        // Without a MediaModel the screen shows a toast and closes during create.
        Activity none = Robolectric.buildActivity(EditvedioActivity.class).create().get();
        assertEquals("视频有误！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        // nothing changed: said so, and the button casts the source
        String src = make("color=blue:d=2:s=64x48", "mp4");
        EditvedioActivity a = open(src, 2000, 0, 1);
        // Closes the text panel, so no change has been made.
        a.findViewById(R.id.ib_text_close).performClick();
        List<String> before = videos();
        TextView bt = (TextView) find(a.getWindow().getDecorView(), "保存");
        // With nothing changed, the first press only shows a toast; the second casts the untouched
        // source.
        bt.performClick();
        assertEquals("您未做任何操作，无需导出！", ShadowToast.getTextOfLatestToast());
        bt.performClick();
        cast(shadowOf(a).getNextStartedActivity(), new File(src));
        // longer than a minute warns; a broken video fails and stays
        File broken = folder.newFile("broken.mp4");
        // An empty file with a reported 61 000 ms: over a minute, so a dialog with 知道了 comes up.
        EditvedioActivity b = open(broken.getPath(), 61000, 0, 6);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了"));
        click(b.getWindow().getDecorView(), "保存");
        await(() -> "视频编辑失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed edit keeps the source file and the screen, and adds nothing to the video
        // folder.
        assertTrue(broken.exists() && !b.isFinishing());
        assertEquals(before, videos());
    }

    @Test
    public void albumIsRecordedSavedListedAndCast() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Tab3Frament tab = new Tab3Frament();
        // The album tab is added directly into the content view on top of MainActivity.
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View tab3 = tab.requireView();
        ArrayList<MediaModel> photos = new ArrayList<>();
        for (String colour : new String[]{"red", "blue"}) {
            // Each source lasts 0.04 s, so each picture file holds one frame.
            photos.add(model(make("color=" + colour + ":s=64x48:d=0.04", "png")));
        }
        tab3.findViewById(R.id.btn_make).performClick();
        // btn_make opens the picker; answering it returns the album screen's intent.
        Intent made = pick(main.get(), photos);

        Activity empty = Robolectric.buildActivity(MakeAlbumActivity.class).setup().get();
        empty.findViewById(R.id.top_bar_right_image).performClick();
        // Without picked pictures, the top bar's right image shows a dialog with 未选择图片.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未选择图片"));

        MakeAlbumActivity album = Robolectric.buildActivity(MakeAlbumActivity.class, made).setup().get();
        View gl = album.findViewById(R.id.gl_texture);
        await(() -> gl.getWidth() > 0);
        album.findViewById(R.id.qib_filter).performClick();
        tapRow(album.findViewById(R.id.recycler_filter), 1); // 黑白
        album.findViewById(R.id.v_make_album).performClick();
        await(() -> album.findViewById(R.id.ll_make_album).isShown());
        album.findViewById(R.id.qib_turn).performClick();
        tapRow(album.findViewById(R.id.recycler_turn), 3); // 渐变
        album.findViewById(R.id.qib_music).performClick();
        // The music picker is answered with a 9 s sine clip.
        pick(album, new ArrayList<>(List.of(model(make("sine=d=9", "mp4")))));
        album.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        View named = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(named, "确定");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) find(named, "")).setText(" trip ");
        click(named, "确定");
        await(album::isFinishing);
        File out = new File(App.getContext().getVideoPath(), "trip.mp4");
        // The output size is gl's size rounded down to even numbers (a height of 721 gives 720),
        // with an audio stream and 6.5 s.
        assertEquals("video," + gl.getWidth() / 2 * 2 + "," + gl.getHeight() / 2 * 2 + " audio 6.5", probe(out));
        // grey; half way through the fade both photos show
        colour(out, 1, 2, gl.getHeight() / 2, 54, 54, 54);
        colour(out, 3.25, 2, gl.getHeight() / 2, 36, 36, 36);
        DzxcModel saved = LitePal.findAll(DzxcModel.class).get(0);
        // The database record holds the typed name, the output path and the first photo as image1.
        assertEquals("trip " + out + " " + photos.get(0).getPath(), saved.name + " " + saved.path + " " + saved.image1);

        // Pausing and resuming MainActivity makes the album tab refill its list.
        main.pause().resume();
        RecyclerView rv = tab3.findViewById(R.id.rv_album);
        assertEquals(saved.image1, ((Tab2ImgAdapter) rv.getAdapter()).getItem(0).getImg());
        tapRow(rv, 0);
        cast(shadowOf(main.get()).getNextStartedActivity(), out);
    }

    private EditvedioActivity open(String path, int ms, int rotation, int flag) {
        // Rotation and duration are registered under the path that the editor opens.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // the shadow player's picture size: the 64x48 video as shown
        boolean turned = rotation % 180 != 0;
        // The listener runs for each player created after this, so every player gets the rotated
        // size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
            // The shadow has no setter for the picture size, so its fields are set by reflection.
            ReflectionHelpers.setField(shadow, "videoWidth", turned ? 48 : 64);
            ReflectionHelpers.setField(shadow, "videoHeight", turned ? 64 : 48);
        });
        MediaModel m = model(path);
        // The model's duration is what the editor reads; 61 000 ms triggers the over-a-minute
        // dialog.
        m.setDurationV(ms);
        // visible first: the shadow player cannot start before it has a source
        editor = Robolectric.buildActivity(EditvedioActivity.class, new Intent().putExtra("FLAG", flag)
                .putExtra("MediaModel", m)).create().start().postCreate(null).visible().resume();
        return editor.get();
    }

    private static MediaModel model(String path) {
        MediaModel m = new MediaModel();
        m.setPath(path);
        m.setWidth(64);
        m.setHeight(48);
        return m;
    }

    /** Answers the picker (its request code back with the models); returns what starts next. */
    private static Intent pick(Activity activity, ArrayList<MediaModel> picked) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent(request).putParcelableArrayListExtra(PickerActivity.DATA, picked));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void cast(Intent intent, File file) {
        // Class, path and item type are compared as one string, so a failure shows all three.
        assertEquals(TpActivity.class.getName() + " " + file + " 2", intent.getComponent().getClassName()
                + " " + intent.getStringExtra("path") + " " + intent.getIntExtra("curitemtype", 0));
    }

    private static void tapRow(RecyclerView rv, int position) {
        // Waits until the row is bound, since tapping earlier would find no holder.
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Every event carries time 0, and the looper is drained after each one.
        view.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String make(String lavfi, String type) throws Exception {
        // Files are named by how many entries the folder already holds, so the third file made is
        // "2.<type>"; files added with newFile count too.
        String out = new File(folder.getRoot(), folder.getRoot().list().length + "." + type).getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", lavfi, out);
        return out;
    }

    private static List<String> videos() {
        // The whole listing is copied, so later removeAll calls do not change it.
        return new ArrayList<>(Arrays.asList(new File(App.getContext().getVideoPath()).list()));
    }

    /** The one new video in the app's folder, also in the media store. */
    private static File newVideo(List<String> before, String probed) throws Exception {
        List<String> added = videos();
        // Whatever the save added; exactly one new file is required.
        added.removeAll(before);
        assertEquals(1, added.size());
        File out = new File(App.getContext().getVideoPath(), added.get(0));
        assertEquals(probed, probe(out));
        // The output must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        return out;
    }

    /** "video,width,height [audio] seconds". */
    private static String probe(File file) throws Exception {
        // csv with p=0 prints one line per stream ("video,64,48" or "audio") and then the duration
        // on the last line.
        String out = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "csv=p=0", file.getPath());
        int end = out.lastIndexOf('\n');
        // The last line becomes the duration rounded to one decimal, and the stream lines are
        // joined by spaces; "video,64,48\n2.000000" gives "video,64,48 2.0". Double.valueOf
        // ignores the line break left at the start.
        return out.substring(0, end).replace('\n', ' ') + String.format(Locale.ROOT, " %.1f", Double.valueOf(out.substring(end)));
    }

    /** The 2x2 pixels at x, y at that second are about that colour. */
    private static void colour(File video, double second, int x, int y, int... rgb) throws Exception {
        // Seeks to the second, crops 2 x 2 at (x, y), scales that to one pixel and prints it as
        // three raw rgb24 bytes.
        byte[] got = new ProcessBuilder("ffmpeg", "-ss", "" + second, "-i", video.getPath(), "-vf",
                "crop=2:2:" + x + ":" + y + ",scale=1:1", "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .start().getInputStream().readAllBytes();
        // & 255 reads each byte unsigned; each channel may be off by 10 for compression.
        for (int i = 0; i < 3; i++) assertEquals(Arrays.toString(got), rgb[i], got[i] & 255, 10);
    }

    private static String run(String... cmd) throws Exception {
        // Errors are merged into the output, so the failure message shows them; the exit code must
        // be 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out.trim();
    }
}
