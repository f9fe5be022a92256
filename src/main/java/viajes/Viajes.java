/*
 * Holds one trip row as five strings, which ConsultaViajes fills through the setters from the
 * viajes columns idViaje, titulo, dsca, desde and hasta, reading even the dates as text.
 */
package viajes;

public class Viajes {
	
	/**
	 * Every field stays null when getViaje finds no matching row, because it returns the object
	 * unfilled.
	 */
	public String idViaje;
	public String titulo;
	public String dsca;
	public String desde;
	public String hasta;
	
	public String getIdViaje() {
		return idViaje;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getDsca() {
		return dsca;
	}
	public String getDesde() {
		return desde;
	}
	public String getHasta() {
		return hasta;
	}
	
	public void setIdViaje(String idViaje) {
		this.idViaje = idViaje;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public void setDsca(String dsca) {
		this.dsca = dsca;
	}
	/**
	 * The start date is read back through getDesde, since no getFechaDe exists.
	 */
	public void setFechaDe(String desde) {
		this.desde = desde;
	}
	public void setFechaA(String hasta) {
		this.hasta = hasta;
	}
}
