package maritimo.gui.principal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import maritimo.util.Util;
import sms.soap.Start;

/**
 * Ventana principal, abierta por la ventana de inicio en el modo elegido (mfto o bl), en linea o
 * fuera de linea.
 */
public class Principal {

	private static boolean offLine = false;
	private static String modo = "mfto";

	public static void setOffLine(boolean fueraDeLinea) {
		offLine = fueraDeLinea;
	}

	public static void setModo(String modoInicio) {
		modo = modoInicio;
	}

	/**
	 * Abre la ventana en el Display de la ventana de inicio y vuelve cuando se cierra.
	 * @param args los mismos argumentos que recibe Start
	 */
	public static void main(String[] args) {
		// Must run on a thread that already owns a Display, the one of the start window; this
		// method never disposes it.
		Display display = Display.getCurrent();
		final Shell shell = new Shell(display);
		shell.setSize(400, 150);
		// setModo and setOffLine must be called before main, since title and button are fixed
		// here; "bl" gives "::: SIDEMAR BL :::".
		shell.setText("::: SIDEMAR " + modo.toUpperCase() + (offLine ? " (fuera de línea)" : "") + " :::");
		Util.centraVentana(shell);

		Button enviar = new Button(shell, SWT.PUSH | SWT.CENTER);
		enviar.setText("Enviar documentos");
		enviar.setBounds(20, 20, 150, 25);
		if (offLine) {
			enviar.setEnabled(false);
			Label aviso = new Label(shell, SWT.NONE);
			aviso.setText("Con esta opción sólo puede editar documentos");
			aviso.setBounds(20, 60, 360, 20);
		} else {
			// Start is only set up when online; offline the button stays disabled, so it is never
			// needed.
			final Start start = new Start();
			start.main(args);
			enviar.addListener(SWT.Selection, event -> {
				MessageBox msg = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES);
				msg.setText("SIDEMAR");
				try {
					// A result of 1 counts as sent; any other value or an exception shows a
					// not-sent message.
					msg.setMessage(start.procesaMensajes(shell) == 1 ? "Documentos enviados" : "No se enviaron documentos");
				} catch (Exception E) {
					msg.setMessage("No se enviaron documentos: " + E.getMessage());
				}
				msg.open();
			});
		}

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
