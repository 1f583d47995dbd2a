/*
 * Stand-in for libquarador, the native key library behind com.quarador.android.LNative.
 * It is not the original library: it holds keys of its own, made once for this stand-in
 * (a 16-character key string for DES/3DES/AES/RC4/SM4, and a 1024-bit RSA pair that
 * LEncryptHelper reads as Base64 of X.509 SubjectPublicKeyInfo and PKCS#8 DER).
 * Build: stubs/libquarador/build.sh <output dir>
 */
#include <jni.h>

static const char KEY[] = "TvEl/fhhcUZ+M16f";

static const char PUB_KEY[] =
	"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmZXR+rhDfe/BUWGoiBhuoJPs8"
	"0xPM7fL2D9KlXFr25S0/bNUWhCMQ1N4+TIxkgt1+I2Lk2R1nh6ui07PKB0aIvORk"
	"i9sJfQt40TCwggPiU801oJoXAk7ht8w0a76DfGBuBkYELYK2D9sMOHl5TCJDS1Ea"
	"YdmuTDztCc2086CI7QIDAQAB";

static const char PRI_KEY[] =
	"MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAKZldH6uEN978FRY"
	"aiIGG6gk+zzTE8zt8vYP0qVcWvblLT9s1RaEIxDU3j5MjGSC3X4jYuTZHWeHq6LT"
	"s8oHRoi85GSL2wl9C3jRMLCCA+JTzTWgmhcCTuG3zDRrvoN8YG4GRgQtgrYP2ww4"
	"eXlMIkNLURph2a5MPO0JzbTzoIjtAgMBAAECgYBL2qxEo61lc+aXTMb1Q7uP52vw"
	"yniYT1EXAxeP8o41RzxdUYvCe/JQVfoKhHLrzwyR2CfZE3DoJV0FGWU4kCCCsL+M"
	"+ApkPImGP6p+Z0cSQgXAvID3v0d5uHPA8tnTwXP4RkF5J184pyc1mHKEPD0YATNA"
	"8Pn25o27XWheoczPMQJBANplKwpnNjo8PM2zSmpNj9UinWjwv7fG7a1ySskml8p+"
	"AfD/wNQUVmNGck5wqWgc1ULlyxN1RftG6EmDWCHO1WsCQQDDDC7Zgqn4AaELz/MV"
	"tiwHY6fuKUmUOp7MkzVcTk9WpZG7dX/E2IXwYKsN/OmtGeyXP91xU+wZZVPL8j2/"
	"c9kHAkEAoiheFeJe1EynxQAr79RZSKLkB+hCId2V2qQzPTnnmNWI8X2kmpPjNOE4"
	"vF9QmdpWys4+w9retF2I2hSpGqktswJBAJxbkt8JMSpAXBL1FAButmMCD6gLbxGl"
	"4JFM3TTvDgj+15G4QsHRdaXaSKYA/m6m3pPtPZ7Q0O8W3JMc0UU+IFcCQQCi1eTv"
	"P2UUsq4Fx+hgtfu7VZK/7V8VoeRq1IaPyOtgv2wmhpCSazeGd9+DUYaOKyAskXDL"
	"N4LNbsOPanmhfxDv";

JNIEXPORT jstring JNICALL Java_com_quarador_android_LNative_getKey(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jstring JNICALL Java_com_quarador_android_LNative_getPubKey(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, PUB_KEY);
}

JNIEXPORT jstring JNICALL Java_com_quarador_android_LNative_getPriKey(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, PRI_KEY);
}
