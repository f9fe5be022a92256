package general;

/**
 * Esta clase se encarga de los datos de un usuario
 */
public class Usuarios {
	public String idioma;

	public String getIdioma() {return idioma;}

	public void setIdioma(String idioma) {this.idioma = idioma;}
}
