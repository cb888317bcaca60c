package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Un item de un contenedor: un elemento XML cuyos atributos son los del item y cuyos hijos son
 * sus propios contenedores. La raiz de un documentWrapper se maneja con esta misma clase.
 */
public class ContainerItem {

	private Element elemento;

	ContainerItem(Element elemento) {
		this.elemento = elemento;
	}

	Element getElemento() {
		return elemento;
	}

	public String getAttribute(String nombre) {
		// DOM getAttribute gives "" for a missing attribute; checking first lets callers tell
		// missing (null) from empty.
		return elemento.hasAttribute(nombre) ? elemento.getAttribute(nombre) : null;
	}

	public void setAttribute(String nombre, String valor) {
		elemento.setAttribute(nombre, valor);
	}

	public Long getLongAttribute(String nombre) {
		String valor = getAttribute(nombre);
		// Surrounding spaces are ignored; a non-numeric value throws NumberFormatException.
		return valor == null ? null : Long.valueOf(valor.trim());
	}

	void setLongAttribute(String nombre, Long valor) {
		setAttribute(nombre, valor.toString());
	}

	/**
	 * Los atributos de este item solamente; uno que no existe no aparece.
	 */
	public Properties getAttributes() {
		Properties ret = new Properties();
		NamedNodeMap atributos = elemento.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++)
			ret.setProperty(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
		return ret;
	}

	/**
	 * Appended after the existing children, with no check for a container of the same name already
	 * there.
	 */
	public AttrContainer addContainer(String nombre, String nombreItem) {
		Element contenedor = elemento.getOwnerDocument().createElement(nombre);
		elemento.appendChild(contenedor);
		return new AttrContainer(contenedor, nombreItem);
	}

	/**
	 * Only the first child element with that name is returned, and its item name is taken from its
	 * first item.
	 */
	AttrContainer getContainer(String nombre) {
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(nombre))
				return new AttrContainer((Element) n, null);
		return null;
	}
}
