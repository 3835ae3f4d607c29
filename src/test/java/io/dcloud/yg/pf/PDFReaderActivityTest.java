/*
 * Drives the PDF reader end to end the way the host does: HostExample creates the module, calls it
 * with JSON options and starts the reader from the recorded intent, so each test covers both the
 * option parsing and the screen. A three-page blank PDF written with PDFBox is read by the
 * PdfiumCore stub, which gives real page counts and sizes but draws nothing. Clicks and taps are
 * followed by a run of the paused main looper, so posted and delayed work has finished before any
 * assert. Results are checked by handing the finished reader back to the module and reading the
 * last JS callback.
 */
package io.dcloud.yg.pf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yuange.pf.R;

import io.dcloud.yg.pf.widget.InputDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import tt.mlic.kzx.HostExample;

/** The reader, started through the module as the host starts it, on a 3-page PDF. */
@RunWith(RobolectricTestRunner.class)
public class PDFReaderActivityTest {
    /**
     * Each test gets a fresh folder, deleted afterwards, so a file name such as notes.txt never
     * clashes across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new host per test keeps the received callbacks and the last started intent to that test
     * alone.
     */
    private HostExample host;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        host = new HostExample();
        // Blank default pages are enough here: only the page count and page size are read, not the
        // content.
        pdf = folder.newFile("annual_report.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) document.addPage(new PDPage());
            document.save(pdf);
        }
    }

    /** Opens the PDF with these options besides inFilePath. */
    private PDFReaderActivity open(String options) throws Exception {
        // The test's own path always replaces any inFilePath in the options, so open never hits
        // the module's missing-path branch and never returns null.
        JSONObject json = JSONObject.parseObject(options);
        json.put("inFilePath", pdf.getPath());
        return host.open(json.toJSONString());
    }

    private static String text(PDFReaderActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the simulated clock by 600 ms and runs every main-thread task due by then, so
        // work that a click or a page change posts with a delay has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(PDFReaderActivity reader, int id) {
        reader.findViewById(id).performClick();
        idle();
    }

    @Test
    public void opensAtDefaultPageWithTitleAndIndicator() throws Exception {
        // defaultPage is zero-based: index 1 shows as 2 of 3 in the indicator.
        PDFReaderActivity reader = open("{\"defaultPage\":1}");
        assertFalse(reader.isFinishing());
        assertEquals(1, reader.pdfView.getCurrentPage());
        assertEquals("2/3", text(reader, R.id.tv_page));
        // The expected title shortens the 17-character file name to its first two and last six
        // characters around an ellipsis.
        assertEquals("an...rt.pdf", text(reader, R.id.toolbar_title));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.toolbar_title).getVisibility());

        // totalPage replaces the document's own count of 3 in the indicator, and leaving out
        // defaultPage starts at the first page.
        reader = open("{\"naviTitle\":\"Report\",\"isShowNaviTitle\":false,\"totalPage\":10}");
        assertEquals("1/10", text(reader, R.id.tv_page));
        assertEquals("Report", text(reader, R.id.toolbar_title));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.toolbar_title).getVisibility());
    }

    @Test
    public void fileThatIsNoPdfEndsWithCodeTwo() throws Exception {
        // Plain text that PDFBox cannot parse, so loading fails and the reader is expected to
        // close by itself.
        pdf = folder.newFile("notes.txt");
        java.nio.file.Files.write(pdf.toPath(), "not a pdf".getBytes());
        PDFReaderActivity reader = open("{}");
        assertTrue(reader.isFinishing());
        JSONObject result = (JSONObject) host.returnResult(reader);
        // Code 2 is the load failure; the message is only required to be non-empty, since it comes
        // from the parser.
        assertEquals("2", result.getString("code"));
        assertFalse(result.getString("msg").isEmpty());
    }

    @Test
    public void backAndToolbarBackReturnCurrentPage() throws Exception {
        PDFReaderActivity reader = open("{\"defaultPage\":2}");
        HostExample.pressBack(reader);
        // Compares the whole JSON text, so key order and types count: code is a string while
        // curPage is a number.
        assertEquals("{\"msg\":\"success\",\"code\":\"0\",\"curPage\":2}", host.returnResult(reader).toString());

        reader = open("{}");
        // Moves the page straight on the view, without UI, to show that the result reports the
        // page currently shown and not the one it opened at.
        reader.pdfView.jumpTo(2);
        click(reader, R.id.toolbar_back);
        assertTrue(reader.isFinishing());
        JSONObject result = (JSONObject) host.returnResult(reader);
        assertEquals("0", result.getString("code"));
        assertEquals(2, result.getIntValue("curPage"));
    }

    @Test
    public void tapTogglesChrome() throws Exception {
        PDFReaderActivity reader = open("{}");
        // All three bars start hidden; each tap is expected to switch all of them together.
        int[] chrome = {R.id.toolbar, R.id.span_bottom_menu, R.id.tv_page};
        for (int id : chrome) assertEquals(View.GONE, reader.findViewById(id).getVisibility());
        tap(reader);
        for (int id : chrome) assertEquals(View.VISIBLE, reader.findViewById(id).getVisibility());
        tap(reader);
        for (int id : chrome) assertEquals(View.GONE, reader.findViewById(id).getVisibility());
    }

    private static void tap(PDFReaderActivity reader) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the same point form a single tap; the idle in tap also
        // covers the gesture detector's wait for a possible second tap.
        reader.pdfView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        reader.pdfView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    @Test
    public void catalogueDrawerListsEntriesAndJumps() throws Exception {
        // Part has no titleLevel, Chapter is level 2 with page 2, and Note has a level but no
        // page, which the module turns into page -1.
        PDFReaderActivity reader = open("{\"catalogue\":[{\"title\":\"Part\",\"page\":0},"
                + "{\"title\":\"Chapter\",\"page\":2,\"titleLevel\":2},{\"title\":\"Note\",\"titleLevel\":1}]}");
        View drawer = reader.findViewById(R.id.span_drawer);
        click(reader, R.id.tv_catalogue);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.empty_view).getVisibility());
        RecyclerView list = reader.findViewById(R.id.recylerview);
        // All three rows fit on screen, so the list has one child per entry.
        assertEquals(3, list.getChildCount());
        View part = list.getChildAt(0), chapter = list.getChildAt(1), note = list.getChildAt(2);
        assertEquals("Part", ((TextView) part.findViewById(R.id.tv_cata_title)).getText().toString());
        // Pages are shown one-based: page 0 as 1 and page 2 as 3.
        assertEquals("1", ((TextView) part.findViewById(R.id.tv_cata_page)).getText().toString());
        assertEquals("3", ((TextView) chapter.findViewById(R.id.tv_cata_page)).getText().toString());
        // An entry without a page hides its page number rather than showing 0.
        assertEquals(View.GONE, note.findViewById(R.id.tv_cata_page).getVisibility());
        // A deeper level is expected to indent the title further.
        assertTrue(chapter.findViewById(R.id.tv_cata_title).getPaddingLeft()
                > part.findViewById(R.id.tv_cata_title).getPaddingLeft());
        // Binds one holder first to Note, which hides the page, then to Chapter, to check that a
        // recycled row shows its page number again.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 2);
        adapter.bindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.tv_cata_page).getVisibility());

        // Picking an entry closes the drawer and jumps to its zero-based page.
        chapter.performClick();
        idle();
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(2, reader.pdfView.getCurrentPage());

        click(reader, R.id.tv_catalogue);
        // With the drawer open, Back only closes the drawer and must not finish the reader.
        HostExample.pressBack(reader);
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(reader.isFinishing());

        reader = open("{}");
        click(reader, R.id.tv_catalogue);
        // Without a catalogue the drawer shows its empty view instead of a list.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void jumpDialogGoesToEnteredPage() throws Exception {
        PDFReaderActivity reader = open("{}");
        click(reader, R.id.tv_jumpto);
        // Robolectric records the last dialog shown, which here is the reader's InputDialog.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("页码", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The jump dialog has no negative button, only the positive one.
        assertEquals(View.GONE, dialog.findViewById(R.id.negtive).getVisibility());
        // Confirming with an empty field dismisses the dialog and leaves the page unchanged.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, reader.pdfView.getCurrentPage());

        // Page 3 opens index 2; a number too large for an int then leaves it there.
        for (String entry : new String[] {"3", "99999999999"}) {
            click(reader, R.id.tv_jumpto);
            dialog = (InputDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_page)).setText(entry);
            dialog.findViewById(R.id.positive).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(2, reader.pdfView.getCurrentPage());
        }
    }

    @Test
    public void switchFlipsSwipeDirectionOnSamePage() throws Exception {
        PDFReaderActivity reader = open("{}");
        // Vertical swiping is the default when no direction option is given.
        assertTrue(reader.pdfView.isSwipeVertical());
        reader.pdfView.jumpTo(2);
        click(reader, R.id.tv_switch);
        // Switching reloads the document, so the test waits for the load before reading the
        // direction.
        HostExample.awaitLoad(reader);
        assertFalse(reader.pdfView.isSwipeVertical());
        // The page shown before the switch survives the reload, in both directions.
        assertEquals(2, reader.pdfView.getCurrentPage());
        reader.pdfView.jumpTo(1);
        click(reader, R.id.tv_switch);
        HostExample.awaitLoad(reader);
        assertTrue(reader.pdfView.isSwipeVertical());
        assertEquals(1, reader.pdfView.getCurrentPage());
    }

    @Test
    public void fullscreenAndOrientationButtons() throws Exception {
        PDFReaderActivity reader = open("{}");
        // The tap shows the bars first, so the fullscreen button is visible to click and hiding
        // the bars can be checked.
        tap(reader);
        click(reader, R.id.tv_fullscreen);
        assertEquals(View.GONE, reader.toolbar.getVisibility());
        assertEquals(View.GONE, reader.bottomMenu.getVisibility());
        assertEquals(View.GONE, reader.pageIndicator.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Both window flags must be set; the mask ignores any other flags the window has.
        assertEquals(fullscreen, reader.getWindow().getAttributes().flags & fullscreen);
        // Fullscreen is expected to zoom to 0.2 below the view's maximum, not to the maximum
        // itself.
        assertEquals(reader.pdfView.getMaxZoom() - 0.2f, reader.pdfView.getZoom(), 0.001f);

        // A second press undoes all of it: portrait, both flags cleared and zoom back at the
        // minimum.
        click(reader, R.id.tv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        assertEquals(0, reader.getWindow().getAttributes().flags & fullscreen);
        assertEquals(reader.pdfView.getMinZoom(), reader.pdfView.getZoom(), 0.001f);

        // The landscape button zooms to the full maximum, unlike fullscreen, and the normal button
        // returns to portrait at minimum zoom.
        click(reader, R.id.ib_toland);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertEquals(reader.pdfView.getMaxZoom(), reader.pdfView.getZoom(), 0.001f);
        click(reader, R.id.ib_backnormal);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        assertEquals(reader.pdfView.getMinZoom(), reader.pdfView.getZoom(), 0.001f);
    }

    @Test
    public void vipLimitShowsOverlayAndDialog() throws Exception {
        // pageRange allows two pages of the three; the dialog texts and the bottom title all come
        // from the options.
        PDFReaderActivity reader = open("{\"pageRange\":[0,1],\"isVip\":true,\"isShowVipDialog\":true,"
                + "\"pdfBottomVipTitle\":\"Buy to read on\",\"vipDiloagTitle\":\"VIP only\",\"vipDiloagContent\":\"Join?\","
                + "\"vipButtonCancel\":\"Later\",\"vipButtonConfirm\":\"Join\"}");
        View overlay = reader.findViewById(R.id.span_vip);
        // The indicator counts only the pages in pageRange, hence 1/2 for a three-page file.
        assertEquals("1/2", text(reader, R.id.tv_page));
        assertEquals(View.GONE, overlay.getVisibility());

        // Index 1 is the last allowed page; reaching it is expected to show the overlay and the
        // dialog.
        reader.pdfView.jumpTo(1);
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Buy to read on", text(reader, R.id.tv_vip_botton_title));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("VIP only", shadowOf(dialog).getTitle().toString());
        assertEquals("Join?", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Join", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Cancel only dismisses the dialog; the reader stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(reader.isFinishing());

        // Leaving the last allowed page hides the overlay, and coming back shows the dialog again.
        reader.pdfView.jumpTo(0);
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        reader.pdfView.jumpTo(1);
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirm closes the reader, and the host receives code 3 with msg VIP.
        assertTrue(reader.isFinishing());
        JSONObject result = (JSONObject) host.returnResult(reader);
        assertEquals("3", result.getString("code"));
        assertEquals("VIP", result.getString("msg"));
    }

    @Test
    public void vipOverlayKeepsLayoutTextAndNeedsVip() throws Exception {
        // isShowVipDialog is left out here, so the overlay appears without a dialog.
        PDFReaderActivity reader = open("{\"pageRange\":[0,1],\"isVip\":true}");
        reader.pdfView.jumpTo(1);
        idle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.span_vip).getVisibility());
        // Without pdfBottomVipTitle the overlay keeps the text from the layout's string resource.
        assertEquals(reader.getString(R.string.vip_bottom_title), text(reader, R.id.tv_vip_botton_title));
        // Robolectric clears its record of dialogs between tests, so null means no alert was shown
        // in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Without isVip the overlay never shows, even on the last allowed page.
        reader = open("{\"pageRange\":[0,1]}");
        reader.pdfView.jumpTo(1);
        idle();
        assertEquals(View.GONE, reader.findViewById(R.id.span_vip).getVisibility());
    }
}
