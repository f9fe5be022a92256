package conexion;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Clase que abre y cierra la conexion con la base de datos.
 * La URL, el usuario y la contraseña se leen de config.properties
 * En un try-with-resources la conexion se cierra tambien cuando hay una excepcion
 */
public class Conexion implements AutoCloseable {

	// Configuracion de la aplicacion (base de datos y correo)
	static final Properties CONFIG = new Properties();

	static {
		// The file is read from the classpath root. Any failure in this block, including a missing
		// file, leaves the class unusable for the rest of the run.
		try (InputStream in = Conexion.class.getResourceAsStream("/config.properties")) {
			CONFIG.load(in);
			// Loads the MariaDB driver explicitly before DriverManager looks up a connection.
			Class.forName("org.mariadb.jdbc.Driver");
		} catch (IOException | ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Connection con;

	/**
	 * Every instance opens its own physical connection, so each one must be closed, preferably
	 * with try-with-resources.
	 */
	public Conexion() throws SQLException {
		con = DriverManager.getConnection(CONFIG.getProperty("db.url"), CONFIG.getProperty("db.usuario"),
				CONFIG.getProperty("db.password"));
	}

	public Connection getConexion() {
		return con;
	}

	public void cerrarConexion() throws SQLException {
		con.close();
	}

	@Override
	public void close() throws SQLException {
		cerrarConexion();
	}
}
