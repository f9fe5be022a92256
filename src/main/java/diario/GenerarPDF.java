/*
 * Builds a trip guide as a PDF. createPDF loads the guide's publish flags and the trip, then
 * writes the trip title, description, travellers and dates, followed by each day with its lodging,
 * transports and expenses. Every labelled line goes through anadir, which writes it only when its
 * flag is set. Both methods share the documento field, so anadir works only while createPDF has
 * the document open.
 */
package diario;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import viajes.ConsultaViajes;
import viajes.Viajes;

/**
 * Genera la guia de un viaje en PDF con los campos que se pueden publicar (tabla "generarguia")
 */
public class GenerarPDF {

	private Document documento;

	public void createPDF(File fichero, int idViaje) throws DocumentException, IOException {
		// Both queries run before the output file is opened, so a failure here leaves the file
		// untouched.
		GenerarGuia guia = ConsultaDiario.getGenerarGuia(idViaje);
		Viajes viaje = ConsultaViajes.getViaje(idViaje);

		documento = new Document();
		// El fichero se cierra aunque falle una consulta o la escritura del documento
		try (FileOutputStream salida = new FileOutputStream(fichero)) {
			PdfWriter.getInstance(documento, salida);
			documento.open();

			// Datos del viaje
			if (guia.getTitulo()) documento.add(new Paragraph(viaje.getTitulo(), new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD)));
			anadir(guia.getDsca(), "Descripción", viaje.getDsca());
			// The travellers are joined into one line separated by ", ".
			anadir(guia.getParticipantes(), "Participantes", String.join(", ", ConsultaViajes.getViajeros(idViaje)));
			anadir(guia.getFechas(), "Fechas", viaje.getDesde() + " - " + viaje.getHasta());

			// Datos de cada dia
			for (Dias dia : ConsultaDiario.getDias(idViaje)) {
				// A blank paragraph separates each day from what comes before it.
				documento.add(new Paragraph(" "));
				anadir(guia.getFechaDia(), "Día", dia.getFecha());
				anadir(guia.getTituloDia(), "Título", dia.getTitulo());
				anadir(guia.getDscaDia(), "Descripción", dia.getDsca());

				Alojamiento alojamiento = ConsultaDiario.getAlojamiento(idViaje, dia.getFecha());
				// An idViaje of 0 means no lodging row exists for that day, so the whole lodging
				// block is skipped.
				if (alojamiento.getIdViaje() != 0) {
					anadir(guia.getNombreAloj(), "Alojamiento", alojamiento.getNombre());
					anadir(guia.getDireccionAloj(), "Dirección", alojamiento.getDireccion());
					anadir(guia.getPrecioAloj(), "Precio", alojamiento.getPrecio());
					anadir(guia.getDscaAloj(), "Descripción del alojamiento", alojamiento.getDsca());
				}

				for (Transporte transporte : ConsultaDiario.getTransportes(idViaje, dia.getFecha())) {
					anadir(guia.getTipoTrans(), "Transporte", transporte.getTipo());
					anadir(guia.getOrigenTrans(), "Origen", transporte.getOrigen());
					anadir(guia.getDestinoTrans(), "Destino", transporte.getDestino());
					anadir(guia.getDuracionTrans(), "Duración", transporte.getDuracion());
					anadir(guia.getPrecioTrans(), "Precio", transporte.getPrecio());
					anadir(guia.getDscaTrans(), "Descripción del transporte", transporte.getDsca());
				}

				for (Gastos gasto : ConsultaDiario.getGastos(idViaje, dia.getFecha())) {
					anadir(guia.getTipoGastos(), "Gasto", gasto.getTipo());
					anadir(guia.getDscaGastos(), "Descripción del gasto", gasto.getDsca());
					anadir(guia.getImporteGastos(), "Importe", gasto.getImpo());
				}
			}
			// Closing the document finishes the PDF while the stream is still open; the try then
			// closes the stream.
			documento.close();
		}
	}

	// Añade una linea "etiqueta: valor" si el campo se puede publicar
	private void anadir(boolean publicar, String etiqueta, Object valor) throws DocumentException {
		// The value becomes text by concatenation, so a lodging price of 120 is written as
		// "Precio: 120.0".
		if (publicar) documento.add(new Paragraph(etiqueta + ": " + valor));
	}
}
