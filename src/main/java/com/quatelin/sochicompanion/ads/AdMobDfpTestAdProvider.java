/*
 * Works like the parent provider, but each ad request also registers the current device as a test
 * device, so the SDK serves test ads to it. createAdRequest is the only overridden hook. The
 * device id comes from the Android ID setting, hashed with MD5 and then upper-cased.
 */
package com.quatelin.sochicompanion.ads;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.google.ads.AdRequest;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.util.Ln;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.annotation.Nonnull;

public class AdMobDfpTestAdProvider extends AdMobDfpAdProvider {

    public AdMobDfpTestAdProvider(@Nonnull final DeviceType deviceType) {
        super(deviceType);
    }

    @Override
    protected AdRequest createAdRequest(@Nonnull final View adView, Map<String, String> extras) {
        final AdRequest adRequest = super.createAdRequest(adView, extras);

        adRequest.addTestDevice(getTestAdDeviceId(adView.getContext()));

        return adRequest;
    }

    private String getTestAdDeviceId(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The upper-case hex of the hash is the form passed to addTestDevice here.
        return md5(androidId).toUpperCase();
    }

    private String md5(String s)
    {
        // Falls back to AdRequest.TEST_EMULATOR when MD5 is unavailable, so a value is still
        // returned.
        String digest = AdRequest.TEST_EMULATOR;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] messageDigest2 = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest2 : messageDigest2) {
                // Masking with 0xFF maps a negative byte into 0 to 255, and the loop left-pads to
                // two digits, e.g. byte 0x0A gives "a" then "0a", so 16 digest bytes yield 32 hex
                // characters.
                String h = Integer.toHexString(0xFF & aMessageDigest2);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            digest = hexString.toString();

        } catch(NoSuchAlgorithmException e) {
            Ln.e(e, "Can't find MD5 so can't generate device ID for test ads!");
        }
        return digest;
    }
}
