package sms.util;

import java.io.Serializable;

/**
 * Serializable holder for one log entry; every field, including dates and memory amounts, is kept
 * as text, so no format or unit is checked here.
 */
public class LogDTO implements Serializable {
	
	/**
	 * Variable para serializar
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Variable que indica la fecha y hora de inicio
	 */
	private String fhInicio;
	
	/**
	 * Variable que indica la fecha y hora de termino
	 */
	private String fhTermino;
	
	/**
	 * Variable tipo proceso
	 */
	private String tpoProceso;
	
	/**
	 * Variable total memoria
	 */
	private String totMemoria;
	
	/**
	 * Variable que indica la cantidad de memoria de inicio
	 */
	private String memInicio;
	
	/**
	 * Variable que indica la cantidad de memoria de termino
	 */
	private String memTermino;
	
	/**
	 * Variable que indica la cantidad de memoria usada
	 */
	private String memUsada;
	
	/**
	 * Variable que indica el tipo de documento
	 */
	private String tpDocumento;
	
	/**
	 * Variable que indica el tipo de rutina
	 */
	private String tpRutina;
	
	/**
	 * Variable que indica el tipo de accion
	 */
	private String tpAccion;
	
	/**
	 * Variable que indica el numero de referencia
	 */
	private String nroReferencia;

	public String getFhInicio() {
		return fhInicio;
	}

	public void setFhInicio(String fhInicio) {
		this.fhInicio = fhInicio;
	}

	public String getFhTermino() {
		return fhTermino;
	}

	public void setFhTermino(String fhTermino) {
		this.fhTermino = fhTermino;
	}

	public String getMemInicio() {
		return memInicio;
	}

	public void setMemInicio(String memInicio) {
		this.memInicio = memInicio;
	}

	public String getMemTermino() {
		return memTermino;
	}

	public void setMemTermino(String memTermino) {
		this.memTermino = memTermino;
	}

	public String getMemUsada() {
		return memUsada;
	}

	public void setMemUsada(String memUsada) {
		this.memUsada = memUsada;
	}

	public String getTotMemoria() {
		return totMemoria;
	}

	public void setTotMemoria(String totMemoria) {
		this.totMemoria = totMemoria;
	}

	public String getTpAccion() {
		return tpAccion;
	}

	public void setTpAccion(String tpAccion) {
		this.tpAccion = tpAccion;
	}

	public String getTpDocumento() {
		return tpDocumento;
	}

	public void setTpDocumento(String tpDocumento) {
		this.tpDocumento = tpDocumento;
	}

	public String getTpoProceso() {
		return tpoProceso;
	}

	public void setTpoProceso(String tpoProceso) {
		this.tpoProceso = tpoProceso;
	}

	public String getTpRutina() {
		return tpRutina;
	}

	public void setTpRutina(String tpRutina) {
		this.tpRutina = tpRutina;
	}

	public String getNroReferencia() {
		return nroReferencia;
	}

	public void setNroReferencia(String nroReferencia) {
		this.nroReferencia = nroReferencia;
	}

}
