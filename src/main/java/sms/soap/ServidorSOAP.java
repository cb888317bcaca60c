package sms.soap;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Inflater;

import maritimo.action.VersionAction;
import maritimo.util.Util;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * Esta clase simplifica el acceso al webService.Basicamente hay un metodo
 * por cada servicio.Este objeto arroja un Exception si ocurre un problema
 */
public class ServidorSOAP{
  private String proxyUserName=null;
  private String proxyPassword=null;
  private String proxyHost=null;
  private String proxyPort=null;
  private String strUrl=null;
  private boolean useProxy=false;

  /**
   * @param strUrl Dirección URL a donde se conectará
   * @param useProxy indica si el servidor usa proxy
   */

  public ServidorSOAP(String strUrl,boolean useProxy) throws Exception
  {
    // A null URL is rejected here so later calls never build a URL from null. useProxy is fixed
    // for the life of the instance.
    if (strUrl != null){
        // The service name from VersionAction is appended directly, so strUrl must already end
        // where that name belongs.
        this.strUrl = strUrl + VersionAction.getServiceName();
  	    this.useProxy=useProxy;
    }else
      throw new Exception("Parámetro strUrl no puede ser nulo");
  }

  /**
   * Envia un documento al servidor.
   */
  public void enviaDocumento(Documento documento,String user,String password) throws Exception
  {
    String[] nombreParametros={"login","clave","numeroReferencia","xml"};
    // The reference number is read from the document's "numero-referencia" attribute. The body is
    // sent as the data-only XML text.
    String[] valorParametros={user,password,documento.getDocXML().getAttribute("numero-referencia"),
    						  documento.getDocXML().toXMLOnlyData()};
    // The service's return value is not used. Success means only that no exception was thrown, and
    // faults propagate to the caller.
    this.invocaServicio("enviaDocumento",nombreParametros,valorParametros);
  }


  /**
   * Recibe un documento mediante el ID del servidor
   */
  public documentWrapper getXMLDocumento(String user,String password,Documento documento) throws Exception
  {
    String[] nombreParametros={"login","clave","Id"};
    documentWrapper r;
    
    /* obtenemos el 'id-documento-servidor que nos permitira identificar
       el documento en la version del servidor*/
    Long id=documento.getDocXML().getLongAttribute("id-documento-servidor");
    // The server id is required to locate the server copy. Without it no request is made.
    if (id==null) 
	  throw new Exception("El documento no tiene el atributo id-documento-servidor. No se puede descargar una nueva versión desde el servidor");
	 
    String[] valorParametros={user,password,id.toString()};
    try
    {
      String ret=(String) this.invocaServicio("getXMLDocumento",nombreParametros,valorParametros);
      r=new documentWrapper(ret);
      
      /* al recibirlo, check que sea del mismo tipo */
      if (!r.getDocType().trim().equals(documento.getDocXML().getDocType()))
       throw new Exception(r.getAttribute("Mensaje"));
    }catch (Exception E)
    {
    	E.printStackTrace();
      throw new Exception("No se puede descargar una nueva versión del documento desde el servidor.\nEl error retornado es: "+E.getMessage());
    }
    
    return r;
  }
	
