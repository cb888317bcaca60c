/*
 * Checks RUT formatting and that verificaVersionSistema warns only when a version in the requested
 * state is newer than the running one.
 */
package maritimo.util;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import sms.Entorno;

public class UtilTest {

	@Test
	public void formateaRut() {
		// Body 12345678 gets a dot wherever the digits left are a multiple of 3, giving
		// 12.345.678, then the check digit follows the hyphen; a lowercase k is upper-cased.
		assertEquals("12.345.678-9", Util.formateaRut("123456789"));
		assertEquals("12.345.678-9", Util.formateaRut("12345678-9"));
		assertEquals("9.876.543-K", Util.formateaRut("9.876.543-k"));
	}

	private static Hashtable version(String nivel, String mod, String corr, String estado) {
		Hashtable v = new Hashtable();
		v.put("nivel", nivel);
		v.put("modificaciones", mod);
		v.put("correcciones", corr);
		v.put("estado", estado);
		return v;
	}

	/** Si verificaVersionSistema abre un aviso, que se cierra con ESC. */
	private static boolean avisa(Shell shell, Vector versiones) {
		// A warning is detected by time. The closer fires at 300 ms and posts ESC 300 ms later, so
		// a blocking MessageBox keeps the call running at least 600 ms. With no dialog the call
		// returns at once, and timerExec(-1, ...) cancels the pending closer.
		long desde = System.currentTimeMillis();
		Runnable cierra = Entorno.cierraDialogo(shell.getDisplay());
		Util.verificaVersionSistema(shell, 2, 2, 0, versiones, "A");
		shell.getDisplay().timerExec(-1, cierra);
		return System.currentTimeMillis() - desde >= 600;
	}

	@Test
	public void avisaSoloUnaVersionAprobadaMasNueva() throws Exception {
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			Vector versiones = new Vector();
			// The non-Hashtable header is skipped. Version 2.1.9 is older, 2.2.0 is equal and
			// 3.0.0 has state D, so none warns. Adding 2.2.1 gives key 2002001, above 2002000.
			versiones.add("cabecera");
			versiones.add(version("2", "1", "9", "A"));
			versiones.add(version("2", "2", "0", "A"));
			versiones.add(version("3", "0", "0", "D"));
			assertFalse(avisa(shell, versiones));
			versiones.add(version("2", "2", "1", "A"));
			assertTrue(avisa(shell, versiones));
		} finally {
			display.dispose();
		}
	}
}
