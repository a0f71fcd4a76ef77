package com.quatelin.sochicompanion.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Help us find a parent fragment or activity that implements an interface.
 */
public class ParentImplementationFinder {
    /**
     * Find a fragment's parent fragment or activity that implements the given interface. Return
     * null otherwise.
     */
    public static <T> T findImplementingParentFragmentOrActivity(@Nonnull Class<T> clazz,
            @Nonnull Fragment fragment) {
        // Passing null makes a miss return null instead of throwing.
        return findImplementingParentFragmentOrActivity(clazz, fragment, null);
    }

    /**
     * Find a fragment's parent fragment or activity that implements the given interface. Throw
     * an ISE otherwise if a failure message is given, else return null.
     */
    public static <T> T findImplementingParentFragmentOrActivity(@Nonnull Class<T> clazz,
            @Nonnull Fragment fragment, @Nullable String failureExceptionMessage) {
        // The parent fragment is searched with no message, so a miss there never throws; only the
        // activity lookup can throw. A parent fragment that implements T wins over an activity
        // that also implements it.
        T result = findImplementingParentFragment(clazz, fragment, null);
        if (result == null) {
            result = findImplementingActivity(clazz, fragment, failureExceptionMessage);
        }
        return result;
    }

    /**
     * Find a fragment's parent fragment that implements the given interface. Return
     * null otherwise.
     */
    @Nullable
    public static <T> T findImplementingParentFragment(@Nonnull Class<T> clazz,
            @Nonnull Fragment fragment) {
        return findImplementingParentFragment(clazz, fragment, null);
    }

    /**
     * Find a fragment's parent fragment that implements the given interface. Throw
     * an ISE otherwise if a failure message is given, else return null.
     */
    public static <T> T findImplementingParentFragment(@Nonnull Class<T> clazz,
            @Nonnull Fragment fragment,
            @Nullable String failureExceptionMessage) {
        T result = null;
        Fragment parentFragment = fragment.getParentFragment();
        // Only the direct parent is checked, not fragments further up the chain.
        if (parentFragment != null && clazz.isInstance(parentFragment)) {
            result = clazz.cast(parentFragment);
        }

        if (result == null && failureExceptionMessage != null) {
            throw new IllegalStateException(failureExceptionMessage);
        }
        return result;
    }

    /**
     * Throws IllegalStateException when a message is given and the activity does not implement the
     * type. A detached fragment has a null activity, which isInstance rejects.
     */
    public static <T> T findImplementingActivity(Class<T> clazz, Fragment fragment,
            String failureExceptionMessage) {
        T result = null;
        FragmentActivity activity = fragment.getActivity();
        if (clazz.isInstance(activity)) {
            result = clazz.cast(activity);
        }

        if (result == null && failureExceptionMessage != null) {
            throw new IllegalStateException(failureExceptionMessage);
        }
        return result;
    }
}
