/*
 * Checks that Config and Documento work against a home folder prepared by Entorno.home. It covers
 * three things: private and server data written through one Config and read back through a new
 * one, the number and file name given to a document that has no reference, and how file names are
 * split into server, type, version, optional action and reference. preparaHome runs before each
 * test and also points Start.sms_home at that same folder.
 */
package sms.soap;

import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import sms.Entorno;

public class ConfigTest {

	private String home;

	@Before
	public void preparaHome() throws Exception {
		home = Entorno.home("USUARIO", "", "localhost:8085", "", "");
		Start.sms_home = home;
	}

	@Test
	public void guardaDatosPrivadosYDelServidor() throws Exception {
		// Each write uses its own Config and the reads use a third one, so every value checked
		// must have been saved in home and not kept in the fields of one object.
		new Config(home).creaPrivados("demo", "secreta");
		new Config(home).creaDatosServidor("3128", "proxy.local", "pu", "pc");
		Config conf = new Config(home);
		assertEquals("demo", conf.getUsuario());
		assertEquals("secreta", conf.getPassword());
		assertEquals("3128", conf.getPortProxy());
		assertEquals("proxy.local", conf.getHostProxy());
		assertEquals("pu", conf.getUsuarioProxy());
		assertEquals("pc", conf.getPasswordProxy());
		assertEquals("http://localhost:8085/", conf.getUrl());
		assertEquals(home, conf.getHome());
	}

	@Test
	public void nombreSinReferenciaTomaElNumeroSiguienteDelTipo() throws Exception {
		Config conf = new Config(home);
		Documento doc = new Documento(conf, new documentWrapper("<MFTO version=\"1\"/>"));
		// With no numero-referencia, the reference stays the placeholder [ref]. The file name and
		// the XML attribute take number 1, the next one for MFTO version 1. A new Config then
		// reads 2 for MFTO but still 1 for the unused BL, and MFTO version 2 gives null.
		assertEquals("[ref]", doc.getNumeroReferencia());
		assertEquals("local-MFTO-1-1.xml", doc.getNombreArchivo());
		assertEquals("1", doc.getDocXML().getAttribute("numero-referencia"));
		assertEquals(2, new Config(home).getTipoDocumento("MFTO", "1").siguienteNumero());
		assertEquals(1, new Config(home).getTipoDocumento("BL", "1").siguienteNumero());
		assertNull(conf.getTipoDocumento("MFTO", "2"));
	}

	@Test
	public void reglasDelNombreDeArchivo() throws Exception {
		// An action letter (M) may sit between version and reference; the reference is the part
		// after it.
		Documento conAccion = new Documento(new File(home, "local-MFTO-1-M-1001.xml"), null);
		assertEquals("1001", conAccion.getNumeroReferencia());
		assertEquals("local", conAccion.getCodigoServidor());
		assertEquals("MFTO", conAccion.getCodigoTipoDocumento());
		assertEquals("1", conAccion.getVersionTipoDocumento());
		// A trailing part after the reference, here -(3 Bultos), is dropped, so the reference is
		// still 1002.
		assertEquals("1002", new Documento(new File(home, "local-BL-1-1002-(3 Bultos).xml"), null).getNumeroReferencia());

		// In a file name, .(47). stands for / and .(58). for :, and
		// transformaNumeroRefANombreArchivo turns the reference back into that form.
		Documento codificado = new Documento(new File(home, "local-BL-1-AB.(47).12.(58).X.xml"), null);
		assertEquals("AB/12:X", codificado.getNumeroReferencia());
		assertEquals("AB.(47).12.(58).X", Documento.transformaNumeroRefANombreArchivo("AB/12:X"));

		// Each name must throw: the first has no reference, the second an unknown type XXX, the
		// third a version 9 of MFTO.
		for (String malo : new String[] {"local-MFTO-1.xml", "local-XXX-1-1001.xml", "local-MFTO-9-1001.xml"}) {
			try {
				new Documento(new File(home, malo), null);
				fail(malo);
			} catch (Exception esperado) {
			}
		}
	}
}
