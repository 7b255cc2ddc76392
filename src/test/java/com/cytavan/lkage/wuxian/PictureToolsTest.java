/*
 * Drives each picture screen end to end under Robolectric with native graphics, so pictures
 * written by picture() to the shadow external storage are decoded and drawn with real pixels, and
 * saved results are checked pixel by pixel with near() and contains(). Each test opens screens
 * through start(), which keeps the controller so tearDown can pause, stop and destroy the last
 * one. Screens that a screen starts are not launched: their intents are read back from the shadow
 * activity, and results are fed in with receiveResult. Waits go through TestViews.await, which
 * advances the main looper until layout or background loading meets a condition. PageShadow
 * replaces WebView loading and capture for the web test only.
 */
package com.cytavan.lkage.wuxian;

import static android.app.Activity.*;
import static com.cytavan.lkage.wuxian.TestViews.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavan.lkage.wuxian.activity.*;
import com.cytavan.lkage.wuxian.entity.*;
import com.cytavan.lkage.wuxian.util.ThisUtils;
import com.edmodo.cropper.CropImageView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.widget.MagicImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

/** The picture tools through their screens, on drawn pictures (native graphics: real pixels). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {
    /**
     * Only the most recently started screen; a test that calls start several times overwrites it,
     * so tearDown closes just the last one.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        // Gives Environment an external directory, where picture() writes its files.
        ShadowEnvironment.addExternalDir("sdcard");
        // Grants the all-files permission, so the screens can read and write under external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Runs pending main-thread work first, so queued callbacks still meet a live activity
        // before it is paused and destroyed.
        TestViews.idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void editorStickerAndText() throws Exception {
        PiceditActivity edit = start(PiceditActivity.class, "picturePath", picture("e.png", Color.BLUE, 400, 300));
        View biv = edit.findViewById(R.id.biv_picture_edit);
        // The drag coordinates below depend on biv's size, so this waits for the loading dialog to
        // close and for biv to be laid out.
        await(() -> !dialog().isShowing() && biv.getWidth() > 0);
        tap(edit, "贴纸");
        RecyclerView stickers = edit.findViewById(R.id.recycler_stickers);
        await(() -> row(stickers, 0) != null);
        row(stickers, 0).performClick();
        // drags the centred 100 px sticker 150 px left
        float w = biv.getWidth(), h = biv.getHeight(), s = Math.min(w / 400, h / 300);
        drag(biv, w / 2, h / 2, w / 2 - 150 * s, h / 2);
        tap(edit, "文字");
        edit.findViewById(R.id.cvcolor1).performClick();
        Dialog input = dialog();
        EditText text = input.findViewById(R.id.qmui_dialog_edit_input);
        // Two spaces count as empty: the screen answers with a toast and keeps the input dialog
        // open.
        text.setText("  ");
        tap(input, "确定");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        text.setText("WWW");
        tap(input, "确定");
        // Back asks for confirmation, and choosing 取消 leaves the editor open.
        edit.onBackPressed();
        tap(dialog(), "取消");
        assertFalse(edit.isFinishing());
        // 保存 finishes with RESULT_OK and hands back the saved file in the "path" extra, which has
        // also been passed to the media scanner.
        tap(edit, "保存");
        assertTrue(edit.isFinishing() && shadowOf(edit).getResultCode() == RESULT_OK);
        String path = shadowOf(edit).getResultIntent().getStringExtra("path");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The sticker started at the picture centre (200, 150) and moved 150 px left, so (50, 150)
        // must no longer be blue, while the corner at (380, 20) is untouched.
        assertTrue(near(Color.BLUE, saved.getPixel(380, 20)) && !near(Color.BLUE, saved.getPixel(50, 150)));
        // Searches the 120 x 40 box from (140, 130), around the picture centre, for a pixel near
        // 0xFFF44336, where the WWW text is looked for.
        assertTrue(contains(saved, 0xFFF44336, 140, 130, 120, 40));
        // turned with both panels added: the system rebuilds them, and they serve the new screen
        PiceditActivity again = start(PiceditActivity.class, "picturePath", picture("t.png", Color.BLUE, 40, 30));
        await(() -> !dialog().isShowing());
        tap(again, "贴纸");
        tap(again, "文字");
        // recreate replaces the activity with a new instance, and controller.get() now returns it;
        // its cvcolor1 must still open a working input dialog.
        controller.recreate();
        controller.get().findViewById(R.id.cvcolor1).performClick();
        assertNotNull(dialog().findViewById(R.id.qmui_dialog_edit_input));
    }

    @Test
    public void previewCastsAndReloadsTheEdit() throws Exception {
        String red = picture("r.png", Color.RED, 60, 40);
        PiclisttpActivity preview = start(PiclisttpActivity.class, "picturePath", red);
        ImageView shown = preview.findViewById(R.id.rv);
        // shows() is null until a BitmapDrawable is set, and middle() maps null to 0, which is not
        // near red, so the wait keeps polling until the picture is drawn.
        await(() -> near(Color.RED, middle(shows(shown))));
        // tv_bf starts the cast screen for the same file with item type 1.
        preview.findViewById(R.id.tv_bf).performClick();
        assertCast(next(preview), red, 1);
        // qibyh opens the editor for a result on the shown picture.
        preview.findViewById(R.id.qibyh).performClick();
        Intent edit = opens(forResult(preview), PiceditActivity.class);
        assertEquals(red, edit.getStringExtra("picturePath"));
        String green = picture("g.png", Color.GREEN, 60, 40);
        // A RESULT_OK carrying another "path" makes the preview reload, which shows up as a green
        // middle.
        shadowOf(preview).receiveResult(edit, RESULT_OK, new Intent().putExtra("path", green));
        await(() -> near(Color.GREEN, middle(shows(shown))));
    }

    @Test
    public void paintEraserTextBackgroundAndCastAfterSave() throws Exception {
        PanActivity pan = start(PanActivity.class, null, null);
        View biv = pan.findViewById(R.id.biv_picture_edit);
        RecyclerView palette = pan.findViewById(R.id.rv);
        await(() -> !dialog().isShowing() && row(palette, 0) != null);
        // Casting before anything is saved only shows a toast and starts no screen.
        pan.findViewById(R.id.qib_tp).performClick();
        assertEquals("您还未保存任何操作", ShadowToast.getTextOfLatestToast());
        assertNull(next(pan));
        pan.findViewById(R.id.qib_pic).performClick();
        Intent pick = forResult(pan);
        // picked() answers the picker's request with the green 400 x 400 picture as background.
        shadowOf(pan).receiveResult(pick, RESULT_OK, picked(pick, picture("bg.png", Color.GREEN, 400, 400)));
        await(() -> !dialog().isShowing());
        // the 400 px background, centred at scale s
        float x = biv.getWidth() / 2f, y = biv.getHeight() / 2f, s = Math.min(x, y) / 200;
        // Palette row 2, then a stroke along picture y = 300 from x = 40 to x = 360; after saving,
        // the check expects blue at (80, 300).
        row(palette, 2).performClick();
        drag(biv, x - 160 * s, y + 100 * s, x + 160 * s, y + 100 * s);
        // After qib_xpc, the second stroke covers picture x = 220..380 at y = 300, and green must
        // show again at (320, 300).
        pan.findViewById(R.id.qib_xpc).performClick();
        drag(biv, x + 20 * s, y + 100 * s, x + 180 * s, y + 100 * s);
        // Row 11 is off screen, so the list is scrolled to it and the test waits for it to be
        // bound before tapping.
        palette.scrollToPosition(11);
        await(() -> row(palette, 11) != null);
        row(palette, 11).performClick();
        // Row 11 opens a dialog; after 选择 the next stroke must come out red.
        tap(dialog(), "选择");
        // Vertical stroke at picture x = 100 from y = 20 to y = 140, checked red at (100, 80).
        drag(biv, x - 100 * s, y - 180 * s, x - 100 * s, y - 60 * s);
        pan.findViewById(R.id.qib_text).performClick();
        ((EditText) dialog().findViewById(R.id.qmui_dialog_edit_input)).setText("WWW");
        // The WWW text is checked afterwards as black somewhere in x 140..259, y 180..219.
        tap(dialog(), "确定");
        tap(pan, "保存");
        // Once something is saved, qib_tp casts the saved file with item type 1.
        pan.findViewById(R.id.qib_tp).performClick();
        Intent cast = next(pan);
        assertCast(cast, cast.getStringExtra("path"), 1);
        Bitmap saved = BitmapFactory.decodeFile(cast.getStringExtra("path"));
        assertTrue(near(Color.BLUE, saved.getPixel(80, 300)) && near(Color.GREEN, saved.getPixel(320, 300)));
        // the picker's red
        assertTrue(near(Color.RED, saved.getPixel(100, 80)) && contains(saved, Color.BLACK, 140, 180, 120, 40));
    }

    @Test
    public void puzzleSplicesInOrderAcrossOrDown() throws Exception {
        picture("a.png", Color.RED, 50, 50);
        // Moves b.png's modification time a minute ahead, so it is the newer file and takes grid
        // position 0.
        new File(picture("b.png", Color.BLUE, 50, 50)).setLastModified(System.currentTimeMillis() + 60000);
        SelectpuzzleActivity puzzle = start(SelectpuzzleActivity.class, null, null);
        RecyclerView grid = puzzle.findViewById(R.id.rv), picked = puzzle.findViewById(R.id.rv_select);
        await(() -> grid.getAdapter().getItemCount() == 2 && row(grid, 1) != null);
        // newest first: blue, red; picked red, blue, red
        for (int position : new int[]{1, 0, 1}) {
            row(grid, position).performClick();
        }
        // The first picked red is removed here, leaving blue then red.
        await(() -> row(picked, 0) != null);
        row(picked, 0).findViewById(R.id.iv_del).performClick();
        Bitmap b = splice(puzzle);
        int w = b.getWidth(), h = b.getHeight();
        // Across: wider than tall, blue in the left quarter and red in the right quarter.
        assertTrue(w > h && near(Color.BLUE, b.getPixel(w / 4, h / 2)) && near(Color.RED, b.getPixel(w * 3 / 4, h / 2)));
        // 纵向拼图 switches to a top-to-bottom splice: taller than wide, blue above and red below.
        tap(puzzle, "纵向拼图");
        Bitmap d = splice(puzzle);
        int dw = d.getWidth(), dh = d.getHeight();
        assertTrue(dh > dw && near(Color.BLUE, d.getPixel(dw / 2, dh / 4)) && near(Color.RED, d.getPixel(dw / 2, dh * 3 / 4)));
    }

    @Test
    public void filterHistoryBoundsSaveAndSharedPicture() throws Exception {
        PsFilterActivity filter = start(PsFilterActivity.class, "Picture", picture("f.png", Color.RED, 40, 40));
        RecyclerView filters = filter.findViewById(R.id.recycler_filter);
        MagicImageView image = filter.findViewById(R.id.magic_image);
        View back = filter.findViewById(R.id.qib_redo), forward = filter.findViewById(R.id.qib_undo);
        // The screen's own history list, read live: the awaits and identity checks below watch it
        // grow.
        List<Bitmap> history = filter.getMRecordBitmap();
        // One entry means the loaded picture is in; row 3 must be bound before it can be tapped.
        await(() -> history.size() == 1 && row(filters, 3) != null);
        // With a single entry, neither history button is enabled.
        assertFalse(back.isEnabled() || forward.isEnabled());
        row(filters, 1).performClick();
        assertEquals(MagicFilterType.GRAY, image.getFilterType());
        // Applying hands the result to PsSaveActivity through ThisUtils.saveBitmap, which must now
        // be grey.
        Intent save = apply(filter);
        assertTrue(grey(ThisUtils.saveBitmap));
        // from the fourth filter on, the choice waits for the ad to close
        row(filters, 3).performClick();
        TestViews.idle();
        assertEquals(MagicFilterType.WARM, image.getFilterType());
        // The second apply makes three entries: the original, grey and warm.
        apply(filter);
        back.performClick();
        back.performClick();
        // Two steps back reach entry 0, where back turns off and forward turns on; the image shows
        // that exact bitmap.
        assertTrue(!back.isEnabled() && forward.isEnabled() && shows(image) == history.get(0));
        forward.performClick();
        forward.performClick();
        assertTrue(back.isEnabled() && !forward.isEnabled() && shows(image) == history.get(2));

        // The save screen is built directly from the captured intent, with the grey entry as the
        // bitmap it saves.
        ThisUtils.saveBitmap = history.get(1);
        PsSaveActivity saving = Robolectric.buildActivity(PsSaveActivity.class, save).setup().get();
        tap(saving, "保存");
        assertEquals(RESULT_OK, shadowOf(saving).getResultCode());
        // The image folder must then hold exactly one file, and it must decode as grey.
        File[] files = new File(App.getContext().getImgPath()).listFiles();
        assertTrue(files.length == 1 && grey(BitmapFactory.decodeFile(files[0].getPath())));
        // RESULT_OK from the save screen finishes the filter screen.
        shadowOf(filter).receiveResult(save, RESULT_OK, null);
        assertTrue(filter.isFinishing());
        // no path: the shared picture (loaded above)
        PsFilterActivity shared = start(PsFilterActivity.class, null, null);
        RecyclerView list = shared.findViewById(R.id.recycler_filter);
        await(() -> row(list, 1) != null);
        row(list, 1).performClick();
        // With no path, applying finishes the screen with RESULT_OK and no save screen, and writes
        // the result into ThisUtils.pictureBitmap.
        tap(shared, "应用");
        await(shared::isFinishing);
        assertTrue(shadowOf(shared).getResultCode() == RESULT_OK && grey(ThisUtils.pictureBitmap));
        // a picture that does not load: apply has nothing to save
        PsFilterActivity broken = start(PsFilterActivity.class, "Picture", "/nowhere.png");
        await(() -> !dialog().isShowing());
        tap(broken, "应用");
        // The screen stays open.
        assertFalse(broken.isFinishing());
    }

    @Test
    public void cropRatiosSaveAndSharedPicture() throws Exception {
        PsCropActivity crop = start(PsCropActivity.class, "Picture", picture("c.png", Color.RED, 300, 200));
        CropImageView image = shownCrop(crop);
        String[] ratios = {"1:1", "4:3", "4:5", "3:2", "2:1", "自由"};
        // Expected width / height for each button; 自由 is expected to give 1.5, the ratio of the
        // whole 300 x 200 picture.
        float[] cut = {1, 4 / 3f, .8f, 1.5f, 2, 1.5f};
        for (int i = 0; i < ratios.length; i++) {
            tap(crop, ratios[i]);
            Bitmap b = image.getCroppedImage();
            // The button text is the failure message, and a tolerance of 0.05 allows for rounding
            // the crop to whole pixels.
            assertEquals(ratios[i], cut[i], b.getWidth() / (float) b.getHeight(), 0.05);
        }
        tap(crop, "2:1");
        tap(crop, "应用");
        Intent save = opens(forResult(crop), PsSaveActivity.class);
        // The crop reaches the save screen through ThisUtils.saveBitmap at the 2:1 ratio.
        assertEquals(2, ThisUtils.saveBitmap.getWidth() / (float) ThisUtils.saveBitmap.getHeight(), 0.05);
        shadowOf(crop).receiveResult(save, RESULT_OK, null);
        assertTrue(crop.isFinishing());
        // no path: the shared picture (loaded above)
        PsCropActivity shared = start(PsCropActivity.class, null, null);
        shownCrop(shared);
        tap(shared, "1:1");
        tap(shared, "应用");
        // With no path, applying returns RESULT_OK straight away and leaves a square
        // ThisUtils.pictureBitmap.
        assertTrue(shared.isFinishing() && shadowOf(shared).getResultCode() == RESULT_OK);
        assertEquals(ThisUtils.pictureBitmap.getWidth(), ThisUtils.pictureBitmap.getHeight());
    }

    @Test
    @Config(shadows = PageShadow.class)
    public void webLoadsScreenshotsAndGoesBackInThePage() throws Exception {
        // an address on this machine; Robolectric's WebView records it and fetches nothing
        String url = "https://localhost:8080/";
        WebActivity web = start(WebActivity.class, null, null);
        WebView page = web.findViewById(R.id.wv_web_screenshot);
        EditText address = web.findViewById(R.id.et_web);
        tap(web, "加载网页");
        // An empty address only shows a toast.
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());
        address.setText("localhost:8080/");
        assertEquals(url, address.getText().toString());
        tap(web, "加载网页");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // 截图 saves PageShadow's 300 x 900 yellow capture to a file and opens the editor on it, so
        // the decoded file must be 900 high and yellow near its bottom.
        tap(web, "截图");
        Intent edit = opens(next(web), PiceditActivity.class);
        Bitmap shot = BitmapFactory.decodeFile(edit.getStringExtra("picturePath"));
        assertTrue(shot.getHeight() == 900 && near(Color.YELLOW, shot.getPixel(5, 895)));
        address.setText(url + "b");
        // A second load, which PageShadow pushes into the history, gives back a page to return to.
        tap(web, "加载网页");
        web.onBackPressed();
        // The first back goes back inside the page and keeps the screen open; the second closes
        // it.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void toolboxOpensEachToolAndCastsATutorial() {
        MainActivity main = start(MainActivity.class, null, null);
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1);
        View tab = main.getSupportFragmentManager().getFragments().get(1).requireView();
        RecyclerView tools = tab.findViewById(R.id.rv_tools), tutorials = tab.findViewById(R.id.rv_zx);
        // Ten tools (rows 0..9) and at least one tutorial must be bound.
        await(() -> row(tools, 9) != null && row(tutorials, 0) != null);
        Class<?>[] screens = {SelectpuzzleActivity.class, PanActivity.class, WebActivity.class, PiclisttpActivity.class,
                PsFilterActivity.class, PsCropActivity.class, EditvedioActivity.class, EditvedioActivity.class,
                EditvedioActivity.class, WjActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(tools, i).performClick();
            // Tools 3..8 first go through the picker: type 1 for 3..5 and type 2 for 6..8, and
            // each is answered with the path "/p" + i.
            if (i > 2 && i < 9) {
                Intent pick = forResult(main);
                assertEquals(i < 6 ? 1 : 2, pick.getIntExtra(PickerActivity.TYPE, 0));
                shadowOf(main).receiveResult(pick, RESULT_OK, picked(pick, "/p" + i));
            }
            Intent opened = opens(next(main), screens[i]);
            // Tool 3 passes the path as "picturePath", and tools 4 and 5 pass it as "Picture".
            if (i > 2 && i < 6) {
                assertEquals("/p" + i, opened.getStringExtra(i == 3 ? "picturePath" : "Picture"));
            } else if (i > 5 && i < 9) {
                // Tools 6, 7 and 8 open the same editor with FLAG 1, 5 and 6; for example, i = 7
                // gives FLAG 5 and path "/p7".
                assertEquals(new int[]{1, 5, 6}[i - 6], opened.getIntExtra("FLAG", 0));
                assertEquals("/p" + i, ((MediaModel) opened.getParcelableExtra("MediaModel")).getPath());
            }
        }
        row(tutorials, 0).performClick();
        // The first tutorial casts its content string with item type 2.
        assertCast(next(main), DataModel.getData().get(0).getContent(), 2);
    }

    /** Stands in for the browser engine: a load enters the history, a capture is 300 x 900. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Also pushes the url into the history, so goBack has an entry to return to.
            pushEntryToHistory(url);
        }

        @Implementation
        protected Picture capturePicture() {
            // A fixed 300 x 900 yellow picture, whatever was loaded.
            Picture picture = new Picture();
            picture.beginRecording(300, 900).drawColor(Color.YELLOW);
            picture.endRecording();
            return picture;
        }
    }

    private static Intent apply(PsFilterActivity filter) {
        tap(filter, "应用");
        // The save screen may be started after background work, so this polls until some screen is
        // started for a result, then checks it is PsSaveActivity.
        await(() -> shadowOf(filter).peekNextStartedActivityForResult() != null);
        return opens(forResult(filter), PsSaveActivity.class);
    }

    private static CropImageView shownCrop(PsCropActivity crop) {
        CropImageView image = crop.findViewById(R.id.crop_image);
        // sized to the 3:2 picture
        await(() -> image.getWidth() > 0 && Math.abs(image.getWidth() * 2 - image.getHeight() * 3) < 4);
        return image;
    }

    private static Bitmap splice(SelectpuzzleActivity puzzle) {
        tap(puzzle, "保存");
        // Saving ends by opening the editor on the spliced file, whose path is read from
        // "picturePath".
        await(() -> shadowOf(puzzle).peekNextStartedActivity() != null);
        Intent edit = opens(next(puzzle), PiceditActivity.class);
        return BitmapFactory.decodeFile(edit.getStringExtra("picturePath"));
    }

    private static Intent picked(Intent pick, String path) {
        MediaModel model = new MediaModel();
        model.setPath(path);
        // Echoes the request's code back and carries a list with one MediaModel holding the path.
        return new Intent().putExtra(PickerActivity.REQUEST_CODE, pick.getIntExtra(PickerActivity.REQUEST_CODE, 0))
                .putParcelableArrayListExtra(PickerActivity.DATA, new ArrayList<>(Collections.singletonList(model)));
    }

    private static Intent opens(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertCast(Intent cast, String path, int type) {
        assertEquals(path, opens(cast, TpActivity.class).getStringExtra("path"));
        assertEquals(type, cast.getIntExtra("curitemtype", 0));
    }

    private <T extends Activity> T start(Class<T> type, String key, String value) {
        // Tests with nothing to pass give null for both key and value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        ActivityController<T> started = Robolectric.buildActivity(type, intent);
        // Kept in the field so tearDown can close the screen.
        controller = started.setup();
        return started.get();
    }

    /**
     * Writes a solid-colour PNG under the external storage root and returns its path; PNG at
     * quality 100 keeps the colour exact for near().
     */
    private static String picture(String name, int color, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent forResult(Activity activity) {
        // Takes the entry off the shadow's queue, so the next call returns the next screen started
        // for a result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Intent next(Activity activity) {
        // Null when nothing was started; the paint test relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Object screen, String text) {
        // Anything other than a Dialog is cast to Activity.
        Window window = screen instanceof Dialog ? ((Dialog) screen).getWindow() : ((Activity) screen).getWindow();
        TestViews.click(window.getDecorView(), text);
    }

    private static View row(RecyclerView list, int position) {
        // Null while the position is not bound, for example off screen or before layout; the await
        // loops rely on this.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // One DOWN, a single MOVE straight to the end point and an UP at 0, 10 and 20 ms, so any
        // path between the two points is a single jump.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Bitmap shows(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static int middle(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Red turned grey. */
    private static boolean grey(Bitmap bitmap) {
        // Compares the red and blue channels of the middle pixel within 3; pure red has 255
        // against 0 and fails, while equal channels pass.
        return Math.abs(Color.red(middle(bitmap)) - Color.blue(middle(bitmap))) < 4;
    }

    private static boolean near(int a, int b) {
        // Each of red, green and blue must differ by less than 40; alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    private static boolean contains(Bitmap bitmap, int color, int x, int y, int w, int h) {
        // Walks the box row by row: i % w is the column and i / w the row; with w = 120, i = 121
        // reads (x + 1, y + 1).
        for (int i = 0; i < w * h; i++) {
            if (near(color, bitmap.getPixel(x + i % w, y + i / w))) {
                return true;
            }
        }
        return false;
    }
}
