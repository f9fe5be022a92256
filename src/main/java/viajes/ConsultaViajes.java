package viajes;

import conexion.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * Read-only lookups on the viajes and viajeros tables. Each method opens its own Conexion and
 * closes it at the end of its try block.
 */
public class ConsultaViajes {

	/**
	 * Returns at most four trips with no ordering, so which four is up to the database. On any
	 * exception the trace is printed and the rows read so far are returned, so an empty list can
	 * mean either no trips or a failure.
	 */
	public static LinkedList<Viajes> getViajes() {
		LinkedList<Viajes> listaViajes = new LinkedList<Viajes>();

		try (Conexion c = new Conexion()) {
			// SE OBTIENE LA CONEXION
			Connection con = c.getConexion();
			Statement st = con.createStatement();

			// SE PREPARA LA QUERY
			ResultSet rs = st.executeQuery("select * from viajes limit 4");
			
			// SE RECORRE EL RESULT SET Y SE RELLENA EL OBJETO
			while (rs.next()) {
				Viajes viaje = new Viajes();
				viaje.setIdViaje(rs.getString("idViaje"));
				viaje.setTitulo(rs.getString("titulo"));
				viaje.setDsca(rs.getString("dsca"));
				// Column desde goes into setFechaDe and hasta into setFechaA, while the getters
				// are getDesde and getHasta.
				viaje.setFechaDe(rs.getString("desde"));
				viaje.setFechaA(rs.getString("hasta"));
				
				listaViajes.add(viaje);
			}
			
			// SE CIERRAN LAS CONEXIONES
			rs.close();
			st.close();
			con.close();
			return listaViajes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listaViajes;
	}
	
	/**
	 * Never returns null. With no matching row, or on failure, every field of the result is null.
	 * If several rows matched, the last one read wins.
	 */
	public static Viajes getViaje(int idViaje) {
		Viajes viaje = new Viajes();

		try (Conexion c = new Conexion()) {
			// SE OBTIENE LA CONEXION
			Connection con = c.getConexion();
			
			// SE PREPARA LA QUERY
			PreparedStatement ps = con.prepareStatement("select * from viajes where idViaje = ?");
			ps.setInt(1, idViaje);
			ResultSet rs = ps.executeQuery();

			// SE RECORRE EL RESULT SET Y SE RELLENA EL OBJETO
			while (rs.next()) {
				viaje.setIdViaje(rs.getString("idViaje"));
				viaje.setTitulo(rs.getString("titulo"));
				viaje.setDsca(rs.getString("dsca"));
				viaje.setFechaDe(rs.getString("desde"));
				viaje.setFechaA(rs.getString("hasta"));
			}
			
			// SE CIERRAN LAS CONEXIONES
			rs.close();
			con.close();
			return viaje;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viaje;
	}
	
	/**
	 * A trip appears once per viajeros row holding the email, with no limit on the count.
	 */
	public static LinkedList<Viajes> getMisViajes(String email) {
		LinkedList<Viajes> listaViajes = new LinkedList<Viajes>();

		try (Conexion c = new Conexion()) {
			// SE OBTIENE LA CONEXION
			Connection con = c.getConexion();
			
			// SE PREPARA LA QUERY
			PreparedStatement ps = con.prepareStatement("select t1.* from viajes t1 inner join viajeros t2 on t1.idViaje = t2.idViaje where email = ? ");
			ps.setString(1, email);
			ResultSet rs = ps.executeQuery();

			// SE RECORRE EL RESULT SET Y SE RELLENA EL OBJETO
			while (rs.next()) {
				Viajes viaje = new Viajes();
				viaje.setIdViaje(rs.getString("idViaje"));
				viaje.setTitulo(rs.getString("titulo"));
				viaje.setDsca(rs.getString("dsca"));
				viaje.setFechaDe(rs.getString("desde"));
				viaje.setFechaA(rs.getString("hasta"));
				
				listaViajes.add(viaje);
			}
			
			// SE CIERRAN LAS CONEXIONES
			rs.close();
			con.close();
			return listaViajes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listaViajes;
	}
	
	/**
	 * Same as getMisViajes but capped at four rows, again unordered.
	 */
	public static LinkedList<Viajes> getMisViajesTablon(String email) {
		LinkedList<Viajes> listaViajes = new LinkedList<Viajes>();

		try (Conexion c = new Conexion()) {
			// SE OBTIENE LA CONEXION
			Connection con = c.getConexion();
			
			// SE PREPARA LA QUERY
			PreparedStatement ps = con.prepareStatement("select t1.* from viajes t1 inner join viajeros t2 on t1.idViaje = t2.idViaje where email = ? limit 4");
			ps.setString(1, email);
			ResultSet rs = ps.executeQuery();

			// SE RECORRE EL RESULT SET Y SE RELLENA EL OBJETO
			while (rs.next()) {
				Viajes viaje = new Viajes();
				viaje.setIdViaje(rs.getString("idViaje"));
				viaje.setTitulo(rs.getString("titulo"));
				viaje.setDsca(rs.getString("dsca"));
				viaje.setFechaDe(rs.getString("desde"));
				viaje.setFechaA(rs.getString("hasta"));
				
				listaViajes.add(viaje);
			}
			
			// SE CIERRAN LAS CONEXIONES
			rs.close();
			con.close();
			return listaViajes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listaViajes;
	}
	
	public static LinkedList<String> getViajeros(int idViaje) {
		LinkedList<String> listaViajeros = new LinkedList<String>();

		try (Conexion c = new Conexion()) {
			// SE OBTIENE LA CONEXION
			Connection con = c.getConexion();
			
			// SE PREPARA LA QUERY
			PreparedStatement ps = con.prepareStatement("select * from viajeros where idViaje = ?");
			ps.setInt(1, idViaje);
			ResultSet rs = ps.executeQuery();

			// SE RECORRE EL RESULT SET Y SE RELLENA LA LISTA
			while (rs.next()) {
				listaViajeros.add(rs.getString("email"));
			}
			
			// SE CIERRAN LAS CONEXIONES
			rs.close();
			con.close();
			return listaViajeros;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listaViajeros;
	}
	
	// FUNCION PARA SABER SI UN VIAJERO YA PERTENECE A UN VIAJE
	public static boolean existeViajero(int idViaje, String email) throws SQLException {
		boolean st = false;

		// SE OBTIENE LA CONEXION, QUE SE CIERRA AL ACABAR
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();

			// SE PREPARA LA QUERY
			PreparedStatement ps = con.prepareStatement("select * from viajeros where idViaje = ? and email = ?");
			ps.setInt(1, idViaje);
			ps.setString(2, email);
			ResultSet rs = ps.executeQuery();

			// EL VIAJERO EXISTE SI LA QUERY DEVUELVE ALGUNA FILA
			st = rs.next();
		}

		return st;
	}

}
