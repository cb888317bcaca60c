package sms.soap;

import java.io.File;
import java.util.Arrays;

/**
 * Una carpeta de documentos XML del cliente. Se crea si no existe.
 */
public class CarpetaDoc {

	private String nombre;
	private File carpeta;

	/**
	 * @param path ruta de la carpeta; las '\' se cambian por el separador de la plataforma
	 */
	public CarpetaDoc(String nombre, String path) {
		this.nombre = nombre;
		this.carpeta = new File(path.replace('\\', File.separatorChar));
		// The result of mkdirs is not checked; a folder that still does not exist shows up as an
		// empty list.
		this.carpeta.mkdirs();
	}

	public String getPath() {
		return carpeta.getPath();
	}

	/**
	 * Un Documento por cada archivo .xml de la carpeta, en orden de nombre. Un archivo que no es
	 * un documento valido se informa y deja null en su lugar.
	 */
	public Documento[] getDocumentos() {
		File[] archivos = carpeta.listFiles((dir, n) -> n.toLowerCase().endsWith(".xml"));
		// listFiles gives null when the path is not a readable directory.
		if (archivos == null)
			return new Documento[0];
		Arrays.sort(archivos);
		// Entries stay null for files that fail to load, so callers must skip nulls.
		Documento[] documentos = new Documento[archivos.length];
		for (int j = 0; j < archivos.length; j++) {
			try {
				documentos[j] = new Documento(archivos[j], this);
			} catch (Exception E) {
				Start.pe("Carpeta " + nombre + ":" + E.getMessage());
			}
		}
		return documentos;
	}

	/**
	 * Graba el XML actual del documento en esta carpeta con el mismo nombre de archivo y deja el
	 * documento apuntando al nuevo archivo.
	 * @param borraOrigen si se borra el archivo anterior
	 */
	public void mueveDocumento(Documento documento, boolean borraOrigen) throws Exception {
		// Saving comes first, so if it fails the source file is not deleted. The save follows the
		// document's versioning setting.
		File destino = new File(carpeta, documento.getFileSrc());
		documento.getDocXML().saveToFile(destino);
		if (borraOrigen)
			documento.getArchivoOrigen().delete();
		documento.setArchivoOrigen(destino);
		documento.setCarpeta(this);
	}
}
