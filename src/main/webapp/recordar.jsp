<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Viajes - Recordar contraseña</title></head>
<body>
<h1>Recordar contraseña</h1>
<% String msg = request.getParameter("msg"); if (msg != null) { %><p><%= msg.replace("<", "&lt;") %></p><% } %>
<form action="RecordarPass" method="post">
	<p>Email: <input type="text" name="email" /></p>
	<p><input type="submit" value="Enviar" /></p>
</form>
<p><a href="index.jsp">Volver</a></p>
</body>
</html>
