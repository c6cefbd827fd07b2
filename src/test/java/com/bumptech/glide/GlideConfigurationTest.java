/*
 * A Robolectric test that Glide, set up for the test application, uses ARGB_8888 as its decode
 * format.
 */
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * In Glide's package to read the decode format it was built with (package-private).
 */
@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @After
    public void forgetGlide() {
        // tearDown drops the Glide singleton so the next test builds a fresh one.
        Glide.tearDown();
    }

    @Test
    public void glideReadsTheAppModuleFromTheManifest() {
        assertEquals(DecodeFormat.PREFER_ARGB_8888, Glide.get(RuntimeEnvironment.getApplication()).getDecodeFormat());
    }
}
