/*
 * Holds one server reply: status text, message and a typed payload.
 */
package com.raltero.astrology.model

import java.io.Serializable

data class HttpResult<T: Any?>(
        var status: String,
        var msg: String,
        var data: T
) : Serializable
