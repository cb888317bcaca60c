/*
 * Exercises the query services of Start after documents are sent with
 * start.serverSoap.enviaDocumento as user demo. Most queries return a Vector whose element 0 is
 * the string cabecera and whose later elements are Hashtable records. Before each test, Start is
 * set up by calling main with a home and two nulls, and a Config on the same home is used to build
 * the documents. The tests cover user codes, queries by date, vessel, state, number and manifest,
 * approved and rejected XML, the event log, the BLs of a manifest, catalogs, and what happens when
 * the server can only be reached through a proxy.
 */
package sms.soap;

import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sms.Entorno;

/**
 * Los servicios de Start contra el stand-in del servidor, con Start armado como lo arma la
 * ventana de inicio.
 */
public class StartServiciosTest {

	private Start start;
	private Config conf;

	@Before
	public void inicia() throws Exception {
		String home = Entorno.home();
		start = new Start();
		// The home goes first and the other two slots are null; erroresYProxy puts -p first and
		// shifts the home to the second slot.
		start.main(new String[] {home, null, null});
		conf = new Config(home);
	}

	/**
	 * The Documento is built from the raw XML with the test Config and sent with login demo and
	 * password demo.
	 */
	private void envia(String xml) throws Exception {
		start.serverSoap.enviaDocumento(new Documento(conf, new documentWrapper(xml)), "demo", "demo");
	}

	/**
	 * Checks the cabecera marker at index 0 before returning record i, so index 1 is always the
	 * first real record.
	 */
	private static Hashtable registro(Vector v, int i) {
		assertEquals("cabecera", v.elementAt(0));
		return (Hashtable) v.elementAt(i);
	}

	@Test
	public void validaUsuarios() {
		// Expected codes are 1 for the no-argument call, 0 for a wrong password and 3 for the user
		// antiguo.
		assertEquals(1, start.isUserValido());
		assertEquals(0, start.isUserValido("demo", "otra"));
		assertEquals(3, start.isUserValido("antiguo", "antiguo"));
	}

	@Test
	public void unHomeSinConfiguracionSeInformaAlIniciar() throws Exception {
		// A new temporary folder has no config.xml, so main must throw a RuntimeException whose
		// message names that file.
		String vacio = Files.createTempDirectory("sidemar").toString();
		try {
			new Start().main(new String[] {vacio, null, null});
			fail("Start quedo sin configuracion");
		} catch (RuntimeException esperado) {
			assertTrue(esperado.getMessage().contains("config.xml"));
		}
	}

	@Test
	public void consultaTramites() throws Exception {
		// The second send reuses T-100 with tipo-accion M, and the BL points at T-100 through
		// doc-ref.
		envia("<MFTO version=\"1\" numero-referencia=\"T-100\" nave=\"Nave Tramite\"/>");
		envia("<MFTO version=\"1\" numero-referencia=\"T-100\" tipo-accion=\"M\" nave=\"Nave Tramite\"/>");
		envia("<BL version=\"1\" numero-referencia=\"T-200\" doc-ref=\"T-100\"/>");

		// The filter nave tram is expected to match Nave Tramite regardless of case and as part of
		// the name. That gives cabecera plus both MFTO sends, and the M send is expected to be
		// Aprobado.
		Vector porNave = start.getDocsTramxNave("MFTO", "1", "nave tram", "", "");
		assertEquals(3, porNave.size());
		assertEquals("T-100", registro(porNave, 1).get("nroRef"));
		assertEquals("M", registro(porNave, 2).get("tipoAccion"));
		assertEquals("Aprobado", registro(porNave, 2).get("estado"));

		// Blank dates and an undefined version are expected not to filter, so the newest BL,
		// T-200, comes last. The first 10 characters of a record's fecha give today's date in the
		// yyyy-MM-dd form used below.
		Vector porFecha = start.getDocsTramxFecha("", "", "BL", "undefined");
		assertEquals("T-200", registro(porFecha, porFecha.size() - 1).get("nroRef"));
		String hoy = ((String) registro(porFecha, 1).get("fecha")).substring(0, 10);
		// No document sent by these tests falls in 2000, so only cabecera is left and the size is
		// 1.
		assertEquals(1, start.getDocsTramxFecha("2000-01-01", "2000-12-31", "BL", "").size());
		assertTrue(start.getDocsTramxFecha(hoy, hoy, "BL", "").size() > 1);
		// count keeps only T-100 records, so other documents in the result do not change the
		// numbers: no T-100 record is expected in state R and two in state A.
		assertEquals(0, count(start.getDocsTramxEstado("", "", "MFTO", "1", "R"), "T-100"));
		assertEquals(2, count(start.getDocsTramxEstado("", "", "MFTO", "1", "A"), "T-100"));

		// The partial number T-10 is expected to find T-100, but as a single record with action I,
		// even though two MFTO were sent with that number.
		Vector porNro = start.getDocTramxNro("T-10", "MFTO", "1", "undefined");
		assertEquals(2, porNro.size());
		assertEquals("I", registro(porNro, 1).get("tipoAccion"));

		Vector historico = start.getDocTramHistorico("T-100", "MFTO", "1", "");
		assertEquals(3, historico.size());
		assertEquals("I", registro(historico, 1).get("tipoAccion"));
		assertEquals("M", registro(historico, 2).get("tipoAccion"));

		// For manifest T-100 there is one BL record, T-200. Its idServMF equals the idServ of the
		// M send, the latest send of the manifest, and its estadoMF is Aprobado.
		Vector mf = start.getDocsTramxMF("1", "BL", "T-100", "MFTO");
		assertEquals(2, mf.size());
		assertEquals("T-200", registro(mf, 1).get("nroRef"));
		assertEquals(registro(historico, 2).get("idServ"), registro(mf, 1).get("idServMF"));
		assertEquals("Aprobado", registro(mf, 1).get("estadoMF"));
	}

