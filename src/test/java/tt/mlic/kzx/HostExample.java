/*
 * Plays the host around the PDF module under Robolectric: a plain activity stands in for the host
 * page, and the module class is loaded by reflection from the name in package.json. open calls
 * callNativePDFRead, takes the intent the module asked to start, builds the reader from it and
 * waits for the PDF to load. returnResult must come after open, since it replays the reader's
 * result to the module with the request code stored by open and returns the newest callback. The
 * run test lets a given options string be tried by hand and prints what the reader shows and what
 * the callback got.
 */
package tt.mlic.kzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yuange.pf.R;

import io.dcloud.yg.pf.PDFReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a uni-app/Weex host plays it: creates the module named in package.json,
 * calls callNativePDFRead with the JSON options, starts the reader from the intent it was asked
 * to start, and hands the reader's result back to the module. Run it with
 * {@code mvn test -Dtest=HostExample -Doptions='{"inFilePath":"/tmp/a.pdf"}'}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Its shadow records startActivityForResult calls instead of starting anything, which open
     * reads back.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final WXModule module;
    /** What the JS callback received, in order. */
    public final List<Object> received = new ArrayList<>();
    public ShadowActivity.IntentForResult started;

    public HostExample() throws Exception {
        // package.json is read from the working directory, so tests must run from the project
        // root; a missing key throws a NullPointerException here.
        JSONObject plugin = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android").getJSONArray("plugins").getJSONObject(0);
        // Only a public no-argument constructor works, and the created object must extend
        // WXModule.
        module = (WXModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    /** Calls the module as JS does; returns the loaded reader, or null when nothing was started. */
    public PDFReaderActivity open(String options) throws Exception {
        // Every callback result is added in order, so returnResult can read the newest one.
        JSCallback callback = received::add;
        // Looked up by exact parameter types, so the module method must keep the signature
        // (JSONObject, JSCallback); anything it throws arrives wrapped in an
        // InvocationTargetException.
        module.getClass().getMethod("callNativePDFRead", JSONObject.class, JSCallback.class)
                .invoke(module, JSONObject.parseObject(options), callback);
        // Takes the recorded start off the queue; null means the module called back without
        // starting the reader.
        started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return null;
        // setup runs create, start and resume with the module's intent, as the host would.
        PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, started.intent).setup().get();
        awaitLoad(reader);
        return reader;
    }

    /** Waits until the PDF view has loaded its document, or the reader has closed. */
    public static void awaitLoad(PDFReaderActivity reader) throws InterruptedException {
        PDFView pdfView = reader.findViewById(R.id.pdfView);
        // Loading runs off the main thread, so real sleeps are needed; at most 500 rounds of 10 ms
        // (about 5 s), ending early once pages are counted or the reader is closing after a failed
        // load.
        for (int i = 0; i < 500 && !reader.isFinishing() && pdfView.getPageCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the finished load posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's Back key, pressed and released. */
    public static void pressBack(Activity reader) {
        long now = SystemClock.uptimeMillis();
        // Both the down and up events are sent, since the activity acts on Back only once the key
        // is released.
        reader.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        reader.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the closed reader's result to the module, as the host does; returns the last callback. */
    public Object returnResult(Activity reader) {
        // Throws a NullPointerException when open has not started a reader, since started is then
        // null.
        module.onActivityResult(started.requestCode, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        // Throws when no callback has arrived yet.
        return received.get(received.size() - 1);
    }

    @Test
    public void run() throws Exception {
        // The default options have an empty path, which the module answers with a callback and no
        // reader.
        PDFReaderActivity reader = open(System.getProperty("options", "{\"inFilePath\":\"\"}"));
        if (reader == null) {
            System.out.println("callback: " + received);
            return;
        }
        // A reader that failed to load is already finishing, so there is nothing to print or
        // press.
        if (!reader.isFinishing()) {
            System.out.println("title: " + ((TextView) reader.findViewById(R.id.toolbar_title)).getText());
            System.out.println("page: " + ((TextView) reader.findViewById(R.id.tv_page)).getText());
            pressBack(reader);
        }
        System.out.println("callback: " + returnResult(reader));
    }
}
