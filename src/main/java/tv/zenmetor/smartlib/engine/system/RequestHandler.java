package tv.zenmetor.smartlib.engine.system;

import android.content.Context;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import http.Call;
import http.EpgController;
import http.HttpClient;
import http.MediaType;
import http.Request;
import http.RequestBody;
import http.RequestHeaders;
import http.Response;
import http.ResponseBody;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.motorjs.QuickJSUtils;
import tv.zenmetor.smartlib.engine.executor.CoreWorker;

public class RequestHandler {

    /**
     * One controller shared by every handler instance and by every client built in createClient.
     */
    public static final EpgController httpClient = new EpgController(15, 5, TimeUnit.MINUTES);
    /**
     * Instance of current JS Context
     */
    public JSContext jsContext;

    /**
     * This constructor inits class into engine
     * @param context is current Android context
     * @param jsContext is current JSContext
     */
    public RequestHandler(Context context, JSContext jsContext) {
        this.jsContext = jsContext;
    }

    /** This class contains result of GET/POST requests
     *
     */
    public static class RequestResult implements CoreWorker.WorkerResult {
        /**
         * Body of the response
         */
        public String mBody;

        /**
         * Headers of the response
         */
        public Map<String, String> mHeaders;

        /**
         * code of the response
         */
        public int mStatusCode;

        /**
         * message of the response
         */
        public String mMessage;

        /**
         * This ctor inits class containing the results of the request
         */
        public RequestResult(String body, Map<String, String> headers, int statusCode, String message){
            mBody = body;
            mHeaders = headers;
            mStatusCode = statusCode;
            mMessage = message;
        }

        /**
         * Includes the full body, so the output can be large.
         */
        @Override
        public String toString() {
            return "RequestResult{" +
                    "mBody='" + mBody + '\'' +
                    ", mHeaders=" + mHeaders +
                    ", mStatusCode=" + mStatusCode +
                    ", mMessage='" + mMessage + '\'' +
                    '}';
        }

        @Override
        public JSObject toJSObject(JSContext context) {
            JSObject obj = context.createJSObject();
            JSObject headers = context.createJSObject();
            // Null headers give an empty JS object, never a missing property.
            if (mHeaders != null) {
                for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                    headers.setProperty(entry.getKey(), context.createJSString(entry.getValue()));
                }
            }

            obj.setProperty("body", QuickJSUtils.toJS(context, mBody));
            obj.setProperty("headers", headers);
            // -1 here means the call failed before a response was read.
            obj.setProperty("statusCode", context.createJSNumber(mStatusCode));
            obj.setProperty("message", context.createJSString(mMessage));

