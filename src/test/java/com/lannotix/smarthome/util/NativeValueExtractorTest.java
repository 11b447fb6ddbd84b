/*
 * Checks how native result strings of the form TAG::value are turned into Java values, and how
 * RET_ERR codes become exceptions. The first test gives each typed extractor one string and also
 * tries a mismatched tag. The second test drives the boolean extractor and the int overload
 * through error codes, with expect asserting the exact exception class.
 */
package com.lannotix.smarthome.util;

import com.lannotix.smarthome.exception.IchInvalidPasswdException;
import com.lannotix.smarthome.exception.IchStreamNotRunningException;
import com.lannotix.smarthome.exception.IchTutkCannotFindDeviceException;
import com.lannotix.smarthome.exception.IchUnknownException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NativeValueExtractorTest {

    @Test
    public void valuesAreTakenAfterTheFirstSeparatorOfTheirTag() throws Exception {
        assertEquals(42, NativeValueExtractor.extractNativeIntValue("RET_INT::42"));
        assertEquals(7L, NativeValueExtractor.extractNativeLongValue("RET_LONG::7"));
        assertEquals(1.5, NativeValueExtractor.extractNativeDoubleValue("RET_DOUBLE::1.5"), 0);
        assertTrue(NativeValueExtractor.extractNativeBoolValue("RET_BOOL::true"));
        assertFalse(NativeValueExtractor.extractNativeBoolValue("RET_BOOL::false"));
        // Only the first :: after the tag separates it from the value, so RET_STRING::a::b yields
        // a::b, not b.
        assertEquals("a::b", NativeValueExtractor.extractNativeStringValue("RET_STRING::a::b"));
        assertEquals("", NativeValueExtractor.extractNativeStringValue("RET_STRING::"));
        // A null result yields null instead of an exception.
        assertNull(NativeValueExtractor.extractNativeStringValue(null));
        try {
            // Reading an int from a RET_STRING result must throw IllegalArgumentException;
            // reaching fail() means the tag was not checked.
            NativeValueExtractor.extractNativeIntValue("RET_STRING::42");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void errorCodesThrowTheirExceptions() throws Exception {
        expect(IchTutkCannotFindDeviceException.class, "RET_ERR::-101");
        expect(IchInvalidPasswdException.class, "RET_ERR::-90");
        // a code without an exception class of its own
        expect(IchUnknownException.class, "RET_ERR::-19");
        // The int overload treats 0 as success and returns true, while a negative code such as -18
        // throws instead.
        assertTrue(NativeValueExtractor.extractNativeValue(0));
        try {
            NativeValueExtractor.extractNativeValue(-18);
            fail();
        } catch (IchStreamNotRunningException expected) {
        }
    }

    /**
     * Classes are compared with equals, so a subclass of the expected type also fails. fail()
     * throws AssertionError, an Error that catch (Exception) does not catch, so a call that
     * returns normally fails the test.
     */
    private static void expect(Class<? extends Exception> type, String result) {
        try {
            NativeValueExtractor.extractNativeBoolValue(result);
            fail(result);
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }
}
