package sms.soap;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

import maritimo.action.VersionAction;
import sms.util.BarraEstado;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class Start extends Thread{
	public ServidorSOAP serverSoap=null;
	private Config conf	   		  =null;
	public  static int time;
	public static int i=0;
	public static String sms_home=null;
	public static boolean use_proxy = false;
	/**
	 * Builds the configuration and the SOAP client. An exception is printed and thrown on, so no
	 * Start is left with conf or serverSoap null.
	 */
	private void initStart(){
		try{
			conf 		  = new Config(sms_home);
			serverSoap 	  = new ServidorSOAP(conf.getUrl(),use_proxy);
			// Proxy settings are applied only when the proxy flag is on and both host and port are
			// configured. A host without a port leaves the client with no proxy details.
			if(use_proxy && conf.getHostProxy()!=null && conf.getPortProxy()!=null){
				serverSoap.setProxyHost(conf.getHostProxy());
				serverSoap.setProxyPort(conf.getPortProxy());
				serverSoap.setProxyUserName(conf.getUsuarioProxy());
				serverSoap.setProxyPassword(conf.getPasswordProxy());
			}
						  
		}catch(Exception E){
			pe("Error: "+E.getMessage());
			throw new RuntimeException(E.getMessage(),E);
		}
	}

	/**
	 * Valida el usuario y la clave de la configuración contra el servidor,
	 * es una operación sin ninguna otra funcionalidad.
	 * @return resultado de la validación entregado por el servidor
	 */
	public int isUserValido(){
		// Like every wrapper here, this needs initStart to have succeeded, because it reads the
		// configured user and password.
		int valid=serverSoap.isUserValido(conf.getUsuario(),conf.getPassword());
		return valid;
	}
	
	public int isUserValido(String usuario,String clave){
		return serverSoap.isUserValido(usuario,clave);
	}
		
	/**
	 * Obtiene un listado de los documentos tramitados, es decir, los que tienen la marca ack, entria el 
	 * rango de fechas indicado.
	 * @param fcDesde fecha desde
	 * @param fcHasta fecha hasta
	 * @param tpDoc tipo de documento
	 * @param version version del documento
	 * @return listado de documentos 
	 */
	public Vector getDocsTramxFecha(String fcDesde,String fcHasta,String tpDoc,String version){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsTramxFecha(conf.getUsuario(),conf.getPassword(),fcDesde,fcHasta,tpDoc,version);
		return retValue;
	}
	
	/**
	 * Retorna un xml combinando dos versiones de un mismo documento.
	 * 
	 * @param versionDocOrigen versión del documento base
	 * @param tpDocOrigen tipo de documento base
	 * @param nrDocDestino número del documento a comparar
	 * @param tpDocDestino tipo de documento a comparar
	 * @return Hashtable con el XML generado
	 */
	public Hashtable getXMLDocImagenBL(String versionDocOrigen, String tpDocOrigen,String nrDocDestino,String tpDocDestino){
		Hashtable retValue=new Hashtable();
		retValue=serverSoap.getXMLDocImagenBL(conf.getUsuario(),conf.getPassword(),versionDocOrigen, tpDocOrigen,nrDocDestino,tpDocDestino);
		return retValue;
	}
	
	/**
	 * Obtiene los documentos tramitados segun el nombre de la nave y un rango de fechas preciso.
	 * 
	 * @param tpDoc tipo de documento
	 * @param version versión del documento
	 * @param nmNave nombre de la nave
	 * @param fcDesde fecha decde
	 * @param fcHasta fecha hasta
	 * @return listado de documentos tramitados
	 */
	public Vector getDocsTramxNave(String tpDoc,String version, String nmNave,String fcDesde,String fcHasta){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsTramxNave(conf.getUsuario(),conf.getPassword(),tpDoc,version, nmNave,fcDesde,fcHasta);
		return retValue;
	}
	
	/**
	 * Obtiene un BL segun un número de documento
	 * 
	 * @param versionDocOrigen versión del documento
	 * @param tpDocOrigen tipo documento
	 * @param nrDocDestino número de documento
	 * @param tpDocDestino tipo documento destino
	 * @return listado de documentos
	 */
	
	public Vector getDocsTramxMF(String versionDocOrigen,String tpDocOrigen,String nrDocDestino,String tpDocDestino){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsTramxMF(conf.getUsuario(),conf.getPassword(),versionDocOrigen,tpDocOrigen,nrDocDestino,tpDocDestino);
		return retValue;
	}
	
	
	/**
	 * Obtiene un listado de documentos tramitados por estado del 
	 * documento.
	 * @param fcDesde fecha desde
	 * @param fcHasta fecha hasta
	 * @param tpDoc tipo documento
	 * @param version versión del documento
	 * @param tpEstado tipo del estado
	 * @return listado de documentos resultantes
	 */
	public Vector getDocsTramxEstado(String fcDesde,String fcHasta,String tpDoc,String version, String tpEstado){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsTramxEstado(conf.getUsuario(),conf.getPassword(),fcDesde,fcHasta,tpDoc,version,tpEstado);
		return retValue;
	}
	
	/**
	 * Obtiene los documentos tramitados segun su número o referencia. Se pueden buscar por ambos.
	 * @param nroRef número de referencia a buscar
	 * @param tpDoc tipo documento
	 * @param version versión del documento 
	 * @return documento encontrado
	 */
	public Vector getDocTramxNro(String nroRef,String tpDoc,String version,String nroEnc){
		Vector retValue=new Vector();
		// The two fixed values "1" and "I" are always sent with this query, whatever the caller
		// passes.
		retValue=serverSoap.getDocTramxNro(conf.getUsuario(),conf.getPassword(),nroRef,tpDoc,version,"1","I",nroEnc);
		return retValue;
	}
	public Vector getDocsRefxEstado(String fcDesde,String fcHasta,String tpDoc,String version, String tpEstado){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsRefxEstado(conf.getUsuario(),conf.getPassword(),fcDesde,fcHasta,tpDoc,version,tpEstado);
		return retValue;
	}
	public Vector getDocsRefxNave(String tpDoc,String version, String nmNave,String fcDesde,String fcHasta){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsRefxNave(conf.getUsuario(),conf.getPassword(),tpDoc,version, nmNave,fcDesde,fcHasta);
		return retValue;
	}
	public Vector getDocsRefxPD(String tpDoc,String version, String cdPd,String fcDesde,String fcHasta){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocsRefxPD(conf.getUsuario(),conf.getPassword(),tpDoc,version, cdPd,fcDesde,fcHasta);
		return retValue;
	}
	public Vector getDocRefxNro(String nroRef,String tpDoc,String version,String nroEnc){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocRefxNro(conf.getUsuario(),conf.getPassword(),nroRef,tpDoc,version,nroEnc);
		return retValue;
	}
	public Vector getDocTramHistorico(String nroRef,String tpDoc,String version,String nroEnc){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocTramHistorico(conf.getUsuario(),conf.getPassword(),nroRef,tpDoc,version,nroEnc);
		return retValue;
	}
	public boolean isDocProcesado(String nroRef,String nroEnc){
		return serverSoap.isDocProcesado(conf.getUsuario(),conf.getPassword(),nroRef,nroEnc);
	}
	
	public String getXMLDocAprobado(String idServ){
		String retValue="";
		retValue=serverSoap.getXMLDocAprobado(conf.getUsuario(),conf.getPassword(),idServ);
		return retValue;
	}

	public String getXMLDocAprobadoxNroRef(String tpDoc,String version,String nroRef,String nroEnc){
		String retValue="";
		retValue=serverSoap.getXMLDocAprobadoxNroRef(conf.getUsuario(),conf.getPassword(),tpDoc,version,nroRef,nroEnc);
		return retValue;
	}

	public String getXMLDocRechazado(String nroRef,String tpDoc,String versionTpDoc,String tpQueue,String nroEnc){
		String retValue="";
		retValue=serverSoap.getXMLDocRechazado(conf.getUsuario(),conf.getPassword(),nroRef,tpDoc, versionTpDoc, tpQueue,nroEnc);
		return retValue;
	}
	public Vector getDocDetalleLog(String nroRef,String tpDoc,String versionTpDoc,String nroEnc,String tpOp,String tpEstado){
		Vector retValue=new Vector();
		retValue=serverSoap.getDocDetalleLogS2mc(conf.getUsuario(),conf.getPassword(),nroRef,tpDoc, versionTpDoc,nroEnc,tpOp,tpEstado);
		return retValue;
	}
	
	/**
	 * A failure here is printed and an empty Vector is returned, so callers cannot tell an error
	 * from an empty result.
	 */
	public Vector getPaises(){
		Vector retValue = new Vector();
		try{
			retValue =serverSoap.getPaises(conf.getUsuario(),conf.getPassword()) ;
		} catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}
	
	public Vector getLocaciones(String cdPais){
		Vector retValue = new Vector();
		try{
			retValue =serverSoap.getONU(conf.getUsuario(),conf.getPassword(),cdPais) ;
		} catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}
	
	public Vector getSitios(){
		Vector retValue = new Vector();
		try{
			retValue =serverSoap.getSitios(conf.getUsuario(),conf.getPassword()) ;
		} catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}	
	
	/**
	 * Unlike the catalogue lookups above, the methods from here on propagate server exceptions to
	 * the caller.
	 */
	public Vector getDatosEmisor(){
		return serverSoap.getDatosEmisor(conf.getUsuario(),conf.getPassword());
	}
	
	public Vector getVersionS2MC(String codSoft,String estado){
		return serverSoap.getVersionS2MC(conf.getUsuario(),conf.getPassword(),codSoft,estado);
	}
	public Vector getOperadores(String tpOp){
		return serverSoap.getOperadores(conf.getUsuario(),conf.getPassword(),tpOp);
	}
	public Vector getComunas(){
		return serverSoap.getComunas(conf.getUsuario(),conf.getPassword());
	}
	public Vector getBLxMFTO(String versionDocOrigen,String tpDocOrigen,String nrDocDestino,String tpDocDestino){
		Vector retValue=new Vector();
		retValue=serverSoap.getBLxMFTO(conf.getUsuario(),conf.getPassword(),versionDocOrigen ,tpDocOrigen ,nrDocDestino ,tpDocDestino );
		return retValue;
	}
	
	public Vector getBultos(){
		Vector retValue = new Vector();
		try{
			retValue =serverSoap.getBultos(conf.getUsuario(),conf.getPassword()) ;
		} catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}
	
		/* Método que procesa la entrada
	 * 
	 * 1º Toma la salida y consulta los XMLs que se encuentra en la dirreción asociada
	 * 2º A cada uno de los XML lo convierte en un documento
	 * 
	 */
	public int procesaMensajes(Composite parent) throws Exception{
			// Returns 1 only when the credentials are valid and at least one document was sent.
			// With invalid credentials the validation result itself is returned, and for an empty
			// folder or an error the result is 0.
			if (isUserValido(conf.getUsuario(),conf.getPassword())==1){
				int envioOk=0;
				try{	
					CarpetaDoc salida=new CarpetaDoc("mensajes",conf.getHome()+"\\mensajes");
					CarpetaDoc enviados=new CarpetaDoc("enviados",conf.getHome()+"\\xml\\enviados");
					Documento[] documentos=salida.getDocumentos();			
					if(documentos!=null && documentos.length>0){
						
						//Este for itera sobre la salida y la procesa
						
						for(int j=0;j<documentos.length;j++){
							//Muestra una ventana con una barra de progreso mientras se envía el documento
							if(documentos[j]!=null){		
								int nr=j+1;	
								// One modal window per document, centred on the primary monitor.
								// For example, on a 1920x1080 monitor the 340x70 window is placed
								// at x=(1920-340)/2=790 and y=(1080-70)/2=505.
								Shell shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
								shell.setSize(340,70);
								Monitor primary = shell.getDisplay().getPrimaryMonitor ();
								Rectangle bounds = primary.getBounds ();
								Rectangle rect = shell.getBounds ();
								int x = bounds.x + (bounds.width - rect.width) / 2;
								int y = bounds.y + (bounds.height - rect.height) / 2;			
								shell.setLocation (x, y);
								shell.setText("Enviando documento...");
								Image icono=new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif");
								shell.setImage(icono);
								BarraEstado be =new BarraEstado(shell,100);
								be.getPb().setSelection(500);
								shell.open();
								//Hasta tres intentos de envío, con una pausa entre cada uno
								for(int k=1;k<4;k++){
									try{
										// The sender and host attributes are written to the file
										// on disk before the send. The file keeps them even if
										// every attempt fails, and each retry rewrites them.
										documentWrapper tmp=documentos[j].getDocXML();
										tmp.setAttribute("id-sender","sidemar"+VersionAction.getNivel()+"."+VersionAction.getMod()+"."+VersionAction.getCorr());
										tmp.setAttribute("user-host-origen",InetAddress.getLocalHost().toString());
										tmp.saveToFile(new File(conf.getHome()+"/mensajes/"+documentos[j].getFileSrc()));
										serverSoap.enviaDocumento(documentos[j],conf.getUsuario(),conf.getPassword());
										p("	"+nr+".- Enviando archivo : "+documentos[j].getFileSrc());
										documentos[j].agregaItemControl("Enviado al servidor "+conf.getNombreServidor(),null);
										// The document is moved to the sent folder only after the
										// server call returns without an exception, so a failed
										// document stays in the outgoing folder.
										enviados.mueveDocumento(documentos[j],true);
										// Once any document succeeds, envioOk stays 1 even if
										// later documents fail.
										envioOk=1;
										break;
									}catch(Exception E){
										pe("	Error enviando documento : "+documentos[j].getFileSrc()+"\n	"+E.getMessage());
										// After each failure it waits 3000 ms and advances the bar
										// to 1000, 2000 and then 3000. A third failure gives up on
										// this document and moves on to the next one.
										Thread.sleep(3000);
										be.getPb().setSelection(k*1000);
									}
								}

								shell.close();
								icono.dispose();
								
							}
						}
						// This return skips the final return below, but both give the same value.
						return envioOk;
					}else{
						p("	No se encontraron archivos en "+salida.getPath());
					}
				}catch(Exception E){
					pe(" Error en método procesaEntrda :"+E.getMessage());
				}
				return envioOk;
			}else{
				return isUserValido(conf.getUsuario(),conf.getPassword());
			}
	}
	
	/*
		Procesa la lista de instrucciones que contiene el documento, aplicando cada una de las
		instrucciones reconocidas
	 */
	private boolean procesaInstrucciones(Config conf,Documento documento,AttrContainer cntInstrucciones, String descNotificacion, CarpetaDoc enCarpeta) throws Exception{

		
		/*
			Si la lista de instrucciones existe entonces tengo que ejecutar cada una de las instrucciones
		 */
		if (cntInstrucciones!=null){
			
			if(cntInstrucciones.size()>0){
				for(int i=0;i<cntInstrucciones.size();i++){
					ContainerItem instruccion=cntInstrucciones.getItem(i);
					
					//Obtengo el id-documento-servidor de las instrucciones o source de la instruccion
					Long idDocumento=instruccion.getLongAttribute("id-documento");
					// The server id is used as a fallback when the instruction has no
					// "id-documento" attribute.
					if (idDocumento==null) idDocumento=instruccion.getLongAttribute("id-documento-servidor");
					
						String tipoInstruccion=instruccion.getAttribute("tipo");
					
							boolean puedeAplicar=false;
							
							// Four instruction types are accepted, but procesaInstruccion only
							// acts on "bajar-documento". The others only trigger versioning, the
							// tipo-accion marking and saving.
							if (tipoInstruccion.equals("jscript")) puedeAplicar=true;
							if (tipoInstruccion.equals("cambia-atributo")) puedeAplicar=true;
							if (tipoInstruccion.equals("bajar-documento")) puedeAplicar=true;
							if (tipoInstruccion.equals("bajar-nuevo-documento")) puedeAplicar=true;
							
							if (puedeAplicar){
									if (documento!=null) documento.getDocXML().activateVersionning();
								
									String NombreArchivo=documento.getNombreArchivo();
									// The "-M-" and "-A-" markers are looked up in the file name
									// before the instruction runs, because the instruction may
									// change the document. A marker at position 0 is not counted.
									int sepM=NombreArchivo.lastIndexOf("-M-",NombreArchivo.length());
									int sepA=NombreArchivo.lastIndexOf("-A-",NombreArchivo.length());
									
									NombreArchivo=documento.getNombreArchivo();
									
									procesaInstruccion(conf,instruccion,documento,tipoInstruccion,descNotificacion);
									
									NombreArchivo=documento.getNombreArchivo();
									
									
									if(sepM>0) documento.getDocXML().setAttribute("tipo-accion","M");
									// If the name holds both markers, "A" wins because it is set
									// last.
									if(sepA>0) documento.getDocXML().setAttribute("tipo-accion","A");
						
									if (documento!=null){
										documento.getDocXML().saveToFile(documento.getArchivoOrigen());
										
										new CarpetaDoc("terminados",conf.getHome()+"\\xml\\terminados");
									}
							}
					
					
				}
				// Every path returns false, whether or not instructions were applied.
				return false;
			}else{
				//Si el largo de la lista es 0 significa que no hay instrucciones
				return false;
			}
		}
		return false;
	}
	
	/*
		Instruccion que attualiza el documento a un estado específico
	 */
	private void procesaInstruccion(Config conf, ContainerItem instruccion,Documento documento,String tipoInstruccion,String descNotificacion) throws Exception{
		
		
		if (tipoInstruccion.equals("bajar-documento")){
			try{
				
				// The server id is kept before the data is replaced. If the downloaded XML lacks
				// it, the old value is put back.
				Long idDocumentoServidor=documento.getDocXML().getLongAttribute("id-documento-servidor");
				documentWrapper nuevoDoc=serverSoap.getXMLDocumento(conf.getUsuario(),conf.getPassword(),documento);
				documento.getDocXML().setXMLOnlyData(nuevoDoc);
				if (documento.getDocXML().getLongAttribute("id-documento-servidor")==null && idDocumentoServidor!=null)
					documento.getDocXML().setLongAttribute("id-documento-servidor",idDocumentoServidor);
			}catch(Exception E){
				// Errors are only logged and not rethrown, so the caller still marks and saves the
				// document.
				pe("Se produjo un error al procesar las instrucciones del documento"+documento.getNombreArchivo());
			}
			return;
		}
	}
	
	/*
		Almacena un archivo en un directorio interno....xml/respuestas/respuesta-xxxx-nombre_archivo
	 */
	private void grabaRespuesta(Config conf, documentWrapper respuesta, Documento documento){
		File dir=new File(conf.getHome()+"\\xml\\respuestas");
		if (!dir.exists()) dir.mkdirs();
		try{
			int i=0;
			File f=null;
			// Looks for the first free number. If respuesta-1-name exists, it tries
			// respuesta-2-name, and so on. An existing response is never overwritten.
			do{
				i++;
				f=new File(conf.getHome()+"\\xml\\respuestas\\respuesta-"+i+"-"+documento.getNombreArchivo());
			}while(f.exists());
			respuesta.saveToFile(f);
		}catch(Exception E){
			E.printStackTrace();
		}
	}
	
	protected static void p(String s){
		System.out.println(s);
	}
	
	public static void pe(String s){
		System.err.println(s);
	}

	/**
	 * Reads the home folder from the arguments. If the first argument is "-p", proxy use is
	 * switched on and the home is taken from args[1]. Otherwise the home comes from args[0]: the
	 * static index and proxy flag are reset on every call, so an earlier call does not carry over.
	 */
	public void main(String[] args) {
		i=0;
		use_proxy=false;
		if(args.length>=2){
			if(args[0].equals("-p")) {
				use_proxy=true;
				i=1;
				
			}
			new File(args[i]);
			
		}
		// With no arguments at all this indexes an empty array and throws before initStart runs.
		sms_home=args[i];
		initStart();
	}
}
