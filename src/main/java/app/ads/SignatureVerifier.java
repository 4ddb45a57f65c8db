package app.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.gameengine.CommonFunction;

/**
 * Checks a store purchase: SHA1withRSA over the signed data with the Base64 X.509 public key
 * from CommonFunction. Any failure (empty input, bad key, bad signature) refuses the purchase.
 */
public class SignatureVerifier {

	static boolean verifyPurchase(String signedData, String signature) {
		if (signedData == null || signedData.isEmpty() || signature == null || signature.isEmpty()) {
			return false;
		}
		try {
			byte[] key = Base64.decode(CommonFunction.getInstance().getStorePurchasePublicKey(), Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
