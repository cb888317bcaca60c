package sms;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import stubs.ServidorDocumentos;

/**
 * Ayudas de las pruebas: el stand-in del servidor, un home temporal y el manejo de ventanas.
 */
public class Entorno {

	private static ServidorDocumentos servidor;

	/** El puerto del stand-in, que se inicia una vez en un puerto libre. */
	public static synchronized int puerto() throws Exception {
		// Started once per JVM on a free port and shared by every test; never stopped here.
		if (servidor == null) {
			servidor = new ServidorDocumentos(new File("stubs/datos"), 0);
			servidor.inicia();
		}
		return servidor.getPuerto();
	}

	/** Un puerto en el que nadie escucha. */
	public static int puertoCerrado() throws Exception {
		// The port is released when the socket closes, so nothing listens on it afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Un home temporal con la configuracion del repositorio y estos valores. */
	public static String home(String usuario, String clave, String server, String hostProxy, String portProxy) throws Exception {
		File home = Files.createTempDirectory("sidemar").toFile();
		new File(home, "conf").mkdirs();
		// Read from conf/config.xml relative to the working directory, then saved into the
		// temporary home.
		documentWrapper conf = new documentWrapper(new File("conf/config.xml"));
		conf.setAttribute("usuario", usuario);
		conf.setAttribute("password", clave);
		conf.setAttribute("servidor", server);
		conf.setAttribute("host-proxy", hostProxy);
		conf.setAttribute("port-proxy", portProxy);
		conf.saveToFile(new File(home, "conf/config.xml"));
		return home.getPath();
	}

	/** Un home con el usuario demo contra el stand-in. */
	public static String home() throws Exception {
		return home("demo", "demo", "127.0.0.1:" + puerto(), "", "");
	}

	public static Button boton(Shell shell, String texto) {
		// Only direct children are searched; buttons inside a Group are not found, and null is
		// returned.
		for (Control c : shell.getChildren())
			if (c instanceof Button && ((Button) c).getText().equals(texto))
				return (Button) c;
		return null;
	}

	public static void pulsa(Button boton) {
		// Calls the listeners directly: no real click and no change to selection state.
		boton.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Cierra con ESC el dialogo que se abrira a continuacion.
	 * @return lo programado, para cancelarlo con timerExec(-1, ...) si no hubo dialogo
	 */
	public static Runnable cierraDialogo(Display display) {
		// Two chained 300 ms timers post ESC about 600 ms later, after the dialog has opened and
		// is blocking. Cancelling works only before the first one fires.
		Runnable cierra = () -> display.timerExec(300, () -> {
			Event e = new Event();
			e.type = SWT.KeyDown;
			e.character = SWT.ESC;
			e.keyCode = SWT.ESC;
			display.post(e);
			// KeyUp reuses the same event once KeyDown has been posted.
			e.type = SWT.KeyUp;
			display.post(e);
		});
		display.timerExec(300, cierra);
		return cierra;
	}
}
