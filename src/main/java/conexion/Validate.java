package conexion;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Clase de validar propiedades de objectos
 */
public class Validate {
	/**
	 * Valida el objeto "Usuario"
	 * @param email
	 * @param pass
	 * @return true si el usuario existe
	 */
	public static boolean checkUser(String email, String pass) {
		// Any failure is logged and reported as false, so a database error looks the same as wrong
		// credentials.
		boolean st =false;
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			// Both email and pass must match the same row exactly.
			PreparedStatement ps = con.prepareStatement("select * from usuarios where email=? and pass=?");
			ps.setString(1, email);
			ps.setString(2, pass);

			ResultSet rs =ps.executeQuery();
			st = rs.next();
			c.cerrarConexion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return st;
	}
	
	/**
	 * Comprobación del formato del email; por ahora acepta cualquier email
	 * @param email
	 * @return true siempre
	 */
	public static boolean emailCorrecto(String email) {
		return true;
	}
	
	/**
	 * Comprobamos si existe ya un usuario con el mismo email
	 * @param String email
	 * @return boolean st
	 */
	public static boolean emailRegistrado(String email) {
		// Errors are logged and give false, so callers cannot tell "not registered" from "query
		// failed".
		boolean st =false;
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from usuarios where email=? ");
			ps.setString(1, email);
			
			ResultSet rs =ps.executeQuery();
			st = rs.next();
			c.cerrarConexion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return st;
	}
	
	/**
	 * Insertamos un nuevo usuario en la BD con los datos recibidos
	 * @param String nombre
	 * @param String email
	 * @param String pass
	 * @param String idioma
	 */
	public static void insertarUsuario(String nombre, String email, String pass, String idioma) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			// New users start with cambiopass 'N' and tipo 'U'. Unlike the checks above, failures
			// reach the caller as SQLException.
			PreparedStatement ps = con.prepareStatement("insert into Usuarios (pass, email, nombre, idioma, cambiopass, tipo) values(?,?,?,?,'N','U')");
			ps.setString(1, pass);
			ps.setString(2, email);
			ps.setString(3, nombre);
			ps.setString(4, idioma);
			ps.executeUpdate();
		}
	}
	
	/**
	 * Devuelve el Activador de la contraseña
	 * @param String email
	 * @return String cpass
	 */
	public static String cambioPassActivado(String email) {
		// "N" is kept when there is no row for the email or the query fails. With several rows,
		// the last one read wins.
		String cpass = "N";
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select cambiopass from usuarios where email=?");
			ps.setString(1, email);
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				cpass=rs.getString("cambiopass");
			}
			c.cerrarConexion();
			return cpass;
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return cpass;
	}
	
	/**
	 * Cambia la contraseña
	 * @param String newpass
	 * @param String email
	 */	
	public static void updateContraseña(String newpass, String email) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps;
			// The flag is cleared together with the password. Every row with that email is
			// updated.
			ps = con.prepareStatement("update Usuarios set pass = ?, cambiopass = 'N' where email = ?");
			ps.setString(1, newpass);
			ps.setString(2, email);
			ps.executeUpdate();
		}
	}
	
	/**
	 * Comprueba si tenemos permiso para trabajar en el diario de un viaje
	 * @param String email
	 * @param int idViaje
	 * @return booelan st
	 */
	public static boolean estaPermitido(String email, int idViaje) throws SQLException {
		// SQLException is passed on rather than swallowed. Any matching viajeros row is enough to
		// grant access.
		boolean st =false;
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps;
			ps = con.prepareStatement("select * from viajeros where idViaje=? and email=?");
			ps.setInt(1, idViaje);
			ps.setString(2, email);
			
			ResultSet rs =ps.executeQuery();
			st = rs.next();
		}

		return st;
	}
	
	/**
	 * Devuelve el email del usuario que ha accedido si es viajero del viaje
	 * (con idViaje null, sin viaje o para un viaje nuevo, basta con haber accedido).
	 * Si no, responde 403 (prohibido) y devuelve null
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param String idViaje
	 * @return String email
	 */
	public static String usuarioPermitido(HttpServletRequest request, HttpServletResponse response, String idViaje)
			throws ServletException, IOException {
		// false means no session is created, so a visitor without one is simply refused.
		HttpSession session = request.getSession(false);
		String email = session == null ? null : (String) session.getAttribute("email");
		try {
			// A null idViaje skips the trip check. A non-numeric value throws
			// NumberFormatException, which is not caught here.
			if (email != null && (idViaje == null || estaPermitido(email, Integer.parseInt(idViaje)))) {
				return email;
			}
		} catch (SQLException e) {
			throw new ServletException(e);
		}
		// The 403 is already sent, so a caller that receives null must stop without writing more.
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
		return null;
	}
}
