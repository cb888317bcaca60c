package maritimo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Un campo de formulario: una etiqueta y, a su derecha, un texto.
 */
public class Campo {

	private Label etiqueta;
	private Text texto;

	public Campo(Composite parent) {
		this(parent, SWT.BORDER, false);
	}

	/**
	 * @param estilo estilo SWT del texto
	 * @param mayusculas si el texto ingresado se pasa a mayusculas
	 */
	public Campo(Composite parent, int estilo, boolean mayusculas) {
		etiqueta = new Label(parent, SWT.NONE);
		texto = new Text(parent, estilo);
		if (mayusculas)
			texto.addListener(SWT.Verify, e -> e.text = e.text.toUpperCase());
	}

	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoTexto) {
		// Both widgets are 21 pixels high; the text starts right where the label ends, with no
		// gap.
		etiqueta.setBounds(x, y, anchoEtiqueta, 21);
		texto.setBounds(x + anchoEtiqueta, y, anchoTexto, 21);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public Label getEtiqueta() {
		return etiqueta;
	}

	public void setText(String texto) {
		this.texto.setText(texto);
	}

	public String getText() {
		return texto.getText();
	}

	public void setEditable(boolean editable) {
		texto.setEditable(editable);
	}
}
