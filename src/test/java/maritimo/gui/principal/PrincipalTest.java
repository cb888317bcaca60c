/*
 * Runs the main window online against the test server from Entorno and presses "Enviar
 * documentos". It expects the two messages named by type, version and reference to move to
 * xml/enviados with sender and control data, while the oddly named file stays behind.
 */
package maritimo.gui.principal;

import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import sms.Entorno;
import sms.soap.Start;

public class PrincipalTest {

	private static void escribe(File archivo, String xml) throws Exception {
		Files.write(archivo.toPath(), xml.getBytes("UTF-8"));
	}

	@Test
	public void enviarDocumentosMandaLosArchivosDeMensajes() throws Exception {
		String home = Entorno.home();
		File mensajes = new File(home, "mensajes");
		mensajes.mkdirs();
		escribe(new File(mensajes, "local-MFTO-1-E100.xml"), "<MFTO version=\"1\" numero-referencia=\"E100\" nave=\"ENVIO\"/>");
		escribe(new File(mensajes, "local-BL-1-E200.xml"), "<BL version=\"1\" numero-referencia=\"E200\" doc-ref=\"E100\"/>");
		escribe(new File(mensajes, "mal-nombre.xml"), "<MFTO version=\"1\"/>");

		Display display = new Display();
		try {
			// Queued before main starts and run once its loop dispatches. The dialog closer is
			// armed before the press, because the listener opens a blocking MessageBox; closing
			// the shell then ends main's loop.
			display.asyncExec(() -> {
				Shell principal = display.getShells()[0];
				Entorno.cierraDialogo(display);
				Entorno.pulsa(Entorno.boton(principal, "Enviar documentos"));
				principal.close();
			});
			Principal.setOffLine(false);
			Principal.setModo("mfto");
			Principal.main(new String[] {home, null, null});
		} finally {
			// Disposed in finally so a failure does not leave this thread's Display alive for
			// later tests.
			display.dispose();
		}

		assertArrayEquals(new String[] {"mal-nombre.xml"}, mensajes.list());
		for (String nombre : new String[] {"local-MFTO-1-E100.xml", "local-BL-1-E200.xml"}) {
			documentWrapper enviado = new documentWrapper(new File(home, "xml/enviados/" + nombre));
			// The sender id carries 2.2.0, the version built from VersionAction's constants.
			assertEquals("sidemar2.2.0", enviado.getAttribute("id-sender"));
			assertNotNull(enviado.getAttribute("user-host-origen"));
			ContainerItem control = enviado.getContainer("Control").getItem(0);
			assertEquals("Enviado al servidor local", control.getAttribute("operacion"));
		}
		// A new Start on the same home looks up what was sent; each lookup by the E100 manifest
		// expects two entries.
		Start start = new Start();
		start.main(new String[] {home, null, null});
		assertEquals(2, start.getDocRefxNro("E100", "MFTO", "1", "").size());
		assertEquals(2, start.getDocsTramxMF("1", "BL", "E100", "MFTO").size());
	}
}
