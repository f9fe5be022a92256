/*
 * Tests TareasServlet through mock POST requests and checks the results with ConsultaTareas. The
 * tests cover task ids handed out in order, saving that updates or creates a task, comments stored
 * raw but escaped in the returned HTML, and deletion limited to the trip's travellers. Before each
 * test a new Spanish-speaking user creates a trip and works in its session.
 */
package planificar;

import static general.PruebaServlet.*;
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class TareasServletTest {

	private String email;
	private MockHttpSession sesion;
	private String idViaje;

	@Before
	public void viaje() throws Exception {
		email = nuevoUsuario("es");
		sesion = sesion(email);
		idViaje = "" + nuevoViaje(sesion, "Tareas");
	}

	/**
	 * Posts to TareasServlet in the test user's session and parses the JSON reply.
	 */
	private JSONObject tareas(String... parametros) throws Exception {
		return json(post(new TareasServlet(), sesion, parametros));
	}

	@Test
	public void crearTareaDaElSiguienteIdPendiente() throws Exception {
		// A new trip starts with no tasks, so the first id is 1 and the next is 2.
		assertEquals(1, tareas("funcion", "crearTarea", "idViaje", idViaje).getInt("idTarea"));
		JSONObject json = tareas("funcion", "crearTarea", "idViaje", idViaje);
		assertEquals(2, json.getInt("idTarea"));
		assertTrue(json.getString("linea").contains("id='linea2'"));

		LinkedList<Tareas> lista = ConsultaTareas.getTareas(Integer.parseInt(idViaje));
		assertEquals(2, lista.size());
		// New tasks start in state PEN.
		assertEquals("PEN", lista.get(1).getEstado());
	}

	@Test
	public void guardarModificaOCreaLaTareaYEditarLaDevuelve() throws Exception {
		tareas("funcion", "crearTarea", "idViaje", idViaje);
		JSONObject json = tareas("funcion", "guardar", "idViaje", idViaje, "idTarea", "1", "dsca", "Comprar billetes",
				"resp", email, "fvto", "", "estado", "FIN");
		assertEquals("Comprar billetes", json.getString("dsca"));
		// Una tarea que no existe se crea al guardarla
		tareas("funcion", "guardar", "idViaje", idViaje, "idTarea", "7", "dsca", "Reservar", "resp", email, "fvto", "2027-02-01", "estado", "PEN");
		// Two tasks: id 1 was updated and id 7 was newly created.
		assertEquals(2, ConsultaTareas.getTareas(Integer.parseInt(idViaje)).size());

		tareas("funcion", "crearComent", "idViaje", idViaje, "idTarea", "1", "texto", "Hecho");
		json = tareas("funcion", "editar", "idViaje", idViaje, "idTarea", "1");
		assertEquals("Comprar billetes", json.getString("dsca"));
		assertEquals("FIN", json.getString("estado"));
		assertEquals("", json.getString("fvto"));
		// editar also returns the task's comments as text that includes each one.
		assertTrue(json.getString("comentarios").contains("Hecho"));
		// The date given when id 7 was created is stored as sent.
		assertEquals("2027-02-01", ConsultaTareas.getTarea(Integer.parseInt(idViaje), 7).getFvto());
	}

	@Test
	public void crearComentEscapaElTextoConFechaYAutor() throws Exception {
		tareas("funcion", "crearTarea", "idViaje", idViaje);
		tareas("funcion", "crearComent", "idViaje", idViaje, "idTarea", "1", "texto", "primero");
		String bloque = tareas("funcion", "crearComent", "idViaje", idViaje, "idTarea", "1", "texto", "<b>\"hola\" & 'adios'</b>").getString("bloque");
		// The second comment on the task gets the block id div_coment_2.
		assertTrue(bloque.contains("id='div_coment_2'"));
		// Every HTML-special character in the block is escaped: < > " & and '.
		assertTrue(bloque.contains("&lt;b&gt;&quot;hola&quot; &amp; &#39;adios&#39;&lt;/b&gt;"));
		// The block shows today's date followed by the author's email.
		assertTrue(bloque.contains(LocalDate.now() + " - " + email));

		LinkedList<Comentarios> lista = ConsultaTareas.getComentarios(Integer.parseInt(idViaje), 1);
		// The database keeps the raw text; escaping happens only in the returned HTML.
		assertEquals("<b>\"hola\" & 'adios'</b>", lista.get(0).getTexto());
		assertEquals(LocalDate.now().toString(), lista.get(0).getFecha());
	}

	@Test
	public void borrarQuitaLaTareaYSusComentarios() throws Exception {
		tareas("funcion", "crearTarea", "idViaje", idViaje);
		tareas("funcion", "crearTarea", "idViaje", idViaje);
		tareas("funcion", "crearComent", "idViaje", idViaje, "idTarea", "1", "texto", "uno");
		// Deleting task 1 also deletes its comments, leaving task 2.
		post(new TareasServlet(), sesion, "funcion", "borrar", "idViaje", idViaje, "idTarea", "1");

		assertEquals(1, ConsultaTareas.getTareas(Integer.parseInt(idViaje)).size());
		assertTrue(ConsultaTareas.getComentarios(Integer.parseInt(idViaje), 1).isEmpty());
		// Quien no es viajero del viaje no borra sus tareas
		assertEquals(403, post(new TareasServlet(), sesion(nuevoUsuario("es")), "funcion", "borrar", "idViaje", idViaje, "idTarea", "2").getStatus());
		// The 403 left task 2 in place.
		assertEquals(1, ConsultaTareas.getTareas(Integer.parseInt(idViaje)).size());
		// Un idTarea que no es un numero no borra nada
		post(new TareasServlet(), sesion, "funcion", "borrar", "idViaje", idViaje, "idTarea", "x");
		// Task 2 still exists after the non-numeric id.
		assertEquals(1, ConsultaTareas.getTareas(Integer.parseInt(idViaje)).size());
	}
}
