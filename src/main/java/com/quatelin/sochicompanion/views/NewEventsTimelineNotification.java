/*
 * Shows and hides a banner announcing new timeline events. update takes the new-event count from a
 * Timeline, rebuilds the banner text and shows the banner if the count is above zero. As the
 * list's scroll listener, onScroll compares the first visible row and its top against the previous
 * call: scrolling down hides the banner, and scrolling up shows it again while events remain. The
 * shared shouldShow flag feeds updateNotificationVisibility, which animates only on a real change.
 * Clicks on the banner go to the listener set through setOnClickListener.
 */
package com.quatelin.sochicompanion.views;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quatelin.sochicompanion.models.Timeline;
import com.quatelin.sochicompanion.text.CustomTypefaceSpan;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewEventsTimelineNotification implements AbsListView.OnScrollListener, View.OnClickListener{

	/**
	 * Used as the default and as the replacement for null, so onClick never needs a null check.
	 */
	private static final View.OnClickListener NO_OP_CLICK_LISTENER = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {}
	};
	
	private final View notificationView;
	private final TextView notificationTextView;
	private final String newEventsString;
	private String newEventsSingularString;
	private final Typeface regularFont;
	private final Typeface boldFont;

	/**
	 * The count last passed to update. It starts at zero, so an update that reports zero changes
	 * nothing.
	 */
	private int newEventsAvailable;
	private View childAtTop;
	private int firstVisibleItemTop;
	/**
	 * Both start at zero, so the first onScroll compares against row 0 at offset 0.
	 */
	private int prevFirstVisibleItem;
	private int prevFirstVisibleItemTop;
	
	@Nullable private Animation showAnimation;
	@Nullable private Animation hideAnimation;
	@Nonnull private View.OnClickListener onClickListener = NO_OP_CLICK_LISTENER;
	
	private boolean shouldShow = false;

	public NewEventsTimelineNotification(@Nonnull View notificationView, @Nonnull TextView notificationTextView,
			@Nonnull String newEventsString, @Nonnull String newEventsSingularString, @Nonnull Typeface regularFont, @Nonnull Typeface boldFont) {
		this.notificationView = notificationView;
		this.notificationTextView = notificationTextView;
		this.newEventsString = newEventsString;
		this.newEventsSingularString = newEventsSingularString;
		this.regularFont = regularFont;
		this.boldFont = boldFont;
		// The banner starts hidden and sends its clicks to this object, which forwards them.
		this.notificationView.setVisibility(View.GONE);
		this.notificationView.setOnClickListener(this);
		this.notificationTextView.setTypeface(regularFont);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		childAtTop = view.getChildAt(0);
		// An empty list counts as top 0.
		firstVisibleItemTop = childAtTop != null ? childAtTop.getTop() : 0;
		
		// The direction must be computed before the previous values are overwritten below.
		ScrollDirection scrollDirection = calculateScrollDirection(firstVisibleItem, prevFirstVisibleItem, firstVisibleItemTop, prevFirstVisibleItemTop);
		
		prevFirstVisibleItem = firstVisibleItem;
		prevFirstVisibleItemTop = firstVisibleItemTop;
		
		// NONE leaves shouldShow as it was.
		if (scrollDirection == ScrollDirection.DOWN) {
			shouldShow = false;
		} else if (scrollDirection == ScrollDirection.UP && newEventsAvailable > 0) {
			shouldShow = true;
		}
		updateNotificationVisibility();
	}
	
	public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener != null ? onClickListener : NO_OP_CLICK_LISTENER;
	}
	
	/**
	 * Acting only when the current visibility disagrees with shouldShow keeps repeated scroll
	 * events from restarting the animations.
	 */
	private void updateNotificationVisibility() {
		if (notificationView.getVisibility() == View.VISIBLE) {
			if (!shouldShow) {
				hideNotification();
			}
		} else {
			if (shouldShow) {
				showNotification();
			}
		}
	}
	
	private void updateNotificationText() {
		// 1. Build new HTML text
		final Spanned newEventsHtmlText = Html.fromHtml(String.format(newEventsAvailable == 1 ? newEventsSingularString : newEventsString, newEventsAvailable));
		// 2. Replace its bold style with the bold typeface
		final CharSequence newEventsFixedText = CustomTypefaceSpan.replaceStyleWithTypeface(newEventsHtmlText, Typeface.BOLD, boldFont);
		// 3. Set fixed text
		notificationTextView.setText(newEventsFixedText);
	
		// A visible text view is asked to lay out again so it can resize for the new text length.
		if (notificationTextView.getVisibility() == View.VISIBLE) {
			notificationTextView.requestLayout();
		}
	}

	private void showNotification() {
		if (showAnimation != null) {
			notificationView.startAnimation(showAnimation);
		}
		notificationView.setVisibility(View.VISIBLE);
	}

	private void hideNotification() {
		if (hideAnimation != null) {
			notificationView.startAnimation(hideAnimation);
		}
		notificationView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == notificationView) {
			onClickListener.onClick(v);
		}
	}

	public void update(Timeline timelineEvents) {
		// Only a change in the count resets shouldShow. Calling update with the same count leaves
		// a banner hidden by scrolling down hidden.
		if (timelineEvents.getNoOfNewEventsAvailable() != newEventsAvailable) {
			shouldShow = timelineEvents.getNoOfNewEventsAvailable() > 0;
			newEventsAvailable = timelineEvents.getNoOfNewEventsAvailable();
			updateNotificationText();
			updateNotificationVisibility();
		}
	}

	public void setAnimations(Animation showAnim, Animation hideAnim) {
		this.showAnimation = showAnim;
		this.hideAnimation = hideAnim;
	}

	/**
	 * The same row with its top moving from -10 to -40 gives DOWN. Row 5 changing to row 3 gives
	 * UP.
	 */
	private static ScrollDirection calculateScrollDirection(int currFirstVisibleItem, int prevFirstVisibleItem,
			int currFirstVisibleItemTop, int prevFirstVisibleItemTop) {
		ScrollDirection scrollDirection;
		if (currFirstVisibleItem == prevFirstVisibleItem) {
			scrollDirection = currFirstVisibleItemTop == prevFirstVisibleItemTop ? ScrollDirection.NONE
					: (currFirstVisibleItemTop < prevFirstVisibleItemTop) ? ScrollDirection.DOWN : ScrollDirection.UP;
		} else {
			scrollDirection = (currFirstVisibleItem > prevFirstVisibleItem) ? ScrollDirection.DOWN : ScrollDirection.UP;
		}
		return scrollDirection;
	}

	private static enum ScrollDirection {
		UP, DOWN, NONE
	}
	
}
