<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Download</title></head>
<body>
<h1>Download</h1>
<p>Get the app for your phone.</p>
</body>
</html>
