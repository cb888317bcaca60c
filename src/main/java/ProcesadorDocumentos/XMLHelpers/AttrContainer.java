package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Un contenedor de items: un elemento XML cuyos hijos, todos con el mismo nombre, son los items.
 */
public class AttrContainer {

	private Element elemento;
	private String nombreItem;

	/**
	 * @param nombreItem nombre de los items; si es null se toma el del primer item que ya exista
	 */
	AttrContainer(Element elemento, String nombreItem) {
		this.elemento = elemento;
		this.nombreItem = nombreItem;
		// With no name given, the tag of the first existing child element is reused so new items
		// match the old ones; an empty container falls back to "item".
		if (this.nombreItem == null)
			this.nombreItem = size() > 0 ? getItem(0).getElemento().getNodeName() : "item";
	}

	Element getElemento() {
		return elemento;
	}

	public ContainerItem addItem() {
		Element item = elemento.getOwnerDocument().createElement(nombreItem);
		elemento.appendChild(item);
		return new ContainerItem(item);
	}

	/**
	 * Rebuilt on every call and counts every child element whatever its tag, so size() and
	 * getItem(i) walk all the children each time.
	 */
	private Vector items() {
		Vector ret = new Vector();
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				ret.add(new ContainerItem((Element) n));
		return ret;
	}

	public int size() {
		return items().size();
	}

	public Enumeration getItems() {
		return items().elements();
	}

	public ContainerItem getItem(int i) {
		return (ContainerItem) items().elementAt(i);
	}
}
