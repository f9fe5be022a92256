<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Viajes - Cambiar contraseña</title></head>
<body>
<h1>Cambiar contraseña</h1>
<% String msg = request.getParameter("msg"); if (msg != null) { %><p><%= msg.replace("<", "&lt;") %></p><% } %>
<p>Su contraseña es temporal: escriba una nueva.</p>
<form action="CambiarPass" method="post">
	<p>Nueva contraseña: <input type="password" name="newpass" /></p>
	<p><input type="submit" value="Cambiar" /></p>
</form>
</body>
</html>
