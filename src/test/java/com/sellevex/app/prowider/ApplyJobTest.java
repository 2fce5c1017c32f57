/*
 * Tests applying for a job against the stub server. The path runs from a job's detail screen
 * through the CV choice screen and, for an uploaded CV, the CV listing. Each test opens a detail
 * with JobTest.openDetail, clicks through the screens and picks up each started activity with
 * AppTestSupport.follow. It then checks the result dialog's title, toasts, and the records the
 * server keeps under "applications". Helpers rewrite the stored user to trigger the apply form,
 * upload a small PDF, and hand the CV choice's result back to the detail, since Robolectric does
 * not deliver results by itself.
 */
package com.sellevex.app.prowider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellevex.app.prowider.DialogFragment.ApplyJobDialogFragment;
import com.sellevex.app.prowider.Model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** Applying for a job from its detail: with the profile CV or an uploaded one, and the rules on the way. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobTest {

    /**
     * The seed restored here starts "applications" empty, which the single-record checks in
     * onlyApplication depend on.
     */
    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * With the profile CV, the application carries the stored user's name, phone and email
     * unchanged, and the job then appears in the history list.
     */
    @Test
    public void appliesWithProfileCvAndShowsInHistory() throws Exception {
        AppTestSupport.signInStudent();
        JobDetailActivity detail = JobTest.openDetail("JA-0103");

        applyWithProfileCv(detail);

        assertTrue(AppTestSupport.waitFor(() -> "Job applied!".equals(JobTest.sweetTitle())));
        JsonObject application = onlyApplication();
        assertEquals("JA-0103", application.get("JobAdId").getAsString());
        assertEquals("Aina Rahman", application.get("name").getAsString());
        assertEquals("0123456789", application.get("phone").getAsString());
        assertEquals(AppTestSupport.STUDENT_EMAIL, application.get("email").getAsString());

        // The history screen is built directly rather than reached through the app, so its list
        // comes only from what it loads itself.
        JobHistoryActivity history = Robolectric.buildActivity(JobHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.job_history_list);
        assertTrue(AppTestSupport.waitFor(() -> rowWithTitle(list, "Weekend Promoter")));
    }

    /**
     * Uploaded-CV path: apply opens the CV choice, its upload button opens the listing, and done
     * applies with the listed files. Confirming the success dialog finishes the listing.
     */
    @Test
    public void appliesWithUploadedCv() throws Exception {
        AppTestSupport.signInStudent();
        JobDetailActivity detail = JobTest.openDetail("JA-0101");
        detail.findViewById(R.id.applyBtn).performClick();
        UploadCVActivity upload = AppTestSupport.follow(detail);
        upload.findViewById(R.id.uploadCvBtn).performClick();
        CVListingActivity cvs = AppTestSupport.follow(upload);
        uploadCv(cvs);

        cvs.findViewById(R.id.doneBtn).performClick();

        assertTrue(AppTestSupport.waitFor(() -> "Job applied!".equals(JobTest.sweetTitle())));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(cvs.isFinishing());
        JsonObject application = onlyApplication();
        assertEquals("JA-0101", application.get("JobAdId").getAsString());
        assertEquals(1, application.getAsJsonArray("CVFiles").size());
    }

    /**
     * With an empty listing, done shows only a toast; the screen stays open and the server records
     * nothing.
     */
    @Test
    public void uploadedCvNeededToApply() throws Exception {
        AppTestSupport.signInStudent();
        JobDetailActivity detail = JobTest.openDetail("JA-0101");
        detail.findViewById(R.id.applyBtn).performClick();
        UploadCVActivity upload = AppTestSupport.follow(detail);
        upload.findViewById(R.id.uploadCvBtn).performClick();
        CVListingActivity cvs = AppTestSupport.follow(upload);
        assertTrue(AppTestSupport.waitFor(() -> cvs.findViewById(R.id.noLbl).isShown()));

        cvs.findViewById(R.id.doneBtn).performClick();

        assertEquals("The employer requires CV, please upload your updated CV or use your profile CV", ShadowToast.getTextOfLatestToast());
        assertFalse(cvs.isFinishing());
        assertEquals(0, StubServer.records("applications").size());
    }

    /**
     * A three-digit stored phone is treated as missing: the form opens with the phone field blank
     * and flagged, while name and email come prefilled.
     */
    @Test
    public void shortStoredPhoneIsAskedForFirst() throws Exception {
        AppTestSupport.signInStudent();
        storePhone("012");
        JobDetailActivity detail = JobTest.openDetail("JA-0103");

        applyWithProfileCv(detail);

        AlertDialog dialog = applyDialog(detail);
        EditText name = dialog.findViewById(R.id.nameForm), phone = dialog.findViewById(R.id.phoneForm), email = dialog.findViewById(R.id.emailForm);
        assertEquals("Aina Rahman", name.getText().toString());
        assertEquals("", phone.getText().toString());
        assertEquals("Please enter your phone number.", phone.getError().toString());
        assertEquals(AppTestSupport.STUDENT_EMAIL, email.getText().toString());

        // its own checks, shown on the dialog that stays open: all three filled, the email well formed
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter your phone number.", phone.getError().toString());
        // The phone is fixed first, so the next click fails only on the malformed email, and the
        // dialog stays open again.
        phone.setText("0198887777");
        email.setText("aina.student@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid email address", email.getError().toString());
        assertEquals(0, StubServer.records("applications").size());

        email.setText(AppTestSupport.STUDENT_EMAIL);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "Job applied!".equals(JobTest.sweetTitle())));
        assertFalse(dialog.isShowing());
        assertEquals("0198887777", onlyApplication().get("phone").getAsString());
        // The corrected phone is also written back to the stored user, not just sent with the
        // application.
        assertEquals("0198887777", MainApplication.getInstance().getUser_2().getPhone());
    }

    /**
     * A three-letter stored name likewise opens the form, here on the listing screen after done,
     * and the edited name is what the server receives.
     */
    @Test
    public void shortStoredNameIsAskedForBeforeApplyingWithUploadedCv() throws Exception {
        AppTestSupport.signInStudent();
        storeName("Ain");
        JobDetailActivity detail = JobTest.openDetail("JA-0101");
        detail.findViewById(R.id.applyBtn).performClick();
        UploadCVActivity upload = AppTestSupport.follow(detail);
        upload.findViewById(R.id.uploadCvBtn).performClick();
        CVListingActivity cvs = AppTestSupport.follow(upload);
        uploadCv(cvs);

        cvs.findViewById(R.id.doneBtn).performClick();

        // The form is looked up on the listing because done is clicked there, not on the detail
        // screen.
        AlertDialog dialog = applyDialog(cvs);
        ((EditText) dialog.findViewById(R.id.nameForm)).setText("Aina binti Rahman");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "Job applied!".equals(JobTest.sweetTitle())));
        assertEquals("Aina binti Rahman", onlyApplication().get("name").getAsString());
    }

    /**
     * No sign-in happens here, and setUp has cleared preferences, so apply shows a login prompt
     * and starts no activity.
     */
    @Test
    public void signedOutUserIsAskedToSignIn() {
        JobDetailActivity detail = JobTest.openDetail("JA-0103");

        detail.findViewById(R.id.applyBtn).performClick();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please login before applying for a job.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * The first application succeeds; the second from the same detail is refused, with the refusal
     * shown in a dialog titled "Apply Job", and the server still holds one record.
     */
    @Test
    public void secondApplicationIsRefusedByServer() throws Exception {
        AppTestSupport.signInStudent();
        JobDetailActivity detail = JobTest.openDetail("JA-0103");
        applyWithProfileCv(detail);
        assertTrue(AppTestSupport.waitFor(() -> "Job applied!".equals(JobTest.sweetTitle())));
        // Confirming closes the first success dialog before the second attempt, so the next title
        // read comes from the refusal.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        applyWithProfileCv(detail);

        assertTrue(AppTestSupport.waitFor(() -> "Apply Job".equals(JobTest.sweetTitle())));
        assertEquals("You have already applied for this job.", JobTest.sweetText(cn.pedant.SweetAlert.R.id.content_text));
        assertEquals(1, StubServer.records("applications").size());
    }

    /** Apply button, "Profile CV" on the CV choice, and its result back to the job, as Android hands it. */
    private static void applyWithProfileCv(JobDetailActivity detail) throws Exception {
        // Clicking the profile CV button sets a result and finishes the choice screen.
        // receiveResult then hands that result, with the starting intent, to the detail screen, as
        // Android would.
        detail.findViewById(R.id.applyBtn).performClick();
        UploadCVActivity upload = AppTestSupport.follow(detail);
        upload.findViewById(R.id.profileCvBtn).performClick();
        assertTrue(upload.isFinishing());
        shadowOf(detail).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
    }

    /** A PDF uploaded as the screen does once the file chooser has handed it over, then listed. */
    private static void uploadCv(CVListingActivity cvs) throws Exception {
        // The temp file holds only a PDF header line and an end marker, which is enough for the
        // upload here.
        File pdf = File.createTempFile("resume", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        // Waiting for the empty label first ensures the initial load has finished, so the single
        // row checked afterwards comes from this upload.
        assertTrue(AppTestSupport.waitFor(() -> cvs.findViewById(R.id.noLbl).isShown()));
        // uploadCV is called directly with the file, in place of the system file chooser.
        cvs.uploadCV(pdf);
        RecyclerView list = cvs.findViewById(R.id.cvListing);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
    }

    private static AlertDialog applyDialog(FragmentActivity host) {
        // Idling the main looper lets pending fragment transactions commit, so a just-shown
        // ApplyJobDialogFragment is in the manager's list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ApplyJobDialogFragment) {
                AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
                assertTrue(dialog.isShowing());
                return dialog;
            }
        }
        throw new AssertionError("no ApplyJobDialogFragment");
    }

    /**
     * Changes only the phone on the stored user and saves the whole user back as JSON.
     */
    private static void storePhone(String phone) {
        User user = MainApplication.getInstance().getUser_2();
        user.setPhone(phone);
        MainApplication.getInstance().saveUser(new Gson().toJson(user));
    }

    /**
     * Edits the serialized user tree instead of calling a setter, overwriting its Name property
     * before saving the string back.
     */
    private static void storeName(String name) {
        JsonObject user = new Gson().toJsonTree(MainApplication.getInstance().getUser_2()).getAsJsonObject();
        user.addProperty("Name", name);
        MainApplication.getInstance().saveUser(user.toString());
    }

    /**
     * Fails on zero or on duplicate records, so it also checks that exactly one application was
     * sent.
     */
    private static JsonObject onlyApplication() {
        JsonArray applications = StubServer.records("applications");
        assertEquals(1, applications.size());
        return applications.get(0).getAsJsonObject();
    }

    /**
     * Only rows currently attached as children are scanned; rows without a jobTitle view are
     * skipped, and contentEquals compares the text without copying it to a String.
     */
    private static boolean rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.jobTitle);
            if (row != null && title.contentEquals(row.getText())) {
                return true;
            }
        }
        return false;
    }
}
