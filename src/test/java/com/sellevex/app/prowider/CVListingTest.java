/*
 * Drives the CV list screen for a signed-in student through Robolectric, with the stub server
 * behind it. Each test reaches the screen from the landing page through the drawer and Profile,
 * and hands files back through a faked document chooser. It then reads the list by the names in
 * the laid-out rows. The first test adds a generated one-page PDF, opens it from the row's dialog,
 * checks the rendered page's centre pixel and then deletes it. The second test checks that a
 * non-PDF file is rejected and that the add button stops at five CVs.
 */
package com.sellevex.app.prowider;

import static com.sellevex.app.prowider.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Profile → My CV files: the uploaded PDF CVs, adding one, opening it, deleting it, and the add rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CVListingTest {

    /**
     * Fill colour of every generated PDF page. The open test compares the rendered page's centre
     * pixel against it, so pdf() must paint the whole page in exactly this colour.
     */
    private static final int PAGE_COLOUR = Color.rgb(20, 120, 200);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        AppTestSupport.signInStudent();
        // Granted before any screen opens, so the tests run with read access to external storage
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void pdfIsAddedOpenedAndDeleted() throws Exception {
        CVListingActivity cvs = open();
        assertTrue(waitFor(() -> cvs.findViewById(R.id.noLbl).getVisibility() == View.VISIBLE));
        // A fresh account starts with no CVs. The empty label is visible and no rows are laid out
        // before anything is added.
        assertEquals(0, rows(cvs).size());

        // The file's own name does not reach the list. The next assertion shows a label built from
        // the row's position.
        choose(cvs, pdf("Aina Rahman CV.pdf"));
        assertTrue(waitFor(() -> rows(cvs).size() == 1));
        assertEquals(Arrays.asList("Resume File 1"), rows(cvs));
        assertEquals(View.GONE, cvs.findViewById(R.id.noLbl).getVisibility());

        // tap: downloaded, then "Open With" shows it
        row(cvs, 0).performClick();
        // Tapping the row leads to an AlertDialog once the file is ready, so the test waits until
        // that dialog is both the latest one and showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(Arrays.asList("Open With", "Cancel"), AppTestSupport.dialogItems());
        pick("Open With");
        PDFActivity pdf = AppTestSupport.follow(cvs);
        // The PDF view's first child holds one image view per rendered page. The generated file
        // has one page, so exactly one child is expected.
        ViewGroup pages = (ViewGroup) ((ViewGroup) pdf.findViewById(R.id.pdfView)).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // pdf() fills the whole media box, so the centre of the page bitmap, well inside that box,
        // must carry PAGE_COLOUR exactly.
        assertEquals(PAGE_COLOUR, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        pdf.finish();

        // long press: Delete, and the list is empty again
        row(cvs, 0).performLongClick();
        // The long-press dialog is posted to the main looper, and idling lets it show before its
        // items are read.
        idle();
        assertEquals(Arrays.asList("Delete", "Cancel"), AppTestSupport.dialogItems());
        pick("Delete");
        // Deleting goes to the server, so the test waits for the empty label rather than checking
        // at once.
        assertTrue(waitFor(() -> cvs.findViewById(R.id.noLbl).getVisibility() == View.VISIBLE));
        assertEquals(0, rows(cvs).size());
    }

    @Test
    public void onlyPdfFilesAndAtMostFive() throws Exception {
        CVListingActivity cvs = open();
        assertTrue(waitFor(() -> cvs.findViewById(R.id.noLbl).getVisibility() == View.VISIBLE));

        // A plain text file in the app's documents folder, returned by the chooser just like a
        // PDF, so only the type check can reject it.
        File text = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "cv.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("Aina Rahman, computing student".getBytes(UTF_8));
        }
        choose(cvs, text);
        assertTrue(waitFor(() -> "Only PDF file is supported".equals(ShadowToast.getTextOfLatestToast())));
        // The latest dialog is the progress dialog opened for the add. After the rejection it must
        // be dismissed, and no row may appear.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertEquals(0, rows(cvs).size());

        // Four CVs are stored directly at the server for the same account. The fifth, added
        // through the screen, brings the total to 5, and the list then shows all five.
        for (int i = 1; i <= 4; i++) {
            uploadAtServer("cv" + i + ".pdf");
        }
        choose(cvs, pdf("cv5.pdf"));
        assertTrue(waitFor(() -> rows(cvs).size() == 5));

        // Toast history is cleared, so the next assertion can only see a toast raised by this
        // click.
        ShadowToast.reset();
        cvs.findViewById(R.id.addMoreFileBtn).performClick();
        assertEquals("You can upload up to 5 CVs only", ShadowToast.getTextOfLatestToast());
        // At the limit the add button launches nothing, so no started activity is queued.
        assertNull(shadowOf(cvs).getNextStartedActivity());
    }

    /** Landing → drawer → Profile → the CV area. */
    private static CVListingActivity open() throws Exception {
        // Built through setup, so the landing activity is created and resumed and its drawer menu
        // exists before it is used.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ProfileActivity profile = AppTestSupport.openFromDrawer(landing, R.id.profile);
        profile.findViewById(R.id.cvPlaceholder).performClick();
        return AppTestSupport.follow(profile);
    }

    /** "Add file", then the file picked in the chooser as a documents app hands it back. */
    private static void choose(CVListingActivity cvs, File file) {
        cvs.findViewById(R.id.addMoreFileBtn).performClick();
        // The add button must launch a chooser for a result. The same intent is also recorded as a
        // plain started activity, and the next line compares the two.
        Intent chooser = shadowOf(cvs).getNextStartedActivityForResult().intent;
        assertEquals(chooser, shadowOf(cvs).getNextStartedActivity());
        // The chooser wraps a GET_CONTENT request in EXTRA_INTENT. Both actions are checked, so a
        // direct picker launch would fail here.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result is delivered as a documents provider would deliver it: a content URI from
        // PickedFiles.offer under the external storage documents authority, tied to the local
        // file.
        shadowOf(cvs).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(PickedFiles.offer("content://com.android.externalstorage.documents/document", file)));
    }

    /** A one-page PDF filled with PAGE_COLOUR. */
    private static File pdf(String name) throws Exception {
        // The PdfBox Android port needs its resources loaded from a context before it can build
        // and save documents.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                // PAGE_COLOUR split into its 0–255 channels, which gives 20, 120 and 200.
                content.setNonStrokingColor(Color.red(PAGE_COLOUR), Color.green(PAGE_COLOUR), Color.blue(PAGE_COLOUR));
                // The rectangle spans the whole media box from the origin, so every point of the
                // page gets the fill.
                content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                content.fill();
            }
            // Saved in the app's external documents folder, the same folder used for the text file
            // above.
            document.save(file);
        }
        return file;
    }

    /** A PDF CV uploaded earlier (from another device), as the upload form sends it. */
    private static void uploadAtServer(String name) throws Exception {
        // Posted the way the app's upload form sends CVs, with the signed-in student's token. The
        // server therefore counts these CVs against the same account as the ones added on screen.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.start() + "api/user/UploadCVFiles").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", MainApplication.getInstance().getAccessToken());
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=cv");
        // A minimal multipart body with the boundary "cv". It has one part named Files, typed
        // application/pdf, that holds only a PDF header line under the given file name.
        connection.getOutputStream().write(("--cv\r\nContent-Disposition: form-data; name=\"Files\"; filename=\"" + name
                + "\"\r\nContent-Type: application/pdf\r\n\r\n%PDF-1.4\r\n--cv--\r\n").getBytes(UTF_8));
        // The server reports success as "error":0 in its JSON reply, and the test requires it for
        // each upload.
        assertTrue(new String(connection.getInputStream().readAllBytes(), UTF_8).contains("\"error\":0"));
    }

    private static View row(CVListingActivity cvs, int position) {
        // RecyclerView children are only the laid-out rows, so a position here is the position
        // among rows currently on screen.
        return ((RecyclerView) cvs.findViewById(R.id.cvListing)).getChildAt(position);
    }

    private static List<String> rows(CVListingActivity cvs) {
        // Idling first lets pending adapter updates lay out before the children are counted and
        // read.
        idle();
        RecyclerView list = cvs.findViewById(R.id.cvListing);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.cvName)).getText().toString());
        }
        return names;
    }

    private static void pick(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item is chosen by its index among the dialog's labels and clicked through the list,
        // as a tap on that row would be.
        list.performItemClick(null, AppTestSupport.dialogItems().indexOf(item), 0);
        idle();
    }

    private static void idle() {
        // Runs all work queued on the main looper, so posted dialogs, adapter changes and clicks
        // take effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
