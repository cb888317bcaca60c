package sms.soap;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import java.util.Vector;

/**
 * Un tipo de documento de la configuracion: codigo, version, atributos extra del nombre de archivo
 * y el ultimo numero de referencia entregado.
 */
public class TipoDocumento {

	private Config config;
	private ContainerItem item;

	TipoDocumento(Config config, ContainerItem item) {
		this.config = config;
		this.item = item;
	}

	Config getConfig() {
		return config;
	}

	public String getCodigo() {
		return item.getAttribute("codigo");
	}

	public String getVersion() {
		return item.getAttribute("version");
	}

	/**
	 * @return los nombres de atributos-extra, separados por coma en la configuracion
	 */
	public Vector getAtributosExtra() {
		Vector ret = new Vector();
		String extras = item.getAttribute("atributos-extra");
		if (extras != null) {
			// Blank names and spaces are dropped: "a, b,,c" gives [a, b, c].
			for (String nombre : extras.split(",")) {
				if (nombre.trim().length() > 0)
					ret.add(nombre.trim());
			}
		}
		return ret;
	}

	/**
	 * Entrega el numero siguiente al ultimo y lo guarda en la configuracion, para no repetirlo.
	 */
	public long siguienteNumero() throws Exception {
		Long ultimo = item.getLongAttribute("ultimo-numero");
		// With no previous number the first one handed out is 1.
		long siguiente = (ultimo == null ? 0 : ultimo.longValue()) + 1;
		item.setAttribute("ultimo-numero", String.valueOf(siguiente));
		// Saved before returning so a number is not handed out twice across runs; if saving fails
		// the exception propagates with the counter already advanced in memory.
		config.guarda();
		return siguiente;
	}
}
