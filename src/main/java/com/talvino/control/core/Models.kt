/*
 * Converts a JSON array of objects into a typed Kotlin list.
 */
package com.talvino.control.core

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** JSONArray 扩展 */
@Throws(JSONException::class)
fun <T> JSONArray.toList(map: (JSONObject) -> T): List<T> {
    val r = ArrayList<T>(length())
    // getJSONObject throws JSONException if an element isn't an object.
    for (i in 0 until length()) r.add(map(getJSONObject(i)))
    return r
}
