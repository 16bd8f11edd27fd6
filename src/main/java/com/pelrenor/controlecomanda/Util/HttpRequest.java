package com.pelrenor.controlecomanda.Util;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for the AsyncTasks. Both methods give the response body as text, or the
 * error's text when the call fails (Configuracao looks for OkHttp's "Failed to connect to"), so
 * they never give null.
 */
public class HttpRequest {

    private static final OkHttpClient cliente = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public String GetFromUrl(String url) {
        try {
            return executar(new Request.Builder().url(url).build());
        } catch (Exception e) {
            return mensagem(e);
        }
    }

    public String PostFromUrl(String url, String json) {
        try {
            return executar(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
        } catch (Exception e) {
            return mensagem(e);
        }
    }

    private String executar(Request request) throws Exception {
        try (Response response = cliente.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private String mensagem(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
