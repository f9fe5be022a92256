package general;

import conexion.Conexion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Clase que se encarga de las consultas de la tabla "usuarios"
 */
public class ConsultaUsuarios {
	/**
	 * Devuelve el usuario con ese email
	 * @param String email
	 * @return Usuarios usuario
	 * @throws SQLException si la base de datos falla
	 */
	public static Usuarios getUsuario(String email) throws SQLException {
		// An unknown email returns an empty Usuarios, never null.
		Usuarios usuario = new Usuarios();

		try (Conexion c = new Conexion(); PreparedStatement ps = c.getConexion().prepareStatement("select * from usuarios where email = ?")) {
			ps.setString(1, email);

			// The ResultSet is closed together with its statement.
			ResultSet rs = ps.executeQuery();

			// Only idioma is copied. If several rows match, the last one wins.
			while(rs.next()) {
				usuario.setIdioma(rs.getString("idioma"));
			}
		}

		return usuario;
	}
}
