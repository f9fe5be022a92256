package diario;

import conexion.Conexion;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * Clase que se encarga de todas las consultas relacionadas con el diario
 */
public class ConsultaDiario {
	/**
	 * Devuelve una lista de dias la tabla "dias"
	 * @param int idViaje
	 * @return LinkedList<Dias> listaDias
	 */
	public static LinkedList<Dias> getDias(int idViaje){
		// The list is empty when there are no rows or the query fails. With no order by, rows come
		// in whatever order the database returns.
		LinkedList<Dias> listaDias = new LinkedList<>();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from dias where idViaje = ?");
			ps.setInt(1, idViaje);
			
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) {
				Dias dias = new Dias();
					dias.setFecha(rs.getString("fecha"));
					dias.setTitulo(rs.getString("titulo"));
					dias.setDsca(rs.getString("dsca"));
				listaDias.add(dias);
			}
			
			rs.close();
			con.close();
			return listaDias;
		} catch (Exception e) {e.printStackTrace();}
		
		return listaDias;
	}
	
	/**
	 * Devuelve un dia de la tabla "dias"
	 * @param int idViaje
	 * @param String fecha
	 * @return Dias dia
	 */
	public static Dias getDia(int idViaje, String fecha){
		Dias dia = new Dias();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from dias where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			// Date.valueOf accepts only yyyy-[m]m-[d]d. A null or other format throws
			// IllegalArgumentException, which the catch turns into a blank Dias.
			ps.setDate(2, Date.valueOf(fecha));
			
			ResultSet rs = ps.executeQuery();
			
			// No row leaves the new Dias with its initial fields. Several rows leave the values of
			// the last one.
			while(rs.next()) {
					dia.setIdViaje(rs.getInt("idViaje"));
					dia.setFecha(rs.getString("fecha"));
					dia.setTitulo(rs.getString("titulo"));
					dia.setDsca(rs.getString("dsca"));
			}
			
			rs.close();
			con.close();
			return dia;
		} catch (Exception e) {e.printStackTrace();}
		
		return dia;
	}
	
	/**
	 * Devuelve una lista de transportes usados en un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @return LinkedList<Transporte> listaTransporte
	 */
	public static LinkedList<Transporte> getTransportes(int idViaje, String fecha){
		LinkedList<Transporte> listaTransporte = new LinkedList<>();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			// fecha is compared as an SQL date, not as text.
			PreparedStatement ps = con.prepareStatement("select * from transporte where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));
			
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) {
				Transporte transporte = new Transporte();
					transporte.setIdTrans(rs.getInt("idTrans"));
					transporte.setTipo(rs.getString("tipo"));
					transporte.setOrigen(rs.getString("origen"));
					transporte.setDestino(rs.getString("destino"));
					// SQL NULL in duracion or precio is read as 0.0.
					transporte.setDuracion(rs.getDouble("duracion"));
					transporte.setDsca(rs.getString("dsca"));
					transporte.setPrecio(rs.getDouble("precio"));
				listaTransporte.add(transporte);
			}
		
			rs.close();
			con.close();
			return listaTransporte;
		} catch (Exception e) {e.printStackTrace();}
		
		return listaTransporte;
	}
	
	/**
	 * Devuelve el transporte que corresponde a un Id de un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @param int idTrans
	 * @return Transporte transporte
	 */
	public static Transporte getTransporte(int idViaje, String fecha, int idTrans) {
		Transporte transporte = new Transporte();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from transporte where idViaje = ? and fecha = ? and idTrans = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));
			ps.setInt(3, idTrans);

			ResultSet rs = ps.executeQuery();
			
			// An idTrans not present for that day yields a blank Transporte, not null.
			while(rs.next()) {
				transporte.setIdTrans(rs.getInt("idTrans"));
				transporte.setTipo(rs.getString("tipo"));
				transporte.setOrigen(rs.getString("origen"));
				transporte.setDestino(rs.getString("destino"));
				transporte.setDuracion(rs.getDouble("duracion"));
				transporte.setDsca(rs.getString("dsca"));
				transporte.setPrecio(rs.getDouble("precio"));
			}
			
			rs.close();
			con.close();
			return transporte;
		} catch (Exception e) {e.printStackTrace();}
		
		return transporte;
	}

	/**
	 * Devuelve el alojamiento de un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @return Alojamiento alojamiento
	 */
	public static Alojamiento getAlojamiento(int idViaje, String fecha){
		Alojamiento alojamiento = new Alojamiento();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from alojamiento where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));
			
			ResultSet rs = ps.executeQuery();
			
			// Only one lodging per day is expected. Extra rows overwrite earlier ones, so the last
			// one read is returned.
			while(rs.next()) {
				alojamiento.setIdViaje(rs.getInt("idViaje"));
				alojamiento.setFecha(rs.getString("fecha"));
				alojamiento.setNombre(rs.getString("nombre"));
				alojamiento.setDireccion(rs.getString("direccion"));
				alojamiento.setDsca(rs.getString("dsca"));
				alojamiento.setPrecio(rs.getDouble("precio"));
			}
			
			rs.close();
			con.close();
			return alojamiento;
		} catch (Exception e) {e.printStackTrace();}
		
		return alojamiento;
	}
	
	/**
	 * Devuelve una lista de gastos de un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @return LinkedList<Gastos> listaGastos
	 */
	public static LinkedList<Gastos> getGastos(int idViaje, String fecha){
		LinkedList<Gastos> listaGastos = new LinkedList<>();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from gastos where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));
			
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) {
				Gastos gastos = new Gastos();
					gastos.setIdGastos(rs.getInt("idGastos"));
					gastos.setTipo(rs.getString("tipo"));
					gastos.setDsca(rs.getString("dsca"));
					// A NULL impo is read as 0.0.
					gastos.setImpo(rs.getDouble("impo"));
				listaGastos.add(gastos);
			}
			
			rs.close();
			con.close();
			return listaGastos;
		} catch (Exception e) {e.printStackTrace();}
		
		return listaGastos;
	}
	
	/**
	 * Devuelve el gasto que corresponde a un Id de un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @param int idGasto
	 * @return Gastos gasto
	 */
	public static Gastos getGasto(int idViaje, String fecha, int idGasto) {
		Gastos gasto = new Gastos();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("select * from gastos where idViaje = ? and fecha = ? and idGastos = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));
			ps.setInt(3, idGasto);

			ResultSet rs = ps.executeQuery();
			
			// An idGasto not present for that day yields a blank Gastos, not null.
			while(rs.next()) {
				gasto.setIdGastos(rs.getInt("idGastos"));
				gasto.setTipo(rs.getString("tipo"));
				gasto.setDsca(rs.getString("dsca"));
				gasto.setImpo(rs.getDouble("impo"));
			}
			
			rs.close();
			con.close();
			return gasto;
		} catch (Exception e) {e.printStackTrace();}
		
		return gasto;
	}
	
	/**
	 * Devuelve los "GenerarGuia" relacionado con un viaje en concreto
	 * @param int idViaje
	 * @return GenerarGuia generarGuia
	 */
	public static GenerarGuia getGenerarGuia(int idViaje) {
		GenerarGuia generarGuia = new GenerarGuia();
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			//Iniciamos a TRUE todos los campos por si no hubiere nada en la BD
			generarGuia.setTitulo(true);
			generarGuia.setDsca(true);
			generarGuia.setParticipantes(true);
			generarGuia.setFechas(true);
			generarGuia.setFechaDia(true);
			generarGuia.setDscaDia(true);
			generarGuia.setTituloDia(true);
			generarGuia.setNombreAloj(true);
			generarGuia.setDireccionAloj(true);
			generarGuia.setPrecioAloj(true);
			generarGuia.setDscaAloj(true);
			generarGuia.setTipoTrans(true);
			generarGuia.setOrigenTrans(true);
			generarGuia.setDestinoTrans(true);
			generarGuia.setDuracionTrans(true);
			generarGuia.setPrecioTrans(true);
			generarGuia.setDscaTrans(true);
			generarGuia.setTipoGastos(true);
			generarGuia.setDscaGastos(true);
			generarGuia.setImporteGastos(true);
			
			PreparedStatement ps = con.prepareStatement("select * from generarguia where idViaje = ? ");
			ps.setInt(1, idViaje);
			
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) {
				// idViaje and generado are only set from a row. With no row they keep whatever a
				// new GenerarGuia holds.
				generarGuia.setIdViaje(rs.getInt("idViaje"));
				// getBoolean turns SQL NULL into false, so a stored NULL hides the field even
				// though the default above is true.
				generarGuia.setTitulo(rs.getBoolean("titulo"));
				generarGuia.setDsca(rs.getBoolean("dsca"));
				generarGuia.setParticipantes(rs.getBoolean("participantes"));
				generarGuia.setFechas(rs.getBoolean("fechas"));
				generarGuia.setFechaDia(rs.getBoolean("fechaDia"));
				generarGuia.setDscaDia(rs.getBoolean("dscaDia"));
				generarGuia.setTituloDia(rs.getBoolean("tituloDia"));
				generarGuia.setNombreAloj(rs.getBoolean("nombreAloj"));
				generarGuia.setDireccionAloj(rs.getBoolean("direccionAloj"));
				generarGuia.setPrecioAloj(rs.getBoolean("precioAloj"));
				generarGuia.setDscaAloj(rs.getBoolean("dscaAloj"));
				generarGuia.setTipoTrans(rs.getBoolean("tipoTrans"));
				generarGuia.setOrigenTrans(rs.getBoolean("origenTrans"));
				generarGuia.setDestinoTrans(rs.getBoolean("destinoTrans"));
				generarGuia.setDuracionTrans(rs.getBoolean("duracionTrans"));
				generarGuia.setPrecioTrans(rs.getBoolean("precioTrans"));
				generarGuia.setDscaTrans(rs.getBoolean("dscaTrans"));
				generarGuia.setTipoGastos(rs.getBoolean("tipoGastos"));
				generarGuia.setDscaGastos(rs.getBoolean("dscaGastos"));
				generarGuia.setImporteGastos(rs.getBoolean("importeGastos"));
				generarGuia.setGenerado(rs.getBoolean("generado"));
			}
			
			rs.close();
			con.close();
			return generarGuia;
		} catch (Exception e) {e.printStackTrace();}
		
		return generarGuia;
	}
	
	/**
	 * Devuelve el siguiente idTrans libre (el maximo usado mas uno) en un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @return int idTrans
	 */
	public static int ultimoTransporte(int idViaje, String fecha) {
		int idTrans = 0;
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();

			// max over no rows still returns one row holding NULL, and getInt reads it as 0. This
			// makes the first id of a day 1.
			PreparedStatement ps = con.prepareStatement("select max(idTrans) as max from transporte where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));

			ResultSet rs = ps.executeQuery();
				
			while(rs.next()) {
				idTrans = rs.getInt("max");
			}
			
			rs.close();
			con.close();
			
		} catch (Exception e) {e.printStackTrace();}
					
		// Plus one gives the next free id: with ids 1, 2 and 5 it returns 6. A failed query also
		// returns 1.
		return idTrans+1;
	}
	
	/**
	 * Devuelve el siguiente idGastos libre (el maximo usado mas uno) en un dia de un viaje
	 * @param int idViaje
	 * @param String fecha
	 * @return int idGastos
	 */
	public static int ultimoGasto(int idViaje, String fecha) {
		int idGastos = 0;
		
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			
			// Same rule as for transports: no expenses that day gives a max of NULL, read as 0.
			PreparedStatement ps = con.prepareStatement("select max(idGastos) as max from gastos where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, Date.valueOf(fecha));
			
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) {
				idGastos = rs.getInt("max");
			}
			rs.close();
			con.close();
			
		} catch (Exception e) {e.printStackTrace();}
		
		// Ids 3 and 4 give 5. An empty day or a failed query gives 1.
		return idGastos+1;
	}
}
