/*
 * Unit tests for the two lazy holders, SemanticVersion, Result, the tuple types' text and the
 * photo file filters.
 */
package com.dordero.gallery

import app.gallery.screens.ImageFileFilter
import app.gallery.screens.MediaFileFilter
import app.util.Pair
import app.util.Result
import app.util.SemanticVersion
import app.util.SynchronizedLazy
import app.util.Triple
import app.util.UnsafeLazy
import app.util.ValueProvider
import app.lazy.Initializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.File

class UtilTest {
    private fun checkLazy(make: (Initializer<String>) -> ValueProvider<String>) {
        var calls = 0
        // The initializer throws on its first call and later returns "v" plus the call count, so
        // the first successful read yields "v2".
        val lazy = make(Initializer { calls++; if (calls == 1) throw IllegalStateException("first") else "v$calls" })
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        // A failed start is not cached: the exception reaches the caller and the next read runs
        // the initializer again.
        try { lazy.value; fail() } catch (expected: IllegalStateException) {}
        assertEquals("v2", lazy.value)
        assertEquals("v2", lazy.value)
        // Two calls in total, one failing and one succeeding, so the later read of v2 reuses the
        // stored value.
        assertEquals(2, calls)
        assertEquals("v2", lazy.toString())
    }

    @Test
    fun lazyValuesComputeOnceAndRetryAfterFailure() {
        checkLazy { SynchronizedLazy(it) }
        checkLazy { UnsafeLazy(it) }
    }

    @Test
    fun helpersGiveTheirValuesAndText() {
        // A SemanticVersion built without arguments matches CURRENT_VERSION under both compareTo
        // and equals.
        assertEquals(0, SemanticVersion().compareTo(SemanticVersion.CURRENT_VERSION))
        assertEquals(SemanticVersion.CURRENT_VERSION, SemanticVersion())
        assertEquals("1.9.0", SemanticVersion.CURRENT_VERSION.toString())
        val cause = IllegalStateException("x")
        // exceptionOrNull gives the cause of a Failure and null for any other value.
        assertSame(cause, Result.exceptionOrNull(Result.Failure(cause)))
        assertNull(Result.exceptionOrNull("value"))
        assertEquals("(1, a)", Pair(1, "a").toString())
        assertEquals("(1, a, null)", Triple(1, "a", null).toString())
    }

    @Test
    fun fileFiltersAcceptPhotosOnly() {
        for (filter in listOf(MediaFileFilter(0), ImageFileFilter())) {
            assertTrue(filter.accept(File("PW_1.jpg")))
            // The extension check ignores case, so a Png file passes.
            assertTrue(filter.accept(File("shared.Png")))
            assertFalse(filter.accept(File("notes.txt")))
            // A name that is only the extension, with no dot before it, is refused.
            assertFalse(filter.accept(File("jpg")))
        }
    }
}
