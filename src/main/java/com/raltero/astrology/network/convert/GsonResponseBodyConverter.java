/*
 * Converts a response body into the declared type while watching for the login-timeout status. The
 * body text is read once into a string so it can be parsed twice: loosely as the HttpResult
 * envelope to check its status, then by the adapter into T.
 */
package com.raltero.astrology.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.network.exception.UserNotLoginErrorException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads the HttpResult envelope {status, msg, data}. A not-logged-in status becomes
 * UserNotLoginErrorException; anything else is parsed to the declared type, and HttpFun checks
 * the status afterwards.
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;
    public final Type type;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() consumes the body, so the text is kept for both parses below.
            String json = value.string();
            // Gson returns null for empty text, hence the null check on the next line.
            HttpResult<?> envelope = gson.fromJson(json, HttpResult.class);
            if (envelope != null && StatusCode.kLoginTimeOutError.getCode().equals(envelope.getStatus())) {
                throw new UserNotLoginErrorException(envelope.getStatus(), envelope.getMsg());
            }
            return adapter.fromJson(json);
        } finally {
            // Runs even when parsing throws or the login exception is raised, so the body is
            // always released.
            value.close();
        }
    }
}
