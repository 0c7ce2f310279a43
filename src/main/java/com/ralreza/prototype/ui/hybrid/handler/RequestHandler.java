/*
 * Decodes the page's Base64 body, sends it with the path through the HTTP client, and answers
 * later from the client's callback, not from handle itself.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.util.Base64;

import com.ralreza.jsbridge.BridgeHandler;
import com.ralreza.prototype.network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's API request, {"path": ..., "body": Base64}: answered {"body": Base64} or
 * {"error": message}.
 */
public class RequestHandler implements BridgeHandler {

    private final HttpClient httpClient;

    public RequestHandler(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void handle(String data, Callback callback) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing body is read as empty text; malformed Base64 throws
            // IllegalArgumentException, which the outer catch answers with its message.
            byte[] body = Base64.decode(json.optString("body"), Base64.NO_WRAP);
            httpClient.request(json.getString("path"), body, (answer, exception) -> {
                try {
                    callback.respond(answer != null
                            ? new JSONObject().put("body", Base64.encodeToString(answer, Base64.NO_WRAP)).toString()
                            : new JSONObject().put("error", String.valueOf(exception.getMessage())).toString());
                } catch (JSONException e) {
                    callback.respond(e.getMessage());
                }
            });
        } catch (JSONException | IllegalArgumentException e) {
            callback.respond(e.getMessage());
        }
    }
}
