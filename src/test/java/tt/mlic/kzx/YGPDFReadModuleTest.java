/*
 * Checks that callNativePDFRead turns the JS options into the extras of the intent that starts the
 * reader, and that a missing or empty path is answered at once with a callback instead. The module
 * is created through HostExample from package.json but called directly here, so the intent can be
 * read before any reader runs.
 */
package tt.mlic.kzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.yg.pf.PDFReaderActivity;
import io.dcloud.yg.pf.entity.CatalogueEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** JS options become the reader's extras. */
@RunWith(RobolectricTestRunner.class)
public class YGPDFReadModuleTest {

    @Test
    public void startsReaderWithOptionsCopied() throws Exception {
        // Only the module comes from the host here; the reader is never built, so the test checks
        // the intent alone.
        HostExample host = new HostExample();
        ((YGPDFReadModule) host.module).callNativePDFRead(JSONObject.parseObject("{\"inFilePath\":\"/tmp/x.pdf\","
                + "\"naviTitle\":\"T\",\"isShowNaviTitle\":false,\"defaultPage\":2,\"totalPage\":9,\"isVip\":true,"
                + "\"vipDiloagTitle\":\"DT\",\"pdfBottomVipTitle\":\"BT\",\"pageRange\":[0,1,4],"
                + "\"catalogue\":[{\"title\":\"A\",\"page\":3,\"titleLevel\":1},{\"title\":\"B\"}]}"), host.received::add);

        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // 1000 is the request code that returnResult later hands back to the module.
        assertEquals(1000, started.requestCode);
        Intent intent = started.intent;
        assertEquals(PDFReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/tmp/x.pdf", intent.getStringExtra("extra_path"));
        // No direction option is given, so false is the expected default; each getter's fallback
        // differs from the expected value, so a missing extra fails the assert.
        assertFalse(intent.getBooleanExtra("extra_is_hori", true));
        assertEquals("T", intent.getStringExtra("extra_title"));
        assertFalse(intent.getBooleanExtra("extra_isShowNaviTitle", true));
        assertEquals(2, intent.getIntExtra("extra_default_page", -1));
        assertEquals(9, intent.getIntExtra("extra_total_page", -1));
        assertTrue(intent.getBooleanExtra("extra_is_has_vip_limited", false));
        assertEquals("DT", intent.getStringExtra("extra_vip_dialog_title"));
        assertEquals("BT", intent.getStringExtra("extra_vip_pdf_bottom_title"));
        // The JSON array arrives as an int array, in the same order.
        assertArrayEquals(new int[]{0, 1, 4}, intent.getIntArrayExtra("extra_pages_limited"));
        ArrayList<CatalogueEntity> catalogue = intent.getParcelableArrayListExtra("extra_catalogue");
        assertEquals(2, catalogue.size());
        assertEquals("A", catalogue.get(0).title);
        assertEquals(3, catalogue.get(0).page);
        assertEquals(1, catalogue.get(0).titleLevel);
        // Entry B has neither page nor titleLevel, which become -1 and 0.
        assertEquals(-1, catalogue.get(1).page);
        assertEquals(0, catalogue.get(1).titleLevel);
        // Starting the reader sends no callback; callbacks come only with the reader's result or a
        // rejected path.
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void missingOrEmptyPathCallsBackCodeOneAndStartsNothing() throws Exception {
        // A missing key and an empty string are rejected alike.
        for (String options : new String[]{"{}", "{\"inFilePath\":\"\"}"}) {
            HostExample host = new HostExample();
            // null means the module started no activity, and its one callback carries code 1.
            assertNull(host.open(options));
            assertEquals(1, host.received.size());
            JSONObject result = (JSONObject) host.received.get(0);
            assertEquals("1", result.getString("code"));
            assertEquals("inFilePath无效", result.getString("msg"));
        }
    }
}
