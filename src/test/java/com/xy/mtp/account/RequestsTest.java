/*
 * Calls RequestManager's two GET helpers directly against the test server. The JSON helper goes
 * through Screens.answer, which fails unless the reply's rc is "1". The string helper is called
 * with an empty RequestParams after a user logs in, so it can only get rc "1" if the manager adds
 * that user's default params.
 */
package com.xy.mtp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.xy.mtp.AppRun;
import com.xy.mtp.http.config.RequestParams;
import com.xy.mtp.http.request.RequestManager;
import com.xy.mtp.http.request.StringRequests;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The GET calls of RequestManager: a JSON reply, and a string reply to the query of the logged-in user's params. */
public class RequestsTest extends Screens {

    @Test
    public void getRequestsReachTheServerAndTheDefaultParamsAreTheLoggedInUsers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Logged out, the category call needs no user; answer throws unless the server replies
        // with rc "1".
        answer(callback -> RequestManager.get(context, "category", "http://mall.example/api/product/category", Object.class, null, callback));

        AppRun.newLoggedInUser(server);
        AtomicReference<String> reply = new AtomicReference<>();
        RequestManager.getString(context, "count", "http://mall.example/api/member/data_count", new RequestParams(), new StringRequests.StringCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                reply.set(response);
            }

            @Override
            public void onError(VolleyError e, int statusCode, String msg) {
                // An error is turned into a JSON rc holding the status code, so the check below
                // fails with that code instead of waiting out the limit.
                reply.set("{\"rc\":\"" + statusCode + "\"}");
            }
        });
        assertTrue(AppRun.waitFor(() -> reply.get() != null, 10000));
        // The raw reply is the assertion message, so a failure shows what the server answered.
        assertEquals(reply.get(), "1", new JSONObject(reply.get()).optString("rc"));
    }
}
