/*
 * Actions the SMS login screen asks of its presenter, including teardown.
 */
package smslogin;

public interface SmsLoginContract {
    void requestMsisdn();
    void submitPhoneNumber(String number);
    void submitChallenge(String hashId, String code);
    void onDestroy();
}
