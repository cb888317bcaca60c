/*
 * Shows an SWT login window prefilled from a Config loaded from Util.getPATH(). From there it
 * either checks the credentials online through Start and opens Principal, or opens Principal
 * offline. The constructor builds the widgets and then stays in the event loop, and the button
 * listeners call inicio() or salir(). The fields share widgets and the Config between initGUI and
 * those handlers, and inicio writes the typed credentials and proxy data back into that Config.
 */
package sms.gui;

import maritimo.action.VersionAction;
import maritimo.gui.principal.Principal;
import maritimo.util.Campo;
import maritimo.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Config;
import sms.soap.Start;

/**
 * Ventana de inicio de SIDEMAR
 */

public class SIDEMARv22 
{
	private Button inicio, salir;
	private Campo usuario, pass, server, proxy_http, proxy_port, proxy_user, proxy_pass, home;
	private Display display;
	private Shell shell;
	private Config config;
	/**
	 * Only indices 0 and 1 are created in initGUI, and inicio reads only those two to choose the
	 * start mode.
	 */
	private Button radios[] = new Button[3];
	/**
	 * offLine[0] is the "fuera de línea" checkbox, and its state picks between the offline and
	 * online branches of inicio.
	 */
	private Button offLine []  = new Button[1];
	
	/**
	 * Because initGUI runs the event loop, main needs only to construct this object to run the
	 * whole login screen.
	 */
	public SIDEMARv22()
	{
		super();
		initGUI();
	}

