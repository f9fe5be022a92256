/*
 * Records, for one trip identified by idViaje, a set of boolean flags, each marking whether one
 * piece of that trip's data may be published in the guide, plus a generado flag. Every field is
 * public and also has a matching getter and setter that only read or assign it, with no validation
 * and no link between flags. On construction every flag is false and idViaje is 0.
 */
package diario;

/**
 * Esta clase se encarga de guardar que campos pueden ser publicados para verse en la guia
 */
public class GenerarGuia {
	/**
	 * Trip these flags belong to; it stays 0 until set, so callers must assign it before the
	 * object means anything.
	 */
	public int idViaje;
	/**
	 * Flags from here to fechas cover the trip as a whole.
	 */
	public boolean titulo;
	public boolean dsca;
	public boolean participantes;
	public boolean fechas;
	/**
	 * Flags for the per-day entries of the trip.
	 */
	public boolean fechaDia;
	public boolean dscaDia;
	public boolean tituloDia;
	/**
	 * Flags for the lodging entries.
	 */
	public boolean nombreAloj;
	public boolean direccionAloj;
	public boolean precioAloj;
	public boolean dscaAloj;
	/**
	 * Flags for the transport entries.
	 */
	public boolean tipoTrans;
	public boolean origenTrans;
	public boolean destinoTrans;
	public boolean duracionTrans;
	public boolean precioTrans;
	public boolean dscaTrans;
	/**
	 * Flags for the expense entries.
	 */
	public boolean tipoGastos;
	public boolean dscaGastos;
	public boolean importeGastos;
	/**
	 * Set only through its setter or a direct write; nothing in the class changes it when other
	 * flags change.
	 */
	public boolean generado;
	
	/**
	 * Getters return the field unchanged and use the get prefix for booleans too, so code that
	 * looks up properties by name must use these names.
	 */
	public int getIdViaje() {return idViaje;}
	public boolean getTitulo() {return titulo;}
	public boolean getDsca() {return dsca;}
	public boolean getParticipantes() {return participantes;}
	public boolean getFechas() {return fechas;}
	public boolean getFechaDia() {return fechaDia;}
	public boolean getDscaDia() {return dscaDia;}
	public boolean getTituloDia() {return tituloDia;}
	public boolean getNombreAloj() {return nombreAloj;}
	public boolean getDireccionAloj() {return direccionAloj;}
	public boolean getPrecioAloj() {return precioAloj;}
	public boolean getDscaAloj() {return dscaAloj;}
	public boolean getTipoTrans() {return tipoTrans;}
	public boolean getOrigenTrans() {return origenTrans;}
	public boolean getDestinoTrans() {return destinoTrans;}
	public boolean getDuracionTrans() {return duracionTrans;}
	public boolean getPrecioTrans() {return precioTrans;}
	public boolean getDscaTrans() {return dscaTrans;}
	public boolean getTipoGastos() {return tipoGastos;}
	public boolean getDscaGastos() {return dscaGastos;}
	public boolean getImporteGastos() {return importeGastos;}
	public boolean getGenerado() {return generado;}
	
	/**
	 * Setters assign without any check; because the fields are public, a direct write has the same
	 * effect as calling them.
	 */
	public void setIdViaje(int idViaje) {this.idViaje = idViaje;}
	public void setTitulo(boolean titulo) {this.titulo = titulo;}
	public void setDsca(boolean dsca) {this.dsca = dsca;}
	public void setParticipantes(boolean participantes) {this.participantes = participantes;}
	public void setFechas(boolean fechas) {this.fechas = fechas;}
	public void setFechaDia(boolean fechaDia) {this.fechaDia = fechaDia;}
	public void setDscaDia(boolean dscaDia) {this.dscaDia = dscaDia;}
	public void setTituloDia(boolean tituloDia) {this.tituloDia = tituloDia;}
	public void setNombreAloj(boolean nombreAloj) {this.nombreAloj = nombreAloj;}
	public void setDireccionAloj(boolean direccionAloj) {this.direccionAloj = direccionAloj;}
	public void setPrecioAloj(boolean precioAloj) {this.precioAloj = precioAloj;}
	public void setDscaAloj(boolean dscaAloj) {this.dscaAloj = dscaAloj;}
	public void setTipoTrans(boolean tipoTrans) {this.tipoTrans = tipoTrans;}
	public void setOrigenTrans(boolean origenTrans) {this.origenTrans = origenTrans;}
	public void setDestinoTrans(boolean destinoTrans) {this.destinoTrans = destinoTrans;}
	public void setDuracionTrans(boolean duracionTrans) {this.duracionTrans = duracionTrans;}
	public void setPrecioTrans(boolean precioTrans) {this.precioTrans = precioTrans;}
	public void setDscaTrans(boolean dscaTrans) {this.dscaTrans = dscaTrans;}
	public void setTipoGastos(boolean tipoGastos) {this.tipoGastos = tipoGastos;}
	public void setDscaGastos(boolean dscaGastos) {this.dscaGastos = dscaGastos;}
	public void setImporteGastos(boolean importeGastos) {this.importeGastos = importeGastos;}
	public void setGenerado(boolean generado) {this.generado = generado;}
}
