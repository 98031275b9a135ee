package jobs;

import com.login.LoginActivity;
import com.syreno.LeadActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The program's start: MyApplication, then the launcher LeadActivity (splash and version check
 * against the stand-in server), then the login screen. With -Dscreens=DIR each screen shown is
 * written there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void splashChecksVersionThenShowsLogin() {
        LeadActivity lead = Phone.launch();
        Phone.screenshot(lead);
        Phone.advance(3000);
        LoginActivity login = Phone.next(LoginActivity.class);
        Phone.screenshot(login);
        assertTrue("the version check reached the server", login.getIntent().getBooleanExtra("isNetworkNormal", true));
    }
}
