package com.garlevik.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garlevik.app.model.M;
import com.garlevik.app.model.UserPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.AuthenticationAPI;
import com.garlevik.server.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the API stand-in server on loopback with the app pointed at it, a
 * signed-in user, and a wait for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ApiServer server;
    Context context;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = ApiServer.start();
        }
        System.setProperty(APIService.SERVER, server.url());
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs up a new user on the server and keeps the session as LoginActivity does. */
    void signIn() throws Exception {
        UserPojo user = APIService.createService(context, AuthenticationAPI.class)
                .register("Bia", UUID.randomUUID() + "@example.com", "segredo1", "segredo1", "", "email").execute().body();
        M.setID(user.getData().getUser().getId(), context);
        M.setEmail(user.getData().getUser().getEmail(), context);
        M.setUsername(user.getData().getUser().getName(), context);
        M.setPhone(user.getData().getUser().getPhone(), context);
        M.setlogintype(user.getData().getUser().getLogin_type(), context);
        M.setToken(user.getData().getToken(), context);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
