<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Viajes</title></head>
<body>
<h1>Viajes</h1>
<% String msg = request.getParameter("msg"); if (msg != null) { %><p><%= msg.replace("<", "&lt;") %></p><% } %>
<% if (session.getAttribute("email") != null) { %>
<p>Usuario: <%= session.getAttribute("email") %></p>
<% } %>
<form action="Login" method="post">
	<p>Email: <input type="text" name="email" /></p>
	<p>Contraseña: <input type="password" name="pass" /></p>
	<p><input type="submit" value="Acceder" /></p>
</form>
<p><a href="registro.jsp">Registrarse</a> | <a href="recordar.jsp">He olvidado mi contraseña</a></p>
</body>
</html>
