/*
 * Base for content models that listen to a stream of ExtendedTDMFMessage objects and re-announce
 * each event to their own observers. The constructor subscribes at once. Each message goes first
 * to the overridable subscriptionOnNext hook and then triggers a payload-free signal on the
 * model's Subject; errors and completion pass through the same hook-then-forward order. Subclasses
 * override the content and grouping getters, which return null or false here, and read the
 * per-model content filter. dispose ends the subscription and drops the observable and content
 * references, acting only once.
 */
package renrovo.sports.models.generic;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.Subject;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.utils.PedanticLogger;

public class BaseModel implements ILoggable, INotifyPropertyChanged {
    private IObservable<ExtendedTDMFMessage> mTdmfObservable;
    protected ILogger mLogger = NullLogger.instance;
    protected String mSectionName;
    /**
     * Handle from subscribing to mTdmfObservable; null after dispose or when no observable was
     * given.
     */
    private IDisposable mSubscription;
    private boolean mDisposed;
    /**
     * Carries change signals only: each event is sent with a null Void value.
     */
    private Subject<Void> mSubject;
    /**
     * This model's own filter: setting it on one model leaves the others unfiltered.
     */
    private String mContentFilter = "";

    private Object mContentItems;

    /**
     * Order matters: mSubject must exist before performSubscription, because an event delivered
     * during subscribe is forwarded to it. Subclass overrides of the hooks may also run before the
     * subclass constructor body has finished. logger replaces the NullLogger default and is used
     * without a null check.
     */
    public BaseModel(IObservable<ExtendedTDMFMessage> observable, String section_name, ILogger logger) {
        mTdmfObservable = observable;
        mSectionName = section_name;
        mSubject = new Subject<Void>();
        mLogger = logger;
        mSubscription = performSubscription();
    }

    /*
     * subscriptionOnNext: called upon observable onNext method inside the model subscription, before the model observable signals new content.
     * can be overridden to apply filters/surgery on newly incoming messages.
     */
    public void subscriptionOnNext(ExtendedTDMFMessage obj) {
        mLogger.info("BaseModel mTdmfObservable subscriptionOnNext obj = " + obj);
    }

    /**
     * getMessage() may return null, in which case "null" is logged.
     */
    public void subscriptionOnError(Exception exc) {
        mLogger.warning("BaseModel mTdmfObservable subscriptionOnError exc = " + exc.getMessage());
    }

    public void subscriptionOnCompleted() {}

    @Override
    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public boolean isContentAvailable() {
        // True whenever mContentItems is non-null; dispose sets it back to null, so a disposed
        // model reports no content.
        return ((mContentItems != null) ? true : false);
    }

    /**
     * The base version returns false whatever the arguments; subclasses supply the tag test.
     */
    public boolean isContentAvailable(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        // to be override in final implementations
        return false;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public Object getContent() {
        return mContentItems;
    }

    public String getTitleFromContent() {
        // to be override in final implementations
        return null;
    }

    public Object getGroupedContent() {
        // to be override in final implementations
        return null;
    }

    public Object getInlineGroupedContent() {
        // to be override in final implementations
        return null;
    }

    public void setContentFilter(String filter) {
        // A null filter is stored as "", so getContentFilter never returns null.
        if (filter != null) {
            mContentFilter = filter;
        } else {
            mContentFilter = "";
        }
        mLogger.info("BaseModel setContentFilter = " + mContentFilter);
    }

    public String getContentFilter() {
        return mContentFilter;
    }

    /**
     * Returns the same value as getContentFilter, exposed to subclasses.
     */
    protected String getStaticContentFilter() {
        return mContentFilter;
    }

    public Object getGroupedContent(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        // to be override in final implementations
        return null;
    }

    public Object getInlineGroupedContent(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        // to be override in final implementations
        return null;
    }

    public Object getContent(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        // to be override in final implementations
        return null;
    }

    @Override
    public void dispose() {
        // mDisposed makes repeated calls a no-op. The Subject is left as is, so existing observers
        // of getObservable receive no completion from here.
        if (!mDisposed) {
            mDisposed = true;

            if (mSubscription != null) {
                mSubscription.dispose();
                mSubscription = null;
            }

            // Dropping these references lets the observable and the content be collected while the
            // model object itself is still referenced.
            mTdmfObservable = null;
            mContentItems = null;
        }
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        // Returns null, so callers must check the result before subscribing.
        return null;
    }

    public IObservable<Void> getObservable() {
        return mSubject;
    }

    /**
     * Disposes any existing subscription first, so calling it again never leaves two live ones.
     * With a null observable, mSubscription ends up null and null is returned. The returned handle
     * equals mSubscription, which the constructor then assigns again.
     */
    private IDisposable performSubscription() {
        IDisposable subscription = null;

        if (mSubscription != null) {
            mSubscription.dispose();
            mSubscription = null;
        }

        if (mTdmfObservable != null) {
            mSubscription = mTdmfObservable.subscribe(new IObserver<ExtendedTDMFMessage>() {

                @Override
                public void onNext(ExtendedTDMFMessage obj) {
                    PedanticLogger.d("BaseModel", "BaseModel onNext = " + PedanticLogger.getUsedMemory());

                    // Hook before signal: observers reacting to the signal see any state the
                    // subclass updated in subscriptionOnNext.
                    subscriptionOnNext(obj);
                    mSubject.onNext(null);
                }

                @Override
                public void onError(Exception exc) {
                    PedanticLogger.w("BaseModel", "BaseModel onError = " + PedanticLogger.getUsedMemory());

                    subscriptionOnError(exc);
                    // The error is also passed on to the model's observers after the hook has run.
                    mSubject.onError(exc);
                }

                @Override
                public void onCompleted() {
                    PedanticLogger.i("BaseModel", "BaseModel onCompleted = " + PedanticLogger.getUsedMemory());

                    subscriptionOnCompleted();
                    mSubject.onCompleted();
                }
            });
            subscription = mSubscription;
        }

        return subscription;
    }
}
