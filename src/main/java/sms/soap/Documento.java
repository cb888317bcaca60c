package sms.soap;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Representa un documento en el SMS
 */
public class Documento {

    private File archivoOrigen = null;
    private documentWrapper docXML = null;

    private String codigoServidor;
    private String codigoTipoDocumento;
    private String numeroReferencia;
    private String version;
    private String tipoAccion = null;

    private TipoDocumento tipoDocumento = null;

    private CarpetaDoc enCarpeta = null;

    /**
     * Crea un objeto Documento desde un archivo
     * @param archivo
     * @throws Exception
     */
    public Documento (File archivo, CarpetaDoc enCarpeta) throws Exception {

        this.archivoOrigen = archivo;

        // Formato: servidor-tipodoc-version[-accion]-numref[-extras].xml
        String nombreSinExtension =
            this.archivoOrigen.getName().substring(0, this.archivoOrigen.getName().length() - 4);

        StringTokenizer stok = new StringTokenizer(nombreSinExtension, "-");

        int i = 0;
        String t;
        String acciones = "IMANV";
        while (stok.hasMoreTokens()) {
            // The counter stops at 5, so every token after the reference falls into an unhandled
            // case and is ignored. The extras never overwrite the parsed fields.
            i = i >= 5 ? 5 : i + 1;
            t = stok.nextToken();
            switch (i) {
                case 1: // Codigo servidor
                    this.codigoServidor = t;
                    break;
                case 2: // Codigo tipo documento
                    this.codigoTipoDocumento = t;
                    break;
                case 3: // Version tipo documento
                    this.version = t;
                    break;
                case 4: // Tipo accion o numero-referencia
                    // A one-letter fourth token counts as an action only if it is one of I, M, A,
                    // N, V. Otherwise it is taken as the reference. With "A-B-1-M" and nothing
                    // after it, the action is set and the reference stays null.
                    if (t != null && t.length() == 1) {
                        if (acciones.indexOf(t) >= 0) {
                            this.tipoAccion = t;
                            if (stok.hasMoreTokens())
                                t = stok.nextToken();
                            else
                                t = null;
                        }
                    }
                    if (t != null)
                        this.numeroReferencia = t;
                    break;
            }
        }

        // A name with fewer than four dash-separated parts, or with no reference after the action,
        // is rejected. This check runs before the reference transformation.
        if (i < 4 || this.numeroReferencia == null) {
            throw new Exception("\tEl nombre del archivo '" + archivo.getName() + "' esta mal formado");
        }

        // Se transforman las secuencias .(###). a los caracteres correspondientes '/:*?"<>|
        this.numeroReferencia = transformaNombreArchivoANumeroRef(this.numeroReferencia);
                    

        Config conf = new Config(Start.sms_home);
        if (conf == null) {
            throw new Exception("\tNo se encuentra el servidor " + this.codigoServidor);
        }
        // The document type is looked up by type code and version only. The server code appears
        // only in the error message.
        this.tipoDocumento = conf.getTipoDocumento(this.codigoTipoDocumento, this.version, conf.getDoc());
        if (this.tipoDocumento == null) {
            throw new Exception("\tNo se encuentra el tipo de documento " + this.codigoTipoDocumento +
                " version " + this.version + " en el servidor " + this.codigoServidor);
        }


        this.enCarpeta = enCarpeta;
    }


    /**
     * Crea un Documento a partir de un XML (documentWrapper)
     * @param tipoDoc Objeto TipoDocumento
     * @param XML Instancia de documentWrapper
     */
    public Documento (TipoDocumento tipoDoc, documentWrapper XML) {

        this.tipoDocumento = tipoDoc;
        this.codigoServidor = tipoDoc.getConfig().getNombreServidor();
        this.codigoTipoDocumento = tipoDoc.getCodigo();
        this.version = tipoDoc.getVersion();

        String numero = XML.getAttribute("numero-referencia");
        // "[ref]" marks a document with no reference yet. getNombreArchivo replaces it with the
        // next number from the document type.
        if (numero == null || numero.length() == 0)
            numero = "[ref]";

        this.numeroReferencia = numero;
        this.docXML = XML;
    }

