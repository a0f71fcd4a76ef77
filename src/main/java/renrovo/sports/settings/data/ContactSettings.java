/*
 * Holds the contact-us email address, subject and message text as public fields mirrored by
 * getters and setters. Each starts as an empty string, so readers get "" rather than null until a
 * value is set.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.ContactSettings")
public class ContactSettings {

    public String ContactUsEmailAddress;
    public String ContactUsSubjectText;
    public String ContactUsMessageText;

    /**
     * Setters take any value, including null, so the non-null defaults hold only until a caller
     * passes null.
     */
    public ContactSettings() {

        this.ContactUsEmailAddress = "";
        this.ContactUsSubjectText = "";
        this.ContactUsMessageText = "";

    }

    public String getContactUsEmailAddress() {
        return ContactUsEmailAddress;
    }

    public void setContactUsEmailAddress(String contactUsEmailAddress) {
        ContactUsEmailAddress = contactUsEmailAddress;
    }

    public String getContactUsSubjectText() {
        return ContactUsSubjectText;
    }

    public void setContactUsSubjectText(String contactUsSubjectText) {
        ContactUsSubjectText = contactUsSubjectText;
    }

    public String getContactUsMessageText() {
        return ContactUsMessageText;
    }

    public void setContactUsMessageText(String contactUsMessageText) {
        ContactUsMessageText = contactUsMessageText;
    }
}
