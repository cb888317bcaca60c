package maritimo.util;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Utilidades de las ventanas del sistema.
 */
public class Util {

	private static final String[] ATRIBUTOS_EMISOR = {"nombre", "nacionalidad", "tpId", "valorId", "direccion", "cdPais"};

	/**
	 * @return el directorio del programa, el directorio de trabajo
	 */
	public static String getPATH() {
		// Tests point this at a temporary home by changing user.dir.
		return System.getProperty("user.dir");
	}

	/**
	 * Centra la ventana en el monitor principal.
	 */
	public static void centraVentana(Shell shell) {
		Rectangle bounds = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle rect = shell.getBounds();
		shell.setLocation(bounds.x + (bounds.width - rect.width) / 2, bounds.y + (bounds.height - rect.height) / 2);
	}

	/**
	 * Da formato 12.345.678-9 a un RUT con o sin puntos y guion.
	 */
	public static String formateaRut(String rut) {
		// After removing dots and dashes the last character is the check digit; at least one
		// character must remain or substring throws.
		String limpio = rut.replace(".", "").replace("-", "").trim().toUpperCase();
		String cuerpo = limpio.substring(0, limpio.length() - 1);
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < cuerpo.length(); i++) {
			// A dot goes before each group of three counted from the right: body "12345678" gets
			// dots before positions 2 and 5, giving 12.345.678, then "-9".
			if (i > 0 && (cuerpo.length() - i) % 3 == 0)
				ret.append('.');
			ret.append(cuerpo.charAt(i));
		}
		return ret + "-" + limpio.charAt(limpio.length() - 1);
	}

	/**
	 * Graba conf/emisor.xml con el primer registro de los datos del emisor entregados por el
	 * servidor. Si no hay registro no graba nada.
	 */
	public static void creaEmisorConf(Vector datos) {
		// Index 0 is skipped; the first record is at index 1. Anything else there leaves the file
		// as it was.
		if (datos == null || datos.size() < 2 || !(datos.elementAt(1) instanceof Hashtable))
			return;
		Hashtable registro = (Hashtable) datos.elementAt(1);
		try {
			documentWrapper emisor = new documentWrapper("<Emisor/>");
			for (String nombre : ATRIBUTOS_EMISOR)
				if (registro.get(nombre) != null)
					emisor.setAttribute(nombre, (String) registro.get(nombre));
			// Any failure, including a non-String value, is only printed.
			emisor.saveToFile(new File(getPATH() + "/conf/emisor.xml"));
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * Avisa cuando el servidor informa una version en ese estado mas nueva que nivel.mod.corr.
	 */
	public static void verificaVersionSistema(Shell shell, int nivel, int mod, int corr, Vector versiones, String estado) {
		// Versions compare as one number, nivel*1000000 + mod*1000 + corr: 2.2.0 is 2002000 and
		// 2.2.1 is 2002001. Parts of 1000 or more would overlap.
		long mayor = nivel * 1000000L + mod * 1000L + corr;
		String nueva = null;
		for (int i = 0; i < versiones.size(); i++) {
			// Non-Hashtable entries, such as a header row, are skipped.
			if (!(versiones.elementAt(i) instanceof Hashtable))
				continue;
			Hashtable v = (Hashtable) versiones.elementAt(i);
			if (!estado.equals(v.get("estado")))
				continue;
			// A missing or non-numeric part throws NumberFormatException out of this method.
			int n = Integer.parseInt((String) v.get("nivel"));
			int m = Integer.parseInt((String) v.get("modificaciones"));
			int c = Integer.parseInt((String) v.get("correcciones"));
			long clave = n * 1000000L + m * 1000L + c;
			// Only strictly newer versions count, and the newest one found is the one reported.
			if (clave > mayor) {
				mayor = clave;
				nueva = "v" + n + "." + m + "." + c;
			}
		}
		if (nueva != null) {
			MessageBox msg = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			msg.setText("SIDEMAR");
			msg.setMessage("Existe una versión más reciente del sistema: " + nueva + ". Usted está usando la versión v" +
					nivel + "." + mod + "." + corr + ".");
			msg.open();
		}
	}
}
