/*
 * Tests DiarioServlet through mock POST requests and checks the effects with ConsultaDiario. The
 * tests cover creating and saving days with their lodging, transports and expenses, the per-tab
 * JSON in the user's language with stored text HTML-escaped, the 403 for users who are not
 * travellers, adding form rows, deleting, and writing the guide PDF. Before each test a fresh
 * English-speaking user creates a trip, and every request runs in that user's session unless a
 * test replaces it.
 */
package diario;

import static general.PruebaServlet.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import viajes.ViajesServlet;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

public class DiarioServletTest {

	private MockHttpSession sesion;
	/**
	 * The trip id as a number for ConsultaDiario calls; idViaje holds the same value as a request
	 * parameter.
	 */
	private int id;
	private String idViaje;

	@Before
	public void viaje() throws Exception {
		// The language "en" makes the tabs render English headers, as pestanasEnElIdiomaDelUsuario
		// checks.
		sesion = sesion(nuevoUsuario("en"));
		id = nuevoViaje(sesion, "Paris");
		idViaje = "" + id;
	}

	/**
	 * Posts to DiarioServlet in the current session and parses the JSON body; reassigning sesion
	 * changes which user later calls act as.
	 */
	private JSONObject diario(String... parametros) throws Exception {
		return json(post(new DiarioServlet(), sesion, parametros));
	}

	// Guarda un dia con su alojamiento, dos transportes (el segundo sin origen) y dos gastos (el segundo sin importe)
	private void guardarDia(String fecha, String titulo, String alojamiento, String precio, String activado) throws Exception {
		// Each second row has one field holding only a blank (origin " ", amount " "), and the
		// tests expect one saved transport and one saved expense per call, so such rows are
		// skipped; the first transport's empty duration is saved as 0.
		diario("funcion", "guardar", "idViaje", idViaje, "fecha", fecha, "titulo", titulo, "dscaDia", "Visita de " + titulo,
				"nombre", alojamiento, "direccion", "Rue " + titulo, "precio", precio, "dscaAlojamiento", "Con desayuno",
				"activadoAlojamiento", activado, "activadoTransporte", activado, "activadoGastos", activado,
				"contTrans", "2", "contGastos", "2",
				"idTrans1", "1", "tipoTrans1", "AVION", "origenTrans1", "Madrid", "destinoTrans1", titulo,
				"duracionTrans1", "", "dscaTrans1", "Vuelo", "precioTrans1", "99.5",
				"idTrans2", "2", "tipoTrans2", "TREN", "origenTrans2", " ", "destinoTrans2", "X",
				"duracionTrans2", "1", "dscaTrans2", "", "precioTrans2", "1",
				"idGastos1", "1", "tipoGastos1", "COMIDA", "dscaGastos1", "Cena", "importeGastos1", "35",
				"idGastos2", "2", "tipoGastos2", "OTROS", "dscaGastos2", "", "importeGastos2", " ");
	}

	@Test
	public void crearAnadeUnDia() throws Exception {
		// Creating a day returns the HTML of its list line, whose element id is "linea" followed
		// by the date.
		assertTrue(diario("funcion", "crear", "idViaje", idViaje, "fecha", "2027-03-01").getString("linea").contains("id='linea2027-03-01'"));
		LinkedList<Dias> dias = ConsultaDiario.getDias(id);
		assertEquals(1, dias.size());
		assertEquals("2027-03-01", dias.get(0).getFecha());
	}

