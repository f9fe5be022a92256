package general;

import conexion.Conexion;
import conexion.Validate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServlet;

import viajes.ViajesServlet;

import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Ayudas de las pruebas: peticiones POST a los servlets y consultas a la base de datos
 */
public class PruebaServlet {

	// POST al servlet en la sesion dada con los parametros nombre, valor, nombre, valor...
	public static MockHttpServletResponse post(HttpServlet servlet, MockHttpSession sesion, String... parametros) throws Exception {
		// The path is irrelevant because the servlet is called directly.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		// With a null session, the mock request creates a new empty session when the servlet asks
		// for one.
		request.setSession(sesion);
		// Parameters come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parametros.length; i += 2) request.addParameter(parametros[i], parametros[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service dispatches to doPost because the method is POST.
		servlet.service(request, response);
		return response;
	}

	public static JSONObject json(MockHttpServletResponse response) throws Exception {
		return new JSONObject(response.getContentAsString());
	}

	// Sesion de un usuario que ha accedido
	public static MockHttpSession sesion(String email) {
		MockHttpSession sesion = new MockHttpSession();
		sesion.setAttribute("email", email);
		return sesion;
	}

	// Registra un usuario nuevo con contraseña "secreta" y devuelve su email
	public static String nuevoUsuario(String idioma) throws Exception {
		// nanoTime keeps emails unique across runs against the same database.
		String email = "u" + System.nanoTime() + "@example.org";
		Validate.insertarUsuario("Prueba", email, "secreta", idioma);
		return email;
	}

	// Crea un viaje con ViajesServlet y devuelve su idViaje
	public static int nuevoViaje(MockHttpSession sesion, String titulo) throws Exception {
		// An idViaje of "0" creates a new trip, and the answer carries its assigned id.
		return json(post(new ViajesServlet(), sesion, "funcion", "guardarViaje", "idViaje", "0", "titulo", titulo,
				"dsca", "Descripcion de " + titulo, "desde", "2027-03-01", "hasta", "2027-03-05", "corrViajero", "0")).getInt("idViaje");
	}

	// Numero de filas de una consulta "select count(*) ... where idViaje = ?"
	public static int filas(String sql, int idViaje) throws Exception {
		// sql must have one ? for idViaje and return the count in its first column.
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		PreparedStatement ps = con.prepareStatement(sql);
		ps.setInt(1, idViaje);
		ResultSet rs = ps.executeQuery();
		// count(*) always returns one row, so a single next() is enough.
		rs.next();
		int n = rs.getInt(1);
		c.cerrarConexion();
		return n;
	}
}
