/*
 * Drives LoginActivity under Robolectric against the server TestSupport starts, typing into fields
 * and clicking buttons. Each test begins with no signed-in user, so the graph opens on the login
 * screen. Server replies arrive asynchronously, so checks wait with TestSupport.idleUntil for
 * navigation or a dialog rather than asserting right after a click. The last test calls
 * LoginViewModel directly with a port nothing listens on.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.model.State;
import com.dorvolin.core.repository.login.LoginRepository;
import com.dorvolin.core.ui.accounts.LoginActivity;
import com.dorvolin.core.ui.accounts.LoginViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** Login, forgot password, sign up and profile setup in LoginActivity's graph. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private AppContext app;
    private LoginActivity activity;
    private NavController nav;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // Cleared before the activity is built, because earlier tests sign users in and AppManager
        // keeps them across instances, as the checks on a new AppManager show.
        app.getAppManager().setUser(null);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.nav_host);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Lets frames run (the Choreographer is paused) so navigation's fragment transactions complete. */
    private void settle() {
        TestSupport.idleFor(100);
    }

    private int destination() {
        return nav.getCurrentDestination().getId();
    }

    private String dialogAfterClick(int id) {
        // The dialog shown before the click is remembered, so waiting stops only once the server's
        // reply opens a newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(id);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void assertFlagged(String email, String password, int field, int error) {
        type(R.id.email_et, email);
        type(R.id.password_et, password);
        click(R.id.login_btn);
        // String.valueOf turns a missing error into "null", so an unflagged field fails as a plain
        // mismatch.
        assertEquals(activity.getString(error), String.valueOf(((EditText) activity.findViewById(field)).getError()));
    }

    private void assertWentHome() {
        // The activity finishes after navigating home, and the intent it started must target
        // MainActivity.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginFlagsBadFieldsShowsServerErrorsAndSignsIn() {
        assertEquals(R.id.login, destination());
        // Each call leaves one field wrong, first an empty or malformed email and then an empty or
        // five-character password, and expects that field's own error text.
        assertFlagged("", "secret12", R.id.email_et, R.string.error_field_required);
        assertFlagged("demo@", "secret12", R.id.email_et, R.string.error_invalid_email);
        assertFlagged("demo@quiz.example", "", R.id.password_et, R.string.error_field_required);
        assertFlagged("demo@quiz.example", "12345", R.id.password_et, R.string.error_invalid_password);

        type(R.id.password_et, "wrong-pass");
        // The password is well formed but wrong, so the request reaches the server and its message
        // comes back in a dialog.
        assertEquals("Invalid email or password", dialogAfterClick(R.id.login_btn));
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the flagged attempts sent nothing

        type(R.id.password_et, "secret12");
        click(R.id.login_btn);
        assertWentHome();
        assertEquals("demo@quiz.example", app.getAppManager().getUser().getEmail());
        // A fresh AppManager reads the same user, so the sign-in is stored and not only held in
        // memory.
        assertEquals("Demo User", new AppManager(app).getUser().getName());
    }

    @Test
    public void userWithoutProfileInfoGoesToProfileSetup() {
        // This stub account has no profile information, so login goes to profile setup and the
        // activity stays open.
        type(R.id.email_et, "new@quiz.example");
        type(R.id.password_et, "secret12");
        click(R.id.login_btn);
        TestSupport.idleUntil(() -> destination() == R.id.profile_setup);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServerReply() {
        click(R.id.forgot_pass_btn);
        assertEquals(R.id.forgot_pass, destination());
        type(R.id.email, "demo@");
        click(R.id.submit_btn);
        assertEquals(activity.getString(R.string.error_invalid_email), String.valueOf(((EditText) activity.findViewById(R.id.email)).getError()));

        type(R.id.email, "nobody@quiz.example");
        assertEquals("No account found for nobody@quiz.example", dialogAfterClick(R.id.submit_btn));
        // An unknown address keeps the screen on forgot password; the known one below returns to
        // login.
        assertEquals(R.id.forgot_pass, destination());

        type(R.id.email, "demo@quiz.example");
        assertEquals("Password reset link sent to demo@quiz.example", dialogAfterClick(R.id.submit_btn));
        assertEquals(R.id.login, destination());
    }

    @Test
    public void signUpCreatesTheAccountAndProfileSetupStoresTheExamType() {
        click(R.id.sign_up_btn);
        assertEquals(R.id.signup, destination());
        type(R.id.name_et, "Quiz Fan");
        type(R.id.email_et, "demo@quiz.example");
        type(R.id.password_et, "secret12");
        // The demo address already exists on the server, so this first attempt must be refused.
        assertEquals("Email already registered", dialogAfterClick(R.id.sign_up_btn));

        // nanoTime makes the address new on each run, so repeated runs do not collide on the
        // server.
        String email = "fan" + System.nanoTime() + "@quiz.example";
        type(R.id.email_et, email);
        click(R.id.sign_up_btn);
        TestSupport.idleUntil(() -> destination() == R.id.profile_setup);
        // One more settle lets the profile setup view finish appearing before its submit button is
        // clicked.
        settle();
        assertEquals(email, app.getAppManager().getUser().getEmail());

        // The spinner's default selection is submitted, which the checks expect to be General
        // Knowledge.
        click(R.id.submit_btn);
        assertWentHome();
        assertEquals("General Knowledge", app.getAppManager().getUser().getFieldOfInterest());
        assertEquals("General Knowledge", new AppManager(app).getUser().getFieldOfInterest());
    }

    @Test
    public void failedConnectionPostsTheErrorText() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
        // login request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String address = "127.0.0.1:" + closed.getLocalPort();
        LoginViewModel model = new LoginViewModel(LoginRepository.Companion.create("http://" + address + "/"), app.getAppManager());
        model.loginRequest("demo@quiz.example", "secret12");
        TestSupport.idleUntil(() -> model.getUserLiveData().getValue() instanceof State.Error);
        // The error state carries the connection exception's text: "Failed to connect to /"
        // followed by the address and port.
        assertEquals("Failed to connect to /" + address, ((State.Error) model.getUserLiveData().getValue()).getMessage());
    }
}
