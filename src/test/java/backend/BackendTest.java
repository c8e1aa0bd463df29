/*
 * Robolectric test that signs in against the test backend and then uses the app's own HTTP client
 * and service interface to read a system parameter, checking both results.
 */
package backend;

import com.raltero.astrology.SignedIn;
import com.raltero.astrology.TestBackend;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * JUnit applies a rule field around every test method in the class.
     */
    @Rule
    public final SignedIn started = new SignedIn();

    @Test
    public void loginAndSysParamThroughTheAppsServices() throws Exception {
        LoginUserVo user = TestBackend.signIn("2", "google-user-1", 0);
        assertEquals(1, user.getUserType());
        assertFalse(user.getToken().isEmpty());

        HttpResult<String> param = HttpClient.getService(CommonService.class)
                .sysParam("heartbeat_interval_second").blockingFirst();
        assertEquals("S000", param.getStatus());
        assertEquals("30", param.getData());
    }
}
