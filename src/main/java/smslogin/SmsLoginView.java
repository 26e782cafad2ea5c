/*
 * Screen hooks for SMS login, plus a flag deciding whether the presenter fetches the number.
 */
package smslogin;

public interface SmsLoginView {
    void showPhoneNumber(String phoneNumber);
    void showChallengeId(String challengeId);
    boolean shouldFetchMsisdn();
}
