/*
 * Tests ShowPdfActivity against a local API server. open() grants storage, starts the activity
 * through startShowPdf from a host activity, and keeps its controller. The first test shows a
 * seeded three-page PDF, pages to the end and checks the download request. The second opens a
 * missing file, sees the empty view and a toast, then shows a copy found in the public Downloads
 * folder after a download-complete broadcast. After destroy it checks that no receiver for that
 * broadcast remains.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.server.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowPdfActivityTest {

    /**
     * The server starts in a field initializer, which is why the constructor declares throws
     * Exception.
     */
    private final ApiServer api = ApiServer.start();
    private ActivityController<ShowPdfActivity> controller;

    public ShowPdfActivityTest() throws Exception {
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void showsThePagesAndDownloadsTheFile() throws Exception {
        String url = api.seedFile("doc.pdf", threePages());
        ShowPdfActivity activity = open(url);
        // The title reads "page de count"; the first page of three is "1 de 3".
        waitFor(() -> "1 de 3".equals(String.valueOf(activity.getTitle())));

        // jumpTo takes a zero-based index, so 2 is the third page.
        fragment(activity).pdfView.jumpTo(2);
        waitFor(() -> "3 de 3".equals(String.valueOf(activity.getTitle())));

        shadowOf(activity).clickMenuItem(R.id.action_download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The single download request must target the same url the PDF was shown from.
        assertEquals(Uri.parse(url), shadowOf(downloads.getRequest(0)).getUri());
    }

    @Test
    public void aMissingFileShowsTheErrorThenADownloadManagerCopyShows() throws Exception {
        String url = api.getBaseUrl() + "/files/missing.pdf";
        ShowPdfActivity activity = open(url);
        ShowPdfFragment fragment = fragment(activity);
        waitFor(() -> fragment.mEmptyView.getVisibility() == View.VISIBLE);
        assertEquals("not found", ShadowToast.getTextOfLatestToast());

        // Asks to download the missing url. The test then writes the file itself into the public
        // Downloads folder under the same name, "missing.pdf".
        fragment.requestDownloadPermission(url);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "missing.pdf").toPath(), threePages());
        // The broadcast carries download id 0.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitFor(() -> "1 de 3".equals(String.valueOf(activity.getTitle())));
        assertEquals(View.GONE, fragment.mEmptyView.getVisibility());
        controller.destroy();
        // After destroy, no registered receiver may still listen for ACTION_DOWNLOAD_COMPLETE.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count());
    }

    private ShowPdfActivity open(String url) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ShowPdfActivity.startShowPdf(launcher, new FileDescriptor(url));
        // Robolectric does not launch started activities, so the activity is built from the intent
        // the launcher started.
        controller = Robolectric.buildActivity(ShowPdfActivity.class, shadowOf(launcher).getNextStartedActivity());
        return controller.setup().get();
    }

    private static ShowPdfFragment fragment(ShowPdfActivity activity) {
        return (ShowPdfFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    /**
     * Checks up to 250 times, idling the main looper and sleeping 20 ms between checks, about 5
     * seconds. It fails if the condition still does not hold after that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, done.getAsBoolean());
    }

    /** Three Letter-sized pages, each with a line of text. */
    private static byte[] threePages() {
        // Builds seven objects, numbered 1 to 7 in array order. The three pages share content
        // stream 6 and font 7, and inherit the 612x792 MediaBox from the Pages node. "/Length 34"
        // is the byte count of "BT /F1 12 Tf 72 720 Td (Ola) Tj ET".
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 612 792]"
                        + " /Resources << /Font << /F1 7 0 R >> >> >>",
                "<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>", "<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>",
                "<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>",
                "<< /Length 34 >>\nstream\nBT /F1 12 Tf 72 720 Td (Ola) Tj ET\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // "0 8" declares eight entries: entry 0 is the free list head, followed by one for each
        // object. Each entry is exactly 20 bytes: ten digits, space, five digits, space, "n",
        // space, newline.
        StringBuilder xref = new StringBuilder("xref\n0 8\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it points at the object's "N 0
            // obj" line. All text is ASCII, so char counts equal byte offsets.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // The offset of the "xref" keyword, written after startxref. /Size 8 equals the seven
        // objects plus entry 0.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 8 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes();
    }
}