	/**
	 * Counts the Hashtable records whose nroRef equals nroRef; the cabecera string and other
	 * references are skipped.
	 */
	private static int count(Vector v, String nroRef) {
		int n = 0;
		for (Object o : v)
			if (o instanceof Hashtable && nroRef.equals(((Hashtable) o).get("nroRef")))
				n++;
		return n;
	}

	@Test
	public void consultaReferenciales() throws Exception {
		// R-2 is a modification with no approved R-2 before it, so it is expected to be rejected,
		// while R-1 is approved.
		envia("<MFTO version=\"1\" numero-referencia=\"R-1\" nave=\"Nave Ref\" pto-desembarque=\"CLSAI\"/>");
		envia("<MFTO version=\"1\" numero-referencia=\"R-2\" tipo-accion=\"M\" nave=\"Nave Ref\" pto-desembarque=\"CLVAP\"/>");

		Vector rechazados = start.getDocsRefxEstado("", "", "MFTO", "1", "R");
		assertEquals(1, count(rechazados, "R-2"));
		assertEquals(0, count(rechazados, "R-1"));
		// NAVE REF in capitals matches regardless of case; 3 is cabecera plus R-1 and the rejected
		// R-2.
		assertEquals(3, start.getDocsRefxNave("MFTO", "1", "NAVE REF", "", "").size());
		Vector porPD = start.getDocsRefxPD("MFTO", "1", "CLSAI", "", "");
		assertEquals(1, count(porPD, "R-1"));
		assertEquals(0, count(porPD, "R-2"));
		// R- as a partial number finds R-1 and R-2. The first record is R-1, carrying the sending
		// user and its pto-desembarque value.
		Vector porNro = start.getDocRefxNro("R-", "MFTO", "1", "");
		assertEquals(3, porNro.size());
		assertEquals("demo", registro(porNro, 1).get("usuario"));
		assertEquals("CLSAI", registro(porNro, 1).get("ptoDesembarque"));
	}

	@Test
	public void estadoYDocumentosAprobadosORechazados() throws Exception {
		envia("<MFTO version=\"1\" numero-referencia=\"X-1\" nave=\"UNO\"/>");
		envia("<MFTO version=\"1\" numero-referencia=\"X-1\" nave=\"REPETIDO\"/>");
		envia("<MFTO version=\"1\" numero-referencia=\"X-9\" tipo-accion=\"M\"/>");

		// X-1 counts as processed; X-0 was never sent.
		assertTrue(start.isDocProcesado("X-1", ""));
		assertFalse(start.isDocProcesado("X-0", ""));
		String idServ = (String) registro(start.getDocRefxNro("X-1", "MFTO", "1", ""), 1).get("idServ");
		// The approved XML, found by server id or by number, is the first X-1 with nave UNO and
		// not the rejected REPETIDO send.
		assertEquals("UNO", new documentWrapper(start.getXMLDocAprobado(idServ)).getAttribute("nave"));
		assertEquals("UNO", new documentWrapper(start.getXMLDocAprobadoxNroRef("MFTO", "1", "X-1", "")).getAttribute("nave"));
		// X-9 has no approved document, so the result is the empty string rather than an error.
		assertEquals("", start.getXMLDocAprobadoxNroRef("MFTO", "1", "X-9", ""));
		assertTrue(new documentWrapper(start.getXMLDocRechazado("X-1", "MFTO", "1", "", "")).getAttribute("Mensaje").startsWith("Ya existe"));
		assertTrue(new documentWrapper(start.getXMLDocRechazado("X-9", "MFTO", "1", "", "")).getAttribute("Mensaje").startsWith("No existe"));

		// The log of X-9 is cabecera plus two text lines, first the receipt and then the rejection
		// with its reason.
		Vector log = start.getDocDetalleLog("X-9", "MFTO", "1", "", "", "");
		assertEquals(3, log.size());
		assertTrue(((String) log.elementAt(1)).contains("recibido"));
		assertTrue(((String) log.elementAt(2)).contains("rechazado: No existe un documento aprobado"));
	}

