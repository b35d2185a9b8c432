/*
 * Turns a JSON response string, or a failure, into an ApiResponse holding a message and a
 * JsonModel payload of the requested class.
 */
package app.network

import com.bytedance.bdtracker.k3_2
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

class ApiResponse<T : JsonModel> {

    var message: String? = null
    var data: T? = null

    companion object {
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
            JSONException::class
        )
        fun <T : JsonModel> parse(s: String?, clazz: Class<T>): ApiResponse<T> {
            val jo = JSONObject(s)
            val ret = ApiResponse<T>()
            jo.optInt("code")
            ret.message = jo.optString("message")
            // optJSONObject gives null when data is missing or not an object, and that null goes
            // to JsonModel.fromJson as is.
            ret.data = JsonModel.fromJson(jo.optJSONObject("data"), clazz)
            return ret
        }

        fun <T : JsonModel> fromError(throwable: Throwable): ApiResponse<T> {
            val ret = ApiResponse<T>()
            // data stays null here; k3_2 errors get a fixed timeout text, anything else its
            // toString plus its message.
            ret.message = if (throwable is k3_2) {
                "DDL request timeout"
            } else {
                "$throwable message:${throwable.message}"
            }
            return ret
        }
    }
}