	@Test
	public void guardarGuardaElDiaYLoActivado() throws Exception {
		guardarDia("2027-03-01", "Paris", "Hotel Sena", "120", "SI");
		assertEquals("Paris", ConsultaDiario.getDia(id, "2027-03-01").getTitulo());
		assertEquals(120.0, ConsultaDiario.getAlojamiento(id, "2027-03-01").getPrecio(), 0);
		LinkedList<Transporte> transportes = ConsultaDiario.getTransportes(id, "2027-03-01");
		assertEquals(1, transportes.size());
		// The empty duration reads back as 0.0, and 99.5 keeps its decimal.
		assertEquals(0.0, transportes.get(0).getDuracion(), 0);
		assertEquals(99.5, transportes.get(0).getPrecio(), 0);
		assertEquals(1, ConsultaDiario.getGastos(id, "2027-03-01").size());

		// Guardar otra vez modifica las filas que ya existen
		guardarDia("2027-03-01", "Versalles", "Hotel Luna", "90", "SI");
		assertEquals("Versalles", ConsultaDiario.getDia(id, "2027-03-01").getTitulo());
		assertEquals("Hotel Luna", ConsultaDiario.getAlojamiento(id, "2027-03-01").getNombre());
		assertEquals("Versalles", ConsultaDiario.getTransporte(id, "2027-03-01", 1).getDestino());
		// Still one transport: saving idTrans 1 again updated the row instead of adding a second
		// one.
		assertEquals(1, ConsultaDiario.getTransportes(id, "2027-03-01").size());

		// Lo que no esta activado no se guarda
		guardarDia("2027-03-02", "Lyon", "Hotel Rio", "50", "NO");
		assertEquals("Lyon", ConsultaDiario.getDia(id, "2027-03-02").getTitulo());
		// An idViaje of 0 from getAlojamiento means no lodging row exists for that date.
		assertEquals(0, ConsultaDiario.getAlojamiento(id, "2027-03-02").getIdViaje());
		assertTrue(ConsultaDiario.getTransportes(id, "2027-03-02").isEmpty());
		assertTrue(ConsultaDiario.getGastos(id, "2027-03-02").isEmpty());
	}

	@Test
	public void pestanasEnElIdiomaDelUsuario() throws Exception {
		guardarDia("2027-03-01", "Paris", "Hotel Sena", "120", "SI");
		JSONObject json = diario("funcion", "tab1", "idViaje", idViaje, "fecha", "2027-03-01");
		assertEquals("Visita de Paris", json.getString("dsca"));
		json = diario("funcion", "tab2", "idViaje", idViaje, "fecha", "2027-03-01");
		assertEquals("Rue Paris", json.getString("direccion"));
		assertEquals(120.0, json.getDouble("precio"), 0);

		String trans = diario("funcion", "tab3", "idViaje", idViaje, "fecha", "2027-03-01").getString("bodyTransporte");
		// Headers come in English because this session's user registered with "en".
		assertTrue(trans.contains("<th>Type</th>"));
		assertTrue(trans.contains("value='Madrid' id='origenTrans1'"));
		assertTrue(trans.contains("<option value='AVION' selected='selected'>"));
		// The hidden sizeTrans input reads 2 here, with one transport row saved.
		assertTrue(trans.contains("value='2' id='sizeTrans'"));

		// Otro viajero del viaje, en español
		String es = nuevoUsuario("es");
		// Saving the trip with corrViajero 0 and viajero0 set lists that user as a traveller,
		// which the tab4 call after the session switch needs.
		post(new ViajesServlet(), sesion, "funcion", "guardarViaje", "idViaje", idViaje, "titulo", "Paris", "dsca", "",
				"desde", "2027-03-01", "hasta", "2027-03-05", "corrViajero", "0", "viajero0", es);
		sesion = sesion(es);
		String gastos = diario("funcion", "tab4", "idViaje", idViaje, "fecha", "2027-03-01").getString("bodyGastos");
		// The same expenses table now has Spanish headers, since the language follows the
		// session's user and not the trip.
		assertTrue(gastos.contains("<th>Importe</th>"));
		// Amounts are doubles, so 35 shows as 35.0.
		assertTrue(gastos.contains("value='35.0' id='importeGastos1'"));
		assertTrue(gastos.contains("value='2' id='sizeGastos'"));
	}

