/*
 * Tests the trip servlet, ConsultaViajes and Validate.estaPermitido end to end, using mock
 * sessions for newly created users. The tests cover creating and then editing a trip, refusing
 * changes from users who are not travellers, releasing database connections in existeViajero, and
 * building a new traveller form block. They also check that deleting a trip empties every
 * dependent table and removes its folder, and they check the list and permission queries.
 */
package viajes;

import static general.PruebaServlet.*;
import static org.junit.Assert.*;

import conexion.Validate;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import diario.DiarioServlet;
import planificar.TareasServlet;

public class ViajesServletTest {

	/**
	 * Tests expect this per-trip folder to exist after a trip is created and to be gone after
	 * deletion, so those assertions depend on this absolute path existing where the tests run.
	 */
	private static File carpeta(int idViaje) {
		return new File("C:/TFM/TFM/WebContent/images/viajes/" + idViaje);
	}

	@Test
	public void guardarViajeCreaYLuegoModifica() throws Exception {
		String email = nuevoUsuario("es");
		MockHttpSession sesion = sesion(email);

		JSONObject json = json(post(new ViajesServlet(), sesion, "funcion", "guardarViaje", "idViaje", "0", "titulo", "Roma",
				"dsca", "Viaje a Roma", "desde", "2027-03-01", "hasta", "2027-03-05", "corrViajero", "1",
				"viajero0", "luis@example.org", "viajero1", " "));
		int id = json.getInt("idViaje");
		assertEquals("Roma", ConsultaViajes.getViaje(id).getTitulo());
		// Both sides are compared as sets, so the order of getViajeros does not matter and
		// repeated entries collapse.
		assertEquals(new HashSet<>(Arrays.asList(email, "luis@example.org")), new HashSet<>(ConsultaViajes.getViajeros(id)));
		assertTrue(carpeta(id).isDirectory());

		// Con un idViaje existente se modifica el viaje y se cambian sus viajeros
		json = json(post(new ViajesServlet(), sesion, "funcion", "guardarViaje", "idViaje", "" + id, "titulo", "Roma y Napoles",
				"dsca", "Otra", "desde", "2027-03-02", "hasta", "2027-03-09", "corrViajero", "0", "viajero0", "eva@example.org"));
		assertEquals(id, json.getInt("idViaje"));
		Viajes viaje = ConsultaViajes.getViaje(id);
		assertEquals("Roma y Napoles", viaje.getTitulo());
		assertEquals("2027-03-09", viaje.getHasta());
		assertEquals(new HashSet<>(Arrays.asList(email, "eva@example.org")), new HashSet<>(ConsultaViajes.getViajeros(id)));
	}

	@Test
	public void soloLosViajerosModificanOBorranElViaje() throws Exception {
		MockHttpSession sesion = sesion(nuevoUsuario("es"));
		int id = nuevoViaje(sesion, "Oporto");
		MockHttpSession otro = sesion(nuevoUsuario("es"));

		assertEquals(403, post(new ViajesServlet(), otro, "funcion", "borrarViaje", "idViaje", "" + id).getStatus());
		assertEquals(403, post(new ViajesServlet(), otro, "funcion", "guardarViaje", "idViaje", "" + id, "titulo", "Otro",
				"dsca", "", "desde", "2027-03-01", "hasta", "2027-03-05", "corrViajero", "0").getStatus());
		assertEquals("Oporto", ConsultaViajes.getViaje(id).getTitulo());
		assertEquals(1, ConsultaViajes.getViajeros(id).size());
		assertTrue(carpeta(id).isDirectory());
	}

	@Test
	public void existeViajeroCierraSuConexion() throws Exception {
		String email = nuevoUsuario("es");
		int id = nuevoViaje(sesion(email), "Faro");
		// The placeholder takes the 1 passed to filas, so that condition always holds and only
		// connections of user viajes are counted.
		String sql = "select count(*) from information_schema.processlist where user = 'viajes' and ? > 0";
		int antes = filas(sql, 1);
		// If each call leaked a connection, the count could grow by up to ten, and the check after
		// the loop allows only the same number or fewer.
		for (int i = 0; i < 10; i++) {
			assertTrue(ConsultaViajes.existeViajero(id, email));
		}
		int despues = filas(sql, 1);
		assertTrue(antes + " -> " + despues, despues <= antes);
	}