    /**
     * Crea un documento a partir de un documentWrapper
     * @param c
     * @param XML
     */
    public Documento(Config c, documentWrapper XML) {
        this(c.getTipoDocumento(XML.getDocType(), XML.getVersion()), XML);
    }

    public String getFileSrc() {
        return this.archivoOrigen.getName();
    }

    /**
     * Retorna el documento XML.  Si es necesario lo carga desde el archivo
     * @return
     */
    public documentWrapper getDocXML() throws Exception {

        // The XML is parsed lazily and only once. A document built without a file and without XML
        // returns null here.
        if (this.docXML != null)
            return this.docXML;


        try {
            if (this.archivoOrigen != null)
                this.docXML = new documentWrapper(this.archivoOrigen);
        } catch (Exception E) {
            throw new Exception("\tEl archivo con el documento XML esta mal formado:\n" + E.getMessage());
        }
        return this.docXML;
    }

    // Se agrega un item de control de manera simple.
    public AttrContainer agregaItemControl(String operacion, String estado) throws Exception {

        // The Control container is created on first use. Each call appends a new timestamped item
        // and returns a fresh Detalles container for it.
        AttrContainer cntControl = getDocXML().getContainer("Control");
        if (cntControl == null)
            cntControl = getDocXML().addContainer("Control", "item-control");
        ContainerItem itemControl = cntControl.addItem();
        itemControl.setAttribute("fecha-hora-local", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime()));
        if (operacion != null)
            itemControl.setAttribute("operacion", operacion);
        if (estado != null)
            itemControl.setAttribute("estado", estado);

