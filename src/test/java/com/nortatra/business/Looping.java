/*
 * Each round advances the paused main looper 10 ms and sleeps 10 ms of real time so background
 * threads can post their results, rechecking the condition before each round.
 */
package com.nortatra.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background calls answer, until a condition holds. */
public final class Looping {

    private Looping() {
    }

    public static void until(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // After about 10 seconds the label names what never happened.
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
