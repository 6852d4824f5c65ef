/*
 * Checks the launch path: with no signed-in user the tab screen finishes at once and starts login,
 * and after a guest sign-in the tab screen opens and stays open.
 */
package com.spark.word;

import android.app.Activity;

import com.spark.word.controller.LoginActivity_;
import com.spark.word.controller.SparkActivity_;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void withoutUserTheLauncherOpensLoginAndAfterGuestSignInTheTabs() throws Exception {
        SparkActivity_ spark = open(SparkActivity_.class, null);
        assertTrue(spark.isFinishing());
        Activity next = openNext();
        assertEquals(LoginActivity_.class, next.getClass());

        // signIn idles until a user is stored, so openNext then returns the screen login started.
        signIn("device-start");
        Activity main = openNext();
        assertEquals(SparkActivity_.class, main.getClass());
        assertTrue(!main.isFinishing());
    }
}
