/*
 * Robolectric tests of the account flows (sign-in, registration, password reset, password change
 * and sign-out), each driven from LandingActivity's drawer and answered by the stub server.
 * Results arrive asynchronously, so tests poll with AppTestSupport.waitFor or idle the main looper
 * before checking views. Server-side effects are checked apart from the app, through
 * StubServer.records or by logging in directly at the token endpoint with serverLogin. The helpers
 * at the end mimic the activity lifecycle that opening a screen and returning from it would cause.
 */
package com.sellevex.app.prowider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** The account jobs, run from the launcher through LandingActivity's drawer against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The seeded avatar's colour (stubs/stubserver/seed.json, avatar.png). */
    private static final int AVATAR_COLOUR = 0xFFF49B2A;

    @Before
    public void setUp() {
        // Runs before each test; tests that need a signed-in student call
        // AppTestSupport.signInStudent themselves before launching.
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void signInFromDrawerShowsSignedInDrawer() throws Exception {
        // The controller is kept so the landing lifecycle can be driven later by drawer and
        // returnTo.
        ActivityController<LandingActivity> landing = AppTestSupport.launchLanding();
        SignInActivity signIn = drawerLogin(landing);

        type(signIn, R.id.emailForm, AppTestSupport.STUDENT_EMAIL);
        type(signIn, R.id.passwordForm, AppTestSupport.STUDENT_PASSWORD);
        signIn.findViewById(R.id.signInBtn).performClick();
        // The login answer arrives asynchronously; the sign-in screen finishing is the sign that
        // it succeeded, and waitFor returns whether that happened.
        assertTrue(AppTestSupport.waitFor(signIn::isFinishing));

        assertEquals("U-1001", MainApplication.getInstance().getUser_2().getUserId());
        assertNotNull(MainApplication.getInstance().getAccessToken());
        // The chat hub connection is set up as part of a successful login, not only at launch.
        assertNotNull(SignalRHubConnection.mHubConnection);
        // The drawer checks below depend on the stopped landing screen receiving the sign-in
        // result, as it would on return.
        returnTo(landing, signIn);

        NavigationView nav = landing.get().findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.signOut));
        assertNull(nav.getMenu().findItem(R.id.login));
        TextView name = nav.getHeaderView(0).findViewById(R.id.profileName);
        ImageView avatar = nav.getHeaderView(0).findViewById(R.id.profileImage);
        assertTrue(AppTestSupport.waitFor(() -> "Aina Rahman".equals(name.getText().toString())));
        // Name and avatar load asynchronously; the avatar counts as loaded when its centre pixel
        // has the seeded colour.
        assertTrue(AppTestSupport.waitFor(() -> centre(avatar) == AVATAR_COLOUR));
        // The stored avatar URL is the stub server's base URL plus the seeded image path.
        assertEquals(StubServer.start() + "files/img/avatar.png", MainApplication.getInstance().getAvatarUrl());
    }

    @Test
    public void signInChecksFieldsAndRefusesWrongPassword() throws Exception {
        SignInActivity signIn = drawerLogin(AppTestSupport.launchLanding());
        EditText email = signIn.findViewById(R.id.emailForm);
        EditText password = signIn.findViewById(R.id.passwordForm);

        // An empty submission is refused locally, with an error on each field.
        signIn.findViewById(R.id.signInBtn).performClick();
        assertEquals("Please enter your email!", String.valueOf(email.getError()));
        assertEquals("Please enter your password!", String.valueOf(password.getError()));

        // There is no dot after the @, so the email pattern refuses it; the null latest dialog
        // shows no request went out.
        email.setText("aina.student@example");
        password.setText(AppTestSupport.STUDENT_PASSWORD);
        signIn.findViewById(R.id.signInBtn).performClick();
        assertEquals("Invalid email address", String.valueOf(email.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        email.setText(AppTestSupport.STUDENT_EMAIL);
        // This is one character off the real password: the server refuses it, a warning shows, the
        // screen stays open and nothing is stored.
        password.setText("student124");
        signIn.findViewById(R.id.signInBtn).performClick();
        assertEquals("Incorrect email or password", alert(SweetAlertDialog.WARNING_TYPE).getContentText());
        assertFalse(signIn.isFinishing());
        assertNull(MainApplication.getInstance().getUser_2());
        assertNull(MainApplication.getInstance().getAccessToken());
    }

    @Test
    public void registerThroughDialogCreatesAccount() throws Exception {
        SignInActivity signIn = drawerLogin(AppTestSupport.launchLanding());
        DialogFragment register = open(signIn, R.id.registerTxt, "Register");
        Dialog form = register.getDialog();
        type(form, R.id.firstNameForm, "Nur");
        type(form, R.id.lastNameForm, "Iman");
        type(form, R.id.phoneForm, "0112223333");
        type(form, R.id.emailForm, "nur.iman@example.com");
        type(form, R.id.passwordForm, "secret77");
        type(form, R.id.confPasswordForm, "secret77");

        form.findViewById(R.id.dateofBirthForm).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the field shows "03/07/2003"
        // in month/day/year order.
        picker.updateDate(2003, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/07/2003", text(form, R.id.dateofBirthForm));

        form.findViewById(R.id.jobnameform).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The job picker is a child of the register dialog, not of the activity.
        DialogFragment jobs = (DialogFragment) register.getChildFragmentManager().findFragmentByTag("JobDialog");
        ListView list = jobs.getDialog().findViewById(R.id.joblist);
        // Position 6, the seventh job in the list, is the one that shows as "Computer & IT".
        list.performItemClick(null, 6, 6);
        assertEquals("Computer & IT", text(form, R.id.jobnameform));

        // The form closes only after the success alert is confirmed; the new account then logs in
        // at the server.
        form.findViewById(R.id.signUpBtn).performClick();
        SweetAlertDialog success = alert(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Success!", success.getTitleText());
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
        assertEquals(200, serverLogin("nur.iman@example.com", "secret77"));
    }

    @Test
    public void registerChecksFieldsAndShowsServerError() throws Exception {
        SignInActivity signIn = drawerLogin(AppTestSupport.launchLanding());
        Dialog form = open(signIn, R.id.registerTxt, "Register").getDialog();
        EditText email = form.findViewById(R.id.emailForm);
        EditText password = form.findViewById(R.id.passwordForm);
        EditText confirm = form.findViewById(R.id.confPasswordForm);

        form.findViewById(R.id.signUpBtn).performClick();
        assertEquals("Please enter your email!", String.valueOf(email.getError()));
        assertEquals("Please enter your password", String.valueOf(password.getError()));
        assertEquals("Please enter your confirm password", String.valueOf(confirm.getError()));

        // The address has no @ and the confirmation differs by one character, so both fields get
        // errors and no alert appears.
        email.setText("aina.student.example.com");
        password.setText("secret77");
        confirm.setText("secret78");
        form.findViewById(R.id.signUpBtn).performClick();
        assertEquals("Invalid email address", String.valueOf(email.getError()));
        assertEquals("Your confirm password is mismatch", String.valueOf(confirm.getError()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        email.setText(AppTestSupport.STUDENT_EMAIL);
        confirm.setText("secret77");
        form.findViewById(R.id.signUpBtn).performClick();
        // The server's own error text is shown as the warning, and the form stays open for
        // correction.
        assertEquals("Email 'aina.student@example.com' is already taken.", alert(SweetAlertDialog.WARNING_TYPE).getContentText());
        assertTrue(form.isShowing());
    }

    @Test
    public void forgotPasswordResetsAtServer() throws Exception {
        SignInActivity signIn = drawerLogin(AppTestSupport.launchLanding());
        DialogFragment forgot = open(signIn, R.id.forgotPassword, "ForgotPassword");
        type(forgot.getDialog(), R.id.emailForm, AppTestSupport.STUDENT_EMAIL);
        forgot.getDialog().findViewById(R.id.resetBtn).performClick();

        SweetAlertDialog success = alert(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Successfully Reset password", success.getContentText());
        // The stub server records each reset with the user it matched and the temporary password
        // it issued.
        JsonArray resets = StubServer.records("passwordResets");
        assertEquals(1, resets.size());
        assertEquals("U-1001", resets.get(0).getAsJsonObject().get("UserId").getAsString());
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success alert dismisses the dialog, so getDialog gives null.
        assertNull(forgot.getDialog());
        String temporary = resets.get(0).getAsJsonObject().get("TemporaryPassword").getAsString();
        // A direct server login accepts the issued temporary password.
        assertEquals(200, serverLogin(AppTestSupport.STUDENT_EMAIL, temporary));
    }

    @Test
    public void forgotPasswordRefusesUnknownEmail() throws Exception {
        SignInActivity signIn = drawerLogin(AppTestSupport.launchLanding());
        DialogFragment forgot = open(signIn, R.id.forgotPassword, "ForgotPassword");
        type(forgot.getDialog(), R.id.emailForm, "nobody@example.com");
        forgot.getDialog().findViewById(R.id.resetBtn).performClick();

        assertEquals("Invalid Email Address.", alert(SweetAlertDialog.WARNING_TYPE).getContentText());
        // An unknown address creates no reset record and leaves the dialog open.
        assertEquals(0, StubServer.records("passwordResets").size());
        assertTrue(forgot.getDialog().isShowing());
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        // Signs in before the landing screen launches, so its drawer offers Profile.
        AppTestSupport.signInStudent();
        DialogFragment change = openChangePassword(AppTestSupport.launchLanding());
        Dialog form = change.getDialog();
        type(form, R.id.oldPasswordForm, AppTestSupport.STUDENT_PASSWORD);
        type(form, R.id.newPasswordForm, "newpass99");
        type(form, R.id.confirmPasswordForm, "newpass99");
        form.findViewById(R.id.okBtn).performClick();

        SweetAlertDialog success = alert(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Successfully Change password", success.getContentText());
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(change.getDialog());
        // The new password now logs in and the old one is refused with 400.
        assertEquals(200, serverLogin(AppTestSupport.STUDENT_EMAIL, "newpass99"));
        assertEquals(400, serverLogin(AppTestSupport.STUDENT_EMAIL, AppTestSupport.STUDENT_PASSWORD));
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongOldPassword() throws Exception {
        AppTestSupport.signInStudent();
        Dialog form = openChangePassword(AppTestSupport.launchLanding()).getDialog();
        EditText confirm = form.findViewById(R.id.confirmPasswordForm);
        // The old password is wrong, but the mismatched confirmation is caught first, locally,
        // with a field error and no alert.
        type(form, R.id.oldPasswordForm, "student999");
        type(form, R.id.newPasswordForm, "newpass99");
        confirm.setText("newpass98");
        form.findViewById(R.id.okBtn).performClick();
        assertEquals("Confirm Password is incorrect", String.valueOf(confirm.getError()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        confirm.setText("newpass99");
        form.findViewById(R.id.okBtn).performClick();
        // Once the new passwords match, the request goes out; the wrong old password brings the
        // server's generic warning, and the old password still logs in.
        assertEquals("Something went wrong.", alert(SweetAlertDialog.WARNING_TYPE).getContentText());
        assertTrue(form.isShowing());
        assertEquals(200, serverLogin(AppTestSupport.STUDENT_EMAIL, AppTestSupport.STUDENT_PASSWORD));
    }

    @Test
    public void signOutFromDrawerClearsAccount() throws Exception {
        AppTestSupport.signInStudent();
        ActivityController<LandingActivity> landing = AppTestSupport.launchLanding();
        NavigationView nav = landing.get().findViewById(R.id.nav_view);
        TextView name = nav.getHeaderView(0).findViewById(R.id.profileName);
        ImageView avatar = nav.getHeaderView(0).findViewById(R.id.profileImage);
        // Waits until the header shows the signed-in name and avatar, so the checks after sign-out
        // prove they were cleared.
        assertTrue(AppTestSupport.waitFor(() -> centre(avatar) == AVATAR_COLOUR && "Aina Rahman".equals(name.getText().toString())));
        assertNotNull(MainApplication.getInstance().getAvatarUrl());

        // Runs the Sign out item as a tap would; the drawer switching back to Sign in marks it
        // done.
        nav.getMenu().performIdentifierAction(R.id.signOut, 0);
        assertTrue(AppTestSupport.waitFor(() -> nav.getMenu().findItem(R.id.login) != null));
        assertNull(MainApplication.getInstance().getUser_2());
        assertNull(MainApplication.getInstance().getAccessToken());
        assertNull(MainApplication.getInstance().getAvatarUrl());
        assertEquals("", name.getText().toString());
        assertNotEquals(AVATAR_COLOUR, centre(avatar));
        assertNull(nav.getMenu().findItem(R.id.profile));
        assertNull(nav.getMenu().findItem(R.id.signOut));
        // The message button is hidden again, and Sign in still opens the sign-in screen.
        assertNotEquals(View.VISIBLE, landing.get().findViewById(R.id.messageBtn).getVisibility());
        assertNotNull(drawerLogin(landing));
    }

    /** Drawer "Sign in": the sign-in screen comes up over the landing screen, which stops. */
    private static SignInActivity drawerLogin(ActivityController<LandingActivity> landing) throws Exception {
        return drawer(landing, R.id.login);
    }

    /**
     * T is inferred from the assignment at the call site. The landing screen is paused and
     * stopped, as Android does when another full-screen activity covers it.
     */
    private static <T extends Activity> T drawer(ActivityController<LandingActivity> landing, int item) throws Exception {
        T next = AppTestSupport.openFromDrawer(landing.get(), item);
        landing.pause().stop();
        return next;
    }

    /** The finished screen's result reaches the landing screen as it restarts, as Android does. */
    private static void returnTo(ActivityController<LandingActivity> landing, Activity finished) {
        // The order follows Android: restart, then deliver the result, then resume, so the landing
        // screen handles the result before it resumes.
        landing.restart();
        AppTestSupport.deliverResult(landing.get(), finished);
        landing.resume();
    }

    /** Taps a sign-in screen button and returns the dialog it shows in the fragment's child manager. */
    private static DialogFragment open(FragmentActivity signIn, int button, String tag) {
        signIn.findViewById(button).performClick();
        // The click shows the dialog through a fragment transaction, which runs only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Sign-in dialogs live in the sign-in fragment's child manager, so the tag is looked up
        // there.
        Fragment fragment = signIn.getSupportFragmentManager().findFragmentById(R.id.signInFragment);
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Drawer Profile, then (once the profile has loaded) its change-password action. */
    private static DialogFragment openChangePassword(ActivityController<LandingActivity> landing) throws Exception {
        ProfileActivity profile = drawer(landing, R.id.profile);
        EditText firstName = profile.findViewById(R.id.firstNameForm);
        // The profile loads from the server asynchronously; the change-password action is used
        // only once the first name is filled in.
        assertTrue(AppTestSupport.waitFor(() -> "Aina".equals(firstName.getText().toString())));
        profile.findViewById(R.id.changePasswordBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the sign-in dialogs, this one is added to the activity's own fragment manager.
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("ChangePassword");
    }

    /** Waits for the latest dialog to be a SweetAlertDialog of the given type. */
    private static SweetAlertDialog alert(int type) {
        // Alerts come after a network answer; checking the type keeps an alert of another type
        // from satisfying the wait.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == type));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int centre(ImageView image) {
        // Samples the source bitmap at (24, 24); the result is compared with AVATAR_COLOUR to tell
        // the seeded avatar from whatever image showed before.
        return ((RoundedDrawable) image.getDrawable()).getSourceBitmap().getPixel(24, 24);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The HTTP status the server gives a password login. */
    private static int serverLogin(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.start() + "token").openConnection();
        // Writing a body makes HttpURLConnection send a POST; the password grant goes
        // form-encoded, with the email's @ sent as %40.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(("grant_type=password&username=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(UTF_8));
        // getResponseCode gives the status without throwing on 400, so a refused login returns 400
        // rather than failing the test.
        return connection.getResponseCode();
    }
}