            return obj;
        }
    }

    /**
     * Class describes 'HTTP/GET' request
     */
    public static class GetRequestTask implements CoreWorker.WorkerTask {
        /**
         * Reference to current call
         */
        public Call call;

        /**
         * This ctor inits class to perform 'GET' request
         * @param call is a object describes current request
         */
        public GetRequestTask(Call call) {
            this.call = call;
        }

        /**
         * This method performs current request containing into class
         * @return result of the performed request
         */
        public RequestResult execute() {
            // These defaults are what JS receives when the call throws: status -1, empty body and
            // message, and any headers already collected.
            Response response = null;
            String body = "";
            int statusCode = -1;
            ResponseBody responseBody = null;
            Map<String, String> headers = new HashMap<>();
            String message = "";
            try {
                response = call.execute();
                for (String name : response.headers().names()) {
                    // Names are lower-cased and only the first value is kept. For example
                    // "Set-Cookie: a" and "Set-Cookie: b" give {"set-cookie": "a"}. Names that
                    // differ only in case overwrite each other.
                    headers.put(name.toLowerCase(), response.headerValues(name).get(0));
                }
                statusCode = response.code();
                message = response.message();
                responseBody = response.body();

                if (responseBody != null) {
                    // The whole body is read into memory before the stream is closed below.
                    body = responseBody.string();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not the call threw, so a body opened before a failure is still
            // closed. Each close has its own try so one failure does not skip the other.
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return new RequestResult(body, headers, statusCode, message);
        }

        /**
         * This method interrupts current request
         */
        @Override
        public void cancel() {
            // Failures while cancelling are only logged, so cancel never throws to its caller.
            if (call != null) {
                try {
                    call.cancel();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Class describes 'HTTP/POST' request
     */
    public static class PostRequestTask implements CoreWorker.WorkerTask {
        /**
         * Reference to current call
         */
        public Call call;

        /**
         * This ctor inits class to perform 'POST' request
         * @param call is a object describes current request
         */
        public PostRequestTask(Call call) {
            this.call = call;
        }

        /**
         * This method performs current request containing into class
         * @return result of the performed request
         */
        public RequestResult execute() {
            // Same defaults and failure result as the GET task.
            Response response = null;
            String body = "";
            int statusCode = -1;
            ResponseBody responseBody = null;
            Map<String, String> headers = new HashMap<>();
            String message = "";
            try {
                response = call.execute();
                for (String name : response.headers().names()) {
                    // Lower-cased, first value only; case-only duplicates overwrite.
                    headers.put(name.toLowerCase(), response.headerValues(name).get(0));
                }
                statusCode = response.code();
                message = response.message();
                responseBody = response.body();

                if (responseBody != null) {
                    body = responseBody.string();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Closed even after an exception; each close is guarded separately.
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return new RequestResult(body, headers, statusCode, message);
        }

        /**
         * This method interrupts current request
         */
        @Override
        public void cancel() {
            if (call != null) {
                try {
                    call.cancel();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method creates HTTP/GET request
     *
     * @param url     is a URL to be requested
     * @param headers contains headers added to current request
     * @param timeout contains timeout milliseconds of request
     * @return object describing current created request
     */
    public GetRequestTask createGetRequest(String url, Map<String, String> headers, int timeout) {
        Request reqURL = new Request.RequestBuilder().url(url).headers(buildHeaders(headers)).build();
        // A new client per request lets each request carry its own timeout while sharing the
        // static controller.
        HttpClient httpClient = createClient(timeout);
        Call call = httpClient.newCall(reqURL);
        return new GetRequestTask(call);
    }


    /**
     * This method creates a object contains all methods related to http service
     * @return created object
     */
    public JSObject createJSObject() {
        JSObject request = jsContext.createJSObject();
        try {
            // The JS-facing signatures must match get and post exactly, including the primitive
            // int; any change makes getMethod throw and leaves that function off the object.
            request.setProperty("get", jsContext.createJSFunction(this, Method.create(Void.class, RequestHandler.class.getMethod("get", String.class, JSValue.class, int.class, JSValue.class))));
            request.setProperty("post", jsContext.createJSFunction(this, Method.create(Void.class, RequestHandler.class.getMethod("post", String.class, JSValue.class, String.class, int.class, JSValue.class))));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * This method creates HTTP/POST request
     *
     * @param url     is a URL to be requested
     * @param headers contains headers added to current request
     * @param body contains body of the current request
     * @param timeout contains timeout milliseconds of request
     * @return object describing current created request
     */
    public PostRequestTask createPostRequest(String url, Map<String, String> headers, String body, int timeout) {
        // The body is always sent with media type "text", whatever the headers say.
        Request reqURL = new Request.RequestBuilder().url(url).post(RequestBody.create(MediaType.parse("text"), body)).headers(buildHeaders(headers)).build();
        HttpClient httpClient = createClient(timeout);
        Call call = httpClient.newCall(reqURL);
        return new PostRequestTask(call);
    }

    /**
     * This method performs GET request and passes its result to the callback
     * @param url is a URL to be requested
     * @param headers contains headers added to current request
     * @param timeout contains timeout milliseconds of request
     * @param callback is callback function called on done or failure
     */
    public void get(String url, JSValue headers, int timeout, JSValue callback) {
        Map<String, String> hdrs = parseHeaders(headers.cast(JSObject.class));
        // Runs on the calling thread and blocks until the request finishes or times out.
        RequestResult result = createGetRequest(url, hdrs, timeout).execute();
        JSObject obj = result.toJSObject(jsContext);
        // The callback is called exactly once, with a null receiver, on failure too. Failure shows
        // as statusCode -1.
        callback.cast(JSFunction.class).invoke(null, new JSValue[]{obj});
    }

    /**
     * This method performs POST request and passes its result to the callback
     *
     * @param url     is a URL to be requested
     * @param headers contains headers added to current request
     * @param body contains body of the current request
     * @param timeout contains timeout milliseconds of request
     * @param callback is callback function called on done or failure
     */
    public void post(String url, JSValue headers, String body, int timeout, JSValue callback) {
        Map<String, String> hdrs = parseHeaders(headers.cast(JSObject.class));
        RequestResult result = createPostRequest(url, hdrs, body, timeout).execute();
        JSObject obj = result.toJSObject(jsContext);
        callback.cast(JSFunction.class).invoke(null, new JSValue[]{obj});
    }

    public final Map<String, String> parseHeaders(JSObject headers) {
        Map<String, Object> map = QuickJSUtils.toMap(jsContext, headers);
        Map<String, String> headersMap = new HashMap<>();
        for (String key : map.keySet()) {
            Object obj = map.get(key);
            // Only string values are kept. For example {"A": "1", "B": 2} gives {"A": "1"}.
            if (obj instanceof String) {
                String value = (String) obj;
                headersMap.put(key, value);
            }
        }

        return headersMap;
    }

    public final RequestHeaders buildHeaders(Map<String, String> headers) {
        RequestHeaders.Builder builder = new RequestHeaders.Builder();
        // Iteration follows the HashMap, so header order is not the order given from JS.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Creates a client whose timeouts are all set to the given value
     *
     * @param timeout timeout in milliseconds
     * @return created client
     */
    public final HttpClient createClient(int timeout) {
        // Redirects are not followed, so a 3xx response and its headers go straight back to JS.
        HttpClient client = new HttpClient()
                .newBuilder()
                .followRedirects(false)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .controller(httpClient)
                .build();

        return client;
    }
}
