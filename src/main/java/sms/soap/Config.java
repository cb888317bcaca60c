package sms.soap;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.util.Enumeration;
import java.util.Objects;

/**
 * Configuracion del cliente, leida de home/conf/config.xml. Los datos del usuario, del servidor
 * y del proxy son atributos de la raiz; los tipos de documento son los items del contenedor
 * TiposDocumento.
 */
public class Config {

	private String home;
	private File archivo;
	private documentWrapper doc;

	public Config(String home) throws Exception {
		this.home = home;
		this.archivo = new File(home, "conf" + File.separator + "config.xml");
		this.doc = new documentWrapper(archivo);
	}

	private String valor(String nombre) {
		String valor = doc.getAttribute(nombre);
		// Missing attributes read as "", never null.
		return valor == null ? "" : valor;
	}

	void guarda() throws Exception {
		doc.saveToFile(archivo);
	}

	public String getHome() {
		return home;
	}

	public String getUsuario() {
		return valor("usuario");
	}

	public String getPassword() {
		return valor("password");
	}

	public String getServer() {
		return valor("servidor");
	}

	public String getProtocolo() {
		return valor("protocolo");
	}

	public String getNombreServidor() {
		return valor("nombre-servidor");
	}

	public String getHostProxy() {
		return valor("host-proxy");
	}

	public String getPortProxy() {
		return valor("port-proxy");
	}

	public String getUsuarioProxy() {
		return valor("usuario-proxy");
	}

	public String getPasswordProxy() {
		return valor("password-proxy");
	}

	public String getUrl() {
		return getProtocolo() + "://" + getServer() + "/";
	}

	/**
	 * Guarda el usuario y la clave en el archivo de configuracion.
	 */
	public void creaPrivados(String usuario, String clave) {
		// Values are set in memory first; if saving fails the error is only printed and the
		// in-memory values remain.
		doc.setAttribute("usuario", usuario);
		doc.setAttribute("password", clave);
		try {
			guarda();
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * Guarda los datos del proxy en el archivo de configuracion.
	 */
	public void creaDatosServidor(String puerto, String host, String usuario, String clave) {
		// As in creaPrivados, a failed save is only printed and the new values stay in memory.
		doc.setAttribute("port-proxy", puerto);
		doc.setAttribute("host-proxy", host);
		doc.setAttribute("usuario-proxy", usuario);
		doc.setAttribute("password-proxy", clave);
		try {
			guarda();
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	public documentWrapper getDoc() {
		return doc;
	}

	public TipoDocumento getTipoDocumento(String codigo, String version) {
		return getTipoDocumento(codigo, version, getDoc());
	}

	/**
	 * Busca el tipo de documento de ese codigo y version en el contenedor TiposDocumento del doc.
	 * @return el tipo de documento, o null si no esta
	 */
	public TipoDocumento getTipoDocumento(String codigo, String version, documentWrapper doc) {
		// Without a TiposDocumento container the result is null.
		AttrContainer tipos = doc.getContainer("TiposDocumento");
		if (tipos != null) {
			for (Enumeration e = tipos.getItems(); e.hasMoreElements();) {
				ContainerItem tipo = (ContainerItem) e.nextElement();
				// Objects.equals lets a null code or version match an item lacking that attribute;
				// the first match wins. The returned type saves through this Config's file even
				// when doc is another document.
				if (Objects.equals(codigo, tipo.getAttribute("codigo")) && Objects.equals(version, tipo.getAttribute("version")))
					return new TipoDocumento(this, tipo);
			}
		}
		return null;
	}
}
