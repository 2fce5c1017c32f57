/*
 * Robolectric tests of the profile screen opened from the landing activity's drawer, run against a
 * stub server with a signed-in student. Each test builds the landing activity in setUp, opens the
 * profile through the drawer and acts the way a user would. Helpers click, type, pick items from
 * list dialogs and step the month picker. Other helpers read back the text fields, the selected
 * choice buttons, the list rows and the centre pixel of images. Every click is followed by idling
 * the main looper so posted work runs before the next assertion. Save tests confirm the SweetAlert
 * dialog, finish the activity, reopen it and compare what comes back.
 */
package com.sellevex.app.prowider;

import static com.sellevex.app.prowider.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** Drawer → Profile: the profile and its options, saving it, work experience and education, the avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Rebuilt for each test in setUp and shared by all of them; the avatar test also pauses and
     * resumes it so its drawer header is read again.
     */
    private ActivityController<LandingActivity> landing;

    @Before
    public void setUp() throws Exception {
        // Runs before the sign-in, and both run before buildActivity, so the landing activity is
        // created with the student already signed in.
        AppTestSupport.setUp();
        AppTestSupport.signInStudent();
        landing = Robolectric.buildActivity(LandingActivity.class).setup();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void opensWithTheProfileFilledIn() throws Exception {
        // open() returns only once the faculty field is filled, so every field asserted below has
        // already been loaded.
        ProfileActivity profile = open();

        // The header joins first and last name: later, first name "Nur Aina" with last name
        // "Rahman" shows as "Nur Aina Rahman".
        assertEquals("Aina Rahman", text(profile, R.id.profileName));
        // Entries follow the id order in fields(): index 0 is first name, 6 to 9 are language to
        // marital status, 16 and 17 are university and faculty, and 25 is about me.
        assertEquals(Arrays.asList("Aina", "Rahman", "010203-14-5678", "0123456789", "160", "52", "Bahasa Melayu", "Malay", "Islam",
                "Single", "M", "28-30", "38", "Motorcycle", "B2 (motorcycle)", "UM-2022-0456", "Universiti Malaya",
                "Faculty of Computer Science and IT", "2026", "Maybank", "114011223344", "Aina Rahman", "Rahman Ali", "0198765432",
                "Father", "Third year computing student looking for part time work."), fields(profile));
        assertTrue(((SwitchCompat) profile.findViewById(R.id.relocateSwitch)).isChecked());
        // Order is male, female, smoking yes, smoking no, vegetarian yes, vegetarian no, so the
        // seeded profile is female, non-smoking and non-vegetarian.
        assertEquals(Arrays.asList(false, true, false, true, false, true), choices(profile));
        assertEquals(Arrays.asList("Sentosa Foods\n(Mar 2023 - Aug 2023) / Part time cashier."), rows(profile, R.id.workExperienceListing));
        assertEquals(Arrays.asList("SMK Bangsar\n(Graduated in 2021) / SPM, science stream."), rows(profile, R.id.educationListing));
        // Reads the centre pixel of the avatar the stub server serves, so the image view can be
        // compared by one pixel instead of by its whole bitmap.
        int seeded = centre(BitmapFactory.decodeStream(new URL(StubServer.start() + "files/img/avatar.png").openStream()));
        // The avatar can still arrive after open() returns, so its centre pixel is waited on
        // rather than read once.
        assertTrue(waitFor(() -> centre(profile.findViewById(R.id.profileImage)) == seeded));
    }

    @Test
    public void optionFieldsFillWhenTheProfileArrivesBeforeTheOptions() throws Exception {
        // Holds back the options response so the profile data arrives before the lists the option
        // fields choose from.
        StubServer.delay("api/user/getalloptions", 8000);
        // Opens the screen directly instead of through open(), which would wait for the faculty
        // field that needs the delayed options.
        ProfileActivity profile = AppTestSupport.openFromDrawer(landing.get(), R.id.profile);
        assertTrue(waitFor(() -> !text(profile, R.id.profileName).isEmpty()));
        // Tapping an option field before the options exist must not fill it; the field stays
        // empty.
        click(profile, R.id.languageForm);
        assertEquals("", text(profile, R.id.languageForm));

        // The faculty field fills only after the delayed options arrive; after that, the option
        // fields at indexes 6 to 9 and 13 to 17 hold the profile's values.
        assertTrue(waitFor(() -> !text(profile, R.id.facultyForm).isEmpty()));
        List<String> fields = fields(profile);
        assertEquals(Arrays.asList("Bahasa Melayu", "Malay", "Islam", "Single"), fields.subList(6, 10));
        assertEquals(Arrays.asList("Motorcycle", "B2 (motorcycle)", "UM-2022-0456", "Universiti Malaya", "Faculty of Computer Science and IT"),
                fields.subList(13, 18));
        // The profile's work experience and education lists are still shown with one row each.
        assertEquals(1, rows(profile, R.id.workExperienceListing).size());
        assertEquals(1, rows(profile, R.id.educationListing).size());
    }

    @Test
    public void editedProfileIsSavedAndShownWhenReopened() throws Exception {
        ProfileActivity profile = open();
        type(profile, R.id.firstNameForm, "Nur Aina");
        type(profile, R.id.phoneNoForm, "0171112222");
        type(profile, R.id.heightForm, "161");
        type(profile, R.id.aboutMeForm, "Final year student.");
        type(profile, R.id.bankNameForm, "CIMB");
        type(profile, R.id.emergencyContactNameForm, "Siti Rahman");
        // Each tap flips the seeded choice, so after saving, choices() reads true, false, true,
        // false, true, false.
        click(profile, R.id.maleBtn);
        click(profile, R.id.smokingYes);
        click(profile, R.id.vegetarianYes);
        // The switch starts checked, so this tap unchecks it, as asserted after reopening.
        click(profile, R.id.relocateSwitch);
        // Each pair is a view id name and the option to pick; getIdentifier turns the name into
        // the id inside the loop.
        String[][] choices = {{"languageForm", "Mandarin"}, {"raceForm", "Others"}, {"religionForm", "Buddhism"},
                {"maritalStatusForm", "Married"}, {"tShirtForm", "XL"}, {"pantSizeForm", "32"}, {"shoeSizeForm", "41"},
                {"ownTransportForm", "Car"}, {"licenseTypeForm", "D (car)"}};
        for (String[] choice : choices) {
            click(profile, profile.getResources().getIdentifier(choice[0], "id", profile.getPackageName()));
            pick(choice[1]);
        }

        // a new university clears the faculty; the faculty list is that university's
        click(profile, R.id.universityForm);
        pick("Universiti Teknologi Malaysia");
        // Picking a different university clears the faculty until a new one is chosen.
        assertEquals("", text(profile, R.id.facultyForm));
        // Kept so the wait below can tell the newer faculty dialog apart from the university
        // dialog that is still the latest one.
        Dialog universities = ShadowDialog.getLatestDialog();
        click(profile, R.id.facultyForm);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != universities && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Only the faculties of the new university are offered.
        assertEquals(Arrays.asList("Faculty of Civil Engineering", "Faculty of Computing"), AppTestSupport.dialogItems());
        pick("Faculty of Computing");

        click(profile, R.id.updateBtn);
        assertTrue(waitFor(() -> "Profile".equals(sweet(R.id.title_text))));
        assertEquals("Your profile has been saved.", sweet(R.id.content_text));
        // The confirmation is dismissed before the activity is finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        profile.finish();

        // Reopening loads the profile again; untouched values such as account holder "Aina Rahman"
        // must come back unchanged next to the edited ones.
        ProfileActivity reopened = open();
        assertEquals("Nur Aina Rahman", text(reopened, R.id.profileName));
        assertEquals(Arrays.asList("Nur Aina", "Rahman", "010203-14-5678", "0171112222", "161", "52", "Mandarin", "Others", "Buddhism",
                "Married", "XL", "32", "41", "Car", "D (car)", "UM-2022-0456", "Universiti Teknologi Malaysia", "Faculty of Computing",
                "2026", "CIMB", "114011223344", "Aina Rahman", "Siti Rahman", "0198765432", "Father", "Final year student."), fields(reopened));
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.relocateSwitch)).isChecked());
        assertEquals(Arrays.asList(true, false, true, false, true, false), choices(reopened));
    }

    @Test
    public void workExperienceAndEducationAreAddedEditedAndDeleted() throws Exception {
        ProfileActivity profile = open();
        // Months are passed as numbers: 2 and 6 appear in the row as Feb and Jun.
        addWork(profile, "Lembah Tech", "Intern developer.", 2, 2024, 6, 2024);
        assertEquals(Arrays.asList("Sentosa Foods\n(Mar 2023 - Aug 2023) / Part time cashier.",
                "Lembah Tech\n(Feb 2024 - Jun 2024) / Intern developer."), rows(profile, R.id.workExperienceListing));

        // Row 0 is the seeded Sentosa Foods entry; its edit form is found by the "CVWe" tag.
        DialogFragment edit = form(profile, R.id.workExperienceListing, 0, "CVWe");
        typeIn(edit, R.id.descForm, "Cashier on weekends.");
        // Leave month 12 of 2023 shows as "Dec 2023" in the row.
        date(edit, R.id.leaveTxt, 12, 2023);
        edit.getDialog().findViewById(R.id.okBtn).performClick();
        assertEquals("Sentosa Foods\n(Mar 2023 - Dec 2023) / Cashier on weekends.", rows(profile, R.id.workExperienceListing).get(0));

        // Education entries take only a year, so addEducation passes month 0 to date().
        addEducation(profile, "Universiti Malaya", "Computing degree.", 2026);
        assertEquals(Arrays.asList("SMK Bangsar\n(Graduated in 2021) / SPM, science stream.",
                "Universiti Malaya\n(Graduated in 2026) / Computing degree."), rows(profile, R.id.educationListing));

        DialogFragment school = form(profile, R.id.educationListing, 0, "CVEdu");
        // Removing asks for confirmation; the entry stays until the confirm button is clicked.
        school.getDialog().findViewById(R.id.removeBtn).performClick();
        assertEquals("Are you sure you want to delete?", sweet(R.id.content_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Deletion completes later, so the row count is waited on.
        assertTrue(waitFor(() -> rows(profile, R.id.educationListing).size() == 1));
        assertEquals("Universiti Malaya\n(Graduated in 2026) / Computing degree.", rows(profile, R.id.educationListing).get(0));

        // Saving and reopening checks that the edit, the addition and the deletion were all
        // stored.
        click(profile, R.id.updateBtn);
        assertTrue(waitFor(() -> "Profile".equals(sweet(R.id.title_text))));
        profile.finish();
        ProfileActivity reopened = open();
        assertEquals(Arrays.asList("Sentosa Foods\n(Mar 2023 - Dec 2023) / Cashier on weekends.",
                "Lembah Tech\n(Feb 2024 - Jun 2024) / Intern developer."), rows(reopened, R.id.workExperienceListing));
        assertEquals(Arrays.asList("Universiti Malaya\n(Graduated in 2026) / Computing degree."), rows(reopened, R.id.educationListing));
    }

    @Test
    public void atMostThreeWorkExperiencesAndThreeEducations() throws Exception {
        ProfileActivity profile = open();
        // The buttons are fetched once and checked after each addition.
        View addWork = profile.findViewById(R.id.weAddBtn);
        View addEducation = profile.findViewById(R.id.eduAddBtn);
        addWork(profile, "Lembah Tech", "Intern developer.", 2, 2024, 6, 2024);
        // The seeded row plus one addition makes two, and the button stays visible; the third
        // entry hides it.
        assertEquals(View.VISIBLE, addWork.getVisibility());
        addWork(profile, "Gerak Logistics", "Rider.", 7, 2024, 9, 2024);
        assertEquals(View.INVISIBLE, addWork.getVisibility());
        addEducation(profile, "Universiti Malaya", "Computing degree.", 2026);
        assertEquals(View.VISIBLE, addEducation.getVisibility());
        addEducation(profile, "Kolej Matrikulasi", "Science.", 2022);
        assertEquals(View.INVISIBLE, addEducation.getVisibility());

        click(profile, R.id.updateBtn);
        assertTrue(waitFor(() -> "Profile".equals(sweet(R.id.title_text))));
        profile.finish();
        ProfileActivity reopened = open();
        // Three work rows come back after reopening; the add buttons start hidden because each
        // list is already at three.
        assertEquals(3, rows(reopened, R.id.workExperienceListing).size());
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.weAddBtn).getVisibility());
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.eduAddBtn).getVisibility());

        // Row 2 is the last of the three work entries.
        DialogFragment edit = form(reopened, R.id.workExperienceListing, 2, "CVWe");
        edit.getDialog().findViewById(R.id.removeBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> rows(reopened, R.id.workExperienceListing).size() == 2));
        // Dropping below three entries shows the add button again.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.weAddBtn).getVisibility());
    }

    @Test
    public void joinOnLaterThanLeaveOnIsRefusedAndKeepsTheEntry() throws Exception {
        ProfileActivity profile = open();
        DialogFragment edit = form(profile, R.id.workExperienceListing, 0, "CVWe");

        // the month picker outlives the home button: the activity's state is saved and written out
        edit.getDialog().findViewById(R.id.joinTxt).performClick();
        // Lets the picker fragment be added before the app goes to the background and returns.
        idle();
        AppTestSupport.homeAndBack(profile);
        ((DialogFragment) edit.getChildFragmentManager().findFragmentByTag("DateMonth")).getDialog().findViewById(R.id.cancelBtn).performClick();

        // Join Sep 2023 is later than the seeded leave date Aug 2023, so OK must be refused.
        date(edit, R.id.joinTxt, 9, 2023);
        assertEquals("Sep 2023", ((TextView) edit.getDialog().findViewById(R.id.joinTxt)).getText().toString());
        edit.getDialog().findViewById(R.id.okBtn).performClick();
        assertEquals("'Join On' date cannot be later than 'Leave On' date", sweet(R.id.content_text));
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The warning's button reads "OK".
        assertEquals("OK", ((TextView) warning.findViewById(R.id.confirm_button)).getText().toString());
        warning.findViewById(R.id.confirm_button).performClick();
        // About 2500 ms of wall-clock time passes with the form still showing, so it is not closed
        // later; the list keeps the old dates meanwhile.
        long later = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertTrue(edit.getDialog().isShowing());
        assertEquals(Arrays.asList("Sentosa Foods\n(Mar 2023 - Aug 2023) / Part time cashier."), rows(profile, R.id.workExperienceListing));

        // Leave Jan 2024 comes after join Sep 2023, so this time OK closes the form and the row
        // takes both new dates.
        date(edit, R.id.leaveTxt, 1, 2024);
        edit.getDialog().findViewById(R.id.okBtn).performClick();
        idle();
        assertFalse(edit.isAdded());
        assertEquals(Arrays.asList("Sentosa Foods\n(Sep 2023 - Jan 2024) / Part time cashier."), rows(profile, R.id.workExperienceListing));
    }

    @Test
    public void newAvatarFromTheGalleryShowsHereAndInTheDrawer() throws Exception {
        ProfileActivity profile = open();
        int colour = Color.rgb(200, 30, 40);
        // A single-colour 64×64 picture, so its centre pixel is exactly this colour.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // Saved as a PNG in the public DCIM directory, where PickedFiles will serve it from.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0001.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        click(profile, R.id.changePhotoBtn);
        pick("Select from Gallery");
        // The change-photo option must launch a pick of the external images collection.
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // A content Uri with no provider behind it must produce the unreadable-image toast.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/1")));
        assertEquals("The selected image can't be read", ShadowToast.getTextOfLatestToast());
        // offer() registers a provider for the media store Uri that reports the file's name, size
        // and path and streams its bytes, as a real picker result would.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(PickedFiles.offer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), file)));

        // The new avatar appears on the profile screen.
        assertTrue(waitFor(() -> centre(profile.findViewById(R.id.profileImage)) == colour));
        profile.finish();
        // Pausing and resuming the landing activity makes its drawer header show the new avatar
        // too.
        landing.pause().resume();
        ImageView header = ((com.google.android.material.navigation.NavigationView) landing.get().findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.profileImage);
        assertTrue(waitFor(() -> centre(header) == colour));
    }

    // ------------------------------------------------------------------ as the user does it

    private ProfileActivity open() throws Exception {
        // The faculty field is the last thing filled, even when options arrive after the profile,
        // so waiting on it means the screen is fully loaded.
        ProfileActivity profile = AppTestSupport.openFromDrawer(landing.get(), R.id.profile);
        assertTrue(waitFor(() -> !text(profile, R.id.facultyForm).isEmpty()));
        return profile;
    }

    /**
     * Months run from 1 to 12 as the picker counter shows them; the form is assumed to have room
     * for one more entry.
     */
    private static void addWork(ProfileActivity profile, String company, String desc, int joinMonth, int joinYear, int leaveMonth, int leaveYear) {
        click(profile, R.id.weAddBtn);
        // The add button shows the form as a fragment tagged "CVWe" on the activity's fragment
        // manager.
        DialogFragment form = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("CVWe");
        typeIn(form, R.id.companyNameForm, company);
        typeIn(form, R.id.descForm, desc);
        date(form, R.id.joinTxt, joinMonth, joinYear);
        date(form, R.id.leaveTxt, leaveMonth, leaveYear);
        form.getDialog().findViewById(R.id.okBtn).performClick();
        // Lets the form's close and the list update run before the caller reads rows.
        idle();
    }

    private static void addEducation(ProfileActivity profile, String school, String desc, int year) {
        click(profile, R.id.eduAddBtn);
        DialogFragment form = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("CVEdu");
        typeIn(form, R.id.schoolForm, school);
        typeIn(form, R.id.descForm, desc);
        // Month 0 matches the year-only picker the education form shows.
        date(form, R.id.leaveTxt, 0, year);
        form.getDialog().findViewById(R.id.okBtn).performClick();
        idle();
    }

    /** The row's edit button: its form, in edit mode. */
    private static DialogFragment form(ProfileActivity profile, int list, int row, String tag) {
        ((RecyclerView) profile.findViewById(list)).getChildAt(row).findViewById(R.id.editBtn).performClick();
        // The edit click adds the form fragment through posted work; idling first lets the tag
        // lookup find it.
        idle();
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the form's date picker and steps it to the month (0: no month shown) and year. */
    private static void date(DialogFragment form, int field, int month, int year) {
        // The picker is a child fragment of the form, tagged "DateMonth", and is found only after
        // idling.
        form.getDialog().findViewById(field).performClick();
        idle();
        Dialog picker = ((DialogFragment) form.getChildFragmentManager().findFragmentByTag("DateMonth")).getDialog();
        TextView months = picker.findViewById(R.id.monthCounter);
        TextView years = picker.findViewById(R.id.yearCounter);
        // Checks that the picker's month mode matches the caller: with month 0 the placeholder
        // must be gone, otherwise it must be visible.
        assertEquals(month == 0, picker.findViewById(R.id.monthPlaceholder).getVisibility() == View.GONE);
        // Months are only stepped up, one monthUp click per check, until the counter reads the
        // target.
        while (month != 0 && Integer.parseInt(months.getText().toString()) != month) {
            picker.findViewById(R.id.monthUp).performClick();
        }
        // The year moves toward the target: from 2026 to 2021 it clicks yearDown until the counter
        // reads 2021.
        while (Integer.parseInt(years.getText().toString()) != year) {
            picker.findViewById(Integer.parseInt(years.getText().toString()) < year ? R.id.yearUp : R.id.yearDown).performClick();
        }
        // OK writes the picked date into the form's field; the idle lets that update finish.
        picker.findViewById(R.id.okBtn).performClick();
        idle();
    }

    /**
     * Sets the text directly, as if typed, without key events.
     */
    private static void typeIn(DialogFragment form, int id, String text) {
        ((TextView) form.getDialog().findViewById(id)).setText(text);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Every click is followed by an idle so the handlers' posted work runs before the test
     * continues.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the item of the list dialog shown last. */
    private static void pick(String item) {
        // Finds the item's position in the latest dialog by its text and fails with the full item
        // list when it is missing.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int position = AppTestSupport.dialogItems().indexOf(item);
        assertTrue(item + " in " + AppTestSupport.dialogItems(), position >= 0);
        // Clicks by position with no row view, which runs the dialog's item listener as a tap
        // would.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String sweet(int id) {
        // Returns null unless the latest dialog is a SweetAlert that is still showing, so waits
        // can compare with "Profile".equals while nothing is shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(id)).getText().toString() : null;
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The order of these ids fixes the index of each value in the lists the tests compare against.
     */
    private static List<String> fields(Activity profile) {
        int[] ids = {R.id.firstNameForm, R.id.lastNameForm, R.id.passportForm, R.id.phoneNoForm, R.id.heightForm, R.id.weightForm,
                R.id.languageForm, R.id.raceForm, R.id.religionForm, R.id.maritalStatusForm, R.id.tShirtForm, R.id.pantSizeForm,
                R.id.shoeSizeForm, R.id.ownTransportForm, R.id.licenseTypeForm, R.id.studentIdForm, R.id.universityForm,
                R.id.facultyForm, R.id.graduationYearForm, R.id.bankNameForm, R.id.accountNumberForm, R.id.accountHolderForm,
                R.id.emergencyContactNameForm, R.id.emegrgencyContactForm, R.id.relationshipForm, R.id.aboutMeForm};
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(profile, id));
        }
        return texts;
    }

    /** Male, female, smoking yes, no, vegetarian yes, no: selected or not. */
    private static List<Boolean> choices(Activity profile) {
        List<Boolean> selected = new ArrayList<>();
        for (int id : new int[] {R.id.maleBtn, R.id.femaleBtn, R.id.smokingYes, R.id.smokingNo, R.id.vegetarianYes, R.id.vegetarianNo}) {
            // Reads isSelected rather than a checked state, since these buttons mark the choice by
            // selection.
            selected.add(profile.findViewById(id).isSelected());
        }
        return selected;
    }

    /** Each row of a work experience or education list as "title and dates / description". */
    private static List<String> rows(Activity profile, int list) {
        // Idles first so the list has laid out its latest data; only the rows currently laid out
        // as children are read.
        idle();
        RecyclerView rows = profile.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // For work rows, the first text holds company and dates, as in "Sentosa Foods\n(Mar
            // 2023 - Aug 2023)"; for education rows it holds school and year.
            TextView[] row = list == R.id.workExperienceListing
                    ? new TextView[] {rows.getChildAt(i).findViewById(R.id.dateTxt), rows.getChildAt(i).findViewById(R.id.workExpTxt)}
                    : new TextView[] {rows.getChildAt(i).findViewById(R.id.yearTxt), rows.getChildAt(i).findViewById(R.id.eduTxt)};
            texts.add(row[0].getText() + " / " + row[1].getText());
        }
        return texts;
    }

    /** The colour in the middle of the picture an image view shows (0 for none). */
    private static int centre(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Unwraps the bitmap behind a rounded or plain bitmap drawable; any other drawable, or
        // none, gives 0.
        return drawable instanceof RoundedDrawable ? centre(((RoundedDrawable) drawable).getSourceBitmap())
                : drawable instanceof BitmapDrawable ? centre(((BitmapDrawable) drawable).getBitmap()) : 0;
    }

    private static int centre(Bitmap bitmap) {
        // For a 64×64 bitmap this reads pixel (32, 32); a null bitmap gives 0.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
