/*
 * STAND-IN: sustituto del servidor de documentos real (S2MC), que no se puede tener aqui.
 * Un servidor SOAP 1.1 RPC minimo en Java puro (com.sun.net.httpserver, DOM, java.util.zip) que
 * atiende en 127.0.0.1 los servicios que llama sms.soap.ServidorSOAP. Lee sus catalogos y usuarios
 * de stubs/datos/ al partir y guarda en memoria los documentos que recibe mientras corre.
 *
 * Uso, desde la raiz del repositorio: java stubs/src/stubs/ServidorDocumentos.java [puerto]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorDocumentos {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	/** Un documento recibido. */
	private static class Doc {
		int id;
		String tipo, version, nroRef, accion, nave, docRef, ptoDesembarque, nroEnc, usuario, fecha, xml;
		boolean aprobado;
		String motivo = "";
		List<String> eventos = new ArrayList<>();
	}

	private final Map<String, List<String[]>> tablas = new HashMap<>();
	private final HttpServer http;
	private final List<Doc> documentos = new ArrayList<>();

	public ServidorDocumentos(File datos, int puerto) throws IOException {
		for (String archivo : datos.list())
			tablas.put(archivo, leeArchivo(new File(datos, archivo)));
		this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		this.http.createContext("/", this::atiende);
	}

	public static void main(String[] args) throws Exception {
		ServidorDocumentos s = new ServidorDocumentos(new File("stubs/datos"), args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		s.inicia();
		System.out.println("Servidor de documentos (stand-in) en http://127.0.0.1:" + s.getPuerto() + "/soap/servlet/rpcrouter");
	}

	public void inicia() {
		http.start();
	}

	public void detiene() {
		http.stop(0);
	}

	public int getPuerto() {
		return http.getAddress().getPort();
	}

	/** Las lineas de un archivo de datos, cada una partida en sus campos separados por '#'. */
	private static List<String[]> leeArchivo(File archivo) throws IOException {
		List<String[]> ret = new ArrayList<>();
		for (String linea : Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8))
			if (linea.trim().length() > 0 && !linea.startsWith("//"))
				ret.add(linea.trim().split("#", -1));
		return ret;
	}

	private List<String[]> lee(String archivo) {
		return tablas.get(archivo);
	}

	private void atiende(HttpExchange ex) throws IOException {
		int codigo = 200;
		String cuerpo;
		try {
			Document req = parsea(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Element body = (Element) req.getElementsByTagNameNS(ENV, "Body").item(0);
			Element metodo = primerHijo(body);
			Map<String, String> p = new HashMap<>();
			for (Node n = metodo.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE)
					p.put(n.getLocalName(), esNulo((Element) n) ? null : n.getTextContent());
			}
			Object ret = invoca(metodo.getLocalName(), p);
			String valor = ret instanceof String ? "<return xsi:type=\"xsd:string\">" + escapa((String) ret) + "</return>"
					: "<return xmlns:enc=\"" + ENC + "\" xsi:type=\"enc:base64\">" + Base64.getEncoder().encodeToString(comprime((String) ((Object[]) ret)[0])) + "</return>";
			cuerpo = "<ns1:" + metodo.getLocalName() + "Response xmlns:ns1=\"" + metodo.getNamespaceURI() + "\" SOAP-ENV:encodingStyle=\"" + ENC + "\">"
					+ valor + "</ns1:" + metodo.getLocalName() + "Response>";
		} catch (Exception e) {
			codigo = 500;
			cuerpo = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escapa(String.valueOf(e.getMessage())) + "</faultstring></SOAP-ENV:Fault>";
		}
		byte[] resp = ("<?xml version='1.0' encoding='UTF-8'?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><SOAP-ENV:Body>"
				+ cuerpo + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(codigo, resp.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(resp);
		}
	}

	/**
	 * Atiende un servicio. Devuelve un String para las respuestas de texto, o un Object[] con el
	 * texto que va comprimido en base64.
	 */
	private synchronized Object invoca(String metodo, Map<String, String> p) throws Exception {
		String login = p.containsKey("login") ? p.get("login") : p.get("user");
		String clave = p.containsKey("clave") ? p.get("clave") : p.get("pwd");
		String[] usuario = null;
		for (String[] u : lee("usuarios.txt"))
			if (u[0].equals(login) && u[1].equals(clave))
				usuario = u;
		if (metodo.equals("validaUser"))
			return usuario == null ? "false" : usuario[2].equals("S") ? "true" : "op_no_vigente";
		if (usuario == null)
			throw new Exception("Usuario o clave no validos");

		List<Doc> filtrados = new ArrayList<>();
		for (Doc d : documentos)
			if (coincide(d, p, !metodo.endsWith("xNro")))
				filtrados.add(d);
		Doc ultimo = filtrados.isEmpty() ? null : filtrados.get(filtrados.size() - 1);
		List<Map<String, String>> regs = new ArrayList<>();

		switch (metodo) {
		case "enviaDocumento":
			return String.valueOf(recibe(login, p.get("numeroReferencia"), p.get("xml")));
		case "getXMLDocumento":
			for (Doc d : documentos)
				if (String.valueOf(d.id).equals(p.get("Id")))
					return d.xml;
			return "<Error Mensaje=\"No existe el documento " + escapa(String.valueOf(p.get("Id"))) + "\"/>";
		case "getDocStatus":
			return ultimo == null ? "0" : ultimo.aprobado ? "3" : "2";
		case "getDocsTramxFecha":
		case "getDocsTramxNave":
		case "getDocsTramxEstado":
		case "getDocTramxNro":
		case "getDocTramHistorico":
			for (Doc d : filtrados)
				regs.add(tramite(d));
			return registros(regs);
		case "getDocsTramxMF":
			Doc mf = null;
			for (Doc d : documentos)
				if (d.tipo.equals(p.get("tpDocDestino")) && d.nroRef.equals(p.get("nrDocDestino")))
					mf = d;
			for (Doc d : filtrados) {
				Map<String, String> r = tramite(d);
				r.put("fcAceptacionMF", mf != null && mf.aprobado ? mf.fecha : "");
				r.put("tpOperacion", mf == null ? "" : mf.accion);
				r.put("idServMF", mf == null ? "" : String.valueOf(mf.id));
				r.put("estadoMF", mf == null ? "" : estado(mf));
				regs.add(r);
			}
			return registros(regs);
		case "getDocsRefxEstado":
		case "getDocsRefxNave":
		case "getDocsRefxPD":
		case "getDocRefxNro":
			for (Doc d : filtrados) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("nroRef", d.nroRef);
				r.put("tpDoc", d.tipo);
				r.put("estado", estado(d));
				r.put("fecha", d.fecha);
				r.put("idServ", String.valueOf(d.id));
				r.put("version", d.version);
				r.put("usuario", d.usuario);
				r.put("tipoAccion", d.accion);
				r.put("codEstado", d.aprobado ? "A" : "R");
				r.put("nave", d.nave);
				r.put("idImagen", "");
				r.put("docRef", d.docRef);
				r.put("ptoDesembarque", d.ptoDesembarque);
				regs.add(r);
			}
			return registros(regs);
		case "getXMLDocAprobado":
			for (Doc d : documentos)
				if (d.aprobado && String.valueOf(d.id).equals(p.get("idServ")))
					return new Object[] {d.xml};
			return new Object[] {""};
		case "getXMLDocAprobadoxNroRef":
		case "getXMLDocRechazado":
			boolean aprobado = metodo.equals("getXMLDocAprobadoxNroRef");
			Doc elegido = null;
			for (Doc d : filtrados)
				if (d.aprobado == aprobado)
					elegido = d;
			if (elegido == null)
				return new Object[] {""};
			Document xml = parsea(elegido.xml);
			if (!aprobado)
				xml.getDocumentElement().setAttribute("Mensaje", elegido.motivo);
			StringWriter texto = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(texto));
			return new Object[] {texto.toString()};
		case "getDocDetalleLogS2mc":
			for (Doc d : filtrados)
				for (String e : d.eventos)
					regs.add(registro("texto", e));
			return registros(regs);
		case "getBLxMFTO":
			for (Doc d : filtrados)
				if (d.aprobado)
					regs.add(registro("id-documento", String.valueOf(d.id)));
			return registros(regs);
		case "getPaises":
			return plano(lee("paises.txt"), null, 0);
		case "getONU":
			return plano(lee("locaciones.txt"), p.get("cdPais"), 2);
		case "getSitios":
			return plano(lee("sitios.txt"), null, 0);
		case "getBultos":
			return plano(lee("bultos.txt"), null, 0);
		case "getInfoEmisor":
			return registros(List.of(registro(new String[] {"nombre", "nacionalidad", "tpId", "valorId", "direccion", "cdPais"}, usuario, 3)));
		case "getVersionS2MC":
			for (String[] v : lee("versiones.txt"))
				if (vale(p.get("codSoft"), v[0]) && vale(p.get("estado"), v[4]))
					regs.add(registro(new String[] {"nivel", "modificaciones", "correcciones", "estado"}, v, 1));
			return registros(regs);
		case "getOperadores":
			for (String[] o : lee("operadores.txt"))
				if (vale(p.get("tpOp"), o[0]))
					regs.add(registro(new String[] {"rut", "nombre", "direccion", "ciudad", "codigoALM"}, o, 1));
			return registros(regs);
		case "getComunas":
			for (String[] c : lee("comunas.txt"))
				regs.add(registro(new String[] {"nombre", "codigo", "region"}, c, 0));
			return registros(regs);
		default:
			throw new Exception("Servicio desconocido: " + metodo);
		}
	}

	/**
	 * Guarda un documento recibido y lo aprueba, salvo una modificacion o anulacion de una
	 * referencia sin documento aprobado, o un primer envio de una referencia ya aprobada.
	 */
	private int recibe(String login, String numeroReferencia, String xml) throws Exception {
		Element raiz = parsea(xml).getDocumentElement();
		Doc d = new Doc();
		d.id = documentos.size() + 1;
		d.tipo = raiz.getNodeName();
		d.version = raiz.getAttribute("version");
		d.nroRef = numeroReferencia != null ? numeroReferencia : raiz.getAttribute("numero-referencia");
		d.accion = raiz.hasAttribute("tipo-accion") ? raiz.getAttribute("tipo-accion") : "I";
		d.nave = raiz.getAttribute("nave");
		d.docRef = raiz.getAttribute("doc-ref");
		d.ptoDesembarque = raiz.getAttribute("pto-desembarque");
		d.nroEnc = raiz.getAttribute("nro-encomienda");
		d.usuario = login;
		d.fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		d.xml = xml;
		boolean hayAprobado = false;
		for (Doc o : documentos)
			hayAprobado |= o.aprobado && o.tipo.equals(d.tipo) && o.nroRef.equals(d.nroRef);
		if ((d.accion.equals("M") || d.accion.equals("A")) && !hayAprobado)
			d.motivo = "No existe un documento aprobado con la referencia " + d.nroRef;
		else if (d.accion.equals("I") && hayAprobado)
			d.motivo = "Ya existe un documento aprobado con la referencia " + d.nroRef;
		d.aprobado = d.motivo.isEmpty();
		d.eventos.add(d.fecha + " Documento " + d.tipo + " " + d.nroRef + " recibido con el id " + d.id);
		d.eventos.add(d.fecha + (d.aprobado ? " Documento aprobado" : " Documento rechazado: " + d.motivo));
		documentos.add(d);
		return d.id;
	}

	/** Si el documento pasa los filtros de la consulta; un filtro en blanco o undefined no filtra. */
	private static boolean coincide(Doc d, Map<String, String> p, boolean refExacta) {
		if (p.containsKey("fcDesde") || p.containsKey("fcHasta")) {
			String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String dia = d.fecha.substring(0, 10);
			if (dia.compareTo(blanco(p.get("fcDesde")) ? hoy : p.get("fcDesde")) < 0
					|| dia.compareTo(blanco(p.get("fcHasta")) ? hoy : p.get("fcHasta")) > 0)
				return false;
		}
		String nroRef = p.get("nroRef");
		String nave = p.get("nmNave");
		return vale(p.get("tpDoc"), d.tipo) && vale(p.get("tpDocOrigen"), d.tipo)
				&& vale(p.get("version"), d.version) && vale(p.get("versionTpDoc"), d.version) && vale(p.get("versionDocOrigen"), d.version)
				&& vale(p.get("tpEstado"), d.aprobado ? "A" : "R") && vale(p.get("tpAccion"), d.accion)
				&& vale(p.get("cdPd"), d.ptoDesembarque) && vale(p.get("nrDocDestino"), d.docRef)
				&& (blanco(nave) || d.nave.toUpperCase().contains(nave.toUpperCase()))
				&& (blanco(nroRef) || (refExacta ? d.nroRef.equals(nroRef) : d.nroRef.contains(nroRef)));
	}

	private static boolean blanco(String filtro) {
		return filtro == null || filtro.trim().isEmpty() || filtro.equals("undefined");
	}

	private static boolean vale(String filtro, String valor) {
		return blanco(filtro) || filtro.equalsIgnoreCase(valor);
	}

	private static String estado(Doc d) {
		return d.aprobado ? "Aprobado" : "Rechazado";
	}

	private static Map<String, String> tramite(Doc d) {
		Map<String, String> r = new LinkedHashMap<>();
		String aceptacion = d.aprobado ? d.fecha : "";
		r.put("nroRef", d.nroRef);
		r.put("estado", estado(d));
		r.put("idServ", String.valueOf(d.id));
		r.put("fecha", d.fecha);
		r.put("nroRefOrig", d.nroRef);
		r.put("fcAceptacion", aceptacion);
		r.put("version", d.version);
		r.put("nmNave", d.nave);
		r.put("tipoAccion", d.accion);
		r.put("situacion", d.motivo);
		r.put("idImagen", "");
		r.put("codEstado", d.aprobado ? "A" : "R");
		r.put("fcEfectiva", aceptacion);
		r.put("nroEnc", d.nroEnc);
		r.put("fcCanje", "");
		return r;
	}

	private static Map<String, String> registro(String nombre, String valor) {
		return registro(new String[] {nombre}, new String[] {valor}, 0);
	}

	/** Un registro con los nombres dados y los campos de la linea de datos desde desde. */
	private static Map<String, String> registro(String[] nombres, String[] campos, int desde) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < nombres.length; i++)
			r.put(nombres[i], campos[desde + i]);
		return r;
	}

	private static Object[] registros(List<Map<String, String>> regs) {
		StringBuilder sb = new StringBuilder("<Respuesta><Registros>");
		for (Map<String, String> r : regs) {
			sb.append("<registro");
			for (Map.Entry<String, String> e : r.entrySet())
				sb.append(' ').append(e.getKey()).append("=\"").append(escapa(e.getValue())).append('"');
			sb.append("/>");
		}
		return new Object[] {sb.append("</Registros></Respuesta>").toString()};
	}

	/** Registros planos a#b#c; de las lineas cuyo campo columna es filtro (todas si es null). */
	private static Object[] plano(List<String[]> lineas, String filtro, int columna) {
		StringBuilder sb = new StringBuilder();
		for (String[] l : lineas)
			if (filtro == null || l[columna].equals(filtro))
				sb.append(String.join("#", l)).append(';');
		return new Object[] {sb.toString()};
	}

	private static byte[] comprime(String texto) {
		Deflater d = new Deflater();
		d.setInput(texto.getBytes(StandardCharsets.UTF_8));
		d.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!d.finished())
			bos.write(buf, 0, d.deflate(buf));
		d.end();
		return bos.toByteArray();
	}

	private static Document parsea(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static Element primerHijo(Element e) {
		Node n = e.getFirstChild();
		while (n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	/** xsi:nil o xsi:null en true. */
	private static boolean esNulo(Element e) {
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			String nombre = a.item(i).getLocalName();
			if (("nil".equals(nombre) || "null".equals(nombre)) && ("true".equals(a.item(i).getNodeValue()) || "1".equals(a.item(i).getNodeValue())))
				return true;
		}
		return false;
	}

	private static String escapa(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