	@Test
	public void pestanasEscapanElTextoGuardado() throws Exception {
		diario("funcion", "guardar", "idViaje", idViaje, "fecha", "2027-03-01", "titulo", "Paris", "dscaDia", "",
				"activadoAlojamiento", "NO", "activadoTransporte", "SI", "activadoGastos", "SI", "contTrans", "1", "contGastos", "1",
				"idTrans1", "1", "tipoTrans1", "TREN", "origenTrans1", "L'Hospitalet", "destinoTrans1", "<b>Paris</b>", "duracionTrans1", "",
				"dscaTrans1", "Tren \"rapido\"", "precioTrans1", "", "idGastos1", "1", "tipoGastos1", "COMIDA", "dscaGastos1", "Cafe 'Flore'",
				"importeGastos1", "5");
		String trans = diario("funcion", "tab3", "idViaje", idViaje, "fecha", "2027-03-01").getString("bodyTransporte");
		// Values go into single-quoted attributes, so ' becomes &#39;, < and > become &lt; and
		// &gt;, and " becomes &quot;.
		assertTrue(trans.contains("value='L&#39;Hospitalet' id='origenTrans1'"));
		assertTrue(trans.contains("value='&lt;b&gt;Paris&lt;/b&gt;' id='destinoTrans1'"));
		assertTrue(trans.contains("value='Tren &quot;rapido&quot;' id='dscaTrans1'"));
		String gastos = diario("funcion", "tab4", "idViaje", idViaje, "fecha", "2027-03-01").getString("bodyGastos");
		assertTrue(gastos.contains("value='Cafe &#39;Flore&#39;' id='dscaGastos1'"));
	}

	@Test
	public void soloLosViajerosTrabajanEnElDiario() throws Exception {
		guardarDia("2027-03-01", "Paris", "Hotel Sena", "120", "SI");
		// A user who is not a traveller gets 403, and the day and its transport must survive.
		MockHttpServletResponse response = post(new DiarioServlet(), sesion(nuevoUsuario("es")), "funcion", "borrar", "idViaje", idViaje, "fecha", "2027-03-01");
		assertEquals(403, response.getStatus());
		assertEquals("Paris", ConsultaDiario.getDia(id, "2027-03-01").getTitulo());
		assertEquals(1, ConsultaDiario.getTransportes(id, "2027-03-01").size());
	}

	@Test
	public void anadirFilasDeTransporteYGastos() throws Exception {
		// Adding a row returns the next size, 3 + 1 = 4, and row HTML whose ids carry that index.
		JSONObject json = diario("funcion", "anadirTrans", "idViaje", idViaje, "sizeTrans", "3");
		assertEquals(4, json.getInt("sizeTrans"));
		assertTrue(json.getString("linea").contains("id='origenTrans4'"));
		json = diario("funcion", "anadirGastos", "idViaje", idViaje, "sizeGastos", "1");
		assertEquals(2, json.getInt("sizeGastos"));
		assertTrue(json.getString("linea").contains("id='importeGastos2'"));
	}

	@Test
	public void borrarDiaTransporteYGasto() throws Exception {
		guardarDia("2027-03-01", "Paris", "Hotel Sena", "120", "SI");
		guardarDia("2027-03-02", "Lyon", "Hotel Rio", "50", "SI");
		// With lodging off, this save adds transport 2 and expense 2 to the day and keeps the
		// Hotel Rio lodging saved earlier.
		diario("funcion", "guardar", "idViaje", idViaje, "fecha", "2027-03-02", "titulo", "Lyon", "dscaDia", "",
				"activadoAlojamiento", "NO", "activadoTransporte", "SI", "activadoGastos", "SI", "contTrans", "1", "contGastos", "1",
				"idTrans1", "2", "tipoTrans1", "TREN", "origenTrans1", "Lyon", "destinoTrans1", "Niza", "duracionTrans1", "4",
				"dscaTrans1", "", "precioTrans1", "", "idGastos1", "2", "tipoGastos1", "VISITAS", "dscaGastos1", "", "importeGastos1", "10");

		// Deleting a day also removes its lodging, transports and expenses.
		post(new DiarioServlet(), sesion, "funcion", "borrar", "idViaje", idViaje, "fecha", "2027-03-01");
		assertEquals(0, ConsultaDiario.getDia(id, "2027-03-01").getIdViaje());
		assertEquals(0, ConsultaDiario.getAlojamiento(id, "2027-03-01").getIdViaje());
		assertTrue(ConsultaDiario.getTransportes(id, "2027-03-01").isEmpty());
		assertTrue(ConsultaDiario.getGastos(id, "2027-03-01").isEmpty());

		post(new DiarioServlet(), sesion, "funcion", "borrarTrans", "idViaje", idViaje, "fecha", "2027-03-02", "idTrans", "1");
		post(new DiarioServlet(), sesion, "funcion", "borrarGastos", "idViaje", idViaje, "fecha", "2027-03-02", "idGastos", "1");
		// Only the rows with id 1 were deleted, so the first remaining row is id 2.
		assertEquals(2, ConsultaDiario.getTransportes(id, "2027-03-02").get(0).getIdTrans());
		assertEquals(2, ConsultaDiario.getGastos(id, "2027-03-02").get(0).getIdGastos());
		assertEquals(1, ConsultaDiario.getTransportes(id, "2027-03-02").size());
		assertEquals(1, ConsultaDiario.getGastos(id, "2027-03-02").size());
		// Deleting single rows leaves the day's lodging in place.
		assertEquals("Hotel Rio", ConsultaDiario.getAlojamiento(id, "2027-03-02").getNombre());
	}

