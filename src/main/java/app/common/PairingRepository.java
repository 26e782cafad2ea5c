package app.common;

import app.norvator.tv.norvator.model.login.PairHash;
import kotlinx.coroutines.flow.h_2;
import oc.k_2;

public interface PairingRepository {
  k_2<String> getPairCode();

  k_2<PairHash> requestPairHash(String deviceId, String pairCode, String deviceName);

  /**
   * Argument order is pairCode then deviceId, the reverse of requestPairHash.
   */
  h_2<Integer> getPairingStatus(String pairCode, String deviceId);

  h_2<String> getLoginState();

  h_2<Integer> getSessionCount();
}
