/*
 * Supplies one CSS string for HTML content, with styles for a two-tab header, a bordered list
 * table and a pink gradient button. getH appends each rule block to css in turn and returns the
 * concatenation. Nothing is cached, so each call rebuilds the string.
 */
package com.calretix.DairyMagicV2;

public class CSS {
	
	public CSS(){ 
		
	}
	
	

	/**
	 * Static, so it is called as CSS.getH() without creating an instance through the empty
	 * constructor.
	 */
	public static String getH() {
		String css = "";
		// TAB S  
		css += "" +
			"#tabs {" + 
			"margin:0; " + 
			" height:30px; " + 
			"border-bottom:1px solid #05154B;" + 
			"}"+ 
			
			"#tabs li {" +
			"margin:0;" + 
			" padding:0;" + 
			" display:block; " +
			"float:left; " +
			"list-style-type:none;" + 
			" width:45%;" + 
			" height:15px;" + 
			" text-align:center;" +
			"}";
		
		// Links are 26px high inside the 30px #tabs bar; at 45% width, like each li, two tabs sit
		// side by side on one row.
		css += "" +
			"#tabs a {" +
			"float:left;" + 
			" line-height:16px; " + 
			"font-weight:bold; " + 
			"width:45%; " + 
			"height:26px; " + 
			"text-decoration:none; " + 
			"font-family:\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\u00fc;" + 
			"font-size:14px; " + 
			"color:#4168F1;" + 
			"}";
		
		// Marks the selected tab with a 4px bottom rule in the bar's border colour and a darker
		// text colour.
		css += "" +			
			".active  {border-bottom:4px solid #05154B;"+ 
				" color:#071E6B;"+
			"}";
		
		// The table draws only its top and left edges and each cell only its right and bottom, so
		// with collapsed borders every grid line is drawn once at 1px.
		css += "table.ListStyle{" +
			     "    border-collapse: collapse;" +
			     "    border: solid 0px;" +
			     "    border-color: #E3E3E3; " +
			     "\tfont-size:12px;" +
			     "    border-width: 1px 0px 0px 1px;" +
			     "    width: 100%;" +
			     "}" ;
		// Header cells get a light background; data cells are centred at 10px, smaller than the
		// 12px table default.
		css += "table.ListStyle td, table.ListStyle th{" +
			     "    min-height: 18px;" +
			    	     "    padding-left: 3px;" +
			    	     "    border-width: 0px 1px 1px 0px;" +
			    	     "    border-style: solid;" +
			    	     "    border-color: #E3E3E3;" +
			    	     "}" +
			    	     "table.ListStyle th{" +
			    	     "    background-color: #FAFAFA;" +
			    	     "    font-weight: normal;" +
			    	     "}" +
			    	     "table.ListStyle td{" +
			    	     		"\ttext-align:center;" +
			    	     "\tfont-size:10px;" +
			    	     "}" ;
		
				// Vendor-prefixed gradient lines come first and the unprefixed linear-gradient
				// last, so engines that know the standard form use it; background-color supplies a
				// flat colour where no gradient applies.
				css += ".myButton {" +
						"\t-moz-box-shadow:inset 0px 1px 0px 0px #ffffff;" +
						"\t-webkit-box-shadow:inset 0px 1px 0px 0px #ffffff;" +
						"\tbox-shadow:inset 0px 1px 0px 0px #ffffff;" +
						"\tbackground:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #ff5bb0), color-stop(1, #FF80BF));" +
						"\tbackground:-moz-linear-gradient(top, #ff5bb0 5%, #FF80BF 100%);" +
						"\tbackground:-webkit-linear-gradient(top, #ff5bb0 5%, #FF80BF 100%);" +
						"\tbackground:-o-linear-gradient(top, #ff5bb0 5%, #FF80BF 100%);" +
						"\tbackground:-ms-linear-gradient(top, #ff5bb0 5%, #FF80BF 100%);" +
						"\tbackground:linear-gradient(to bottom, #ff5bb0 5%, #FF80BF 100%);" +
						"\tfilter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#ff5bb0', endColorstr='#FF80BF',GradientType=0);" +
						"\tbackground-color:#ff5bb0;" +
						"\t-moz-border-radius:6px;" +
						"\t-webkit-border-radius:6px;" +
						"\tborder-radius:6px;" +
						"\tborder:1px solid #ee1eb5;" +
						"\tdisplay:inline-block;" +
						"\tcursor:pointer;" +
						"\tcolor:#ffffff;" + 
						"\tfont-family:arial;" +
						"\tfont-size:10px;" +
						"\tfont-weight:bold;" +
						"\tpadding:6px 12px;" +
						"\ttext-decoration:none;" +
						"\ttext-shadow:0px 1px 0px #c70067;" +
						"}";
				// Hover swaps the two gradient stops, and :active nudges the button down 1px so it
				// looks pressed.
				css += ".myButton:hover {" +
					    "\tbackground:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #FF80BF), color-stop(1, #ff5bb0));" +
					    "\tbackground:-moz-linear-gradient(top, #FF80BF 5%, #ff5bb0 100%);" +
					    "\tbackground:-webkit-linear-gradient(top, #FF80BF 5%, #ff5bb0 100%);" +
					    "\tbackground:-o-linear-gradient(top, #FF80BF 5%, #ff5bb0 100%);" +
					    "\tbackground:-ms-linear-gradient(top, #FF80BF 5%, #ff5bb0 100%);" +
					    "\tbackground:linear-gradient(to bottom, #FF80BF 5%, #ff5bb0 100%);" +
					    "\tfilter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#FF80BF', endColorstr='#ff5bb0',GradientType=0);" +
					    "\tbackground-color:#FF80BF;" +
					    "}" +
					    ".myButton:active {" +
					    "\tposition:relative;" +
					    "\ttop:1px;" + 
					    "}";
		 		
		return css;
	}

	 
	
	 
}
