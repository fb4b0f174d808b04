/*
 * Checks formatCompactNumber, which shortens counts to K, M or B with at most one decimal and
 * drops a trailing ".0".
 */
package africa.ekima.app.core.ui.format

import org.junit.Test
import kotlin.test.assertEquals

class CompactNumberTest {

    @Test
    fun countsShortenToOneTrimmedDecimal() {
        assertEquals("950", formatCompactNumber(950))
        assertEquals("1K", formatCompactNumber(1_000))
        // 1,243 is 1.243K and shows as "1.2K", while 1,000 shows as "1K" with no ".0".
        assertEquals("1.2K", formatCompactNumber(1_243))
        assertEquals("45K", formatCompactNumber(45_000))
        assertEquals("1.5M", formatCompactNumber(1_500_000))
        // Int.MAX_VALUE, 2,147,483,647, is 2.147B and shows as "2.1B", so the largest Int still
        // formats.
        assertEquals("2.1B", formatCompactNumber(Int.MAX_VALUE))
    }

    @Test
    fun negativeCountsKeepTheirSign() {
        assertEquals("-500", formatCompactNumber(-500))
        assertEquals("-1.5K", formatCompactNumber(-1_500))
    }
}
