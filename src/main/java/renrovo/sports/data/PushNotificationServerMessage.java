/*
 * Builds a message for the push notification server. Customer, language, target type and app
 * version come from the settings held by a SettingsManager, and the device target comes from its
 * shared preferences. Callers pick a constructor to also set the operation, and can optionally
 * replace the language. The Subscriptions list and Parameters map start empty and are handed out
 * by reference through their getters, so callers fill them in place before the message is used.
 */
package renrovo.sports.data;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotificationServerMessage {

    /**
     * Stays empty when the single-argument constructor is used; the other two constructors replace
     * it.
     */
    private String Operation = "";
    private String Customer;
    private String Language;
    private String Target;
    private int TargetType;
    private String AppVersion;
    private List<String> Subscriptions;
    private Map<String, String> Parameters;

    @Override
    public String toString() {
        return "PushNotificationServerMessage(Operation=" + getOperation() + ", Customer=" + getCustomer() + ", Language=" + getLanguage() + ", Target=" + getTarget() + ", TargetType=" + getTargetType() + ", AppVersion=" + getAppVersion() + ", Subscriptions=" + getSubscriptions() + ", Parameters=" + getParameters() + ")";
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String Operation) {
        this.Operation = Operation;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String Customer) {
        this.Customer = Customer;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String Language) {
        this.Language = Language;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String Target) {
        this.Target = Target;
    }

    public int getTargetType() {
        return TargetType;
    }

    public void setTargetType(int TargetType) {
        this.TargetType = TargetType;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String AppVersion) {
        this.AppVersion = AppVersion;
    }

    public List<String> getSubscriptions() {
        return Subscriptions;
    }

    public void setSubscriptions(List<String> Subscriptions) {
        this.Subscriptions = Subscriptions;
    }

    public Map<String, String> getParameters() {
        return Parameters;
    }

    public void setParameters(Map<String, String> Parameters) {
        this.Parameters = Parameters;
    }

    public PushNotificationServerMessage(SettingsManager mgr) {

        this.Customer = mgr.getSettings().getPushNotificationSettings().getPushServerCustomer();
        this.Language = mgr.getSettings().getPushNotificationSettings().getPushServerLanguage();
        // null is the default passed for a missing "registration_id" key, so Target is null until
        // a value has been saved under that key.
        this.Target = mgr.getSharedPreferences().getString("registration_id",null);
        this.TargetType = mgr.getSettings().getPushNotificationSettings().getPushServerTargetType();
        this.AppVersion = mgr.getSettings().getAppVersion();
        // Each message gets fresh, mutable containers, so getSubscriptions().add(...) and
        // getParameters().put(...) work without a setter call.
        this.Subscriptions = new ArrayList<String>();
        this.Parameters = new HashMap<String, String>();
    }

    public PushNotificationServerMessage(SettingsManager mgr, String operation) {
        // Runs the settings-based constructor first, so only Operation differs from it.
        this(mgr);
        this.Operation = operation;
    }

    public PushNotificationServerMessage(SettingsManager mgr, String operation, String language) {
        this(mgr);
        this.Operation = operation;
        // Overrides the language read from the push settings; passing null leaves Language null.
        this.Language = language;
    }
}
