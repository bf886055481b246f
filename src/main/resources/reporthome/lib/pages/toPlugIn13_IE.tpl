<APPLET code=$code$ archive=$archive$ codebase=$codebase$ width=$width$ height=$height$ name=$appletName$ alt=$altText$ $attrParam$>
$tagParam$
$noAppletSupport$
</APPLET>
