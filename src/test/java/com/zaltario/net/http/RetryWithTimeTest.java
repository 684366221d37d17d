/*
 * Checks RetryWithTime's retry count, spacing and early exits on a virtual clock. The computation
 * scheduler is swapped for a TestScheduler, so time passes only when advanceTimeBy is called and
 * the retry waits are checked to the millisecond. call() builds an Observable that counts every
 * attempt and fails a set number of times before answering. Each test subscribes with retryWhen
 * and checks the attempt count and the final value or error.
 */
package com.zaltario.net.http;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RetryWithTime on calls that fail: three retries three seconds apart, then the error; no retry
 * for a missing host or a 404.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryWithTimeTest {

    private final TestScheduler time = new TestScheduler();

    @Before
    public void setUp() {
        // Every request for the computation scheduler now gets the test clock; the tests rely on
        // RetryWithTime's delays running on that scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<io.reactivex.Scheduler, io.reactivex.Scheduler>() {
            @Override
            public io.reactivex.Scheduler apply(io.reactivex.Scheduler s) {
                return time;
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so later tests are not left on the virtual clock.
        RxJavaPlugins.reset();
    }

    /** A call that fails with the given error for its first failures attempts, then answers "ok". */
    private static Observable<String> call(final AtomicInteger attempts, final int failures, final Exception error) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // fromCallable re-runs this on every resubscription, so the counter spans all
                // retries.
                if (attempts.incrementAndGet() <= failures) {
                    throw error;
                }
                return "ok";
            }
        });
    }

    @Test
    public void retriesThreeTimesThreeSecondsApartThenGivesUp() {
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<String> ok = call(attempts, 2, new IOException("reset")).retryWhen(new RetryWithTime()).test();
        // The first attempt runs at once, on subscribe.
        assertEquals(1, attempts.get());
        time.advanceTimeBy(2999, TimeUnit.MILLISECONDS);
        assertEquals(1, attempts.get());
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        // The retry fires at exactly 3000 ms, not at 2999.
        assertEquals(2, attempts.get());
        time.advanceTimeBy(3, TimeUnit.SECONDS);
        // With 2 failures, the third attempt, at 6 s, answers "ok".
        ok.assertValue("ok").assertComplete();

        AtomicInteger always = new AtomicInteger();
        IOException down = new IOException("down");
        TestObserver<String> failed = call(always, 100, down).retryWhen(new RetryWithTime()).test();
        time.advanceTimeBy(30, TimeUnit.SECONDS);
        // 1 attempt plus 3 retries makes 4; after that the original exception is passed on
        // unchanged.
        assertEquals(4, always.get());
        failed.assertError(down);
    }

    @Test
    public void missingHostAndNotFoundEndAtOnce() {
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<String> host = call(attempts, 100, new UnknownHostException("nohost"))
                .retryWhen(new RetryWithTime()).test();
        // No time is advanced, so the error comes after a single attempt, replaced by the message
        // shown.
        host.assertErrorMessage("连接超时,请检查网络连接");
        TestObserver<String> notFound = call(attempts, 100, new IOException("HTTP 404 Not Found"))
                .retryWhen(new RetryWithTime()).test();
        notFound.assertErrorMessage("连接超时");
        // The counter is shared, so 2 means each call ran exactly once.
        assertEquals(2, attempts.get());
    }
}
