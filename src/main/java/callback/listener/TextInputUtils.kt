/*
 * Helpers for numeric EditText fields: reading a field as a Double, testing a TextView for empty
 * text, and attaching watchers. One watcher dims minus and plus indicators at range bounds, and
 * another reports text changes to a MessageListener. add and subtract pass straight through to
 * ArithUtils.
 */
package callback.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.util.ArithUtils
import com.quanevan.tyty.common.customView.ColorFiltImageView

object TextInputUtils {

    /**
     * Null or empty text gives 0.0, and text that fails to parse also leaves 0.0 because the
     * exception is swallowed; for example, "abc" gives 0.0 and "1.5" gives 1.5.
     */
    @JvmStatic
    fun getNumber(editText: EditText): Double {//得到一个数字
        var number = 0.0
        try {
            number = if (editText.getText() == null || editText.getText().length == 0) 0.0 else editText.getText().toString().toDouble()
        } catch (e: Exception) {

        }

        return number
    }


    /**
     * Only null or zero-length text counts as empty, so a single space is not empty.
     */
    @JvmStatic
    fun isEmpty(editTx: TextView): Boolean {//对TextView的值进行空值判断
        return editTx.text == null || editTx.text.length == 0
    }

    /**
     * The returned watcher is the registered instance, so it can be passed to
     * removeTextChangedListener. Empty text leaves both alphas unchanged.
     */
    @JvmStatic
    fun bindRangeWatcher(editText: EditText, minNum: Double, maxNum: Double, minusBtn: View, minusFlag: ColorFiltImageView, plusBtn: View, plusFlag: ColorFiltImageView): TextWatcher {
        val watcher: TextWatcher = object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    // A lone "." is treated as 0 so a number being typed does not fail to parse.
                    val number = if (s.toString() == ".") 0f else s.toString().toFloat()
                    // Both bounds are truncated to Int before comparing. With minNum 1.5 the bound
                    // is 1, so "1.2" keeps the minus flag fully opaque; a flag is dimmed to 0.5 at
                    // or beyond its bound.
                    minusFlag.setAlpha(if (number > minNum.toInt()) 1f else 0.5f)
                    plusFlag.setAlpha(if (number < maxNum.toInt()) 1f else 0.5f)
                }//小于最大值改变+按钮颜色
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        editText.addTextChangedListener(watcher)//动态监听
        return watcher
    }

    @JvmStatic
    fun addNumberListener(editText: EditText, editNumCallback: MessageListener) {
        // Sets the keyboard action button to Done.
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cleared text calls onFinished; any other text is sent unchanged to showMessage
                // on every edit.
                if (TextUtils.isEmpty(s.toString())) {
                    editNumCallback.onFinished()
                } else {
                    editNumCallback.showMessage(s.toString())
                }
            }
        })
    }

    @JvmStatic
    fun add(a: Double, b: Double): Double {
        return ArithUtils.add2(a, b)
    }

    @JvmStatic
    fun subtract(a: Double, b: Double): Double {
        return ArithUtils.subtract2(a, b)
    }
}
