/*
 * Drives the login window in the test's own thread. enVentanaDeInicio points user.dir at a
 * temporary home, runs an action on the first shell once it shows, then restores user.dir and
 * disposes the Display. cierraPrincipal records the main window's title and send button. The tests
 * cover a valid login in BL mode that writes emisor.xml, offline mode, and a retry without proxy
 * after a failed proxy attempt.
 */
package sms.gui;

import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import sms.Entorno;

/**
 * La ventana de inicio, manejada desde su propio Display, con un home temporal como directorio
 * del programa y el stand-in como servidor.
 */
public class SIDEMARv22Test {

	/**
	 * Written from callbacks on the UI thread and checked after the windows close.
	 */
	private String titulo;
	private boolean enviarHabilitado;
	private boolean inicioAbierto;

	/** Abre la ventana de inicio en este hilo y corre accion en ella en cuanto se muestra. */
	private void enVentanaDeInicio(String home, Consumer<Shell> accion) {
		String dir = System.getProperty("user.dir");
		// Util.getPATH reads user.dir, so this makes the temporary home the program directory
		// until the finally block restores it.
		System.setProperty("user.dir", home);
		Thread hilo = Thread.currentThread();
		Runnable enInicio = () -> {
			Shell inicio = Display.getCurrent().getShells()[0];
			try {
				accion.accept(inicio);
			} finally {
				if (!inicio.isDisposed())
					inicio.close();
			}
		};
		// A helper thread is needed because the constructor blocks this thread in its event loop;
		// as a daemon it cannot keep the JVM alive.
		Thread espera = new Thread(() -> {
			// El Display se registra antes de terminar de construirse: se reintenta hasta que acepta
			while (true) {
				try {
					Thread.sleep(100);
					Display.findDisplay(hilo).asyncExec(enInicio);
					return;
				} catch (Exception noEstaListo) {
				}
			}
		});
		espera.setDaemon(true);
		espera.start();
		try {
			new SIDEMARv22();
		} finally {
			System.setProperty("user.dir", dir);
			// Disposing lets the next test create a new Display in the same thread.
			if (Display.findDisplay(hilo) != null)
				Display.findDisplay(hilo).dispose();
		}
	}

	/** Cuando se abra la ventana principal, anota su titulo y su boton y la cierra. */
	private void cierraPrincipal(Shell inicio) {
		Display d = inicio.getDisplay();
		// Polls every 200 ms until a shell other than the login shell exists. It reschedules
		// itself through this, which a lambda could not reference.
		d.timerExec(200, new Runnable() {
			public void run() {
				for (Shell s : d.getShells()) {
					if (s != inicio && !s.isDisposed()) {
						titulo = s.getText();
						// Read before close, since closing disposes the widgets.
						enviarHabilitado = Entorno.boton(s, "Enviar documentos").getEnabled();
						s.close();
						return;
					}
				}
				d.timerExec(200, this);
			}
		});
	}

	private static List<Text> textos(Shell shell) {
		List<Text> ret = new ArrayList<>();
		for (Control c : shell.getChildren())
			if (c instanceof Text)
				ret.add((Text) c);
		return ret;
	}

	private static Button[] radios(Shell shell) {
		for (Control c : shell.getChildren())
			if (c instanceof Group)
				return new Button[] {(Button) ((Group) c).getChildren()[0], (Button) ((Group) c).getChildren()[1]};
		return null;
	}

	@Test
	public void inicioValidoAbreLaPrincipalEnElModoElegido() throws Exception {
		String home = Entorno.home();
		enVentanaDeInicio(home, inicio -> {
			// The user field is filled in from config.xml.
			assertEquals("demo", textos(inicio).get(0).getText());
			textos(inicio).get(1).setText("demo");
			radios(inicio)[0].setSelection(false);
			radios(inicio)[1].setSelection(true);
			// Armed before pressing, because Iniciar stays blocked inside the main window's loop
			// until it closes.
			cierraPrincipal(inicio);
			Entorno.pulsa(Entorno.boton(inicio, "Iniciar"));
		});
		assertEquals("::: SIDEMAR BL :::", titulo);
		assertTrue(enviarHabilitado);
		// A valid online login leaves conf/emisor.xml with the sender data.
		documentWrapper emisor = new documentWrapper(new File(home, "conf/emisor.xml"));
		assertEquals("Agencia Maritima Demo Ltda.", emisor.getAttribute("nombre"));
		assertEquals("CL", emisor.getAttribute("cdPais"));
	}

	@Test
	public void fueraDeLineaNoConsultaAlServidor() throws Exception {
		// Empty password and a port nobody listens on, so only offline can proceed.
		String home = Entorno.home("USUARIO", "", "127.0.0.1:" + Entorno.puertoCerrado(), "", "");
		enVentanaDeInicio(home, inicio -> {
			assertEquals("", textos(inicio).get(0).getText());
			Entorno.boton(inicio, "Conexión fuera de línea").setSelection(true);
			cierraPrincipal(inicio);
			Entorno.pulsa(Entorno.boton(inicio, "Iniciar"));
		});
		assertEquals("::: SIDEMAR MFTO (fuera de línea) :::", titulo);
		// Offline, the main window disables sending.
		assertFalse(enviarHabilitado);
	}

	@Test
	public void segundoIntentoSinProxyDespuesDeUnoConProxy() throws Exception {
		String home = Entorno.home();
		int cerrado = Entorno.puertoCerrado();
		enVentanaDeInicio(home, inicio -> {
			List<Text> campos = textos(inicio);
			campos.get(1).setText("demo");
			// Fields 3 and 4 point the proxy at a closed port, so the first attempt fails; its
			// error box is closed with ESC and the login window must stay open.
			campos.get(3).setText("127.0.0.1");
			campos.get(4).setText(String.valueOf(cerrado));
			Entorno.cierraDialogo(inicio.getDisplay());
			Entorno.pulsa(Entorno.boton(inicio, "Iniciar"));
			inicioAbierto = !inicio.isDisposed();

			// With the proxy fields cleared, the second attempt connects directly and opens the
			// main window in mfto mode.
			campos.get(3).setText("");
			campos.get(4).setText("");
			cierraPrincipal(inicio);
			Entorno.pulsa(Entorno.boton(inicio, "Iniciar"));
		});
		assertTrue(inicioAbierto);
		assertEquals("::: SIDEMAR MFTO :::", titulo);
	}
}
