<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Viajes - Registro</title></head>
<body>
<h1>Registro</h1>
<% String msg = request.getParameter("msg"); if (msg != null) { %><p><%= msg.replace("<", "&lt;") %></p><% } %>
<form action="Registro" method="post">
	<p>Nombre: <input type="text" name="nombre" /></p>
	<p>Email: <input type="text" name="email" /></p>
	<p>Contraseña: <input type="password" name="pass" /></p>
	<p>Idioma: <select name="idioma"><option value="es">Español</option><option value="en">English</option></select></p>
	<p><input type="submit" value="Registrarse" /></p>
</form>
<p><a href="index.jsp">Volver</a></p>
</body>
</html>
