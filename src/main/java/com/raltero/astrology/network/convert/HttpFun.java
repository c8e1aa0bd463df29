/*
 * Used as a mapping step so subscribers receive only the payload, while any non-success status
 * becomes an error for the observer.
 */
package com.raltero.astrology.network.convert;

import android.text.TextUtils;

import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.network.exception.ApiException;
import com.raltero.astrology.network.exception.StatusCode;

import io.reactivex.functions.Function;

/**
 * 校验返回状态，成功时取出 data，否则抛出 ApiException
 */
public class HttpFun<T> implements Function<HttpResult<T>,T> {
	@Override
	public T apply(HttpResult<T> t) {
		// TextUtils.equals tolerates null, so a missing status simply fails the match. For
		// example, status S002 throws ApiException carrying S002 and the server msg.
		if(!TextUtils.equals(StatusCode.kSuccess.getCode(),t.getStatus())){
			throw new ApiException(t.getStatus(),t.getMsg());
		}
		return t.getData();
	}
}