  /**
   * Realiza el login de usuario retorna 0 si no es valido, 1 si es valido 2 si se produjo un error al conectarse,
   * 3 si el operador no esta vigente
   *
   */
  public int isUserValido(String user,String pwd)
  {
    int valid=0;
    String retValue="false";
    String[] nmParam={"user","pwd"};
    String[] valParam={user,pwd};
    try {
      // A null answer from the service makes equals throw below, so it is reported as 2, not 0.
      retValue=(String)this.invocaServicio("validaUser",nmParam,valParam);
      if (retValue.equals("true")) valid=1;
      else if(retValue.equals("op_no_vigente")) valid=3;
    }catch (Exception e) {
      valid=2;
      e.printStackTrace();
    }

    return valid;
  }
  /**
   * Efectua busqueda de tramites desde el server en base a fecha desde y hasta de creacion del documento
   * tipo documento y version. fecha desde y hasta pueden ser nulos.
   * tipo doc 1 al 4 de solicitudes.
   */
  public Vector getDocsTramxFecha(String user,String pwd,
                                  String fcDesde,String fcHasta,String tpDoc,String version)
  {
    // Result protocol shared by the list methods: element 0 is "cabecera" whenever a response was
    // decoded, even with no records. Records follow from index 1. On failure "error" is appended,
    // which can come after "cabecera" and some records if parsing failed partway.
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","fcDesde","fcHasta","tpDoc","version"};
    String[] valParam={user,pwd,fcDesde,fcHasta,tpDoc,version};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsTramxFecha",nmParam,valParam));


      if (input.length>0){
        retValue.add("cabecera");
        // Decoded with the platform default charset, so non-ASCII text depends on the JVM's
        // default encoding matching the server's.
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("estado",prop.get("estado"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("nroRefOrig",prop.get("nroRefOrig"));
            reg.put("fcAceptacion",prop.get("fcAceptacion"));
            reg.put("version",prop.get("version"));
            reg.put("nmNave",prop.get("nmNave"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("situacion",prop.get("situacion"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("fcEfectiva",prop.get("fcEfectiva"));
            reg.put("nroEnc",prop.get("nroEnc"));
            reg.put("fcCanje",prop.get("fcCanje"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }
  /**
   * Efectua busqueda de tramites desde el server en base a la nave en un rango de fechas
   * @param fcDesde y @param fcHasta es nulo se usa fecha del sistema
   * @param nmNave puede contener todo un nombre o solo parte (ilike)
   * @param version rellenar con la constante dada en VersionAction si se necesita.
   * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
   */
  public Vector getDocsTramxNave(String user,String pwd,String tpDoc,String version,String nmNave,String fcDesde,String fcHasta){
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","tpDoc","version","nmNave","fcDesde","fcHasta"};
    String[] valParam={user,pwd,tpDoc,version,nmNave,fcDesde,fcHasta};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsTramxNave",nmParam,valParam));


      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("estado",prop.get("estado"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("nroRefOrig",prop.get("nroRefOrig"));
            reg.put("fcAceptacion",prop.get("fcAceptacion"));
            reg.put("version",prop.get("version"));
            reg.put("nmNave",prop.get("nmNave"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("situacion",prop.get("situacion"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("fcEfectiva",prop.get("fcEfectiva"));
            reg.put("nroEnc",prop.get("nroEnc"));
            reg.put("fcCanje",prop.get("fcCanje"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }
	/**
	 * Efectua busqueda de tramites desde el server asociados a un documento destino
	 *
	 * @param versionDocOrigen versión del documento origen
	 * @param tpDocOrigen tipo del documento origen
	 * @param nrDocDestino número del documento destino
	 * @param tpDocDestino tipo del documento destino
     */
             
             
  public Vector getDocsTramxMF(String user,String pwd,String versionDocOrigen,
                               String tpDocOrigen,String nrDocDestino,
                               String tpDocDestino)
  {
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","versionDocOrigen","tpDocOrigen","nrDocDestino","tpDocDestino"};
    String[] valParam={user,pwd,versionDocOrigen,tpDocOrigen,nrDocDestino,tpDocDestino};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsTramxMF",nmParam,valParam));

      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("estado",prop.get("estado"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("nroRefOrig",prop.get("nroRefOrig"));
            reg.put("fcAceptacion",prop.get("fcAceptacion"));
            reg.put("version",prop.get("version"));
            reg.put("nmNave",prop.get("nmNave"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("situacion",prop.get("situacion"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("fcEfectiva",prop.get("fcEfectiva"));
            // In addition to the common tramite fields, these records carry the MF fields and
            // tpOperacion. All of them must be present for the record to be added.
            reg.put("fcAceptacionMF",prop.get("fcAceptacionMF"));
            reg.put("tpOperacion",prop.get("tpOperacion"));
            reg.put("idServMF",prop.get("idServMF"));
            reg.put("estadoMF",prop.get("estadoMF"));
            reg.put("nroEnc",prop.get("nroEnc"));
            reg.put("fcCanje",prop.get("fcCanje"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }

  /**
   * Efectua busqueda de tramites desde el server en base al estado del tramite en un rango de fechas
   * @param fcDesde y @param fcHasta es nulo se usa fecha del sistema
   * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
   * @param version rellenar con la constante dada en VersionAction si se necesita.
   * @param tpEstado puede ser undefined
   */
  public Vector getDocsTramxEstado(String user,String pwd,String fcDesde,String fcHasta,String tpDoc,String version,String tpEstado){
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","fcDesde","fcHasta","tpDoc","version","tpEstado"};
    String[] valParam={user,pwd,fcDesde,fcHasta,tpDoc,version,tpEstado};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsTramxEstado",nmParam,valParam));

      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("estado",prop.get("estado"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("nroRefOrig",prop.get("nroRefOrig"));
            reg.put("fcAceptacion",prop.get("fcAceptacion"));
            reg.put("version",prop.get("version"));
            reg.put("nmNave",prop.get("nmNave"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("situacion",prop.get("situacion"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("fcEfectiva",prop.get("fcEfectiva"));
            reg.put("nroEnc",prop.get("nroEnc"));
            reg.put("fcCanje",prop.get("fcCanje"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }
  /**
   * Efectua busqueda de tramites desde el server en base a la NroRef o en IdServ
   * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
   * @param version rellenar con la constante dada en VersionAction si se necesita.
   * @param nroRef puede ser nulo o solo parte. busqueda es con like. rellenar con string vacio por defecto
   * @param idImagen puede ser nulo o solo parte. busqueda es con like. rellenar con string vacio por defecto
   * @param tpAccion rellenar con string vacio por defecto.
   * @param nroEnc numero de encomienda o undefined
   */
  public Vector getDocTramxNro(String user,String pwd,String nroRef,String tpDoc,String version,String idImagen,String tpAccion, String nroEnc){
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","nroRef","tpDoc","version","idImagen","tpAccion", "nroEnc"};
    String[] valParam={user,pwd,nroRef,tpDoc,version,idImagen,tpAccion, nroEnc};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocTramxNro",nmParam,valParam));

      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            // This variant has no "situacion" key. Consumers reading it from these records get
            // null.
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("estado",prop.get("estado"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("nroRefOrig",prop.get("nroRefOrig"));
            reg.put("fcAceptacion",prop.get("fcAceptacion"));
            reg.put("version",prop.get("version"));
            reg.put("nmNave",prop.get("nmNave"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("fcEfectiva",prop.get("fcEfectiva"));
            reg.put("nroEnc",prop.get("nroEnc"));
            reg.put("fcCanje",prop.get("fcCanje"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }
  /**
   * Efectua busqueda de documentos referenciales desde el server en base al estado del tramite en un rango de fechas
   * @param fcDesde y @param fcHasta es nulo se usa fecha del sistema
   * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
   * @param version rellenar con la constante dada en VersionAction si se necesita.
   * @param tpEstado puede ser undefined
   */
  public Vector getDocsRefxEstado(String user,String pwd,String fcDesde,String fcHasta,String tpDoc,String version,String tpEstado){
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","fcDesde","fcHasta","tpDoc","version","tpEstado"};
    String[] valParam={user,pwd,fcDesde,fcHasta,tpDoc,version,tpEstado};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsRefxEstado",nmParam,valParam));

      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
	                    Hashtable reg=new Hashtable();
	                    // Referential-document records carry tpDoc, usuario, nave, docRef and
	                    // ptoDesembarque instead of the tramite fields. Each attribute must be
	                    // present, or the call ends in "error".
	                    reg.put("nroRef",prop.get("nroRef"));
	                    reg.put("tpDoc",prop.get("tpDoc"));
	                    reg.put("estado",prop.get("estado"));
	                    reg.put("fecha",prop.get("fecha"));
	                    reg.put("idServ",prop.get("idServ"));
	                    reg.put("version",prop.get("version"));
	                    reg.put("usuario",prop.get("usuario"));
	                    reg.put("tipoAccion",prop.get("tipoAccion"));
	                    reg.put("codEstado",prop.get("codEstado"));
	                    reg.put("nave",prop.get("nave"));
	                    reg.put("idImagen",prop.get("idImagen"));
	                    reg.put("docRef",prop.get("docRef"));
	                    reg.put("ptoDesembarque",prop.get("ptoDesembarque"));
	                    //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }


	/**
	 * Efectua busqueda de documento referenciales desde el server en base a la nave en un rango de fechas
	 *
	 * @param fcDesde y @param fcHasta es nulo se usa fecha del sistema
	 * @param nmNave puede contener todo un nombre o solo parte (ilike)
	 * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
	 * @param version rellenar con la constante dada en VersionAction si se necesita.
	 *
     */

  public Vector getDocsRefxNave(String user,String pwd,String tpDoc,String version,String nmNave,String fcDesde,String fcHasta)
  {
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","tpDoc","version","nmNave","fcDesde","fcHasta"};
    String[] valParam={user,pwd,tpDoc,version,nmNave,fcDesde,fcHasta};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsRefxNave",nmParam,valParam));

      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
            AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("tpDoc",prop.get("tpDoc"));
            reg.put("estado",prop.get("estado"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("version",prop.get("version"));
            reg.put("usuario",prop.get("usuario"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("nave",prop.get("nave"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("docRef",prop.get("docRef"));
            reg.put("ptoDesembarque",prop.get("ptoDesembarque"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }
			
	
  /**
   * Efectua busqueda de documentos referenciales desde el server en base a la PD en un rango de fechas
   * @param fcDesde y @param fcHasta es nulo se usa fecha del sistema
   * @param cdPd código Puerto de Desembarque
   * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
   * @param version rellenar con la constante dada en VersionAction si se necesita.
   */
  public Vector getDocsRefxPD(String user,String pwd,String tpDoc,String version,String cdPd,String fcDesde,String fcHasta){
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    String[] nmParam={"user","pwd","tpDoc","version","cdPd","fcDesde","fcHasta"};
    String[] valParam={user,pwd,tpDoc,version,cdPd,fcDesde,fcHasta};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocsRefxPD",nmParam,valParam));

      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
            AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("tpDoc",prop.get("tpDoc"));
            reg.put("estado",prop.get("estado"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("version",prop.get("version"));
            reg.put("usuario",prop.get("usuario"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("nave",prop.get("nave"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("docRef",prop.get("docRef"));
            reg.put("ptoDesembarque",prop.get("ptoDesembarque"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }
    return retValue;
  }

/**
 * Efectua busqueda de documentos referenciales desde el server en base a la nroRef o en IdServ
 * @param tipoDoc rellenar con la constante dada en VersionAction si se necesita.
 * @param version rellenar con la constante dada en VersionAction si se necesita.
 * @param reference puede ser nulo o solo parte. busqueda es con like. rellenar con string vacio por defecto
 * @param nroEnc  numero de encomienda o undefined o nulo
 */
 public Vector getDocRefxNro(String user,String pwd,String reference,
                                String tipoDoc,String version, String nroEnc){
   Vector retValue=new Vector();
   byte[] input=null;
   String tmp="";
   // The reference parameter is sent under the name "nroRef".
   String[] nmParam={"user","pwd","nroRef","tpDoc","version", "nroEnc"};
   String[] valParam={user,pwd,reference,tipoDoc,version, nroEnc};
   try {
	   input=uzBytes((byte[])this.invocaServicio("getDocRefxNro",nmParam,valParam));

     //
     if (input.length>0){
       retValue.add("cabecera");
       tmp=new String(input);
       //
       documentWrapper docW=new documentWrapper(tmp);
       if (docW.existContainer("Registros")){
         AttrContainer atc=docW.getContainer("Registros");
         for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
           ContainerItem ci=(ContainerItem)enumeration.nextElement();
           Properties prop=ci.getAttributes();
           //
           Hashtable reg=new Hashtable();
           reg.put("nroRef",prop.get("nroRef"));
           reg.put("tpDoc",prop.get("tpDoc"));
           reg.put("estado",prop.get("estado"));
           reg.put("fecha",prop.get("fecha"));
           reg.put("idServ",prop.get("idServ"));
           reg.put("version",prop.get("version"));
           reg.put("usuario",prop.get("usuario"));
           reg.put("tipoAccion",prop.get("tipoAccion"));
           reg.put("codEstado",prop.get("codEstado"));
           reg.put("idImagen",prop.get("idImagen"));
           reg.put("docRef",prop.get("docRef"));
           reg.put("nave",prop.get("nave"));
           reg.put("ptoDesembarque",prop.get("ptoDesembarque"));
           //
           retValue.add(reg);
         }
       }
     }else
       retValue.add("cabecera");


   }catch (Exception e) {
     retValue.add("error");
     e.printStackTrace();
   }
   return retValue;
 }
 /**
  * Obtiene historico de un tramite desde el servidor
  * @param tipoDoc rellenar con la constante dada en VersionAction si se necesita.
  * @param version rellenar con la constante dada en VersionAction si se necesita.
  * @param reference puede ser nulo o solo parte. busqueda es con like. rellenar con string vacio por defecto
  * @param nroEnc  numero de encomienda o undefined o nulo
  */
  public Vector getDocTramHistorico(String user,String pwd,String reference,
  								String tipoDoc,String version, String nroEnc){
    Vector retValue=new Vector();
    byte[] input=null;
    String tmp="";
    // The reference parameter is sent under the name "nroRef". The records include situacion, like
    // the tramite searches.
    String[] nmParam={"user","pwd","nroRef","tpDoc","version", "nroEnc"};
    String[] valParam={user,pwd,reference,tipoDoc,version, nroEnc};
    try {
      input=uzBytes((byte[])this.invocaServicio("getDocTramHistorico",nmParam,valParam));

      //
      if (input.length>0){
        retValue.add("cabecera");
        tmp=new String(input);
        //
        documentWrapper docW=new documentWrapper(tmp);
        if (docW.existContainer("Registros")){
          AttrContainer atc=docW.getContainer("Registros");
          for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
            ContainerItem ci=(ContainerItem)enumeration.nextElement();
            Properties prop=ci.getAttributes();
            //
            Hashtable reg=new Hashtable();
            reg.put("nroRef",prop.get("nroRef"));
            reg.put("estado",prop.get("estado"));
            reg.put("idServ",prop.get("idServ"));
            reg.put("fecha",prop.get("fecha"));
            reg.put("nroRefOrig",prop.get("nroRefOrig"));
            reg.put("fcAceptacion",prop.get("fcAceptacion"));
            reg.put("version",prop.get("version"));           
            reg.put("nmNave",prop.get("nmNave"));
            reg.put("tipoAccion",prop.get("tipoAccion"));
            reg.put("idImagen",prop.get("idImagen"));
            reg.put("codEstado",prop.get("codEstado"));
            reg.put("fcEfectiva",prop.get("fcEfectiva"));
            reg.put("situacion", prop.get("situacion"));
            reg.put("nroEnc",prop.get("nroEnc"));
            reg.put("fcCanje",prop.get("fcCanje"));
            //
            retValue.add(reg);
          }
        }
      }else
        retValue.add("cabecera");


    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
    }

    return retValue;
  }
  
  /**
   * Checkea si el documento ha sido descargado o está aprobado o rechazado
   * 
   * @param user usuario
   * @param pwd password
   * @param nroRef Numero Referencia
   * @param nroEnc Numero Encomienda
   */
   public boolean isDocProcesado(String user,String pwd,String nroRef,String nroEnc){
		// true, si rechazado o aprobado, false si no 		
		String[] nmParam={"user","pwd","nroRef","nroEnc"};
		String[] valParam={user,pwd,nroRef,nroEnc};
		try {
			String status=(String)this.invocaServicio("getDocStatus",nmParam,valParam);
			// Only statuses "2" and "3" count as processed. A null status, any other value, or a
			// failed call gives false.
			if (status!=null && (status.equals("2") || status.equals("3")))
				return true;
			else
				return false;
		}catch (Exception e)
		{ e.printStackTrace();
		}
		return false; 
   }
   
  /**
   * Obtiene un documento desde el server aprobado 
   * @param idServ id del documento en el servidor
   */
	public String getXMLDocAprobado(String user,String pwd, String idServ)
	{ 
	String retValue="";
	byte[] input=null;
	String[] nmParam={"user","pwd","idServ"};
	String[] valParam={user,pwd,idServ};
	try {
		input=uzBytes((byte[])this.invocaServicio("getXMLDocAprobado",nmParam,valParam));

    	// An empty response yields "" and a failure yields "error", so callers must check for both
    	// before parsing.
    	if (input.length>0)  retValue= new String(input);
	}catch (Exception e)
	{   retValue="error";
		e.printStackTrace();
	}

	return retValue;
	}

	/**
	 * Obtiene un documento desde el server. Tipo Doc y version
	 * se contempla para futuras implementaciones
	 * @param tipoDoc rellenar con la constante dada en VersionAction si se necesita.
	 * @param version rellenar con la constante dada en VersionAction si se necesita.
	 * @param corrmrn correlativo mrn para obtener el documento.
	 */
	public String getXMLDocAprobadoxNroRef(String user,String pwd,String tipoDoc,String version,String corrmrn,String nroEnc)
	{
		String retValue="";
		byte[] input=null;
		String[] nmParam={"user","pwd","tpDoc","version","nroRef","nroEnc"};
		String[] valParam={user,pwd,tipoDoc,version,corrmrn,nroEnc};
		try {
			input=uzBytes((byte[])this.invocaServicio("getXMLDocAprobadoxNroRef",nmParam,valParam));

			// Same return convention as getXMLDocAprobado: "" for an empty response, "error" on
			// failure.
			if (input.length>0)  retValue= new String(input);
		}catch (Exception e)
		{   retValue="error";
			e.printStackTrace();
		}

		return retValue;
	}

	/**
	 * Obtiene un documento desde el server. Tipo Doc, version y tpQueue
	 * se contempla para futuras implementaciones
	 * @param nroRef Nro Referencia.
	 * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
	 * @param versionTpDoc rellenar con la constante dada en VersionAction si se 
	 * necesita.
	 * @param tpQueue rellenar con la constante dada en VersionAction si se necesita.
	 * @param nroEnc Nro Encomienda, rellenar con la constante dada en VersionAction si se necesita. 
	 */
	public String getXMLDocRechazado( String user,String pwd, String nroRef, String tpDoc,
		String versionTpDoc, String tpQueue, String nroEnc)
	{       
		 	String retValue="";
    		byte[] input=null;
            String[] nmParam={"user","pwd","nroRef","tpDoc","versionTpDoc","tpQueue","nroEnc"};
            String[] valParam={user,pwd,nroRef,tpDoc,versionTpDoc,tpQueue,nroEnc};
            try {
                 input=uzBytes((byte[])this.invocaServicio("getXMLDocRechazado",nmParam,valParam));
            	
                 // Same return convention as getXMLDocAprobado: "" for an empty response, "error"
                 // on failure.
                 if (input.length>0)  retValue= new String(input);
            } catch (Exception e)
                {   retValue="error";
                    e.printStackTrace();
                }

       	return retValue;
	}
	
	/**
	 * Obtiene el Detalle Log por mensaje desde el servidor
	 * @param nroRef Nro Referencia.
	 * @param tpDoc rellenar con la constante dada en VersionAction si se necesita.
	 * @param version rellenar con la constante dada en VersionAction si se necesita.
	 * @param nroEnc Nro Encomienda 
	 * @param tpOp Tipo Operación (Enviado, aceptado, canje, cambio, etc)
	 * @param tpEstado T=Encolado, C=en Canje, E=Error, A=Aprobado D=Descartado S2MC Respuesta S2MC
	 */
	public Vector getDocDetalleLogS2mc(String user,String pwd, String nroRef, String tpDoc, String version,
		String nroEnc, String tpOp, String tpEstado)
	{       
		 	Vector retValue=new Vector();
    		byte[] input=null;
    		String tmp="";
            // The server expects the version under the name "versionTpDoc", not "version".
            String[] nmParam={"user","pwd","nroRef","tpDoc","versionTpDoc","nroEnc","tpOp","tpEstado"};
            String[] valParam={user, pwd, nroRef, tpDoc, version, nroEnc, tpOp, tpEstado};
            try {
                 input=uzBytes((byte[])this.invocaServicio("getDocDetalleLogS2mc",nmParam,valParam));

                 if (input.length>0) {
                 	retValue.add("cabecera");
              		tmp=new String(input);

	            	documentWrapper docW=new documentWrapper(tmp);
	        		if (docW.existContainer("Registros")){
	        			AttrContainer atc=docW.getContainer("Registros");
	            		for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
	                		ContainerItem ci=(ContainerItem)enumeration.nextElement();
	                		Properties prop=ci.getAttributes();
	                		//
	            		    retValue.add(prop.get("texto"));
	                	}
            		}
                 }else
                 	retValue.add("cabecera");
            } catch (Exception e)
                {   retValue.add("error");
                    e.printStackTrace();
                }

       	return retValue;
	}	

	/**
	 * Obtiene los paises ISO del S2MC.
	 */
	public Vector getPaises(String user,String pwd)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String[] nmParam={"user","pwd"};
		String[] valParam={user,pwd};
		try {
			input=uzBytes((byte[])this.invocaServicio("getPaises",nmParam,valParam));

			if (input.length>0){
                retValue.add("cabecera");
				String obj=new String(input);
				String st1="";
				String st2="";
				String st3="";
				String st4="";
				int i=0;

				// The payload is a flat string of records ended by ';', with fields split by '#'.
				// For example "Chile#1#CL;" gives pais="Chile", id_pais="1", cod_pais="CL". A
				// record without a trailing ';' or with too few '#' makes substring throw. That
				// appends "error" after the records already parsed.
				while (obj.length()>0) {
					st1=obj.substring(0,obj.indexOf(";"));
					// Only the whole record is trimmed, so spaces inside a field around '#' are
					// kept.
					st1=st1.trim();
					st2=st1.substring(0,st1.indexOf("#"));
					st1=st1.substring(st1.indexOf("#")+1,st1.length());
					st3=st1.substring(0,st1.indexOf("#"));
					// Everything after the second '#' becomes the third field, so extra '#'
					// characters end up inside cod_pais.
					st4=st1.substring(st1.indexOf("#")+1,st1.length());
					obj=obj.substring(obj.indexOf(";")+1,obj.length());

					Hashtable pais=new Hashtable();
					pais.put("pais",st2);
					pais.put("id_pais",st3);
					pais.put("cod_pais",st4);
					retValue.add(pais);
					i++;
				}
            } else
            	retValue.add("cabecera");


		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	} 
	
	/**
	 * Obtiene los puertos ISO del S2MC, de un país dado.
	 */
	public Vector getONU(String user,String pwd, String cdPais)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String[] nmParam={"user","pwd","cdPais"};
		String[] valParam={user,pwd,cdPais};
		try {
			input=uzBytes((byte[])this.invocaServicio("getONU",nmParam,valParam));

			if (input.length>0){
                retValue.add("cabecera");
				String obj=new String(input);
				String st1="";
				String st2="";
				String st3="";
				String st4="";
				int i=0;

				// Same ';'/'#' format as getPaises, with fields mapped to locacion, cod_locacion
				// and cod_pais in that order.
				while (obj.length()>0) {
					st1=obj.substring(0,obj.indexOf(";"));
					st1=st1.trim();
					st2=st1.substring(0,st1.indexOf("#"));
					st1=st1.substring(st1.indexOf("#")+1,st1.length());
					st3=st1.substring(0,st1.indexOf("#"));
					st4=st1.substring(st1.indexOf("#")+1,st1.length());
					obj=obj.substring(obj.indexOf(";")+1,obj.length());

					Hashtable loc=new Hashtable();
					loc.put("locacion",st2);
					loc.put("cod_locacion",st3);
					loc.put("cod_pais",st4);
					retValue.add(loc);
					i++;
				}
			}else
            	retValue.add("cabecera");


		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	}
	/**
	 * Obtiene los sitios ISO del S2MC
	 */
	public Vector getSitios(String user,String pwd)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String[] nmParam={"user","pwd"};
		String[] valParam={user,pwd};
		try {
			input=uzBytes((byte[])this.invocaServicio("getSitios",nmParam,valParam));

			if (input.length>0)	{
				retValue.add("cabecera");
				String obj=new String(input);
				String st1="";
				String st2="";
				String st3="";
				int i=0;

				// Two-field records "sitio#cod_sitio;". Anything after the first '#' goes into
				// cod_sitio.
				while (obj.length()>0) {
					st1=obj.substring(0,obj.indexOf(";"));
					st1=st1.trim();
					st2=st1.substring(0,st1.indexOf("#"));
					st3=st1.substring(st1.indexOf("#")+1,st1.length());
					obj=obj.substring(obj.indexOf(";")+1,obj.length());
					Hashtable sit=new Hashtable();
					sit.put("sitio",st2);
					sit.put("cod_sitio",st3);
					retValue.add(sit);
					i++;
				}
			}else
            	retValue.add("cabecera");
		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	} 

    /**
     * Inflates zlib-compressed bytes as returned by the list services. Output grows in 1024-byte
     * chunks. An empty input gives an empty array, which callers treat as "no records".
     */
    public byte[] uzBytes (byte[] bIn)
    {
        Inflater decompressor = new Inflater();
        decompressor.setInput (bIn);

        ByteArrayOutputStream bos = new ByteArrayOutputStream
                      (bIn.length);
        // reading the decompressed bytes out of the inflater
        byte[] buf = new byte[1024];
        while (!decompressor.finished())
        {
            try {
                    int count = decompressor.inflate(buf);
                    bos.write(buf, 0, count);
                    // truncated or dictionary-dependent data can't progress any further
                    if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
                        break;
            } 
            catch (Exception e) {	e.printStackTrace(); break; }
        }
        decompressor.end();
        try {
                bos.close();
            } catch (Exception e) {	e.printStackTrace(); }

        return bos.toByteArray ();

    }
    
	/**
	 * Obtiene los datos del emisor.
	 */
	public Vector getDatosEmisor(String user,String pwd)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String tmp="";
		String[] nmParam={"user","pwd"};
		String[] valParam={user,pwd};
		try {
			input=uzBytes((byte[])this.invocaServicio("getInfoEmisor",nmParam,valParam));

			if (input.length>0){
                retValue.add("cabecera");
                tmp=new String(input);

                documentWrapper docW=new documentWrapper(tmp);
        		if (docW.existContainer("Registros")){
        			AttrContainer atc=docW.getContainer("Registros");
            		for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
                		ContainerItem ci=(ContainerItem)enumeration.nextElement();
                		Properties prop=ci.getAttributes();
                		Hashtable reg=new Hashtable();
                		reg.put("nombre",prop.get("nombre"));
                		reg.put("nacionalidad",prop.get("nacionalidad"));
                		reg.put("tpId",prop.get("tpId"));
                		reg.put("valorId",prop.get("valorId"));
                		// Only direccion is optional here: it is copied when present and
                		// non-empty, so the Hashtable never receives null for it. The other
                		// attributes must all be present.
                		if (prop.get("direccion")!=null && !(prop.get("direccion").equals("")))
                			reg.put("direccion",prop.get("direccion"));
                		reg.put("cdPais",prop.get("cdPais"));
                		retValue.add(reg);
                	}
            	}
            }else
            	retValue.add("cabecera");


		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Obtiene las versiones y sus niveles desde el S2MC.
	 * En blanco todos. Estado, A aprobada, D descartada.
	 */
	public Vector getVersionS2MC(String user,String pwd, String cdSoft, String estado)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String tmp="";
		// The server parameter is named "codSoft" while the argument is cdSoft. Per the method
		// doc, blank values select all entries.
		String[] nmParam={"user","pwd","codSoft","estado"};
		String[] valParam={user,pwd,cdSoft,estado};
		try {
			input=uzBytes((byte[])this.invocaServicio("getVersionS2MC",nmParam,valParam));

			if (input.length>0){
                retValue.add("cabecera");
                tmp=new String(input);

                documentWrapper docW=new documentWrapper(tmp);
        		if (docW.existContainer("Registros")){
        			AttrContainer atc=docW.getContainer("Registros");
            		for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
                		ContainerItem ci=(ContainerItem)enumeration.nextElement();
                		Properties prop=ci.getAttributes();
                		Hashtable reg=new Hashtable();
                		// Every version record must carry all four attributes, or the call ends in
                		// "error".
                		reg.put("nivel",prop.get("nivel"));
                		reg.put("modificaciones",prop.get("modificaciones"));
                		reg.put("correcciones",prop.get("correcciones"));
                		reg.put("estado",prop.get("estado"));
                		retValue.add(reg);
                	}
            	}
            }else
            	retValue.add("cabecera");


		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Obtiene los operadores desde el S2MC
	 */
	 public Vector getOperadores(String user,String pwd,String tpoper) {
	  Vector retValue=new Vector();
	  byte[] input=null;
	  String tmp="";
	  // tpoper is sent as "tpOp".
	  String[] nmParam={"user","pwd","tpOp"};
	  String[] valParam={user,pwd,tpoper};
	  try {
	   input=uzBytes((byte[])this.invocaServicio("getOperadores",nmParam,valParam));

	   if (input.length>0){
	                  retValue.add("cabecera");
	                  tmp=new String(input);

	                  documentWrapper docW=new documentWrapper(tmp);
	          if (docW.existContainer("Registros")){
	           AttrContainer atc=docW.getContainer("Registros");
	               for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
	                     ContainerItem ci=(ContainerItem)enumeration.nextElement();
	                     Properties prop=ci.getAttributes();
	                     Hashtable reg=new Hashtable();
	                     // The rut is reformatted through Util.formateaRut before storing. The
	                     // attribute codigoALM is exposed under the key "codigo-almacen".
	                     reg.put("rut",Util.formateaRut((String)prop.get("rut")));
	                     reg.put("nombre",prop.get("nombre"));
	                     reg.put("direccion",prop.get("direccion"));
	                     reg.put("ciudad",prop.get("ciudad"));
	                     reg.put("codigo-almacen",prop.get("codigoALM"));
	                     retValue.add(reg);
	                    }
	             }
	         }else
	             retValue.add("cabecera");


	  }catch (Exception e) {
	   retValue.add("error");
	   e.printStackTrace();
	  }
	  return retValue;
	 }

   
  /**
   * Obtiene las comunas desde el S2MC
   */
  public Vector getComunas(String user,String pwd)
  {        
	  Vector retValue=new Vector();
	  byte[] input=null;
	  String tmp="";
	  String[] nmParam={"user","pwd"};
	  String[] valParam={user,pwd};
	  try {
		  input=uzBytes((byte[])this.invocaServicio("getComunas",nmParam,valParam));

		  if (input.length>0){
			  retValue.add("cabecera");
			  tmp=new String(input);

			  documentWrapper docW=new documentWrapper(tmp);
			  if (docW.existContainer("Registros")){
				  AttrContainer atc=docW.getContainer("Registros");
				  for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
					  ContainerItem ci=(ContainerItem)enumeration.nextElement();
					  Properties prop=ci.getAttributes();                   
					  Hashtable reg=new Hashtable();
					  reg.put("nombre",prop.get("nombre"));
					  // Every comuna record must carry nombre, codigo and region, or the call ends
					  // in "error".
					  reg.put("codigo",prop.get("codigo"));
					  reg.put("region",prop.get("region"));
					  retValue.add(reg);
				  }
			  }

		  }else
			  retValue.add("cabecera");

	  }catch (Exception e) {
		  retValue.add("error");
		  e.printStackTrace();
	  }
	  return retValue;  
  }

	/**                
	 * Obtiene los id de los documentos BL asociados, numerados desde "1".
	 */
	public Hashtable getXMLDocImagenBL(String user,String pwd,String versionDocOrigen, String tpDocOrigen,
		String nrDocDestino,String tpDocDestino)
	{
		// Unlike the list methods, this returns a Hashtable keyed "1", "2", ... in server order,
		// with no "cabecera" entry. An empty response gives an empty table, and a failure adds the
		// key "error".
		Hashtable retValue=new Hashtable();
		byte[] input=null;
		String tmp="";
		String[] nmParam={"user","pwd","versionDocOrigen","tpDocOrigen", "nrDocDestino", "tpDocDestino"};
		String[] valParam={user,pwd,versionDocOrigen, tpDocOrigen, nrDocDestino, tpDocDestino};
		try {
			// Calls the same service as getBLxMFTO but returns the ids keyed by position.
			input=uzBytes((byte[])this.invocaServicio("getBLxMFTO",nmParam,valParam));

			if (input.length>0){
                tmp=new String(input);
                documentWrapper docW=new documentWrapper(tmp);
        		if (docW.existContainer("Registros")){
        			AttrContainer atc=docW.getContainer("Registros");
            		int id=0;
        			for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
               			ContainerItem ci=(ContainerItem)enumeration.nextElement();
                		Properties prop=ci.getAttributes();
                		id++;
                		// A record without id-documento makes put throw, which ends the loop and
                		// marks the table with "error" while keeping earlier ids.
                		retValue.put(String.valueOf(id),prop.get("id-documento"));
               		}
                }
            }

		}catch (Exception e) {
			retValue.put("error","error");
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Obtiene los id de los documentos BL asociados.
	 */
	public Vector getBLxMFTO(String user,String pwd,String versionDocOrigen, String tpDocOrigen,
		String nrDocDestino,String tpDocDestino)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String tmp="";
		String[] nmParam={"user","pwd","versionDocOrigen","tpDocOrigen", "nrDocDestino", "tpDocDestino"};
		String[] valParam={user,pwd,versionDocOrigen, tpDocOrigen, nrDocDestino, tpDocDestino};
		try {
			input=uzBytes((byte[])this.invocaServicio("getBLxMFTO",nmParam,valParam));

			if (input.length>0){
                retValue.add("cabecera");
                tmp=new String(input);

                documentWrapper docW=new documentWrapper(tmp);
        		if (docW.existContainer("Registros")){
        			AttrContainer atc=docW.getContainer("Registros");
            		for (Enumeration enumeration=atc.getItems();enumeration.hasMoreElements();){
                		ContainerItem ci=(ContainerItem)enumeration.nextElement();
                		Properties prop=ci.getAttributes();
                		Hashtable reg=new Hashtable();
                		// Each record becomes a one-entry Hashtable under "ID", after the leading
                		// "cabecera".
                		reg.put("ID",prop.get("id-documento"));                		
                		retValue.add(reg);
                	}
            	}
            }else
            	retValue.add("cabecera");


		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Obtiene los bultos desde el S2MC
	 */
	public Vector getBultos(String user,String pwd)
	{
		Vector retValue=new Vector();
		byte[] input=null;
		String[] nmParam={"user","pwd"};
		String[] valParam={user,pwd};
		try {
			input=uzBytes((byte[])this.invocaServicio("getBultos",nmParam,valParam));

			if (input.length>0){
				retValue.add("cabecera");
				String obj=new String(input);
				String st1="";
				String st2="";
				String st3="";
				int i=0;

				// Two-field records "tp_bulto#cod_bulto;", parsed like getSitios.
				while (obj.length()>0) {
					st1=obj.substring(0,obj.indexOf(";"));
					st1=st1.trim();
					st2=st1.substring(0,st1.indexOf("#"));
					st3=st1.substring(st1.indexOf("#")+1,st1.length());
					obj=obj.substring(obj.indexOf(";")+1,obj.length());
					Hashtable sit=new Hashtable();
					sit.put("tp_bulto",st2);
					sit.put("cod_bulto",st3);
					retValue.add(sit);
					i++;
				}
            }else
            	retValue.add("cabecera");


		}catch (Exception e) {
			retValue.add("error");
			e.printStackTrace();
		}
		return retValue;
	}

  /**
   * Invoke a single service. Invoca un servicio SOAP.
   *
   * @param metodo del servicio SOAP.
   * @param nombreParametros ArrayOfStrings con los nombres de los parametros del metodo "metodo".
   * @param valorParametros ArrayOfStrings con las values de los parametros del metodo "metodo". vVlorParametros[X] tiene el valor para nombreParametros[X]
   *
   * @return Response del Servicio.
   */
  private Object invocaServicio(String metodo, String[] nombreParametros, String[] valorParametros) throws Exception, IllegalArgumentException	{
    Parameter result=null;
    Response response=null;
    String faultMsg=null;
    try{
    	// These are JVM-wide system properties. Setting them on every call affects every other SSL
    	// connection in the process, and they must be in place before invoke opens the HTTPS
    	// connection.
    	System.setProperty("javax.net.ssl.trustStore", Util.getPATH()+"/conf/security/cacerts");
    	System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    	URL url=new URL(strUrl);
        Call call=new Call();
        call.setTargetObjectURI(VersionAction.getUri());
  	    call.setMethodName(metodo);
  	    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");

        // Manejo del proxy
  	    SOAPHTTPConnection HTTPTransport=new SOAPHTTPConnection();

        // Proxy settings are applied only when the instance was built with useProxy true. The
        // setters below refuse values otherwise.
        if (useProxy) {
          if(proxyUserName!=null){
            HTTPTransport=new SOAPHTTPConnection();
            HTTPTransport.setProxyUserName(proxyUserName);
            HTTPTransport.setProxyPassword(proxyPassword);
            call.setSOAPTransport(HTTPTransport);
          }

          if(proxyHost!=null){
            if(HTTPTransport==null) HTTPTransport=new SOAPHTTPConnection();
            HTTPTransport.setProxyHost(proxyHost);
            // The port is kept as text and parsed on every call. A non-numeric value fails here
            // and surfaces as the generic local error.
            if(proxyPort!=null) HTTPTransport.setProxyPort(Integer.valueOf(proxyPort).intValue());
            call.setSOAPTransport(HTTPTransport);
          }
        }
        Vector params=new Vector();
        call.setParams(params);
      // set in the parameters vector
  	    if (nombreParametros!=null) {
  	      // Names and values are paired by index, so valorParametros must be at least as long as
  	      // nombreParametros. Each value goes out typed as String, and null values are passed
  	      // through as they are.
  	      for(int j=0;j<nombreParametros.length;j++)
  	        params.addElement(new Parameter(nombreParametros[j], String.class,valorParametros[j], null));
  	    }
  	    response=call.invoke(url,"");
  	    if (response.generatedFault()){
  	      faultMsg=response.getFault().getFaultString();
  	      // The empty message is never shown. The catch below replaces it with faultMsg, so
  	      // faultMsg must be assigned before this throw.
  	      throw new IllegalArgumentException("");
  	    }

      // get resultado
        result=response.getReturnValue();
        // When the service returns no value, the result is null. The list methods then hand null
        // to uzBytes, whose setInput fails, so they end in their catch and append "error".
        if (result==null) return null;
        else return result.getValue();
    
    }catch (IllegalArgumentException E){											
    	throw new IllegalArgumentException("Error en la respuesta recibida desde el servidor :\n\t"+faultMsg);
    }catch (SOAPException ESoap){
    	throw new Exception(ESoap.getClass().getName()+"\n\tusando url "+this.strUrl+"\n\t"+ESoap.getMessage()+
      "\n\t*** Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
    }catch (Exception E){
      E.printStackTrace();
      throw new Exception("Error local invocando servicio usando "+this.strUrl+":\n\t"+E.getMessage());
    }
  }

  /**
   * Aplica proxy Host
   * @param proxyHost Location of the proxy or gateway.
   */
  public void setProxyHost(String proxyHost) throws Exception {
    // Proxy values can be set only on instances created with useProxy true. Otherwise this throws
    // and leaves the field unchanged.
    if (useProxy)
      this.proxyHost = proxyHost;
    else
      throw new Exception("El servidor no usa Proxy");
  }

  /**
   * Aplica proxy Port
   * @param proxyPort network port of the proxy or gateway
   */
  public void setProxyPort(String proxyPort) throws Exception {
    // The port is stored as text and validated only when a call is made.
    if (useProxy)
      this.proxyPort = proxyPort;
    else
      throw new Exception("El servidor no usa Proxy");
  }

  /**
   * Aplica proxy password
   * @param proxyPassword password for authenticating a user through an authenticated  proxy server
   */
  public void setProxyPassword(String proxyPassword) throws Exception {
    // Used only when proxyUserName is also set, because the credentials are applied in the same
    // step.
    if (useProxy)
      this.proxyPassword = proxyPassword;
    else
      throw new Exception("El servidor no usa Proxy");
  }

  /**
   * Aplica proxy user name
   * @param proxyUserName  username for authentication when talking to an authenticated proxy server  
   */
  public void setProxyUserName(String proxyUserName) throws Exception {
    // Setting a user name makes every call install a transport with these credentials, even when
    // proxyHost is null.
    if (useProxy)
      this.proxyUserName = proxyUserName;
    else
      throw new Exception("El servidor no usa Proxy");
  }
}