        return itemControl.addContainer("Detalles", "detalle");
    }

    public String getNumeroReferencia() {
        return this.numeroReferencia;
    }

    /**
     * Transforma un nombre de archivo y lo deja correspondiente al número de referencia original.
     * @param nombreArchivo
     * @return
     */
    public static String transformaNombreArchivoANumeroRef(String nombreArchivo) {
        StringBuffer ret = new StringBuffer("");
        int p, p2;
        p = 0;
        int i = 0;

        while ((p = nombreArchivo.indexOf(".(", i)) >= 0) {
            ret.append(nombreArchivo.substring(i, p));
            // The search for ")." starts at p, and p is at least 0, so the check p2 > 0 is the
            // same as "found".
            p2 = nombreArchivo.indexOf(").", p);
            if (p2 > 0) {
                i = p2 + 2;
                String stCod = nombreArchivo.substring(p + 2, p2);

                try {
                    int cod = Integer.valueOf(stCod).intValue();
                    char c = (char) cod;
                    ret.append(c);
                } catch (Exception E) {
                    E.printStackTrace();
                    return "NOMBRE DE ARCHIVO INVALIDO";
                }
            } else {
                // Secuencia sin cierre: el resto se deja tal cual
                i = p;
                break;
            }
        }

        ret.append(nombreArchivo.substring(i));

        return ret.toString();
    }

    /**
     * Retorna el nombre del archivo generado desde la información del documentWrapper
     * servidor-tipodoc-version[-tipoaccion]-numref[-(extra1)-(extra2)].xml
     */
    public String getNombreArchivo() {

        String accion = null;

        try {
			
            // The reference in the XML takes precedence over the one parsed from the file name. An
            // empty or "[ref]" reference consumes a new number and writes it back into the XML.
            String nuevoNumeroReferencia = getDocXML().getAttribute("numero-referencia");
            if (nuevoNumeroReferencia != null)
                this.numeroReferencia = nuevoNumeroReferencia;
            if (this.numeroReferencia == null || this.numeroReferencia.length() == 0 || this.numeroReferencia.equals("[ref]")) {
                this.numeroReferencia = getTipoDocumento().siguienteNumero() + "" ;
                getDocXML().setAttribute("numero-referencia", this.numeroReferencia);
            }

            if (getDocXML().getAttribute("tipo-accion") != null)
                accion = getDocXML().getAttribute("tipo-accion");
            // Action "I" is omitted from the name, as for a first submission. Extras are appended
            // only when there is no action.
            if (accion != null && accion.equals("I"))
                accion = null;
			 

        } catch (Exception E) {
            E.printStackTrace();
        }

        String infoExtra = null;
        if (accion == null) {

            Vector atributosExtra = getTipoDocumento().getAtributosExtra();
            if (atributosExtra != null && atributosExtra.size() > 0) {
                for (int i = 0; i < atributosExtra.size(); i++) {
                    String nombre = (String) atributosExtra.elementAt(i);
					String valor = null;
					try {
						// For each extra attribute, the value is the attribute itself if present,
						// otherwise the item count of the same-named container, for example "(3
						// items)". If the lookup fails, it becomes "({name ?})".
						valor = getDocXML().getAttribute(nombre);
						if (valor == null)
							valor = getDocXML().getContainer(nombre).size() + " " + nombre;
					} catch (Exception E) {
						valor = null;
					}
                    if (valor == null)
                        valor = "{" + nombre + " ?}";
                    valor = "(" + valor + ")";

                    if (infoExtra == null)
                        infoExtra = valor;
                    else
                        infoExtra += "-" + valor;
                }
            }
        }


        // The reference is encoded last, so characters invalid in file names become ".(code)."
        // sequences that the constructor can decode.
        String numRef = transformaNumeroRefANombreArchivo(this.numeroReferencia);
        return getCodigoServidor() + "-" + getCodigoTipoDocumento() + "-" + getVersionTipoDocumento() + (accion == null ? "" : "-" + accion) + "-" + numRef + ((infoExtra != null && infoExtra.trim().length() > 0) ? "-" + infoExtra : "") + ".xml";

    }

    /**
     * Transforma el número de referencia en un nombre válido para archivo.  Este método es para transformar
     * los caracteres '/:*?"<>| a secuencias .(###). donde ### es el código del carácter original.
     * Esto permite recuperarlo en el método inverso.
     * @param numeroRef
     * @return
     */
    public static String transformaNumeroRefANombreArchivo(String numeroRef) {

        StringBuffer ret = new StringBuffer("");

        for (int i = 0; i < numeroRef.length(); i++) {
            char c = numeroRef.charAt(i);
            boolean convertido = false;
            for (int j = 0; j < conv.length; j++) {
                if (c == conv[j]) {
                    convertido = true;
                    String conversion = ".(" + (int) c + ").";
                    ret.append(conversion);
                    break;
                }
            }
            if (!convertido)
                ret.append(c);
        }

        return ret.toString();
    }

    /**
     * Indica si el documento es el primer envio.  Es decir, si el atributo tipo-accion=="I" o es nulo.
     * @return
     */
    public boolean esPrimerEnvio() {
        try {
            String tipoAccion = getDocXML().getAttribute("tipo-accion");
            if (tipoAccion != null && !tipoAccion.equals("I"))
                return false;
            else
                return true;
        } catch (Exception E) {
            E.printStackTrace();
        }
        return false;
    }

    // Caracteres a convertir en números de referencia
    private static char[] conv = {'\'', '/', ':', '*', '?', '"', '<', '>', '|'};

    public TipoDocumento getTipoDocumento() {
        return this.tipoDocumento;
    }

    public String getVersionTipoDocumento() {
        return this.version;
    }

    public String getCodigoTipoDocumento() {
        return this.codigoTipoDocumento;
    }

    public File getArchivoOrigen() {
        return this.archivoOrigen;
    }

    public void setArchivoOrigen(File archivo) {
        this.archivoOrigen = archivo;
    }

    public void setCarpeta(CarpetaDoc enCarpeta) {
        this.enCarpeta = enCarpeta;
    }

    public String getCodigoServidor() {
        return codigoServidor;
    }

    public CarpetaDoc getCarpeta() {
        return this.enCarpeta;
    }
}
