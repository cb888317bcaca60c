/*
 * Builds a horizontal SWT progress bar inside the given composite as soon as the object is
 * constructed, and exposes that bar through a getter and setter.
 */
package sms.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class BarraEstado {
	
	
	private Composite shell;
	private int size;
	private ProgressBar pb;
	
	/**
	 * 
	 * @param shell
	 * @param tam
	 */
	public BarraEstado(Composite shell, int tam) {
		this.shell = shell;
		this.size = tam;
		initBarraEstado();
	}
	
	
	/**
	 * Metodo que implementa una barra de estado
	 */
	private void initBarraEstado(){
		
		this.pb = new ProgressBar(shell, SWT.HORIZONTAL);
		pb.setMinimum(0);
		// Twenty steps per unit of tam, so tam 5 gives a range of 0 to 100.
		pb.setMaximum(size*20);
		// Fixed pixel placement, independent of the parent's size.
		pb.setBounds(10, 10, 310, 20);
			
	}


	public ProgressBar getPb() {
		return pb;
	}


	public void setPb(ProgressBar pb) {
		this.pb = pb;
	}



}
