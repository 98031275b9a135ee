// Stand-in for the Mob SMS verification SDK's cn.smssdk.SMSSDK (vendor SDK, not served by any
// registry). Instead of the vendor's SMS gateway, a code is requested from the stand-in API server:
// POST {MyApplication.port[0]}standin/sms with form fields state_code (no leading '+') and mobile;
// the server makes the code, keeps it as the number's pending code and answers {"result":0}. The
// outcome goes to every registered EventHandler from the SDK's worker thread, as the SDK does.
package cn.smssdk;

import android.util.Log;

import com.MyApplication;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SMSSDK {
    private static final String TAG = "SMSSDK";

    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<>();
    // One worker keeps the events in the order they were asked for.
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SMSSDK");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    /** A null handler is ignored. */
    public static void unregisterEventHandler(EventHandler handler) {
        if (handler != null) {
            sHandlers.remove(handler);
        }
    }

    /**
     * Reports EVENT_GET_SUPPORTED_COUNTRIES. The stand-in server accepts any country code, so
     * there is no list to hand over (data is null).
     */
    public static void getSupportedCountries() {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, null);
            }
        });
    }

    /**
     * Asks the server to make a verification code for the number, then reports
     * EVENT_GET_VERIFICATION_CODE with RESULT_COMPLETE or RESULT_ERROR (data null; the cause is
     * logged).
     */
    public static void getVerificationCode(final String country, final String phone) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    String stateCode = country == null ? "" : country.trim();
                    if (stateCode.startsWith("+")) {
                        stateCode = stateCode.substring(1);
                    }
                    Request request = new Request.Builder()
                            .url(MyApplication.port[0] + "standin/sms")
                            .post(new FormBody.Builder()
                                    .add("state_code", stateCode)
                                    .add("mobile", phone == null ? "" : phone.trim())
                                    .build())
                            .build();
                    Response response = sClient.newCall(request).execute();
                    try {
                        String body = response.body() == null ? "" : response.body().string();
                        if (!response.isSuccessful()) {
                            error = new Exception("HTTP " + response.code());
                        } else if (new JSONObject(body).optInt("result", -1) != 0) {
                            error = new Exception(body);
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (error != null) {
                    Log.e(TAG, "getVerificationCode: " + error);
                }
                dispatch(EVENT_GET_VERIFICATION_CODE, error == null ? RESULT_COMPLETE : RESULT_ERROR, null);
            }
        });
    }

    private static void dispatch(int event, int result, Object data) {
        for (EventHandler handler : sHandlers) {
            try {
                handler.afterEvent(event, result, data);
            } catch (RuntimeException e) {
                Log.e(TAG, "afterEvent", e);
            }
        }
    }
}
