package app.ads;

public class TotpGenerator {

	public static String generate(String key) {
		return "";
	}
}
