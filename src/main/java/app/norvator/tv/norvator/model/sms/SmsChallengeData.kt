package app.norvator.tv.norvator.model.sms

/** The answer to an SMS challenge: the (encrypted) number it went to and the code received. */
data class SmsChallengeData(val msisdn: String?, val smsCode: String?)
