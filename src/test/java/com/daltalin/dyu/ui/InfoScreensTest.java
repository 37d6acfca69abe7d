/*
 * Walks the information screens reached from the person center, building each next activity from
 * the intent its predecessor really started. The tap helper clicks, runs the main looper, checks
 * which activity was started and draws it once, and the tests then read views, loaded URLs and
 * outgoing intents. Two tests run under the zh qualifier to cover the instruction buttons and
 * about-us page that depend on the language.
 */
package com.daltalin.dyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.stubs.server.VendorServer;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person center: service menu (instructions, download, hotline) and about us. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** Taps view id on a screen and returns the next screen it starts, drawn once. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted, so the start is recorded before
        // it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the started class name when the tap opened another screen than expected.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(next, intent).setup().get();
        // One draw pass on a 480 by 800 bitmap, so the assertions see the screen after its first
        // draw.
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return screen;
    }

    private static FuWuActivity serviceMenu() {
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        return tap(center, R.id.service_liner, FuWuActivity.class);
    }

    private static void assertManualShown(LinkActivity link) {
        PDFView pdf = link.findViewById(R.id.pdf_view);
        assertEquals("instruction_manual.pdf", pdf.getDocumentName());
        assertEquals(1, pdf.getPageCount());
    }

    @Test
    public void instructionA1ShowsTheManualAndOtherLanguagesHideD1D2() {
        InstructionActivity list = tap(serviceMenu(), R.id.down_instruction_btn, InstructionActivity.class);
        // Under the default locale the D1 and D2 entries are hidden as GONE, leaving A1 as the
        // entry to test.
        assertEquals(View.GONE, list.findViewById(R.id.instruction_d1_btn).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.instruction_d2_btn).getVisibility());
        assertManualShown(tap(list, R.id.instruction_a1_btn, LinkActivity.class));
    }

    @Test
    @Config(qualifiers = "zh")
    public void instructionD1AndD2ShowTheManualInChinese() {
        InstructionActivity list = tap(serviceMenu(), R.id.down_instruction_btn, InstructionActivity.class);
        assertManualShown(tap(list, R.id.instruction_d1_btn, LinkActivity.class));
        // Tapping the same list twice works because each getNextStartedActivity call consumes the
        // intent it returns, so the second tap reads the D2 start.
        assertManualShown(tap(list, R.id.instruction_d2_btn, LinkActivity.class));
    }

    @Test
    public void downloadOpensTheServersAddressInABrowser() {
        String apk = System.getProperty(VendorServer.SERVER) + "/DYU.apk";
        assertTrue(apk.startsWith("http://127.0.0.1:"));
        DownloadBuilderActivity download = tap(serviceMenu(), R.id.download_builder_btn, DownloadBuilderActivity.class);
        assertEquals(apk, ((TextView) download.findViewById(R.id.download_url_text)).getText().toString());
        download.findViewById(R.id.download_open_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(download).getNextStartedActivity();
        // The open button is expected to start a VIEW intent that carries exactly the address
        // shown on screen.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apk, browser.getDataString());
    }

    @Test
    public void hotlineShowsTwoNumbers() {
        ServiceLineActivity line = tap(serviceMenu(), R.id.telephone_consultation_btn, ServiceLineActivity.class);
        String client = ((TextView) line.findViewById(R.id.support_hotline_client)).getText().toString();
        String sale = ((TextView) line.findViewById(R.id.support_hotline_sale)).getText().toString();
        // Each text must end in a ddd-ddd-dddd number; the leading .* allows a label before it,
        // since matches tests the whole string.
        assertTrue(client.matches(".*\\d{3}-\\d{3}-\\d{4}") && sale.matches(".*\\d{3}-\\d{3}-\\d{4}"));
        // Only the digits are compared, e.g. "Sales: 123-456-7890" gives 1234567890, so the two
        // lines must show different numbers whatever their labels and dashes.
        assertNotEquals(client.replaceAll("\\D", ""), sale.replaceAll("\\D", ""));
    }

    private static String aboutUsPage() {
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        WebView page = tap(center, R.id.about_us_liner, AboutUsActivity.class).findViewById(R.id.about_us_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        try {
            // Stripping the asset prefix and opening the rest proves the loaded page is packaged
            // in the app's assets, not only a URL handed to the WebView.
            page.getContext().getAssets().open(url.substring("file:///android_asset/".length())).close();
        } catch (java.io.IOException e) {
            throw new AssertionError("page not bundled: " + url, e);
        }
        return url;
    }

    @Test
    public void aboutUsIsEnglishOutsideChinese() {
        assertEquals("file:///android_asset/about_us_en.html", aboutUsPage());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aboutUsIsChineseInChinese() {
        assertEquals("file:///android_asset/about_us_zh.html", aboutUsPage());
    }
}
