package app.traffic

import java.util.Locale
import kotlin.math.pow

class ByteCountFormat {
    companion object {
        /**
         * If setting si to false, the output will be in binary KB, MB, ..., EB,
         * i.e. 1024-base.
         * If setting si to true, the output will be in decimal kB, MB etc, i.e. 1000-base.
         */
        fun format(bytes: Long, si: Boolean): String {
            val unit = if (si) 1000 else 1024
            // Values below one unit, negatives included, are printed as plain bytes with no
            // prefix.
            if (bytes < unit) return "$bytes B"
            // The exponent is the floor of log base unit. For example, 1536 with si false gives 1,
            // printed as "1.5 KB".
            val exp = (Math.log(bytes.toDouble()) / Math.log(unit.toDouble())).toInt()
            val prefix = (if (si) "kMGTPE" else "KMGTPE")[exp - 1].toString()
            return String.format(Locale.ENGLISH, "%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), prefix)
        }
    }
}
