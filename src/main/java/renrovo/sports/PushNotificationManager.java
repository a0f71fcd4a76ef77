/*
 * Sends subscription changes to a push server as JSON messages, and checks whether the server
 * accepts TCP connections. Each subscribe or unsubscribe method builds one or two
 * PushNotificationServerMessage objects, fills the $COUNTRY$ and $LANGUAGE$ placeholders with
 * uppercased values, and passes the list to sendMessagesToPushNotificationServer. That method
 * serializes each message with Gson, runs a ContactPushServer task, and blocks on its result, so
 * callers wait on their own thread. isServerReachable blocks the same way on a background socket
 * connect. The settings manager supplies the logger, the server address and the timeout.
 */
package renrovo.sports;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.renrovo.common.ILogger;
import com.google.gson.Gson;

import renrovo.sports.data.PushNotificationServerMessage;
import renrovo.sports.pushnotifications.ContactPushServer;
import renrovo.sports.settings.SettingsManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;

public class PushNotificationManager {

	/**
	 * The logger is taken from the settings manager, so a null mgr throws here.
	 */
	public PushNotificationManager(SettingsManager mgr) {
		mSettingsManager = mgr;
		mLogger = mSettingsManager.getLogger();
	}

	// private

	private SettingsManager mSettingsManager           = null;
    private String lastLanguage                        = "";

    private ILogger mLogger;

	// public

