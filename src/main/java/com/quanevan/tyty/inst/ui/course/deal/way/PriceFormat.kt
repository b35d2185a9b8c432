package com.quanevan.tyty.inst.ui.course.deal.way

import android.widget.TextView
import callback.listener.TextInputUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

class PriceFormat {

    companion object {

        /**
         * Kept as a separate entry point; the result matches formatDouble for the same value.
         */
        fun formatPrimitive(d: Double): String = formatDouble(d)
        fun formatNumberString(number: String): String = formatDouble(number.toDouble())

        fun formatBoxedDouble(d: Double?): String = formatDouble(d)
        fun formatParsedString(s: String?): String = formatDouble(s?.toDouble())

        // Whole numbers without decimals, a single fractional digit as "%.1f", anything else as "%.2f".
        fun formatDouble(d: Double?): String {
            // A null value formats as "0".
            if (d == null) return "0"
            return when {
                d % 1.0 == 0.0 -> String.format("%d", d.toInt())
                // Counts digits after the dot in Double.toString, so 2.5 gives "2.5" and 2.25
                // gives "2.25". Longer fractions round to two places, so 2.125 gives "2.13".
                d.toString().length - d.toString().indexOf(".") - 1 == 1 && d - d.toInt() != 0.0 -> String.format(Locale.US, "%.1f", d)
                else -> String.format(Locale.US, "%.2f", d)
            }
        }

        fun formatNullableDouble(d: Double?): String = formatDouble(d)
        fun formatStringOrZero(s: String?): String = if (s == null) "0" else formatDouble(s.toDouble())

        fun formatDecimalString(s: String?): String {
            var result = "0"
            if (s.isNullOrBlank()) return result
            // Text that fails to parse leaves "0". The "0.##" pattern drops trailing zeros, so
            // "3.10" gives "3.1" and "3.0" gives "3".
            try { result = decimalFormat.format(s.toDouble()) } catch (e: Exception) { }
            return result
        }

        fun formatBigDecimal(decimal: BigDecimal?): String = formatDouble(decimal?.toDouble())

        fun hasNonZeroValue(editTx: TextView): Boolean =
            !TextInputUtils.isEmpty(editTx) && editTx.text.toString().toDouble() != 0.0

        /**
         * Truncates instead of rounding: 1.239 gives "1.23". Values with fewer than two decimals,
         * such as 1.5, come back unchanged.
         */
        fun formatPlain(input: Double): String =
            extractTwoDecimals(BigDecimal.valueOf(input).stripTrailingZeros().toPlainString())

        fun extractTwoDecimals(input: String): String {
            // Only the first match is kept, so any digits after the second decimal are cut off.
            val regex = Regex("(\\d+\\.\\d{2})")
            return regex.find(input)?.value ?: input
        }

        /** The companion under the names the Java callers use: PriceFormat.companion and PriceFormat.INSTANCE. */
        @JvmField val companion: Companion = this
        @JvmField val INSTANCE: Companion = this

        // The general entry points: numbers (Double, BigDecimal, BigInteger...) as formatDouble writes
        // them, text parsed first.
        fun format(n: Number?): String = formatDouble(n?.toDouble())
        fun format(s: String?): String = formatText(s)
        fun formatNumber(n: Number?): String = formatDouble(n?.toDouble())
        fun formatNumber(s: String?): String = formatText(s)
        fun formatValue(n: Number?): String = formatDouble(n?.toDouble())
        fun formatPrice(n: Number?): String = formatDouble(n?.toDouble())
        fun formatPrice(s: String?): String = formatText(s)
        fun formatClassPeriod(n: Number?): String = formatDouble(n?.toDouble())
        fun formatPeriod(n: Number?): String = formatDouble(n?.toDouble())
        fun formatPeriod(s: String?): String = formatText(s)
        fun formatPeriodText(s: String?): String = formatText(s)
        fun formatNumberText(s: String?): String = formatText(s)

        /** Trailing zeros dropped by the "0.##" pattern: 3.10 gives "3.1", 3.0 gives "3". */
        fun formatDecimal(d: Double): String = decimalFormat.format(d)

        /** The number text sent to the server; empty or unparsable text gives "0". */
        fun parse(s: String?): String = formatText(s)

        // Empty, "null" or unparsable text formats as "0".
        private fun formatText(s: String?): String = formatDouble(s?.trim()?.toDoubleOrNull())

        private val decimalFormat = DecimalFormat("0.##")
    }
}
