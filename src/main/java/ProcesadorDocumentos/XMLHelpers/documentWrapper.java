package ProcesadorDocumentos.XMLHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Un documento XML: el nombre de la raiz es el tipo de documento, sus atributos los del documento
 * y cada hijo de la raiz un contenedor de items. El contenedor "Control" es el registro propio del
 * cliente de lo ocurrido con el archivo; al servidor solo van los datos.
 */
public class documentWrapper {

	private static final String CONTROL = "Control";

	private Document doc;
	private ContainerItem raiz;
	private boolean versionando = false;

	public documentWrapper(File archivo) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo));
	}

	public documentWrapper(String xml) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
	}

	private documentWrapper(Document doc) {
		this.doc = doc;
		this.raiz = new ContainerItem(doc.getDocumentElement());
	}

	public String getAttribute(String nombre) {
		return raiz.getAttribute(nombre);
	}

	public void setAttribute(String nombre, String valor) {
		raiz.setAttribute(nombre, valor);
	}

	public Long getLongAttribute(String nombre) {
		return raiz.getLongAttribute(nombre);
	}

	public void setLongAttribute(String nombre, Long valor) {
		raiz.setLongAttribute(nombre, valor);
	}

	public AttrContainer getContainer(String nombre) {
		return raiz.getContainer(nombre);
	}

	public AttrContainer addContainer(String nombre, String nombreItem) {
		return raiz.addContainer(nombre, nombreItem);
	}

	public boolean existContainer(String nombre) {
		return getContainer(nombre) != null;
	}

	public String getDocType() {
		return doc.getDocumentElement().getNodeName();
	}

	public String getVersion() {
		return getAttribute("version");
	}

	/**
	 * El XML del documento sin el contenedor Control.
	 */
	public String toXMLOnlyData() throws Exception {
		// Works on a deep copy, so this document keeps its own Control.
		Document copia = (Document) doc.cloneNode(true);
		AttrContainer control = new documentWrapper(copia).getContainer(CONTROL);
		if (control != null)
			copia.getDocumentElement().removeChild(control.getElemento());
		StringWriter texto = new StringWriter();
		escribe(copia, new StreamResult(texto));
		return texto.toString();
	}

	/**
	 * Toma los atributos y contenedores del otro documento y conserva el Control de este.
	 */
	public void setXMLOnlyData(documentWrapper otro) {
		Element destino = doc.getDocumentElement();
		// The attribute map is live, so removing item 0 until it is empty clears every attribute.
		while (destino.getAttributes().getLength() > 0)
			destino.removeAttributeNode((org.w3c.dom.Attr) destino.getAttributes().item(0));
		// Taken before the children are removed; the reference keeps the detached Control so it
		// can be put back.
		AttrContainer control = getContainer(CONTROL);
		while (destino.getFirstChild() != null)
			destino.removeChild(destino.getFirstChild());

		Element origen = otro.doc.getDocumentElement();
		NamedNodeMap atributos = origen.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++)
			destino.setAttribute(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
		// Every child of the other root except ones named Control is copied, text nodes included,
		// so the incoming Control never replaces this one.
		for (Node n = origen.getFirstChild(); n != null; n = n.getNextSibling())
			if (!n.getNodeName().equals(CONTROL))
				destino.appendChild(doc.importNode(n, true));
		// The kept Control ends up as the last child.
		if (control != null)
			destino.appendChild(control.getElemento());
	}

	/**
	 * Desde ahora cada saveToFile guarda antes el archivo que reemplaza como copia numerada.
	 */
	public void activateVersionning() {
		versionando = true;
	}

	public void saveToFile(File archivo) throws Exception {
		// Copies take the first free suffix: doc.xml.1, then doc.xml.2, and so on. If the rename
		// fails nothing is written and the old file stays.
		if (versionando && archivo.exists()) {
			int i = 0;
			File copia;
			do {
				i++;
				copia = new File(archivo.getPath() + "." + i);
			} while (copia.exists());
			if (!archivo.renameTo(copia))
				throw new Exception("No se puede guardar la copia " + copia);
		}
		// Without versioning the file is overwritten in place.
		try (OutputStream salida = new FileOutputStream(archivo)) {
			escribe(doc, new StreamResult(salida));
		}
	}

	private static void escribe(Document d, Result destino) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// Output is UTF-8 with no indentation added.
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(d), destino);
	}
}