    public boolean sendMessagesToPushNotificationServer(List<PushNotificationServerMessage> operations) {
        // Messages go one at a time in list order. A null response or a non-200 status stops at
        // once and returns false, leaving later messages unsent. An interrupted or failed task
        // also gives false, but the loop goes on. An empty list returns true. Example: for [DEL,
        // ADD], if DEL gets status 500, ADD is never sent and the result is false.
        boolean ret_value = true;
        for (PushNotificationServerMessage operation : operations) {
            Gson gson;
            gson = new Gson();
            String json = gson.toJson(operation);
            try {
                // A new task is created for each message because an AsyncTask instance can be
                // executed only once.
                ContactPushServer cPs = new ContactPushServer(mSettingsManager);
                // get() blocks the calling thread until the task's background work has finished
                // and returns its result.
                HttpResponse response = cPs.execute(json).get();
                if (response == null) {
                    mLogger.warning("PushNotificationManager sendMessagesToPushNotificationServer response NOT OK!");
                    ret_value = false;
                    return ret_value;
                } else {
                    // A response without a status line is counted as success, the same as HTTP
                    // 200.
                    if (response.getStatusLine() == null || response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
                        mLogger.info("PushNotificationManager sendMessagesToPushNotificationServer response OK!");
                    else {
                        mLogger.warning("PushNotificationManager sendMessagesToPushNotificationServer response NOT OK!");
                        ret_value = false;
                        return ret_value;
                    }
                }
            } catch (InterruptedException e) {
                mLogger.error("PushNotificationManager sendMessagesToPushNotificationServer Exception = " + e.toString());
                // A failed send is logged and the remaining messages are still sent. The result is
                // set to false.
                ret_value = false;
                continue;
            } catch (ExecutionException e) {
                mLogger.error("PushNotificationManager sendMessagesToPushNotificationServer Exception = " + e.toString());
                ret_value = false;
                continue;
            }
        }
        return ret_value;
    }

	/**
	 * Returns true only when the background connect succeeds within the configured timeout. An
	 * interruption or a task failure is logged and gives false.
	 */
	public boolean isServerReachable() {
		try {
			return new PushNotificationServerPing().execute().get();
		} catch (InterruptedException e) {
            mLogger.error("PushNotificationManager isServerReachable Exception = " + e.toString());
		} catch (ExecutionException e) {
            mLogger.error("PushNotificationManager isServerReachable Exception = " + e.toString());
		}
		return false;
	}

    @Deprecated
    @SuppressLint("DefaultLocale")
    public boolean unsubscribeFromCountryNotifications(String notificationSubscriptionString, String country) {
        // Only $COUNTRY$ is replaced. Example: "news_$COUNTRY$" with "de" becomes "news_DE".
        PushNotificationServerMessage del = new PushNotificationServerMessage(mSettingsManager, "DEL");
        del.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase())
        }));
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(
                new PushNotificationServerMessage[] {del});
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    @Deprecated
    public boolean unsubscribeFromAllPushNotifications() {
        // This DEL_ALL message is built with no subscription list and no language.
        PushNotificationServerMessage delAll = new PushNotificationServerMessage(mSettingsManager, "DEL_ALL");
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(new PushNotificationServerMessage[] {delAll});
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    public boolean unsubscribeFromAllPushNotifications(String language) {
        // The language is uppercased before it goes into the message, so a null language throws
        // here.
        PushNotificationServerMessage delAll = new PushNotificationServerMessage(mSettingsManager, "DEL_ALL", language.toUpperCase());
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(new PushNotificationServerMessage[] {delAll});
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    @Deprecated
    @SuppressLint("DefaultLocale")
    public boolean subscribeToCountryNotifications(String notificationSubscriptionString, String country) {
        // The same topic is deleted and then added. If the DEL gets a non-OK response, the ADD is
        // never sent.
        PushNotificationServerMessage del = new PushNotificationServerMessage(mSettingsManager, "DEL");
        del.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase())
        }));
        PushNotificationServerMessage add = new PushNotificationServerMessage(mSettingsManager, "ADD");
        add.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase())
        }));
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(new PushNotificationServerMessage[]{del, add});
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    @Deprecated
    public boolean subscribeToNotifications(String notificationSubscriptionString) {
        // No placeholder substitution happens here, so the string is sent exactly as given.
        PushNotificationServerMessage del = new PushNotificationServerMessage(mSettingsManager, "DEL");
        del.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString
        }));
        PushNotificationServerMessage add = new PushNotificationServerMessage(mSettingsManager, "ADD");
        add.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString
        }));
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(new PushNotificationServerMessage[] { del, add });
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    @Deprecated
    public boolean unsubscribeFromNotifications(String notificationSubscriptionString) {
        PushNotificationServerMessage del = new PushNotificationServerMessage(mSettingsManager, "DEL");
        del.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString
        }));
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(new PushNotificationServerMessage[] { del });
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    @SuppressLint("DefaultLocale")
    public boolean subscribeToNotifications(String notificationSubscriptionString, String country, String language) {
        // Both placeholders are filled in, and both messages carry the uppercased language.
        // Example: "$COUNTRY$_$LANGUAGE$" with "at" and "de" becomes "AT_DE".
        PushNotificationServerMessage del = new PushNotificationServerMessage(mSettingsManager, "DEL", language.toUpperCase());
        del.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$",language.toUpperCase())
        }));

        PushNotificationServerMessage add = new PushNotificationServerMessage(mSettingsManager, "ADD", language.toUpperCase());
        add.setSubscriptions(Arrays.asList(new String[] {
            notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$",language.toUpperCase())
        }));


        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(
                new PushNotificationServerMessage[] {del, add});
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

    @SuppressLint("DefaultLocale")
    public boolean unsubscribeFromNotifications(String notificationSubscriptionString, String country, String language) {
        // This value is only logged; the DEL message below recomputes the same string.
        String string = notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", language.toUpperCase());
        mLogger.info("PushNotificationManager unsubscribeFromNotifications string = " + string);
        PushNotificationServerMessage del = new PushNotificationServerMessage(mSettingsManager, "DEL", language.toUpperCase());
        del.setSubscriptions(Arrays.asList(new String[] {
                notificationSubscriptionString.replace("$COUNTRY$", country.toUpperCase()).replace("$LANGUAGE$", language.toUpperCase())
        }));
        List<PushNotificationServerMessage> generalSubscribeList = Arrays.asList(new PushNotificationServerMessage[] {del});
        return sendMessagesToPushNotificationServer(generalSubscribeList);
    }

	/**
	 * Opens a plain TCP connection to port 80 of the configured push server address, using the
	 * configured timeout. Success means only that connect returned; no HTTP request is sent. The
	 * socket is closed in every case, and errors from close are ignored. Any other exception, such
	 * as one from reading the settings, is swallowed and yields false.
	 */
	private class PushNotificationServerPing extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean b = false;
			try {
				SocketAddress sockaddr = new InetSocketAddress(mSettingsManager.getSettings().getPushNotificationSettings().getPushServerIP(), 80);
				Socket sock = new Socket();
				
				try
				{
					sock.connect(sockaddr, mSettingsManager.getSettings().getPushNotificationSettings().getPushServerTimeoutInMilliseconds());   
					mLogger.info("PushNotificationManager PushNotificationServerPing OK");
					b = true;
				}
				catch (IOException e)
				{
					mLogger.error("PushNotificationManager PushNotificationServerPing Push notification server is unreachable");
				}
				finally
				{
					try {
						sock.close();
					} catch (IOException e) {
					}
				}
			}
			catch(Exception e) {
			}
			return b;
		}
		
		/**
		 * Only defers to the superclass; callers receive the result through get() in
		 * isServerReachable.
		 */
		@Override
		protected void onPostExecute(Boolean aVoid) {
			super.onPostExecute(aVoid);
		}
	}
}
