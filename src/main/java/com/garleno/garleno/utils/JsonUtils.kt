/*
 * Keeps one shared Gson instance and wraps it to convert objects to JSON strings and back.
 */
package com.garleno.garleno.utils

import com.google.gson.Gson

object JsonUtils {
    val gson = Gson()
        get() = field

    inline fun <reified T> fromJson(json: String): T {
        val result = gson.fromJson(json, T::class.java)
        return result
    }

    fun toJson(obj: Any): String {
        val result = gson.toJson(obj)
        return result
    }
}
