package com.gardenia.androidabk.abkAdapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InvalidClassException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Internal networking thread, shouldn't be used outside the module.
 * Class to handle the AbkRequest messages and do the networking work.
 * AbkRequests encapsulate a http-url-request of certain types. It will
 * be processed to a OkHttp suited request. The result response will be attached to the message object
 * and relayed to the uiHandler.
 */
class NetWorkerThread extends HandlerThread {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static int threadCount = 0;

    private Handler uiHandler;
    private OkHttpClient httpClient;

    private HttpHandler workerHandler;

    /**
     * Field initializers run after the super(...) call, so the thread-name suffix and msgWhat
     * share one value; the first instance is named ABK_NetWorkerThread_0 and posts what == 0.
     */
    private int msgWhat = threadCount++;

    /**
     * @param receiverHandler The UI handler that is supposed to receive the AbkRequest messages with results
     */
    public NetWorkerThread(Handler receiverHandler){
        // threadCount is read here before the msgWhat initializer increments it.
        super("ABK_NetWorkerThread_"+threadCount);
        uiHandler = receiverHandler;
    }

    /**
     * Create the worker handler associated to this thread.
     */
    @Override
    public void start() {
        // The thread must be started before getLooper() is used; HandlerThread.getLooper() waits
        // until the looper exists.
        super.start();
        // start() must have returned before postRequest is called, since workerHandler is assigned
        // only here.
        workerHandler = new HttpHandler(getLooper());
        httpClient = new OkHttpClient();
    }

    /**
     * Send an AbkRequest to the netThread. The outcome will be relayed via the uiHandler.
     * @param req AbkRequest to be executed
     * @throws InvalidClassException when the object is not of the expected Type.
     */
    public void postRequest(Message req) throws InvalidClassException {
        // Subclasses of AbkRequest are accepted too; req.obj must be non-null.
        if(AbkRequest.class.isAssignableFrom(req.obj.getClass())){
            workerHandler.sendMessage(req);
        } else {
            throw new InvalidClassException("The object parameter of a message has to be of type AbkRequest.");
        }
    }

    /**
     * Handler for the AbkRequest messages. Will process messages encapsulating AbkRequest
     * to a suited http-request.
     */
    private class HttpHandler extends Handler {

        HttpHandler(Looper lpr){ super(lpr); }

        /**
         * Handles Messages containing AbkRequest objects.
         * All messages will be processed to a http-request and send to the receiver handler.
         * @param msg A message containing an AbkRequest object, either having a body or not, depending on the request type.
         */
        @Override
        public void handleMessage(Message msg) {
            AbkRequest r = (AbkRequest) msg.obj;
            Message uiMsg;
            Request request;
            int expCount = 0;
            boolean isRunning = true;
            boolean failed = false;

            // The body always runs at least once. isRunning is cleared on entry, so a request
            // without long polling gets exactly one attempt, whatever the outcome. With long
            // polling the same request is reissued after every response or exception.
            while (r.usingLongPolling() || isRunning) {
                try {
                    isRunning = false;
                    failed = true;
                    Request.Builder restRequest = new Request.Builder().url(r.getUrl());
                    // GET and HEAD carry no body, so the builder's default method is kept for
                    // them.
                    if (r.getHttpMethod() != AbkRequest.HttpMethod.GET && r.getHttpMethod() != AbkRequest.HttpMethod.HEAD) {
                        RequestBody body = RequestBody.create(JSON, r.getBody());
                        restRequest.method(r.getHttpMethod().name(), body);
                    }
                    request = restRequest.build();
                    Response response = httpClient.newCall(request).execute();
                    // The whole body is read into memory. Reading it also closes the response
                    // body.
                    r.setResponse(response.body().bytes());

                    uiMsg = uiHandler.obtainMessage();
                    // A copy is posted for every long-poll response, so the next response does
                    // not overwrite one that the receiver has not handled yet.
                    uiMsg.obj = r.copy();
                    // what identifies which NetWorkerThread produced the result.
                    uiMsg.what = msgWhat;
                    uiHandler.sendMessage(uiMsg);
                    // A success resets the failure count, so only consecutive failures reach the
                    // limit.
                    expCount = 0;
                    failed = false;
                } catch (SocketException soc){
                    // Socket errors are only counted and logged up to five times. No result is
                    // posted for them while long polling.
                    if(expCount < 5){
                        Log.e("NetworkThread", "SocketException: "+expCount);
                        expCount++;
                    }
                } catch (SocketTimeoutException stoc){
                    if(expCount < 5){
                        Log.e("NetworkThread", "SocketTimeoutException: "+expCount);
                        expCount++;
                    }
                    // On the fifth consecutive timeout expCount goes 4 -> 5 and a null response is
                    // posted once. It then becomes 6, so later timeouts post nothing until a
                    // success resets it.
                    if(expCount == 5){
                        Log.i("NetworkThread", "finally SUCEESS: "+expCount);
                        expCount++;
                        r.setResponse(null);
                        uiMsg = uiHandler.obtainMessage();
                        uiMsg.obj = r.copy();
                        uiMsg.what = msgWhat;
                        uiHandler.sendMessage(uiMsg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (failed) {
                r.setResponse(null);
                uiMsg = uiHandler.obtainMessage();
                uiMsg.obj = r.copy();
                uiMsg.what = msgWhat;
                uiHandler.sendMessage(uiMsg);
            }
        }
    }
}
