package viajes;

import conexion.Conexion;
import conexion.Validate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class ViajesServlet
 */
@WebServlet("/ViajesServlet")
public class ViajesServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#HttpServlet()
	 */
	public ViajesServlet() {
		super();
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// SE OBTIENE LA FUNCION QUE SE QUIERE EJECUTAR Y EL IDENTIFICADOR DEL VIAJE
		String funcion = request.getParameter("funcion");
		// A missing funcion throws NullPointerException, and an unknown value falls through to an
		// empty response. idViaje must parse as an int in the save and delete branches.
		String idViaje = request.getParameter("idViaje");

		// IF PARA DETERMINAR LA FUNCION QUE SE QUIERE HACER
		if (funcion.equals("guardarViaje")) {
			// SE RECUPERA EL USUARIO QUE HA CREADO EL VIAJE: SOLO UN USUARIO QUE HA ACCEDIDO PUEDE CREAR UN VIAJE
			// Y SOLO LOS VIAJEROS DEL VIAJE PUEDEN MODIFICARLO
			String email = Validate.usuarioPermitido(request, response, Integer.parseInt(idViaje) == 0 ? null : idViaje);
			if (email == null) {
				return;
			}
			try {
				String titulo = request.getParameter("titulo");
				String dsca = request.getParameter("dsca");
				String desde = request.getParameter("desde");
				String hasta = request.getParameter("hasta");
				String corrViajero = request.getParameter("corrViajero");

				// SE LLAMA A LA FUNCION PARA GUARDAR EL VIAJE
				int idViajeNuevo = guardarViaje(Integer.parseInt(idViaje), titulo, dsca, desde, hasta, request);

				// SE BORRAN TODOS LOS VIAJEROS DEL VIAJE EN LA BBDD
				borrarViajeros(idViajeNuevo);

				// SE GUARDA AL USUARIO QUE HA CREADO EL VIAJE COMO UN VIAJERO DEL VIAJE
				if (!ConsultaViajes.existeViajero(idViajeNuevo, email)) {
					guardarViajeros(idViajeNuevo, email);
				}

				// SE RECORREN LOS VIAJEROS INTRODUCIDOS POR EL USUARIO EN EL FORMULARIO
				// Y SE GUARDAN EN LA BBDD
				for (int i = 0; i <= Integer.parseInt(corrViajero); i++) {
					String viajero = request.getParameter("viajero" + i);
					if (viajero != null && !viajero.trim().equals("")) {
						// SI EL VIAJERO NO EXISTE PARA EL VIAJE
						if (!ConsultaViajes.existeViajero(idViajeNuevo, viajero)) {
							guardarViajeros(idViajeNuevo, viajero);
						}
					}
				}

				// SE CREA UN DIRECTORIO IDENTIFICADOR DEL CODIGO DEL VIAJE PARA GRABAR LA
				// IMAGEN DEL VIAJE
				File directorio = new File("C:/TFM/TFM/WebContent/images/viajes/" + idViajeNuevo);
				directorio.mkdirs();

				// SE COPIA LA IMAGEN AL DIRECTORIO CREADO ANTERIORMENTE
				copiarImagen(email.split("@")[0].concat(".jpg"), "C:/TFM/TFM/WebContent/images/viajes/", idViajeNuevo, request);

				// SE CREA EL OBJETO JSONOBJECT QUE SE VA A DEVOLVER A LA PANTALLA PRINCIPAL
				// PARA INDICAR QUE
				// TODO HA IDO BIEN
				response.setContentType("application/json");
				response.setCharacterEncoding("utf-8");
				PrintWriter out = response.getWriter();
				JSONObject json = new JSONObject();
				// SE ANADE EL IDENTIFICADOR DEL VIAJE AL JSON QUE SE VA A DEVOLVER
				try {
					// For a new trip this is the generated key, otherwise the id that was sent.
					json.put("idViaje", idViajeNuevo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// SE ENVIA DE VUELTA AL USUARIO
				out.print(json.toString());
			} catch (Exception e) {
				throw new ServletException(e);
			}
		} else if (funcion.equals("borrarViaje")) {
			// SI EL USUARIO QUIERE BORRAR EL VIAJE SE LLAMA A TODAS LAS FUNCIONES NECESARIAS (FILAS ENLAZADAS CON ELVIAJE Y DEL VIAJE) PARA BORRAR UN VIAJE DE LA BBDD Y SE BORRA EL DIRECTORIO CON EL CODIGO DEL VIAJE QUE CONTIENE LA IMAGEN DEL VIAJE DE PORTADA
			// SOLO LOS VIAJEROS DEL VIAJE PUEDEN BORRARLO
			if (Validate.usuarioPermitido(request, response, idViaje) == null) {
				return;
			}
			try {
				// Rows keyed by idViaje in the dependent tables go first and the viajes row goes
				// last. The image folder is removed only after every delete has succeeded. A
				// successful delete sends an empty body.
				borrarGastosViaje(Integer.parseInt(idViaje));
				borrarTransporteViaje(Integer.parseInt(idViaje));
				borrarAlojamientoViaje(Integer.parseInt(idViaje));
				borrarDiasViaje(Integer.parseInt(idViaje));
				borrarTareasViaje(Integer.parseInt(idViaje));
				borrarViajeros(Integer.parseInt(idViaje));
				borrarGenerarGuia(Integer.parseInt(idViaje));
				borrarViaje(Integer.parseInt(idViaje));
				borrarCarpeta(Integer.parseInt(idViaje));
			} catch (NumberFormatException | SQLException e) {
				throw new ServletException(e);
			}
		} else if (funcion.equals("anadirViajero")) {
			// SI EL USUARIO QUIERE ANADIR OTRO VIAJERO SE LE DEVUELVE UN OBJETO JSON CON EL
			// BLOQUE DE CODIGO HTML QUE TIENE QUE ANADIR A SU PANTALLA PARA QUE PUEDA
			// INTRODUCIR UN NUEVO VIAJERO

			// SE LEE LA INFORMACION ENVIADA POR EL USUARIO A TRAVES DEL REQUEST
			int corrViajero = Integer.parseInt(request.getParameter("corrViajero"));

			// SE CREA EL OBJETO QUE SE QUIERE DEVOLVER AL USUARIO
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
			String bloque = "";
			bloque += "<div class='loginform_row'>";
			bloque += "<input type='text' class='resgistform_input' name='viajero' id='viajero" + corrViajero
					+ "' value='' size='60' maxlength='100' />";
			bloque += "</div>";
			corrViajero++;

			JSONObject json = new JSONObject();
			try {
				json.put("bloque", bloque);
				json.put("corrViajero", corrViajero);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// SE ENVIA AL USUARIO EL OBJETO JSON
			out.print(json.toString());
		}
	}

	// FUNCION PARA GUARDAR EL VIAJE
	private int guardarViaje(int idViaje, String titulo, String dsca, String desde, String hasta,
			HttpServletRequest request) throws SQLException {
		int id = idViaje;
		// 0 means create, and the generated id is returned. Any other value updates that trip and
		// is returned unchanged.
		if (idViaje == 0) {
			id = crearViaje(titulo, dsca, desde, hasta, request);
		} else {
			// MODIFICAR VIAJE
			modificarViaje(idViaje, titulo, dsca, desde, hasta);
		}
		return id;
	}

	// FUNCION PARA CREAR UN VIAJE
	private int crearViaje(String titulo, String dsca, String desde, String hasta, HttpServletRequest request)
			throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE OBTIENE EL IDENTIFICADOR DEL ULTIMO VIAJE INSERTADO YA QUE EL VIAJE SE
		// INSERTA CON EL IDENTIFICADOR EN AUTONUMERICO
		PreparedStatement ps = con.prepareStatement("insert into Viajes (titulo, dsca, desde, hasta) values(?,?,?,?)",
				Statement.RETURN_GENERATED_KEYS);
		ps.setString(1, titulo);
		ps.setString(2, dsca);
		ps.setString(3, desde);
		ps.setString(4, hasta);
		ps.executeUpdate();
		// Stays 0 if the driver reports no generated key.
		int idViaje = 0;
		ResultSet rs = ps.getGeneratedKeys();
		if (rs.next()) {
			idViaje = rs.getInt(1);
		}

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
		return idViaje;
	}

	// FUNCION PARA MODIFICAR UN VIAJE
	private void modificarViaje(int idViaje, String titulo, String dsca, String desde, String hasta)
			throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA MODIFICAR EL VIAJE
		PreparedStatement ps = con.prepareStatement(
				"update Viajes set titulo = ?, dsca = ?, desde = ?, hasta = ? where idViaje = ? ");
		ps.setString(1, titulo);
		ps.setString(2, dsca);
		// Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException otherwise.
		// On insert the same strings are bound as text.
		ps.setDate(3, Date.valueOf(desde));
		ps.setDate(4, Date.valueOf(hasta));
		ps.setInt(5, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA GUARDAR UN VIAJERO
	private void guardarViajeros(int idViaje, String email) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA INSERTAR VIAJEROS EN LA BBDD
		PreparedStatement ps = con.prepareStatement("insert into Viajeros (idViaje, email) values(?,?)");
		ps.setInt(1, idViaje);
		ps.setString(2, email);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LOS GASTOS DE UN VIAJE
	private void borrarGastosViaje(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LOS GASTOS DEL VIAJE
		PreparedStatement ps = con.prepareStatement("delete from gastos where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LOS TRANSPORTES DE UN VIAJE
	private void borrarTransporteViaje(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LOS TRANSPORTES DE UN VIAJE
		PreparedStatement ps = con.prepareStatement("delete from transporte where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LOS ALOJAMIENTOS DE UN VIAJE
	private void borrarAlojamientoViaje(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LOS ALOJAMIENTOS DE UN VIAJE
		PreparedStatement ps = con.prepareStatement("delete from alojamiento where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LOS DIAS DE UN VIAJE
	private void borrarDiasViaje(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LOS DIAS DE UN VIAJE
		PreparedStatement ps = con.prepareStatement("delete from dias where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LAS TAREAS DE UN VIAJE
	private void borrarTareasViaje(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LAS TAREAS DE UN VIAJE
		PreparedStatement ps = con.prepareStatement("delete from tareas where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LOS VIAJEROS DE UN VIAJE
	private void borrarViajeros(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LOS VIAJEROS DE UN VIAJE
		PreparedStatement ps = con.prepareStatement("delete from viajeros where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	// FUNCION PARA BORRAR LAS GUIAS DE UN VIAJE
	private void borrarGenerarGuia(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR LAS GUIAS DE UN VIAJE
		PreparedStatement ps = con.prepareStatement("delete from generarguia where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}

	//FUNCION PARA BORRAR EL VIAJE
	private void borrarViaje(int idViaje) throws SQLException {

		// SE OBTIENE LA CONEXION
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// SE EJECUTA LA QUERY PARA BORRAR EL VIAJE
		PreparedStatement ps = con.prepareStatement("delete from viajes where idViaje = ? ");
		ps.setInt(1, idViaje);
		ps.executeUpdate();

		// SE CIERRAN LAS CONEXIONES
		c.cerrarConexion();
	}
	
	// FUNCION PARA GRABAR LA IMAGEN EN EL DIRECTORIO CODIGOVIAJE
	private void copiarImagen(String fileName, String filesPath, int idViaje, HttpServletRequest request)
			throws Exception {

		// The header is always written as cabecera.jpg, replacing any earlier one. With no
		// temporary file the existing header is kept.
		File outFile = new File(filesPath + '/' + idViaje + "/" + "cabecera.jpg");
		File inFile = new File(filesPath + "/temp/" + fileName);
		if (inFile.exists()) {
			try (InputStream inStream = new FileInputStream(inFile); OutputStream outStream = new FileOutputStream(outFile)) {
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream. Copying goes in 1024-byte chunks.
				while ((length = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, length);
				}
			}

			// BORRAR LA IMAGEN TEMPORAL DE LA CARPETA TEMP
			inFile.delete();
		}
	}

	// FUNCION PARA BORRAR LA CARPETA CODIGOVIAJE DONDE SE HABIA GRABADO LA IMAGEN DE CABECERA
    private void borrarCarpeta(int idViaje) {

	    // Must match the folder path used when saving a trip.
	    String sDirectorio = "C:/TFM/TFM/WebContent/images/viajes/"+idViaje;
	    File f = new File(sDirectorio);
	    // LA CARPETA SOLO SE PUEDE BORRAR SI ESTA VACIA
	    File[] ficheros = f.listFiles();
	    // listFiles returns null when the folder does not exist or is not a directory, so nothing
	    // is deleted then.
	    if (ficheros != null) {
	        for (File fichero : ficheros) {
	            // Only the top level is emptied. A non-empty subfolder stays, and then the folder
	            // itself is not removed either.
	            fichero.delete();
	        }
	    }
	    f.delete();
    }
    
}
