/*
 * Handles the AJAX actions of a trip diary page and dispatches each POST on its funcion parameter.
 * The actions delete, create or save a day's data (day, lodging, transports and expenses), return
 * a tab's data as JSON, build HTML table rows for the client to insert, and store guide-generation
 * options before writing the guide PDF. Every request first checks the user against the trip and
 * loads that user's language bundle for table headers. The private helpers each open their own
 * Conexion and run one statement. The guardar helpers read the current row through ConsultaDiario
 * and then choose between insert and update.
 */
package diario;

import com.itextpdf.text.DocumentException;

import conexion.Conexion;
import conexion.Validate;

import general.ConsultaUsuarios;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import static planificar.TareasServlet.escaparHtml;

/**
 * Mapped to /DiarioServlet. All diary actions arrive as POST requests and are told apart only by
 * the funcion parameter.
 */
@WebServlet("/DiarioServlet")
public class DiarioServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	/**
	 * GET requests write nothing and return an empty response.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {}

	/**
	 * Runs the checks, the language lookup and the bundle load before any branch. A funcion value
	 * that matches no branch therefore does nothing after those steps and sends an empty response.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// funcion must be present, because a missing parameter makes the first funcion.equals call
		// throw NullPointerException. idViaje is parsed with Integer.parseInt in almost every
		// branch, so a missing or non-numeric value becomes a NumberFormatException.
		String funcion = request.getParameter("funcion");
		String idViaje = request.getParameter("idViaje");
		String fecha = request.getParameter("fecha");
		
		// Obtenemos el idioma del usuario, que tiene que ser viajero del viaje
		String email = Validate.usuarioPermitido(request, response, idViaje);
		// A null email ends the request here, before any database work or output.
		if(email == null) return;
		String idioma;
		try {
			// A SQLException while reading the user is rethrown wrapped in ServletException, so
			// the container reports the failure.
			idioma = ConsultaUsuarios.getUsuario(email).getIdioma();
		} catch (SQLException e) {
			throw new ServletException(e);
		}
		// The language code serves as both the bundle base name and the locale. For example,
		// idioma "es" loads the bundle named "es", and a missing bundle throws
		// MissingResourceException.
		ResourceBundle labels = ResourceBundle.getBundle(idioma, new Locale(idioma));
		
		// Deletes everything stored for one day of the trip. fecha must use the yyyy-mm-dd form
		// accepted by java.sql.Date.valueOf; any other form throws IllegalArgumentException, which
		// this catch does not wrap.
		if(funcion.equals("borrar")){
			try {
				// Each delete runs on its own connection with no shared transaction. If a later
				// delete fails, the rows already removed by earlier deletes stay removed.
				borrarDia(Integer.parseInt(idViaje), fecha);
				borrarAlojamiento(Integer.parseInt(idViaje), fecha);
				borrarTransportes(Integer.parseInt(idViaje), fecha);
				borrarGastos(Integer.parseInt(idViaje), fecha);
			} catch (NumberFormatException | SQLException e) {
				throw new ServletException(e);
			}
		}else if(funcion.equals("borrarGuia")){
			try {
				// Removes the trip's stored guide options. The PDF file on disk is not touched.
				borrarGenerarGuia(Integer.parseInt(idViaje));
			} catch (NumberFormatException | SQLException e) {
				throw new ServletException(e);
			}
		}else if(funcion.equals("borrarTrans")){
			String idTrans = request.getParameter("idTrans");
			try {
				// Deletes the single transport row that matches trip, date and idTrans. If nothing
				// matches, the call quietly affects no rows.
				borrarTransporte(Integer.parseInt(idViaje), fecha, Integer.parseInt(idTrans));
			} catch (NumberFormatException | SQLException e) {
				throw new ServletException(e);
			}
		}else if(funcion.equals("borrarGastos")){
			String idGastos = request.getParameter("idGastos");
			try {
				// Deletes the single expense row that matches trip, date and idGastos.
				borrarGasto(Integer.parseInt(idViaje), fecha,Integer.parseInt(idGastos));
			} catch (NumberFormatException | SQLException e) {
				throw new ServletException(e);
			}
		}else if(funcion.equals("crear")){
			try {
				// With an empty title and description, guardarDia inserts a bare day row if none
				// exists. If the day already exists, it clears the title and description instead.
				guardarDia(Integer.parseInt(idViaje), fecha,"","");
			
				response.setContentType("application/json");
				response.setCharacterEncoding("utf-8");
				PrintWriter out = response.getWriter();
				
				// The new row's cell and anchor ids are keyed by the date, for example
				// linea2024-05-01 and fecha_2024-05-01, so the client can find the row later by
				// date.
				String clase = "odd";
				String linea = "";
				
				linea += "<tr class='"+clase+"' id='linea"+fecha+"'>";
					linea += "<td id='fecha_"+fecha+"'>"+fecha+"</td>";
					linea += "<td id='tablaTitulo_"+fecha+"'></td>";
					
					// The edit and delete anchors carry the date as their id, which is how the
					// client knows which day the icons refer to.
					linea += "<td id='editarDia'><a id='"+fecha+"'><img src='images/edit.png' alt='' title='' border='0' /></a></td>";
					linea += "<td id='borrarDia'><a id='"+fecha+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
				linea += "</tr>";
				
				JSONObject json = new JSONObject();
				// The finished row is returned under the key linea, for the client to insert into
				// its table.
				json.put("linea", linea);
				out.print(json.toString());
			} catch (NumberFormatException | SQLException | JSONException e) {
				throw new ServletException(e);
			}
		}else if(funcion.equals("guardar")){

			String titulo = request.getParameter("titulo");
			String dscaDia = request.getParameter("dscaDia");
			String nombre = request.getParameter("nombre");
			String direccion = request.getParameter("direccion");
			String precio = request.getParameter("precio");
			String dscaAlojamiento = request.getParameter("dscaAlojamiento");
			String contTrans = request.getParameter("contTrans"); // total de las filas de Transporte
			String contGastos = request.getParameter("contGastos"); // total de las filas de Gastos
			// All three activado flags must be present, since equals is called on each one. Only
			// the exact value "SI" enables a section; any other value skips it.
			String activadoAlojamiento = request.getParameter("activadoAlojamiento");
			String activadoGastos = request.getParameter("activadoGastos");
			String activadoTransporte = request.getParameter("activadoTransporte");
						
			try {
				// Modificamos los datos principales
				guardarDia(Integer.parseInt(idViaje), fecha, titulo,dscaDia);
				
				// Modificamos Alojamiento
				if(activadoAlojamiento.equals("SI")){
					// precio must be numeric. An empty string makes Double.parseDouble throw
					// NumberFormatException, which is rethrown as ServletException. Unlike the
					// transport fields, no empty-to-zero default applies here.
					guardarAlojamiento(Integer.parseInt(idViaje), fecha,nombre,direccion,dscaAlojamiento,Double.parseDouble(precio));
				}
				
				// Modificamos Transporte
				if(activadoTransporte.equals("SI")){
					// Rows are numbered from 1 to contTrans inclusive. For example, contTrans "2"
					// reads idTrans1…dscaTrans1 and then idTrans2…dscaTrans2. A contTrans of 0
					// reads no rows.
					for(int i=1; i<=Integer.parseInt(contTrans);i++){
						String idTrans =  request.getParameter("idTrans"+i);
						String tipoTrans = request.getParameter("tipoTrans"+i);
						String origenTrans = request.getParameter("origenTrans"+i);
						String destinoTrans = request.getParameter("destinoTrans"+i);
						String  duracionTrans =  request.getParameter("duracionTrans"+i);
						// A blank duration is stored as 0.0 rather than failing to parse. The same
						// applies to a blank price just below.
						if(duracionTrans.equals("")) duracionTrans ="0.0";
						String dscaTrans = request.getParameter("dscaTrans"+i);
						String  precioTrans =  request.getParameter("precioTrans"+i);
						if(precioTrans.equals("")) precioTrans ="0.0";
						
						// A row whose origin is blank after trimming is skipped entirely. An added
						// row left empty is therefore never stored, and its other fields are not
						// parsed.
						if(!(origenTrans.trim()).equals("")){
							// guardarTransporte decides between insert and update using trip, date
							// and the row's own idTrans value.
							guardarTransporte(Integer.parseInt(idViaje), fecha,Integer.parseInt(idTrans),tipoTrans,origenTrans,destinoTrans,Double.parseDouble(duracionTrans),dscaTrans,Double.parseDouble(precioTrans));
						}
					}
				}
				
				// Modificamos Gastos
				if(activadoGastos.equals("SI")){
					// Expense rows follow the same scheme, numbered 1 to contGastos and read with
					// the suffixed names idGastosN, tipoGastosN, dscaGastosN and importeGastosN.
					for(int i=1; i<=Integer.parseInt(contGastos);i++){
						String idGastos = request.getParameter("idGastos"+i);
						String tipoGastos = request.getParameter("tipoGastos"+i);
						String dscaGastos = request.getParameter("dscaGastos"+i);
						String importeGastos = request.getParameter("importeGastos"+i);
						
						// A row with a blank amount is skipped. A non-blank amount must parse as a
						// double, or the whole request fails with ServletException.
						if(!(importeGastos.trim()).equals("")){	
							if(importeGastos.equals("")) importeGastos ="0.0";
								guardarGastos(Integer.parseInt(idViaje), fecha,Integer.parseInt(idGastos),tipoGastos,dscaGastos,Double.parseDouble(importeGastos));
						}
					}
				}
				
				// Devolvemos el nuevo titulo
				response.setContentType("application/json");
				response.setCharacterEncoding("utf-8");
				PrintWriter out = response.getWriter();
				
				JSONObject json = new JSONObject();
				// The saved title is echoed back so the client can refresh the day's title cell
				// without reloading.
				json.put("titulo", titulo);
				out.print(json.toString());
				
			} catch (NumberFormatException | SQLException | JSONException e) {
				throw new ServletException(e);
			}
		}else if(funcion.equals("tab1")){
			// Returns the day's date, title and description. A JSONException is only printed, so
			// the client may receive a partial object.
			Dias dia = ConsultaDiario.getDia(Integer.parseInt(idViaje), fecha);
						
			// Devolvemos los valores
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
				
			JSONObject json = new JSONObject();				
			try {
				json.put("fecha", dia.getFecha());
				json.put("titulo", dia.getTitulo());
				json.put("dsca", dia.getDsca());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			out.print(json.toString());
		}else if(funcion.equals("tab2")){
			// Returns the lodging fields for the day. precio goes into the JSON as a number, not
			// as text.
			Alojamiento alojamiento = ConsultaDiario.getAlojamiento(Integer.parseInt(idViaje), fecha);
						
			// Devolvemos los valores
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
				
			JSONObject json = new JSONObject();				
			try {
				json.put("nombre", alojamiento.getNombre());
				json.put("direccion", alojamiento.getDireccion());
				json.put("dsca", alojamiento.getDsca());
				json.put("precio", alojamiento.getPrecio());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			out.print(json.toString());
		}else if(funcion.equals("tab3")){
			// Builds the whole transport tab as one HTML block: a header row, one editable row per
			// stored transport, and a trailing blank row for new input.
			LinkedList<Transporte> listaTransporte = ConsultaDiario.getTransportes(Integer.parseInt(idViaje), fecha);
			
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();

			String bloque ="";
			bloque += "<div class='form_row'>";
				// The hidden input carries SI under the id activadoTransporte, which is the same
				// value the guardar branch checks before it processes transports.
				bloque +=  "<input type='hidden' value='SI' id='activadoTransporte'/> ";
				bloque +=  "<table id='rounded-corner' class='tablaTrans'>";
					bloque +=  "<thead>";
						bloque +=  "<tr>";
							// Header texts come from the user's language bundle. A key missing
							// from that bundle throws MissingResourceException.
							bloque +=  "<th>"+labels.getString("ID")+"</th>";
							bloque +=  "<th>"+labels.getString("tipo")+"</th>";
							bloque +=  "<th>"+labels.getString("origen")+"</th>";
							bloque +=  "<th>"+labels.getString("destino")+"</th>";
							bloque +=  "<th>"+labels.getString("duracion")+"</th>";
							bloque +=  "<th>"+labels.getString("precio")+"</th>";
							bloque +=  "<th>"+labels.getString("descripcion")+"</th>";
							bloque +=  "<th id='anadirTrans'><img src='images/anadir.jpg' style='width:25px' /></th>";
						bloque +=  "</tr>";
					bloque +=  "</thead>";
					bloque +=  "<tbody>";
						for(int i=0; i<listaTransporte.size(); i++){
							int id = listaTransporte.get(i).getIdTrans(); 
							String clase = "odd";
							// Rows alternate stripes: index 0 gets even, index 1 gets odd, and so
							// on.
							if(i % 2 == 0) clase = "even";
							
							// The row id and every input id end in the transport ID. For example,
							// ID 3 gives tipoTrans3, origenTrans3 and so on, so each field can be
							// read per row.
							bloque +=  "<tr class='"+clase+"' id='"+id+"'>";
								bloque +=  "<td id='idTrans"+id+"'>"+id+"</td>";
								bloque +=  "<td><select class='resgistform_input' id='tipoTrans"+id+"'>";
								// The option equal to the stored type is marked selected. If the
								// stored type matches none of the six options, nothing is selected
								// and the browser shows the first one.
								if(listaTransporte.get(i).getTipo().equals("AUTOBUS")) bloque +=  "<option value='AUTOBUS' selected='selected'>AUTOBUS</option>";
								else bloque +=  "<option value='AUTOBUS'>AUTOBUS</option>";
								if(listaTransporte.get(i).getTipo().equals("TREN")) bloque +=  "<option value='TREN' selected='selected'>TREN</option>";
								else bloque +=  "<option value='TREN'>TREN</option>";
								if(listaTransporte.get(i).getTipo().equals("AVION")) bloque +=  "<option value='AVION' selected='selected'>AVION</option>";
								else bloque +=  "<option value='AVION'>AVION</option>";
								if(listaTransporte.get(i).getTipo().equals("COCHE")) bloque +=  "<option value='COCHE' selected='selected'>COCHE</option>";
								else bloque +=  "<option value='COCHE'>COCHE</option>";
								if(listaTransporte.get(i).getTipo().equals("BARCO")) bloque +=  "<option value='BARCO' selected='selected'>BARCO</option>";
								else bloque +=  "<option value='BARCO'>BARCO</option>";
								if(listaTransporte.get(i).getTipo().equals("OTROS")) bloque +=  "<option value='OTROS' selected='selected'>OTROS</option>";
								else bloque +=  "<option value='OTROS'>OTROS</option>";
								bloque +=  "</select></td>";
								// Free-text values pass through escaparHtml before going into the
								// value attributes. Duration and price are numbers and are written
								// as they are.
								bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+escaparHtml(listaTransporte.get(i).getOrigen())+"' id='origenTrans"+id+"' size='20' maxlength='30' required/></td>";
								bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+escaparHtml(listaTransporte.get(i).getDestino())+"' id='destinoTrans"+id+"' size='20' maxlength='30' required/></td>";
								bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+listaTransporte.get(i).getDuracion()+"' id='duracionTrans"+id+"' size='5' maxlength='5'/></td>";
								bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+listaTransporte.get(i).getPrecio()+"' id='precioTrans"+id+"' size='5' maxlength='5'/></td>";
								bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+escaparHtml(listaTransporte.get(i).getDsca())+"' id='dscaTrans"+id+"' size='30' maxlength='30'/></td>";
								
								bloque +=  "<td id='borrarTrans'><a id='"+id+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
							bloque +=  "</tr>";
						}
						// The blank trailing row takes its ID from
						// ConsultaDiario.ultimoTransporte, so the first new row has an ID that the
						// client can increase from there.
						int idTrans = ConsultaDiario.ultimoTransporte(Integer.parseInt(idViaje), fecha);
						
						bloque +=  "<tr class='even' id='"+idTrans+"'>";
							bloque +=  "<td id='idTrans"+idTrans+"'>"+idTrans+"</td>";
							bloque +=  "<td><select class='resgistform_input' id='tipoTrans"+idTrans+"' >";
							bloque +=  "<option value='AUTOBUS'>AUTOBUS</option>";
							bloque +=  "<option value='TREN'>TREN</option>";
							bloque +=  "<option value='AVION'>AVION</option>";
							bloque +=  "<option value='COCHE'>COCHE</option>";
							bloque +=  "<option value='BARCO'>BARCO</option>";
							bloque +=  "<option value='OTROS'>OTROS</option>";
							bloque +=  "</select></td>";
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='origenTrans"+idTrans+"' size='20' maxlength='30' required/></td>";
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='destinoTrans"+idTrans+"' size='20' maxlength='30' required/></td>";
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='duracionTrans"+idTrans+"' size='5' maxlength='5'/></td>";
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='precioTrans"+idTrans+"' size='5' maxlength='5'/></td>";
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='dscaTrans"+idTrans+"' size='30' maxlength='30'/></td>";
							
							bloque +=  "<td id='borrarTrans'><a id='"+idTrans+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
							// sizeTrans holds the blank row's ID. The client sends it back to
							// anadirTrans to get the next row's ID.
							bloque +=  "<input type='hidden' value='"+idTrans+"' id='sizeTrans'>";
						bloque +=  "</tr>";
					bloque +=  "</tbody>";
				bloque +=  "</table>";
			bloque +=  "</div>";
			bloque +=  "<div class='clear'></div>";
			
			JSONObject json = new JSONObject();
			try {
				json.put("bodyTransporte", bloque);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			out.print(json.toString());
		}else if(funcion.equals("tab4")){
			// Builds the expense tab in the same shape as the transport tab: a header, one row per
			// stored expense with its type preselected, and a trailing blank row.
			LinkedList<Gastos> listaGastos = ConsultaDiario.getGastos(Integer.parseInt(idViaje), fecha);
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
					
			String bloque = "";
			bloque += "<div class='form_row'>";
				// The hidden input carries SI under the id activadoGastos, which is the value the
				// guardar branch checks before it saves expenses.
				bloque +=  "<input type='hidden' value='SI' id='activadoGastos'/> ";
				bloque +=  "<table id='rounded-corner' class='tablaGastos' >";
					bloque +=  "<thead>";
						bloque +=  "<tr>";
							bloque +=  "<th>"+labels.getString("ID")+"</th>";
							bloque +=  "<th>"+labels.getString("tipo")+"</th>";
							bloque +=  "<th>"+labels.getString("importe")+"</th>";
							bloque +=  "<th>"+labels.getString("descripcion")+"</th>";
							bloque +=  "<th id='anadirGastos'><img src='images/anadir.jpg' style='width:25px' /></th>";
						bloque +=  "</tr>";
					bloque +=  "</thead>";
					bloque +=  "<tbody>";
					for(int i=0; i<listaGastos.size(); i++){
						int id = listaGastos.get(i).getIdGastos();
						String clase = "odd";
						if(i % 2 == 0) clase = "even";
						
						bloque +=  "<tr class='"+clase+"' id='"+id+"'>";
							bloque +=  "<td id='"+id+"'>"+id+"</td>";
							bloque +=  "<td><select class='resgistform_input' id='tipoGastos"+id+"'>";
							if(listaGastos.get(i).getTipo().equals("ALOJAMIENTO")) bloque +=  "<option value='ALOJAMIENTO' selected='selected'>ALOJAMIENTO</option>";
							else bloque +=  "<option value='ALOJAMIENTO' >ALOJAMIENTO</option>";
							if(listaGastos.get(i).getTipo().equals("TRANSPORTE")) bloque +=  "<option value='TRANSPORTE' selected='selected'>TRANSPORTE</option>";
							else bloque +=  "<option value='TRANSPORTE'>TRANSPORTE</option>";
							if(listaGastos.get(i).getTipo().equals("VISITAS")) bloque +=  "<option value='VISITAS' selected='selected'>VISITAS</option>";
							else bloque +=  "<option value='VISITAS'>VISITAS</option>";
							if(listaGastos.get(i).getTipo().equals("COMIDA")) bloque +=  "<option value='COMIDA' selected='selected'>COMIDA</option>";
							else bloque +=  "<option value='COMIDA'>COMIDA</option>";
							if(listaGastos.get(i).getTipo().equals("REGALOS")) bloque +=  "<option value='REGALOS' selected='selected'>REGALOS</option>";
							else bloque +=  "<option value='REGALOS'>REGALOS</option>";
							if(listaGastos.get(i).getTipo().equals("OTROS")) bloque +=  "<option value='OTROS' selected='selected'>OTROS</option>";
							else bloque +=  "<option value='OTROS'>OTROS</option>";
							bloque +=  "</select></td>";
							// The amount comes from getImpo and is written as a number. The
							// description is escaped, just as in the transport tab.
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+listaGastos.get(i).getImpo()+"' id='importeGastos"+id+"' size='20' maxlength='30'  required/></td>";
							bloque +=  "<td><input type='text' class='resgistform_input' name='' value='"+escaparHtml(listaGastos.get(i).getDsca())+"' id='dscaGastos"+id+"' size='60' maxlength='60'/></td>";
							
							bloque +=  "<td id='borrarGasto'><a id='"+id+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
						bloque +=  "</tr>";
					}
					// The blank row's ID comes from ConsultaDiario.ultimoGasto. It is also written
					// below as the hidden sizeGastos value that anadirGastos increases.
					int idGasto = ConsultaDiario.ultimoGasto(Integer.parseInt(idViaje), fecha);
					
					bloque +=  "<tr class='even' id='"+idGasto+"'>";
						bloque +=  "<td id='"+idGasto+"'>"+idGasto+"</td>";
						bloque +=  "<td><select class='resgistform_input' id='tipoGastos"+idGasto+"' >";
						bloque +=  "<option value='ALOJAMIENTO'>ALOJAMIENTO</option>";
						bloque +=  "<option value='TRANSPORTE'>TRANSPORTE</option>";
						bloque +=  "<option value='VISITAS'>VISITAS</option>";
						bloque +=  "<option value='COMIDA'>COMIDA</option>";
						bloque +=  "<option value='REGALOS'>REGALOS</option>";
						bloque +=  "<option value='OTROS'>OTROS</option>";
						bloque +=  "</select></td>";
						bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='importeGastos"+idGasto+"' size='20' maxlength='30'  required/></td>";
						bloque +=  "<td><input type='text' class='resgistform_input' name='' value='' id='dscaGastos"+idGasto+"' size='60' maxlength='60'/></td>";
						bloque +=  "<td id='borrarGasto'><a id='"+idGasto+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
						bloque +=  "<input type='hidden' value='"+idGasto+"' id='sizeGastos'>";
					bloque +=  "</tr>";
					bloque +=  "</tbody>";
				bloque +=  "</table>";
			bloque +=  "</div>";
			bloque +=  "<div class='clear'></div>";	
			JSONObject json = new JSONObject();
			
			try {
				json.put("bodyGastos", bloque);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			out.print(json.toString());
		}else if(funcion.equals("anadirTrans")){
			// The new row's ID is one more than the count sent by the client. For example,
			// sizeTrans "3" produces row 4, and 4 is returned as the new sizeTrans. A missing or
			// non-numeric value throws NumberFormatException, which escapes unwrapped.
			String sizeTrans = request.getParameter("sizeTrans"); 
			int idTrans = Integer.parseInt(sizeTrans) + 1;
			
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
			
			String bloque = "";
			bloque += "<tr class='even' id='"+idTrans+"'>";
				bloque += "<td id='"+idTrans+"'>"+idTrans+"</td>";
				bloque += "<td><select class='resgistform_input' id='tipoTrans"+idTrans+"'>";
				bloque += "<option value='AUTOBUS'>AUTOBUS</option>";
				bloque += "<option value='TREN'>TREN</option>";
				bloque += "<option value='AVION'>AVION</option>";
				bloque += "<option value='COCHE'>COCHE</option>";
				bloque += "<option value='BARCO'>BARCO</option>";
				bloque += "<option value='OTROS'>OTROS</option>";
				bloque += "</select></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='origenTrans"+idTrans+"' size='20' maxlength='30'  required/></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='destinoTrans"+idTrans+"' size='20' maxlength='30'  required/></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='duracionTrans"+idTrans+"' size='5' maxlength='5'/></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='precioTrans"+idTrans+"' size='5' maxlength='5'/></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='dscaTrans"+idTrans+"' size='30' maxlength='30'/></td>";
				
				bloque += "<td id='borrarTrans'><a id='"+idTrans+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
			bloque += "</tr>";
			
			JSONObject json = new JSONObject();
				try {
					json.put("linea", bloque);
					// The new sizeTrans is returned with the row so the next add continues from 4
					// to 5, and so on.
					json.put("sizeTrans", idTrans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			out.print(json.toString());
		}else if(funcion.equals("anadirGastos")){
			String sizeGastos = request.getParameter("sizeGastos"); 
			// Same scheme for expenses: sizeGastos "5" yields a row with ID 6, and 6 is returned
			// as the new sizeGastos.
			int idGasto = Integer.parseInt(sizeGastos) + 1;
			
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
			
			String bloque = "";
			bloque += "<tr class='even' id='"+idGasto+"'>";
				bloque += "<td id='"+idGasto+"'>"+idGasto+"</td>";
				bloque += "<td><select class='resgistform_input' id='tipoGastos"+idGasto+"'>";
				bloque += "<option value='ALOJAMIENTO'>ALOJAMIENTO</option>";
				bloque += "<option value='TRANSPORTE'>TRANSPORTE</option>";
				bloque += "<option value='VISITAS'>VISITAS</option>";
				bloque += "<option value='COMIDA'>COMIDA</option>";
				bloque += "<option value='REGALOS'>REGALOS</option>";
				bloque += "<option value='OTROS'>OTROS</option>";
				bloque += "</select></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='importeGastos"+idGasto+"' size='20' maxlength='30'  required/></td>";
				bloque += "<td><input type='text' class='resgistform_input' name='' value='' id='dscaGastos"+idGasto+"' size='60' maxlength='60'/></td>";
				bloque += "<td id='borrarGasto'><a id='"+idGasto+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
			bloque += "</tr>";
					
			JSONObject json = new JSONObject();
				try {
					json.put("linea", bloque);
					json.put("sizeGastos", idGasto);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			out.print(json.toString());
		}else if(funcion.equals("generarGuia")){	
			// Boolean.parseBoolean is true only for "true", ignoring case. A missing or other
			// value reads as false, so any flag the client omits is stored as false.
			boolean titulo = Boolean.parseBoolean(request.getParameter("generarTitulo"));
			boolean dsca = Boolean.parseBoolean(request.getParameter("generarDsca"));
			boolean participantes = Boolean.parseBoolean(request.getParameter("generarParticipantes"));
			boolean fechas = Boolean.parseBoolean(request.getParameter("generarFechas"));
			boolean fechaDia = Boolean.parseBoolean(request.getParameter("generarFechaDia"));
			boolean dscaDia = Boolean.parseBoolean(request.getParameter("generarDscaDia"));
			boolean tituloDia = Boolean.parseBoolean(request.getParameter("generarTituloDia"));
			boolean nombreAloj = Boolean.parseBoolean(request.getParameter("generarNombreAloj"));
			boolean direccionAloj = Boolean.parseBoolean(request.getParameter("generarDireccionAloj"));
			boolean precioAloj = Boolean.parseBoolean(request.getParameter("generarPrecioAloj"));
			boolean dscaAloj = Boolean.parseBoolean(request.getParameter("generarDscaAloj"));
			boolean tipoTrans = Boolean.parseBoolean(request.getParameter("generarTipoTrans"));
			boolean origenTrans = Boolean.parseBoolean(request.getParameter("generarOrigenTrans"));
			boolean destinoTrans = Boolean.parseBoolean(request.getParameter("generarDestinoTrans"));
			boolean precioTrans = Boolean.parseBoolean(request.getParameter("generarPrecioTrans"));
			boolean duracionTrans = Boolean.parseBoolean(request.getParameter("generarDuracionTrans"));
			boolean dscaTrans = Boolean.parseBoolean(request.getParameter("generarDscaTrans"));
			boolean tipoGastos = Boolean.parseBoolean(request.getParameter("generarTipoGastos"));
			boolean dscaGastos = Boolean.parseBoolean(request.getParameter("generarDscaGastos"));
			boolean importeGastos = Boolean.parseBoolean(request.getParameter("generarImporteGastos"));
				
			try {
				// The options are saved before the PDF is built, and the PDF generator is handed
				// only the trip ID.
				guardarGenerarGuia(Integer.parseInt(idViaje),titulo,dsca,participantes,fechas,fechaDia,dscaDia,tituloDia,nombreAloj,direccionAloj,precioAloj,dscaAloj,tipoTrans,origenTrans,destinoTrans,precioTrans,duracionTrans,dscaTrans,tipoGastos,dscaGastos,importeGastos);				
					
				// Generamos el PDF de la guia y lo marcamos como generado
				GenerarPDF generatePdf = new GenerarPDF();
				// The PDF is written under the trip's own folder inside images/viajes and named
				// after the trip. For example, trip 7 gives viajes/7/7.pdf.
				generatePdf.createPDF(new File("C:/TFM/TFM/WebContent/images/viajes/"+idViaje+"/"+idViaje+".pdf"),Integer.parseInt(idViaje));
				// The guide is marked as generated only after createPDF returns without throwing.
				// A failed generation leaves the generado flag unchanged.
				updateGenerado(Integer.parseInt(idViaje));
			} catch (NumberFormatException | SQLException | DocumentException e) {
				throw new ServletException(e);
			} 
		}
	}
	
	/* <--------------------------------------------BORRAR-------------------------------------------------------------->*/
	private void borrarDia(int idViaje, String fecha) throws SQLException{
		// try-with-resources closes the Conexion even when the delete throws. The same pattern is
		// used by every borrar helper.
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from dias where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			// The date string is converted with java.sql.Date.valueOf, so it must be in yyyy-mm-dd
			// form.
			ps.setDate(2, java.sql.Date.valueOf(fecha));
			ps.executeUpdate();
		}
	}
	
	/**
	 * Removes the lodging row for the day. The table is keyed by trip and date, like dias.
	 */
	private void borrarAlojamiento(int idViaje, String fecha) throws SQLException{
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from alojamiento where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, java.sql.Date.valueOf(fecha));
			ps.executeUpdate();
		}
	}
	
	/**
	 * Removes every transport row for that day, whatever its idTrans, unlike borrarTransporte
	 * below.
	 */
	private void borrarTransportes(int idViaje, String fecha) throws SQLException{
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from transporte where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, java.sql.Date.valueOf(fecha));
			ps.executeUpdate();
		}
	}
	
	/**
	 * Narrows the delete by idTrans, so the day's other transports remain.
	 */
	private void borrarTransporte(int idViaje, String fecha,int idTrans) throws SQLException{
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from transporte where idViaje = ? and fecha = ? and idTrans = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, java.sql.Date.valueOf(fecha));
			ps.setInt(3, idTrans);
			ps.executeUpdate();
		}
	}
	
	/**
	 * Removes every expense row for the day, whatever its idGastos.
	 */
	private void borrarGastos(int idViaje, String fecha) throws SQLException{
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from gastos where idViaje = ? and fecha = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, java.sql.Date.valueOf(fecha));
			ps.executeUpdate();
		}
	}
	
	/**
	 * Removes the one expense with the given idGastos for that day.
	 */
	private void borrarGasto(int idViaje, String fecha,int idGastos) throws SQLException{
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from gastos where idViaje = ? and fecha = ? and idGastos = ?");
			ps.setInt(1, idViaje);
			ps.setDate(2, java.sql.Date.valueOf(fecha));
			ps.setInt(3, idGastos);
			ps.executeUpdate();
		}
	}
	
	/**
	 * Deletes the trip's guide options, including the generado flag stored in the same row.
	 */
	private void borrarGenerarGuia(int idViaje) throws SQLException{
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
		
			PreparedStatement ps = con.prepareStatement("delete from generarguia where idViaje = ? ");
			ps.setInt(1, idViaje);
			ps.executeUpdate();
		}
	}
	
	
	/*<--------------------------------------------GUARDAR-------------------------------------------------------------->*/

	private void guardarDia(int idViaje, String fecha, String titulo, String dsca) throws SQLException {
		// An idViaje of 0 on the returned Dias is treated as "no row yet", which chooses an
		// insert. Any other value updates the existing row.
		Dias dia = ConsultaDiario.getDia(idViaje, fecha);
		
		if(dia.getIdViaje() == 0) crearDia(idViaje,  fecha, titulo, dsca);
		else modificarDia(idViaje, fecha, titulo, dsca);
	}
	
	/**
	 * Inserts a day row. The connection is closed by cerrarConexion only after executeUpdate
	 * returns normally.
	 */
	private void crearDia(int idViaje, String fecha, String titulo, String dsca) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		
		// The placeholders are positional against the dias column order: trip, date, title,
		// description.
		PreparedStatement ps = con.prepareStatement("insert into dias values (?,?,?,?)");
		ps.setInt(1, idViaje);
		ps.setDate(2, java.sql.Date.valueOf(fecha));
		ps.setString(3, titulo);
		ps.setString(4, dsca);
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	/**
	 * Overwrites both the title and the description. Passing empty strings, as the crear branch
	 * does, clears them.
	 */
	private void modificarDia(int idViaje, String fecha, String titulo, String dsca) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		
		PreparedStatement ps = con.prepareStatement("update dias set titulo = ?, dsca = ? where idViaje = ? and fecha = ?");
		ps.setString(1, titulo);
		ps.setString(2, dsca);
		ps.setInt(3, idViaje);
		ps.setDate(4, java.sql.Date.valueOf(fecha));
				
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	private void guardarAlojamiento(int idViaje, String fecha, String nombre, String direccion, String dsca, double precio) throws SQLException {
		// As with days, an idViaje of 0 on the returned Alojamiento selects an insert, and
		// anything else selects an update.
		Alojamiento alojamiento = ConsultaDiario.getAlojamiento(idViaje, fecha);
		
		if(alojamiento.getIdViaje() == 0) crearAlojamiento(idViaje, fecha, nombre, direccion, dsca, precio);
		else modificarAlojamiento(idViaje, fecha, nombre, direccion, dsca, precio);
	}
	
	private void crearAlojamiento(int idViaje, String fecha,String nombre, String direccion, String dsca, double precio) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
				
		// The insert relies on the table's column order: trip, date, name, address, description,
		// price.
		PreparedStatement ps = con.prepareStatement("insert into alojamiento values (?,?,?,?,?,?)");
				
		ps.setInt(1, idViaje);
		ps.setDate(2, java.sql.Date.valueOf(fecha));
		ps.setString(3, nombre);
		ps.setString(4, direccion);
		ps.setString(5, dsca);
		ps.setDouble(6, precio);
		ps.executeUpdate();
				
		c.cerrarConexion();
	}
	
	private void modificarAlojamiento(int idViaje, String fecha, String nombre, String direccion, String dsca, double precio) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
	
		// Updates every lodging field at once, so a field sent empty overwrites the stored value
		// with an empty one.
		PreparedStatement ps = con.prepareStatement("update alojamiento set nombre = ?, direccion = ?, dsca= ?, precio = ? where idViaje = ? and fecha = ?");
		
		ps.setString(1, nombre);
		ps.setString(2, direccion);
		ps.setString(3, dsca);
		ps.setDouble(4, precio);
		ps.setInt(5,idViaje);
		ps.setDate(6, java.sql.Date.valueOf(fecha));
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	private void guardarTransporte(int idViaje, String fecha, int idTrans, String tipo, String origen, String destino, double duracion, String dsca,double precio) throws SQLException {
		// The existing-row test here uses idTrans rather than idViaje. A returned idTrans of 0
		// means the transport is new and gets inserted.
		Transporte transporte = ConsultaDiario.getTransporte(idViaje, fecha, idTrans);
		
		if(transporte.getIdTrans() == 0) crearTransporte(idViaje, fecha, idTrans,tipo,origen,destino,duracion,dsca,precio);
		else modificarTransporte(idViaje, fecha, idTrans,tipo,origen,destino,duracion,dsca,precio);
	}
	
	private void crearTransporte(int idViaje, String fecha, int idTrans, String tipo, String origen, String destino,double duracion, String dsca, double precio) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		 
		// The insert relies on the column order trip, date, idTrans, origin, destination,
		// duration, description, type, price. Type comes after description here, unlike in the
		// method's parameters.
		PreparedStatement ps = con.prepareStatement("insert into transporte values (?,?,?,?,?,?,?,?,?)");
		
		ps.setInt(1, idViaje);
		ps.setDate(2, java.sql.Date.valueOf(fecha));
		ps.setInt(3, idTrans);
		ps.setString(4, origen);
		ps.setString(5, destino);
		ps.setDouble(6, duracion);
		ps.setString(7, dsca);
		ps.setString(8, tipo);
		ps.setDouble(9, precio);
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	private void modificarTransporte(int idViaje, String fecha,int idTrans, String tipo, String origen, String destino, double duracion, String dsca, double precio) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
		// The statement is prepared on the connection from this Conexion and binds nine parameters
		// in total.
		PreparedStatement ps = con  .prepareStatement("update transporte set tipo = ?, origen = ?, destino= ?, duracion = ?, dsca = ?, precio = ? where idViaje = ? and fecha = ? and idTrans = ?");
		
		ps.setString(1, tipo);
		ps.setString(2, origen);
		ps.setString(3, destino);
		ps.setDouble(4, duracion);
		ps.setString(5, dsca);
		ps.setInt(7,idViaje);
		ps.setDate(8, java.sql.Date.valueOf(fecha));
		ps.setInt(9, idTrans);
		// The price is bound last but to index 6. JDBC binds by index, not by call order, so the
		// statement is still complete before executeUpdate.
		ps.setDouble(6, precio);
		ps.executeUpdate();
		c.cerrarConexion();
	}
	
	private void guardarGastos(int idViaje, String fecha, int idGastos, String tipo, String dsca, double importe) throws SQLException {
		// A returned idGastos of 0 means no matching expense exists yet, which selects
		// crearGastos.
		Gastos gasto = ConsultaDiario.getGasto(idViaje, fecha, idGastos);
		
		if(gasto.getIdGastos() == 0) crearGastos(idViaje, fecha, idGastos,tipo,dsca,importe);
		else modificarGastos(idViaje, fecha, idGastos,tipo,dsca,importe);
	}
	
	private void crearGastos(int idViaje, String fecha, int idGastos, String tipo,String dsca, double importe) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
				
		// The column order is trip, date, type, description, amount, and then idGastos in the last
		// position.
		PreparedStatement ps = con.prepareStatement("insert into gastos values (?,?,?,?,?,?)");
		ps.setInt(1, idViaje);
		ps.setDate(2, java.sql.Date.valueOf(fecha));
		ps.setString(3, tipo);
		ps.setString(4, dsca);
		ps.setDouble(5, importe);
		ps.setInt(6, idGastos);
		ps.executeUpdate();
				
		c.cerrarConexion();
	}
	
	private void modificarGastos(int idViaje, String fecha,int idGastos, String tipo, String dsca, double importe) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
	
		// The amount column is named impo, the same name read back through getImpo in the expense
		// tab.
		PreparedStatement ps = con.prepareStatement("update gastos set tipo = ?, dsca = ?, impo= ? where idViaje = ? and fecha = ? and idGastos = ?");
		
		ps.setString(1, tipo);
		ps.setString(2, dsca);
		ps.setDouble(3, importe);
		ps.setInt(4,idViaje);
		ps.setDate(5, java.sql.Date.valueOf(fecha));
		ps.setInt(6, idGastos);
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	/*-------------------------------------------------GENERARGUIA-------------------------------------------------------------*/
	
	private void guardarGenerarGuia(int idViaje, boolean titulo, boolean dsca, boolean participantes, boolean fechas, boolean fechaDia, boolean dscaDia, boolean tituloDia, boolean nombreAloj, boolean direccionAloj, boolean precioAloj, boolean dscaAloj, boolean tipoTrans, boolean origenTrans, boolean destinoTrans,boolean precioTrans,  boolean duracionTrans, boolean dscaTrans, boolean tipoGastos, boolean dscaGastos, boolean importeGastos) throws SQLException {
		// A returned idViaje of 0 means the trip has no options row yet, so the flags are
		// inserted. Otherwise the existing row is updated.
		GenerarGuia generarGuia = ConsultaDiario.getGenerarGuia(idViaje);
					
		if(generarGuia.getIdViaje()==0) crearGenerarGuia(idViaje,titulo,dsca,participantes,fechas,fechaDia,dscaDia,tituloDia,nombreAloj,direccionAloj,precioAloj,dscaAloj,tipoTrans,origenTrans,destinoTrans,precioTrans,duracionTrans,dscaTrans,tipoGastos,dscaGastos,importeGastos);
		else modificarGenerarGuia(idViaje,titulo,dsca,participantes,fechas,fechaDia,dscaDia,tituloDia,nombreAloj,direccionAloj,precioAloj,dscaAloj,tipoTrans,origenTrans,destinoTrans,precioTrans,duracionTrans,dscaTrans,tipoGastos,dscaGastos,importeGastos);
	}
		
	private void crearGenerarGuia(int idViaje, boolean titulo, boolean dsca, boolean participantes, boolean fechas, boolean fechaDia, boolean dscaDia, boolean tituloDia, boolean nombreAloj, boolean direccionAloj, boolean precioAloj, boolean dscaAloj, boolean tipoTrans, boolean origenTrans, boolean destinoTrans,boolean precioTrans,  boolean duracionTrans, boolean dscaTrans, boolean tipoGastos, boolean dscaGastos, boolean importeGastos) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();
				
		// All 22 placeholders bind by position against the generarGuia column order. duracionTrans
		// sits 16th, precioTrans 21st, and the generado flag 22nd.
		PreparedStatement ps = con.prepareStatement("insert into generarGuia values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		
		ps.setInt(1, idViaje);
		ps.setBoolean(2, titulo);
		ps.setBoolean(3, dsca);
		ps.setBoolean(4, participantes);
		ps.setBoolean(5, fechas);
		ps.setBoolean(6, fechaDia);
		ps.setBoolean(7, dscaDia);
		ps.setBoolean(8, tituloDia);
		ps.setBoolean(9, nombreAloj);
		ps.setBoolean(10, direccionAloj);
		ps.setBoolean(11, precioAloj);
		ps.setBoolean(12, dscaAloj);
		ps.setBoolean(13, tipoTrans);
		ps.setBoolean(14, origenTrans);
		ps.setBoolean(15, destinoTrans);
		ps.setBoolean(16, duracionTrans);
		ps.setBoolean(17, dscaTrans);
		ps.setBoolean(18, tipoGastos);
		ps.setBoolean(19, dscaGastos);
		ps.setBoolean(20, importeGastos);
		ps.setBoolean(21, precioTrans);
		// A new options row always starts with generado set to false. The generarGuia branch sets
		// it to true afterward, once the PDF has been written.
		ps.setBoolean(22, false);
		ps.executeUpdate();
		
		c.cerrarConexion();
	}
	
	private void modificarGenerarGuia(int idViaje, boolean titulo, boolean dsca, boolean participantes, boolean fechas, boolean fechaDia, boolean dscaDia, boolean tituloDia, boolean nombreAloj, boolean direccionAloj, boolean precioAloj, boolean dscaAloj, boolean tipoTrans, boolean origenTrans, boolean destinoTrans,boolean precioTrans,  boolean duracionTrans, boolean dscaTrans, boolean tipoGastos, boolean dscaGastos, boolean importeGastos) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		// The generado column is left out, so changing options does not reset the flag. Columns
		// are named here, so binding order follows this statement rather than the table's column
		// order.
		PreparedStatement ps = con.prepareStatement("update generarGuia  set titulo = ?,  dsca = ?,  participantes = ?, fechas = ?,  fechaDia = ?, dscaDia = ?,  tituloDia = ?, nombreAloj = ?,  direccionAloj = ?, precioAloj = ?, dscaAloj = ?, tipoTrans = ?,  origenTrans = ?, destinoTrans = ?, duracionTrans = ?, dscaTrans = ?,  tipoGastos = ?, dscaGastos = ?, importeGastos = ?, precioTrans = ?  where idViaje = ? ");

		ps.setBoolean(1, titulo);
		ps.setBoolean(2, dsca);
		ps.setBoolean(3, participantes);
		ps.setBoolean(4, fechas);
		ps.setBoolean(5, fechaDia);
		ps.setBoolean(6, dscaDia);
		ps.setBoolean(7, tituloDia);
		ps.setBoolean(8, nombreAloj);
		ps.setBoolean(9, direccionAloj);
		ps.setBoolean(10, precioAloj);
		ps.setBoolean(11, dscaAloj);
		ps.setBoolean(12, tipoTrans);
		ps.setBoolean(13, origenTrans);
		ps.setBoolean(14, destinoTrans);
		ps.setBoolean(15, duracionTrans);
		ps.setBoolean(16, dscaTrans);
		ps.setBoolean(17, tipoGastos);
		ps.setBoolean(18, dscaGastos);
		ps.setBoolean(19, importeGastos);
		ps.setBoolean(20, precioTrans);
		ps.setInt(21,idViaje);
		ps.executeUpdate();
		
		c.cerrarConexion();
	}

	/**
	 * Sets generado to true for the trip. If no options row exists for the trip, the update
	 * affects nothing.
	 */
	private void updateGenerado(int idViaje) throws SQLException{
		Conexion c = new Conexion();
		Connection con = c.getConexion();

		PreparedStatement ps = con.prepareStatement("update generarGuia set generado = true where idViaje = ? ");
		ps.setInt(1, idViaje);
		
		ps.executeUpdate();
		c.cerrarConexion();
	}
}
