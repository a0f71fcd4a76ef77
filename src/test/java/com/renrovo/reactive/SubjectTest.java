/*
 * Checks how a subject delivers values. Each subscriber gets values until its subscription is
 * disposed, and a disposed subject delivers nothing more, even to a new subscriber. With observeOn
 * the UI thread scheduler, values sent inline or from a worker thread are only queued. They reach
 * the observer on the main looper when it is idled, and a subscription disposed before that gets
 * none of them.
 */
package com.renrovo.reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrovo.interactive.UiThreadScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubjectTest {

	private static Action<String> addTo(final List<String> list) {
		return new Action<String>() {
			@Override
			public void invoke(String obj) {
				list.add(obj);
			}
		};
	}

	@Test
	public void deliversToEachObserverUntilItsSubscriptionOrTheSubjectIsDisposed() {
		Subject<String> subject = new Subject<String>();
		List<String> first = new ArrayList<String>();
		List<String> second = new ArrayList<String>();
		IDisposable firstSubscription = subject.subscribe(Observers.fromAction(addTo(first)));
		subject.subscribe(Observers.fromAction(addTo(second)));

		subject.onNext("a");
		// From here on only the second observer gets values, so it receives b and the first does
		// not.
		firstSubscription.dispose();
		subject.onNext("b");
		subject.dispose();
		// Neither c nor d is delivered: the subject is disposed, and a subscription made after
		// disposal also gets nothing.
		subject.onNext("c");
		subject.subscribe(Observers.fromAction(addTo(second)));
		subject.onNext("d");

		assertEquals(List.of("a"), first);
		assertEquals(List.of("a", "b"), second);
	}

	@Test
	public void observeOnUiThreadSchedulerPostsToTheMainLooperUntilDisposed() throws Exception {
		final Subject<String> subject = new Subject<String>();
		final List<String> received = new ArrayList<String>();
		final List<Looper> loopers = new ArrayList<Looper>();
		Observables.from(subject).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<String>() {
			@Override
			public void invoke(String obj) {
				received.add(obj);
				loopers.add(Looper.myLooper());
			}
		}));

		List<String> disposedEarly = new ArrayList<String>();
		IDisposable early = Observables.from(subject).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(addTo(disposedEarly)));

		subject.onNext("inline");
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				subject.onNext("worker");
			}
		});
		worker.start();
		worker.join();
		// Nothing has arrived yet, not even the value sent on the test's own thread, because
		// delivery is posted to the main looper rather than run inline.
		assertTrue(received.isEmpty());
		// Disposed while its two values are still queued, so this subscriber must receive neither.
		early.dispose();

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("inline", "worker"), received);
		assertEquals(List.of(Looper.getMainLooper(), Looper.getMainLooper()), loopers);
		assertTrue(disposedEarly.isEmpty());
	}
}
