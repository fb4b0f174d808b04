/*
 * Checks validateProfileImage, which returns null for an accepted image or a message naming the
 * first rule that failed.
 */
package africa.ekima.app.feature.profile

import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ProfileImageTest {
    @Test
    fun `profile images must be png, webp, jpeg or gif of at most 2 MB, type reported first`() {
        val typeError = "Allowed file types: PNG, WEBP, JPG, GIF"
        // 2,097,152 bytes is exactly 2 MB and passes, while one byte more fails.
        assertNull(validateProfileImage("image/png", 2_097_152))
        assertNull(validateProfileImage("image/gif", 1))
        assertEquals("Image exceeds the 2MB size limit", validateProfileImage("image/jpeg", 2_097_153))
        assertEquals(typeError, validateProfileImage("application/pdf", 10))
        // A null MIME type fails on type, and the type error is reported instead of the size error
        // even at 3,000,000 bytes.
        assertEquals(typeError, validateProfileImage(null, 3_000_000))
    }
}
