<%@ page contentType="text/html; charset=UTF-8" import="java.util.HashMap,com.brisano.authentication.AuthDB,com.brisano.general.GenUtil" %>
<%
HashMap member=null;
if(request.getParameter("userid")!=null)
	member=new AuthDB().getUserInfoByUserID(request.getParameter("userid"));
%>
<html>
<head><title>Member profile</title></head>
<body>
<% if(member!=null){ %>
<h1><%= GenUtil.XMLEncode(GenUtil.getHMvalue(member,"first_name")+" "+GenUtil.getHMvalue(member,"last_name")) %></h1>
<p><%= GenUtil.XMLEncode(GenUtil.getHMvalue(member,"email")) %></p>
<% }else{ %>
<p>There is no such member.</p>
<% } %>
</body>
</html>