	@Test
	public void blsDeUnManifiesto() throws Exception {
		// B-13 carries tipo-accion A with no approved B-13, so only B-11 and B-12 are expected to
		// be approved.
		envia("<MFTO version=\"1\" numero-referencia=\"B-1\"/>");
		envia("<BL version=\"1\" numero-referencia=\"B-11\" doc-ref=\"B-1\"/>");
		envia("<BL version=\"1\" numero-referencia=\"B-12\" doc-ref=\"B-1\"/>");
		envia("<BL version=\"1\" numero-referencia=\"B-13\" doc-ref=\"B-1\" tipo-accion=\"A\"/>");

		// The result is cabecera plus the two approved BLs. The image Hashtable maps the string
		// keys 1 and 2 to their ids, with key 1 being B-11 and key 2 the id of the second record.
		Vector ids = start.getBLxMFTO("1", "BL", "B-1", "MFTO");
		assertEquals(3, ids.size());
		Hashtable imagen = start.getXMLDocImagenBL("1", "BL", "B-1", "MFTO");
		assertEquals(2, imagen.size());
		assertEquals(registro(ids, 2).get("ID"), imagen.get("2"));
		assertEquals(registro(start.getDocRefxNro("B-11", "BL", "1", ""), 1).get("idServ"), imagen.get("1"));
	}

	@Test
	public void catalogosYDatosDelEmisor() {
		// Each catalog is checked by size and by the first value of its first record. Locations
		// for AR and operators of type ALM are expected to hold one and two records after
		// cabecera.
		assertEquals("CL", registro(start.getPaises(), 1).get("cod_pais"));
		Vector locaciones = start.getLocaciones("AR");
		assertEquals(2, locaciones.size());
		assertEquals("ARBUE", registro(locaciones, 1).get("cod_locacion"));
		assertEquals("ESPIGON", registro(start.getSitios(), 1).get("sitio"));
		assertEquals("74", registro(start.getBultos(), 1).get("cod_bulto"));
		assertEquals("5101", registro(start.getComunas(), 1).get("codigo"));
		Vector operadores = start.getOperadores("ALM");
		assertEquals(3, operadores.size());
		assertEquals("96.000.000-4", registro(operadores, 1).get("rut"));
		assertEquals("A-101", registro(operadores, 1).get("codigo-almacen"));
		assertEquals("Agencia Maritima Demo Ltda.", registro(start.getDatosEmisor(), 1).get("nombre"));
		Vector versiones = start.getVersionS2MC("SIDEMAR", "A");
		assertEquals(3, versiones.size());
		assertEquals("2", registro(versiones, 2).get("modificaciones"));
	}

	@Test
	public void erroresYProxy() throws Exception {
		// A wrong password on a direct serverSoap call is expected to come back as text containing
		// error rather than as an exception.
		assertTrue(start.serverSoap.getComunas("demo", "otra").contains("error"));

		// The server address uses a port from Entorno.puertoCerrado, so a direct Start cannot
		// reach it: isUserValido gives 2 and getPaises gives error text.
		String sinServidor = Entorno.home("demo", "demo", "127.0.0.1:" + Entorno.puertoCerrado(), "127.0.0.1", String.valueOf(Entorno.puerto()));
		Start directo = new Start();
		directo.main(new String[] {sinServidor, null, null});
		assertEquals(2, directo.isUserValido());
		assertTrue(directo.getPaises().contains("error"));

		Start conProxy = new Start();
		// With -p before the same home, the server is expected to be reached: code 1 and a Vector
		// starting with cabecera.
		conProxy.main(new String[] {"-p", sinServidor, null});
		assertEquals(1, conProxy.isUserValido());
		assertEquals("cabecera", conProxy.getComunas().elementAt(0));
	}
}
