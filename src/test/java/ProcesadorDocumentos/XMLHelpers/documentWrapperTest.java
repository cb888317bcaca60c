/*
 * Tests the XML wrapper in three steps. It reads attributes, containers and items from a string,
 * edits them and reparses the output of toXMLOnlyData. It checks that Control is left out of the
 * data yet kept by setXMLOnlyData. It checks that saveToFile makes numbered copies only after
 * activateVersionning.
 */
package ProcesadorDocumentos.XMLHelpers;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Test;

public class documentWrapperTest {

	/**
	 * The root has attributes, a Bultos container with two items (the second without cantidad) and
	 * a Control container; each test parses its own copy, so edits never carry over.
	 */
	private static final String XML = "<MFTO version=\"1\" numero-referencia=\"77\" id-documento-servidor=\"15\">"
			+ "<Bultos><bulto cod=\"74\" cantidad=\"3\"/><bulto cod=\"78\"/></Bultos>"
			+ "<Control><item-control operacion=\"Enviado\"/></Control></MFTO>";

	@Test
	public void leeContenedoresEItemsDesdeTexto() throws Exception {
		documentWrapper doc = new documentWrapper(XML);
		assertEquals("MFTO", doc.getDocType());
		assertEquals("1", doc.getVersion());
		// A missing attribute gives null, not an empty string, because ContainerItem checks
		// hasAttribute first.
		assertNull(doc.getAttribute("nave"));
		assertEquals(Long.valueOf(15), doc.getLongAttribute("id-documento-servidor"));
		assertNull(doc.getLongAttribute("nave"));
		assertFalse(doc.existContainer("Contenedores"));
		assertNull(doc.getContainer("Contenedores"));

		AttrContainer bultos = doc.getContainer("Bultos");
		// size counts only element children of Bultos, here the two bulto elements.
		assertEquals(2, bultos.size());
		assertEquals("78", bultos.getItem(1).getAttribute("cod"));
		Enumeration e = bultos.getItems();
		ContainerItem primero = (ContainerItem) e.nextElement();
		assertEquals(Long.valueOf(3), primero.getLongAttribute("cantidad"));
		assertEquals("3", primero.getAttributes().get("cantidad"));
		// getAttributes holds only the attributes present, so the missing cantidad is null.
		assertNull(bultos.getItem(1).getAttributes().get("cantidad"));

		bultos.addItem().setAttribute("cod", "10");
		// The nested container gets the item name "marca", so its addItem creates a marca element
		// under the first bulto.
		primero.addContainer("Marcas", "marca").addItem().setAttribute("texto", "ABC");
		doc.setLongAttribute("id-documento-servidor", Long.valueOf(16));
		// Reparsing the data-only text proves each edit reached the DOM: the new item follows the
		// two originals at index 2, and the root attribute is now 16.
		documentWrapper leido = new documentWrapper(doc.toXMLOnlyData());
		assertEquals(3, leido.getContainer("Bultos").size());
		assertEquals("10", leido.getContainer("Bultos").getItem(2).getAttribute("cod"));
		assertEquals("16", leido.getAttribute("id-documento-servidor"));
		assertTrue(leido.toXMLOnlyData().contains("<marca texto=\"ABC\"/>"));
	}

	@Test
	public void soloDatosDejaFueraElControlYLoConserva() throws Exception {
		documentWrapper doc = new documentWrapper(XML);
		// toXMLOnlyData removes Control from a deep clone, so doc itself still has it.
		documentWrapper datos = new documentWrapper(doc.toXMLOnlyData());
		assertFalse(datos.existContainer("Control"));
		assertTrue(datos.existContainer("Bultos"));
		assertTrue(doc.existContainer("Control"));

		documentWrapper nuevo = new documentWrapper("<MFTO version=\"2\" nave=\"ORION\"><Sellos><sello n=\"1\"/></Sellos>"
				+ "<Control><item-control operacion=\"del servidor\"/></Control></MFTO>");
		// The root attributes and children are replaced by those of nuevo, minus its Control, and
		// doc's own Control is put back. So the version becomes 2, numero-referencia is gone and
		// Control holds "Enviado", not "del servidor".
		doc.setXMLOnlyData(nuevo);
		assertEquals("2", doc.getVersion());
		assertEquals("ORION", doc.getAttribute("nave"));
		assertNull(doc.getAttribute("numero-referencia"));
		assertFalse(doc.existContainer("Bultos"));
		assertEquals(1, doc.getContainer("Sellos").size());
		assertEquals(1, doc.getContainer("Control").size());
		assertEquals("Enviado", doc.getContainer("Control").getItem(0).getAttribute("operacion"));
	}

	@Test
	public void versionandoGuardaCopiasNumeradas() throws Exception {
		File archivo = new File(Files.createTempDirectory("xml").toFile(), "doc.xml");
		documentWrapper doc = new documentWrapper(XML);
		doc.saveToFile(archivo);
		doc.setAttribute("nave", "A");
		doc.saveToFile(archivo);
		// Without activateVersionning an overwrite leaves no copy.
		assertFalse(new File(archivo.getPath() + ".1").exists());

		doc.activateVersionning();
		doc.setAttribute("nave", "B");
		// Each save now renames the existing file to the first free .N: saving B moves the A
		// content to .1, and saving C moves B to .2.
		doc.saveToFile(archivo);
		doc.setAttribute("nave", "C");
		doc.saveToFile(archivo);
		assertEquals("A", new documentWrapper(new File(archivo.getPath() + ".1")).getAttribute("nave"));
		assertEquals("B", new documentWrapper(new File(archivo.getPath() + ".2")).getAttribute("nave"));
		assertEquals("C", new documentWrapper(archivo).getAttribute("nave"));
	}
}
