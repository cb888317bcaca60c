package maritimo.action;

/**
 * Constantes de la version del sistema y del servicio SOAP.
 */
public class VersionAction {

	private static final String NIVEL = "2";
	private static final String MOD = "2";
	private static final String CORR = "0";

	public static String getNivel() {
		return NIVEL;
	}

	public static String getMod() {
		return MOD;
	}

	public static String getCorr() {
		return CORR;
	}

	/**
	 * Joins the three constants: with 2, 2 and 0 this gives "v2.2.0".
	 */
	public static String getTpVersion() {
		return "v" + NIVEL + "." + MOD + "." + CORR;
	}

	/**
	 * Estado de version aprobada.
	 */
	public static String getEstado() {
		return "A";
	}

	public static String getServiceName() {
		return "soap/servlet/rpcrouter";
	}

	public static String getUri() {
		return "urn:sidemar";
	}
}
