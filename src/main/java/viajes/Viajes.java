package viajes;

public class Viajes {
	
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
	
	public void setIdViaje(String string) {
		this.idViaje = string;
	}
	public void setTitulo(String string) {
		this.titulo = string;
	}
	public void setDsca(String string) {
		this.dsca = string;
	}
	public void setFechaDe(String date) {
		this.desde = date;
	}
	public void setFechaA(String date) {
		this.hasta = date;
	}
}
