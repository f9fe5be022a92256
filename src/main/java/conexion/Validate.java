package conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
		boolean st =false;
		try {
			Conexion c = new Conexion();
			Connection con = c.getConexion();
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
		boolean st =false;
		try {
			Conexion c = new Conexion();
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
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		PreparedStatement ps = con.prepareStatement("insert into Usuarios values(?,?,?,?,'N','U')");
		ps.setString(1, pass);
		ps.setString(2, email);
		ps.setString(3, nombre);
		ps.setString(4, idioma);
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	/**
	 * Devuelve el Activador de la contraseña
	 * @param String email
	 * @return String cpass
	 */
	public static String cambioPassActivado(String email) {
		String cpass = "N";
		try {
			Conexion c = new Conexion();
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
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		PreparedStatement ps;
		ps = con.prepareStatement("update Usuarios set pass = ?, cambiopass = 'N' where email = ?");
		ps.setString(1, newpass);
		ps.setString(2, email);
		ps.executeUpdate();
		c.cerrarConexion();
	}
	
	/**
	 * Comprueba si tenemos permiso para trabajar en el diario de un viaje
	 * @param String email
	 * @param int idViaje
	 * @return booelan st
	 */
	public static boolean estaPermitido(String email, int idViaje) throws SQLException {
		boolean st =false;
		
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		PreparedStatement ps;
		ps = con.prepareStatement("select * from viajeros where idViaje=? and email=?");
		ps.setInt(1, idViaje);
		ps.setString(2, email);
		
		ResultSet rs =ps.executeQuery();
		st = rs.next();
		c.cerrarConexion();

		return st;
	}
}