	@Test
	public void generarGuiaEscribeElPdfConLosCamposPublicados() throws Exception {
		guardarDia("2027-03-01", "Paris", "Hotel Sena", "120", "SI");
		guardarDia("2027-03-02", "Lyon", "Hotel Rio", "50", "SI");
		String[] publicados = {"generarTitulo", "generarParticipantes", "generarFechaDia", "generarTituloDia", "generarNombreAloj",
				"generarPrecioAloj", "generarTipoTrans", "generarDestinoTrans", "generarPrecioTrans", "generarTipoGastos", "generarImporteGastos"};
		// Four fixed entries for funcion and idViaje, then a name and "true" for each published
		// flag: 11 flags give 4 + 22 = 26 entries.
		String[] parametros = new String[4 + 2 * publicados.length];
		parametros[0] = "funcion"; parametros[1] = "generarGuia"; parametros[2] = "idViaje"; parametros[3] = idViaje;
		for (int i = 0; i < publicados.length; i++) {
			// Flag i goes at 4 + 2i with its value at 5 + 2i, so flag 0 fills positions 4 and 5.
			parametros[4 + 2 * i] = publicados[i];
			parametros[5 + 2 * i] = "true";
		}
		post(new DiarioServlet(), sesion, parametros);

		// The test reads the PDF from a fixed folder named after the trip id, as id/id.pdf.
		File pdf = new File("C:/TFM/TFM/WebContent/images/viajes/" + id + "/" + id + ".pdf");
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder texto = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to getNumberOfPages inclusive.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) texto.append(PdfTextExtractor.getTextFromPage(reader, i));
		reader.close();
		String guia = texto.toString();

		// The traveller's email shows because participants are published; "Precio: 120.0" is the
		// lodging price and "Precio: 99.5" the transport price.
		for (String visible : new String[] {"Paris", (String) sesion.getAttribute("email"), "2027-03-02", "Lyon", "Hotel Sena", "Hotel Rio",
				"Precio: 120.0", "AVION", "Destino: Lyon", "Precio: 99.5", "COMIDA", "Importe: 35.0"}) {
			assertTrue(visible, guia.contains(visible));
		}
		// Unpublished fields must be absent: the trip description and end date, the day and
		// lodging descriptions, the address, the transport origin and description, and the expense
		// description.
		for (String oculto : new String[] {"Descripcion de Paris", "2027-03-05", "Visita de", "Rue ", "Con desayuno", "Madrid", "Vuelo", "Cena"}) {
			assertFalse(oculto, guia.contains(oculto));
		}
		GenerarGuia guardada = ConsultaDiario.getGenerarGuia(id);
		// The stored guide row marks the guide as generated and keeps dsca false because no
		// generarDsca flag was sent.
		assertTrue(guardada.getGenerado());
		assertFalse(guardada.getDsca());

		post(new DiarioServlet(), sesion, "funcion", "borrarGuia", "idViaje", idViaje);
		// After borrarGuia the guide row is gone and reads back with idViaje 0.
		assertEquals(0, ConsultaDiario.getGenerarGuia(id).getIdViaje());
	}
}
