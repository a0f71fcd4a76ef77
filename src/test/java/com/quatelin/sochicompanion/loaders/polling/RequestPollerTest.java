package com.quatelin.sochicompanion.loaders.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPollerTest {

	@Test
	public void aRequestThatThrowsIsAFailureAndPollingGoesOn() throws InterruptedException {
		final List<RequestResult<String>> results = new CopyOnWriteArrayList<RequestResult<String>>();
		final CountDownLatch twoPolls = new CountDownLatch(2);
		RequestPoller<String> poller = new RequestPoller<String>(new RepeatableRequest<String>() {
			private boolean mFailed;

			@Override
			public RequestResult<String> doRequest() {
				if (!mFailed) {
					mFailed = true;
					throw new IllegalStateException("server down");
				}
				return RequestResult.success("events", 0);
			}
		}, new RequestPoller.Callback<String>() {
			@Override
			public void onPollResult(RequestResult<String> result) {
				// A null result would throw here, as the loaders' callbacks do.
				result.isSuccess();
				results.add(result);
				twoPolls.countDown();
			}
		}, 0, 1);

		poller.startPolling();
		assertTrue(twoPolls.await(5, TimeUnit.SECONDS));
		poller.stopPolling();

		assertFalse(results.get(0).isSuccess());
		assertEquals("events", results.get(1).getResult());
	}
}