	@Test
	public void anadirViajeroDevuelveElBloqueYElSiguiente() throws Exception {
		// The counter sent is the index of the new field: 2 gives a block with id viajero2, and
		// the reply carries 3 for the next one.
		JSONObject json = json(post(new ViajesServlet(), sesion(nuevoUsuario("es")), "funcion", "anadirViajero", "corrViajero", "2"));
		assertTrue(json.getString("bloque").contains("id='viajero2'"));
		assertEquals(3, json.getInt("corrViajero"));
	}

	@Test
	public void borrarViajeBorraTodasSusFilasYSuCarpeta() throws Exception {
		MockHttpSession sesion = sesion(nuevoUsuario("es"));
		int id = nuevoViaje(sesion, "Lisboa");
		String idViaje = "" + id;
		// Saves one day with one lodging, one transport and one expense, so each dependent table
		// holds rows before the delete.
		post(new DiarioServlet(), sesion, "funcion", "guardar", "idViaje", idViaje, "fecha", "2027-03-01", "titulo", "Llegada",
				"dscaDia", "", "nombre", "Hotel", "direccion", "Calle 1", "precio", "80", "dscaAlojamiento", "",
				"activadoAlojamiento", "SI", "activadoTransporte", "SI", "activadoGastos", "SI", "contTrans", "1", "contGastos", "1",
				"idTrans1", "1", "tipoTrans1", "TREN", "origenTrans1", "Madrid", "destinoTrans1", "Lisboa", "duracionTrans1", "9",
				"dscaTrans1", "", "precioTrans1", "40", "idGastos1", "1", "tipoGastos1", "COMIDA", "dscaGastos1", "", "importeGastos1", "12");
		post(new TareasServlet(), sesion, "funcion", "crearTarea", "idViaje", idViaje);
		post(new DiarioServlet(), sesion, "funcion", "generarGuia", "idViaje", idViaje, "generarTitulo", "true");
		assertTrue(new File(carpeta(id), id + ".pdf").exists());

		post(new ViajesServlet(), sesion, "funcion", "borrarViaje", "idViaje", idViaje);

		// The table name is the assertion message, so a failure names the table that still has
		// rows.
		for (String tabla : new String[] {"viajes", "viajeros", "dias", "alojamiento", "transporte", "gastos", "tareas", "generarguia"}) {
			assertEquals(tabla, 0, filas("select count(*) from " + tabla + " where idViaje = ?", id));
		}
		assertFalse(carpeta(id).exists());
	}

	@Test
	public void consultasDeViajesYPermisos() throws Exception {
		String email = nuevoUsuario("es");
		MockHttpSession sesion = sesion(email);
		int primero = 0;
		for (int i = 1; i <= 5; i++) {
			int id = nuevoViaje(sesion, "Viaje " + i);
			if (i == 1) primero = id;
		}
		assertEquals(5, ConsultaViajes.getMisViajes(email).size());
		// Five trips exist, but the board list and the general list are expected to hold four, so
		// those queries select differently from getMisViajes.
		assertEquals(4, ConsultaViajes.getMisViajesTablon(email).size());
		assertEquals(4, ConsultaViajes.getViajes().size());
		assertEquals("Viaje 1", ConsultaViajes.getViaje(primero).getTitulo());

		String otro = nuevoUsuario("es");
		assertTrue(ConsultaViajes.existeViajero(primero, email));
		assertFalse(ConsultaViajes.existeViajero(primero, otro));
		// The permission check must agree with existeViajero for both the traveller and the
		// outsider.
		assertTrue(Validate.estaPermitido(email, primero));
		assertFalse(Validate.estaPermitido(otro, primero));
		assertTrue(ConsultaViajes.getMisViajes(otro).isEmpty());
	}
}
