package app.common;

import app.norvator.tv.norvator.model.login.PairHash;
import kotlinx.coroutines.flow.Flow;
import io.reactivex.Maybe;

public interface PairingRepository {
  Maybe<String> getPairCode();

  Maybe<PairHash> requestPairHash(String deviceId, String pairCode, String deviceName);

  /**
   * Argument order is pairCode then deviceId, the reverse of requestPairHash.
   */
  Flow<Integer> getPairingStatus(String pairCode, String deviceId);

  Flow<String> getLoginState();

  Flow<Integer> getSessionCount();

  /** The SAPI base URL: the index answer that {@link #getLoginState()} fetches. */
  default Flow<String> getBaseURL() {
    return getLoginState();
  }

  /** Logs in with the saved serial and secret: {@link #getSessionCount()}. */
  default Flow<Integer> executeLogin() {
    return getSessionCount();
  }

  /** Logs in with a secret and user id: {@link #getPairingStatus(String, String)}. */
  default Flow<Integer> executeLogin(String secret, String id) {
    return getPairingStatus(secret, id);
  }

  /** Pairs this device in place of the device with the given id: {@link #requestPairHash}. */
  default Maybe<PairHash> executeLoginDevice(String deviceId, String secret, String serial) {
    return requestPairHash(deviceId, secret, serial);
  }
}