	/**
	 * Builds the login window and runs its event loop. An exception during construction is only
	 * printed, and the window is never shown. An error in a handler is shown in a message and the
	 * window stays open. The display is disposed in every case.
	 */
	private void initGUI() {
		try {
			display = new Display();
			shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.APPLICATION_MODAL);
			shell.setSize(370, 420);
			shell.setText("::: SIDEMAR " + VersionAction.getTpVersion() + ":::");
			// The image paths are relative, so they resolve against the process's working
			// directory. If a file is missing, SWT throws, the outer catch only prints it, and no
			// window opens.
			shell.setImage(new Image(display, "src/img/logo_ventana_smdt_16px.gif"));
			Util.centraVentana(shell);

			Composite logo = new Composite (shell, SWT.NONE);
			logo.setSize(370, 51);
			logo.setLocation(0, 0);
			logo.setBackgroundImage(new Image(shell.getDisplay(),"src/img/logo_init_sidemar.jpg"));

			usuario = new Campo(shell);
			usuario.setPropiedades(30, 70, 90, 210);
			usuario.setEtiqueta("Usuario:");
			usuario.getEtiqueta().setFont(new Font(display, "Tahoma", 8, SWT.BOLD));

			// The same Util.getPATH() value is later shown in the home field and passed to Start
			// and Principal as args.
			config = new Config(Util.getPATH());
			// The value "USUARIO" in the config counts as no saved user, so the field stays empty
			// in that case.
			if (!config.getUsuario().equals("USUARIO"))
				usuario.setText(config.getUsuario());

			pass = new Campo(shell, SWT.BORDER | SWT.PASSWORD, false);
			pass.setPropiedades(30, 95, 90, 210);
			pass.setEtiqueta("Clave:");
			pass.getEtiqueta().setFont(new Font(display, "Tahoma", 8, SWT.BOLD));
			
			// The password always starts empty. It is never read from config.
			pass.setText("");

			server = new Campo(shell);
			server.setPropiedades(30, 120, 90, 210);
			server.setEtiqueta("Servidor:");
			server.getEtiqueta().setFont(new Font(display, "Tahoma", 8, SWT.BOLD));
			
			// The server field is read-only, so its value comes only from config. An empty config
			// server therefore always ends in the "Debe ingresar Servidor" warning.
			server.setEditable(false);
			
			if (!config.getServer().equals(""))
			{
				String serv = config.getServer();
				server.setText(serv);
			}
			
			
			Label tpConMsg = new Label (shell, SWT.NONE);
			tpConMsg.setBounds(120, 145, 140, 15);
			tpConMsg.setForeground(new Color(shell.getDisplay(), 0, 0, 190));
			tpConMsg.setFont(new Font(display, "Tahoma", 8, SWT.NORMAL));
			
			// The comparison ignores case, so "https" or "Https" also shows the secure-connection
			// label.
			if (config.getProtocolo().toUpperCase().equals("HTTPS"))
				tpConMsg.setText("(Conexión segura HTTPS)");
			
			else
				tpConMsg.setText("(Conexión HTTP)");
			
			
			
			proxy_http = new Campo(shell);
			proxy_http.setPropiedades(30, 170, 90, 210);
			proxy_http.setEtiqueta("Proxy Servidor:");

			if (!config.getHostProxy().equals(""))
				proxy_http.setText(config.getHostProxy());
						
			proxy_port = new Campo(shell);
			proxy_port.setPropiedades(30, 195, 90, 210);
			proxy_port.setEtiqueta("Proxy Puerto:");

			if (!config.getPortProxy().equals(""))
				proxy_port.setText(config.getPortProxy());
				

			proxy_user = new Campo(shell);
			proxy_user.setPropiedades(30, 220, 90, 210);
			proxy_user.setEtiqueta("Proxy Usuario:");
			
			if (!config.getUsuarioProxy().equals(""))
				proxy_user.setText(config.getUsuarioProxy());
				
			proxy_pass = new Campo(shell);
			proxy_pass.setPropiedades(30, 245, 90, 210);
			proxy_pass.setEtiqueta("Proxy Clave:");
			proxy_pass.setText("");
			
			home = new Campo(shell);
			// The field is placed at y 500, below the 420-pixel shell height, so it is not
			// visible. Its text is still read by inicio.
			home.setPropiedades(10, 500, 90, 250);	
			home.setEtiqueta("SIDEMAR Home:");
			home.getEtiqueta().setFont(new Font(display, "Tahoma", 8, SWT.BOLD));
			home.setText(Util.getPATH());
			
			Group comp = new Group (shell, SWT.NONE);
			comp.setBounds(new Rectangle(5, 295, 105, 40));
			comp.setText("Modo Inicio");
			comp.setFont(new Font(display, "Tahoma", 8, SWT.NORMAL));
			
			radios[0] = new Button(comp, SWT.RADIO);
			radios[0].setText("MFTO");
			radios[0].setBounds(10, 20, 50, 15);
			radios[0].setFont(new Font(display, "Tahoma", 8, SWT.NORMAL));
			
			radios[1] = new Button(comp, SWT.RADIO);
			radios[1].setText("BL");
			radios[1].setBounds(70, 20, 30, 15);
			radios[1].setFont(new Font(display, "Tahoma", 8, SWT.NORMAL));
			
			// MFTO is preselected, so modo is "mfto" unless the user picks BL.
			radios[0].setSelection(true);
			
			offLine[0]  = new Button (shell, SWT.CHECK);
			offLine[0].setText("Conexión fuera de línea");
			offLine[0].setBounds(5, 367, 150, 20);
			offLine[0].setFont(new Font(display, "Tahoma", 7, SWT.BOLD));
			// The warning appears only when the box becomes checked. Unchecking it shows nothing.
			offLine[0].addListener(SWT.Selection, new Listener(){public void handleEvent(Event event)
			                                   		           {
							                                        if (offLine[0].getSelection())
							                                        {
							                                            MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
								                                        msnBox.setText("SIDEMAR");
								                                        msnBox.setMessage("Con esta opción sólo puede editar documentos");
								                                        msnBox.open();
							                                        }
							                                       }
								   }
			                      );

			inicio = new Button(shell, SWT.PUSH | SWT.CENTER);
			inicio.setText("Iniciar");
			inicio.setFont(new Font(display, "Tahoma", 8, SWT.BOLD));
			inicio.setSize(120, 25);
			inicio.setLocation(170, 305);
			inicio.addListener(SWT.Selection, new Listener(){public void handleEvent(Event event)
															{
																 inicio();
															}
	    													}
			                  );
			inicio.forceFocus();
			
			salir = new Button(shell, SWT.PUSH | SWT.CENTER);
			salir.setText("Salir");
			salir.setSize(40, 25);
			salir.setLocation(320, 360);
			salir.setFont(new Font(display, "Tahoma", 8, SWT.NORMAL));
			salir.addListener(SWT.Selection, new Listener(){public void handleEvent(Event event)
														    {
																 salir();
															}
	    													}
			                  );
			
			shell.open();
			// Standard SWT event loop: it blocks here until the shell is disposed, so the
			// constructor returns only after the window is gone. The display is disposed in the
			// finally block below.
			while (!shell.isDisposed()) {
				try {
					if (!display.readAndDispatch())
						display.sleep();
				} catch (RuntimeException e) {
					e.printStackTrace();
					MessageBox error = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
					error.setText("SIDEMAR");
					error.setMessage("Error: " + e.getMessage());
					error.open();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (display != null)
				display.dispose();
		}

	}	
	
	/**
	 * Validates the form in order: user and password must both be non-empty, then the server, then
	 * the proxy. Each failed check shows a warning and keeps the window open. On success it calls
	 * Start and acts on the isUserValido code: 1 opens Principal, while 0, 2 and 3 show their own
	 * messages. Any other code shows nothing.
	 */
	private void inicio() throws SecurityException 
	{
		String args[] = new String[3];
		String	modo = "";
		
		// If neither radio is selected, modo stays "" and is still passed to Principal.setModo.
		if (radios[0].getSelection())
			modo = "mfto";
		else if (radios[1].getSelection())
			modo = "bl";
		
		if (!offLine[0].getSelection())
		{
			if (!usuario.getText().equals("") && !pass.getText().equals(""))  
			{
					// The credentials go into config before the server check, so they are stored
					// even when that check fails.
					config.creaPrivados(usuario.getText(), pass.getText());
					if(!server.getText().equals(""))
					{
						
						String init = "ok";
						boolean useProxy = false;
	
						// An empty proxy host, or "<DEFAULT>" in any letter case, means no proxy.
						// A real host also needs a real port, or init becomes "none" and nothing
						// is started.
						if (!proxy_http.getText().equals("") && !proxy_http.getText().toUpperCase().equals("<DEFAULT>"))
						{
							if (!proxy_port.getText().equals("") && !proxy_port.getText().toUpperCase().equals("<DEFAULT>"))
							{
								useProxy = true;
								String p_user = "";
								String p_pass = "";
								
								// The proxy user and password drop to "" when empty or
								// "<DEFAULT>". The port and host go to creaDatosServidor exactly
								// as typed.
								if (!proxy_user.getText().equals("") && !proxy_user.getText().toUpperCase().equals("<DEFAULT>"))
									p_user = proxy_user.getText();
								
								if (!proxy_pass.getText().equals("") && !proxy_pass.getText().toUpperCase().equals("<DEFAULT>"))
									p_pass = proxy_pass.getText();
								
								config.creaDatosServidor(proxy_port.getText(), proxy_http.getText(), p_user, p_pass);
							}
							else
							{
								MessageBox msg = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
								msg.setText("SIDEMAR");
								msg.setMessage("Debe ingresar Proxy Puerto");
								msg.open();
								init = "none";
							}
						}
						else 
							config.creaDatosServidor("", "", "", "");
	
						if (init.equals("ok"))
						{
							// Example: with a proxy, args is {"-p", home, null}; without one, it
							// is {home, null, null}. The third slot is never filled.
							if (useProxy)
							{
								args[0] = "-p";
								args[1] = home.getText();
							}
							else
							{
								args[0] = home.getText();
							}
	
							Start start = new Start();
							start.main(args);
							// The result code is read from the Start instance only after main has
							// run on it.
							int valid = start.isUserValido();
							if (valid == 1)
							{
								
								//Compara versiones del Sistema
								Util.creaEmisorConf(start.getDatosEmisor());				
								// Integer.parseInt throws NumberFormatException on a non-numeric
								// version part. As a RuntimeException, it is caught by the event
								// loop in initGUI and shown as an error message.
								Util.verificaVersionSistema(
											shell, 
											Integer.parseInt(VersionAction.getNivel()),
											Integer.parseInt(VersionAction.getMod()),
											Integer.parseInt(VersionAction.getCorr()),
											start.getVersionS2MC("SIDEMAR",VersionAction.getEstado()),
											VersionAction.getEstado()
											);
								
								// The static offline flag and mode are set on Principal before
								// Principal.main runs, and the login shell is closed first.
								Principal.setOffLine(false);
								Principal.setModo(modo);
								shell.close();
								Principal.main(args);
								// The display is closed and disposed only after Principal.main
								// returns. The finally block in initGUI then disposes it again
								// once the loop ends.
								display.close();
								display.dispose();
							}
							else if (valid == 0)
							 {
								MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
								msnBox.setText("SIDEMAR");
								msnBox.setMessage("Debe ingresar un Usuario y Password válido");
								msnBox.open();
							}
							else if (valid == 2)
							 {
								MessageBox noConexion = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
								noConexion.setText("SIDEMAR");
								noConexion.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
								noConexion.open();
							}   
							//Registro No Vigente
							else if (valid == 3)
							{
								MessageBox noConexion = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
								noConexion.setText("SIDEMAR");
								noConexion.setMessage("Cuenta No Vigente. Diríjase al Departamento de Agentes Especiales, " +
										"Subdirección de Fiscalización del Servicio Nacional de Aduanas para regularizar su " +
										"situación");
								noConexion.open();
							}
						}
					}
					else
					{
						MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
						msnBox.setText("SIDEMAR");
						msnBox.setMessage("Debe ingresar Servidor");
						msnBox.open();
					}
				
			  }
			  else 
			  {
				MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
				msnBox.setText("SIDEMAR");
				msnBox.setMessage("Debe ingresar Usuario y Password");
				msnBox.open();
			  }
		}
		else
		{	
			// The offline branch skips every credential, server and proxy check. It passes only
			// the home path.
			args[0] = home.getText();
			Principal.setOffLine(true);
			Principal.setModo(modo);
			shell.close();
			Principal.main(args);
			display.close();
			display.dispose();
		}
	}
	
	
	/**
	 * Closing the shell makes the loop in initGUI end, after which its finally block disposes the
	 * display.
	 */
	private void salir()
	{
		shell.close();
		display.close();
	}

	
		/**
		 * The command-line arguments are ignored; all settings come from the config and the form.
		 */
		public static void main(String[] args) {
		new SIDEMARv22();
	}
	
}
