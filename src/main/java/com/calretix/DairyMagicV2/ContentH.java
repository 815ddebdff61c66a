/*
 * Builds, as one Java string, a complete HTML page for an Android web view: a month calendar grid,
 * month navigation with year and month pickers, a legend, and a memo detail area, with all
 * behaviour in embedded JavaScript. getH assembles the markup in order, inlining CSS.getH() for
 * styles, localized month names from SimpleDateFormat and resource strings from Content.mThis,
 * then puts the blank padding in front. In the page, showCalendar redraws the grid and asks the
 * host through window.android for that month's memos. setDivKg, setToYDay, setToBDay and setDetail
 * write markers and memo blocks into elements whose ids follow the pattern prefix_year_month_day.
 */
package com.calretix.DairyMagicV2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ContentH {
	/**
	 * Holds no state between calls, so each call rebuilds the whole page from scratch.
	 */
	static public String getH() {
    // The same counter drives both Java loops, the padding loop and the month-option loop.
    int i;
    // All markup accumulates in S, while sb holds only the padding; the two are joined at the
    // return.
    String S="";
    Calendar calendar = Calendar.getInstance();
	// The "MMM" pattern uses the default locale, so the month select shows localized short month
	// names.
	SimpleDateFormat dayMonth = new SimpleDateFormat("MMM");
	StringBuilder sb = new StringBuilder();
    // leading blank padding placed before the page markup
    for (i = 0 ; i <1000 ; i++)
    {
    	sb.append("                                            ");
    	sb.append("                                            ");
    }
    S += "<html>";


	S+= "            <head>";
	S += "            <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";

	S+= "            <meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
	S+= "            <meta name='apple-mobile-web-app-capable' content='yes'>";
	S+= "            <meta name='apple-mobile-web-app-status-bar-style' content='black'>";
	S+= "            <title>Calendar</title>";
	// The stylesheet text is inlined directly into the style element rather than linked.
	S+= "            <style>" + CSS.getH() + "</style>";
	S+= "            </head>";
	S+= "        ";
	S+= "    <script language='JavaScript'> ";
	// These values are read once from the device clock when the script runs, and month is made
	// 1-based to match setM and the option values; setThisDay always returns to them.
	S+= "    today = new Date() ;";
	S+= "	 var year = today.getFullYear() ;";
	S+= "	 var month = today.getMonth() +1 ;";
	S+= "    var date = today.getDate() ;";
	S+= "    var setY = year;";
	S+= "	 var setM = month;";
	
	S+= "   function setDDClick() { ";
    S+= "	    showCalendar(setY, setM);";
    S+= "  }";
	
    // Splitting on a plain string and rejoining replaces every occurrence, not just the first.
    S+= "   function replaceAll (str, pattern, newStr) { return str.split(pattern).join(newStr); }";
    // setY and setM are stored first, so setAddYM and the cell loop in setToBDay see the month now
    // displayed.
    S+= "   function showCalendar(y, m) { ";
    S+= "	   setY =y;";
    S+= "	   setM =m;";
    S+= "		   colcnt =0; ";
    S+= "           var text = '<table border=1 cellpadding=0 cellspacing=0 width=100% height=70% bordercolor=#F5F5F5>';  ";
	S+= "        text += ''; ";
    // d1 is the grid column of day 1, with column 0 coloured red. Example for y=2024, m=3:
    // 2024+506-20+5 gives 2515, plus 6+1-4 gives 2518, and 2518 % 7 = 5, so day 1 sits in column
    // 5.
    S+= "        var d1 = (y+( y-y % 4)/4-(y-y % 100)/100+(y - y % 400)/ 400 + m * 2 + (m * 5 - m * 5 % 9)/ 9 ";
    S+= "                 -(m < 3 ? y % 4 || y % 100==0 && y % 400 ? 2:3:4))%7; ";
    // 42 cells give six rows of seven.
    S+= "        for (i = 0; i < 42; i++) { ";
    S+= "            if (i!=0 && i%7==0) {text += '</tr>'; colcnt++;} ";
    // This test passes only at i=35, the start of the sixth row; if that cell already lies past
    // the last day, the loop stops and the table keeps five rows.
    S+= "            if (i%7==0  && i > 28 ){  ";
    // (m*9 - m*9 % 8)/8 is floor(9m/8), and its parity adds one day to 30. For m=4: 36/8 is 4,
    // which is even, so 30 days; for m=8: 72/8 is 9, which is odd, so 31 days. February instead
    // gets 28, or 29 in leap years.
    S+= "            if (i < d1 || i >= d1 + (m * 9 - m * 9 % 8)/8 % 2 +" ;
    S+= "            ( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
    S+= "               break; ";
    S+= "           }  ";
    S+= "            if (i%7==0 ) text += '<tr>'; ";
    // Cells before d1 or past the last day become blank padding.
    S+= "            if (i < d1 || i >= d1 + ( m * 9 -m * 9 % 8 )/ 8 % 2 + ";
    S+= " ( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
    S+= "                text += '<td width=10%>&nbsp;</td>'; ";
    S+= "            else ";
	S+= "		{";
	S+= "			var col ='';";
	S+= "			if(i%7==0) col='red';";
	S+= "			if(i%7==6) col='blue';";
    // The day number is i+1-d1. The id td_y_m_d lets setSelectDay and setThisDay recolour this
    // cell.
    S+= "                text += '<td   style=height:16.6%;vertical-align:top; width=10% id=td_'+y+'_'+m+'_'+(i+1-d1)+' onclick=setSelectDay('+y+','+m+','+(i+1-d1)+')  ><font color='+col+'>' + (i+1-d1) + '</font>' ;";
       	    // The span divKg_y_m_d is the marker slot that setDivKg, setToYDay and setToBDay fill.
       	    S+= "               text += ' <br><div width=100% ALIGN=RIGHT ><font color=#FF33FF><span id=divKg_'+y+'_'+m+'_'+(i+1-d1)+' ></span>&nbsp;</font></div></td>'; ";
    S+= "		}";
    S+= "        } ";
 	S+= "       if(colcnt <5) text = replaceAll(text, '16.6%','20%'); ";
    S+= "        document.getElementById('calendarDiv').innerHTML = text + '</tr></table>'; ";
    // Syncing the selects here keeps the pickers in step when the arrows change the month.
    S+= "	sY.value = setY;";
    S+= "	sM.value = setM;";
    // Memo blocks from the previous view are cleared before the host is asked for the new month's
    // list.
    S+= "        detail.innerHTML ='' ; ";
    S+= "        window.android.getDairyMagicMemoList(setY, setM); ";
    S+= "   } ";

    
    // mKind is compared with ==, so the numbers 0, 1 and 2 match as well as the strings. If the
    // cell is not in the displayed grid, nothing happens.
    S+= "function setDivKg(ssY,ssM,ssD,mKind)";
    S+= "{	";
    S+= "	if( document.all['divKg_'+ssY+'_'+ssM+'_'+ssD] !=null) {";
    S+= "	if(mKind =='0' )document.all['divKg_'+ssY+'_'+ssM+'_'+ssD].innerHTML='<font color=blue>✎</font>';";
    S+= "	if(mKind =='1' )document.all['divKg_'+ssY+'_'+ssM+'_'+ssD].innerText='♥';";
    S+= "	if(mKind =='2' )document.all['divKg_'+ssY+'_'+ssM+'_'+ssD].innerText='→';";
    S+= " }";
    S+= "}";

    // ♡ is the legend's due-date symbol.
    S+= "function setToYDay(ssY,ssM,ssD)";
    S+= "{	";
    S+= "	if( document.all['divKg_'+ssY+'_'+ssM+'_'+ssD] !=null) {";
    S+= "	document.all['divKg_'+ssY+'_'+ssM+'_'+ssD].innerText='♡';";
    S+= " }";
    S+= "}";
    
    
    // From a start date and cycle length cDay, a0 is ssD+cDay-15, a1 lies 3 days later and a2 lies
    // 5 days earlier. The month is passed 0-based because the calc functions add 1.
    S+= "function setToBDay(ssY,ssM,ssD,cDay)";
    S+= "{	";
    S+= "	var a0=calcOvulDate(parseInt(ssM)-1,parseInt(ssD),parseInt(ssY),parseInt(cDay));";
    S+= "	var a1=calcOvulDate1(parseInt(ssM)-1,parseInt(ssD),parseInt(ssY),parseInt(cDay));";
    S+= "	var a2=calcOvulDate2(parseInt(ssM)-1,parseInt(ssD),parseInt(ssY),parseInt(cDay));";

        // Zero-padding makes the concatenated yyyymmdd values compare correctly as integers.
        S+= "		  if(parseInt(a1[1])<10 ) a1[1] = '0' +a1[1]; ";
        S+= "    	  if(parseInt(a1[2])<10 ) a1[2] = '0' +a1[2]; ";
        S+= "    	  if(parseInt(a2[1])<10 ) a2[1] = '0' +a2[1]; ";
        S+= "    	  if(parseInt(a2[2])<10 ) a2[2] = '0' +a2[2]; ";
        S+= "    	  var aa1 = parseInt(a1[0] +'' + a1[1] +'' + a1[2]); ";
        S+= "    	  var aa2 = parseInt(a2[0] +'' + a2[1] +'' + a2[2]); ";
        // Example: ssY=2024, ssM=3, ssD=10, cDay=28 gives a2 as 2024-3-18, a0 as 2024-3-23 and a1
        // as 2024-3-26. Cells 18 to 26 of a displayed March 2024 get ○. The loop walks the
        // displayed setY/setM, not ssM, and the null check skips day 0 and days that have no cell.
        S+= "    	  for(var i=0; i <32 ;i++) ";
        S+= "    	  { ";
        S+= "    		  var mmm = setM; ";
        S+= "    		  var ddd = i; ";
        S+= "    		  if(parseInt(mmm)<10)   mmm = '0' +mmm; ";
        S+= "    		  if(parseInt(ddd)<10)   ddd = '0' +ddd; ";
        S+= "    		  var k = parseInt(setY +'' + mmm +''+ ddd); ";
        S+= "    		  if(k >= aa2 && k <= aa1) ";
        S+= "    		  { ";
        S+= "    			  if( document.all['divKg_'+setY+'_'+setM+'_'+i] !=null){ ";
        S+= "    	    		  document.all['divKg_'+setY+'_'+setM+'_'+i].innerHTML='<font color=#2d45f2>○</font>';   ";
        S+= "    			} ";
        S+= "    		  }    		    ";
        S+= "    		  ";
        S+= "    	  } ";
    
    // ● is drawn after the ○ loop, so the ovulation day replaces the range marker.
    S+= " 	if( document.all['divKg_'+a0[0]+'_'+a0[1]+'_'+a0[2]] !=null){";
    S+= "		document.all['divKg_'+a0[0]+'_'+a0[1]+'_'+a0[2]].innerHTML='<font color=#2d45f2>●</font>';";
    S+= " }";
    S+= "}";

    S+= "var strY ='';" ;
    S+= "var strM ='';" ;
    S+= "function initJs()";
    S+= "{";
    // The year select spans setY-100 to setY+99.
    S+= "	strY = '<table><tr><td><select id=sY onchange=chYM() >';";
    S+= "	for( i = -100 ; i <100 ;i++)";
    S+= "	{";
    S+= "		var yyy = setY + i ; ";
    S+= "		strY += '<option value='+ yyy +'>'+ yyy +'</option>';";

    S+= "	}";
    S+= "	strY += '</select></td>';";
    S+= "	strM = '<td><select id=sM onchange=chYM() >';";
    // one option per month, labelled with the localized short month name
    for( i = 1 ; i <13 ;i++)
    {	
    	// Year 2001 is only a carrier for month i-1, since Calendar months are 0-based; setting
    	// the day explicitly to 1 keeps every month valid whatever today's date is.
    	calendar.set(2001, i-1, 1, 1, 1);   		

    	S +=  "\t\t";
    	// Option values 1 to 12 match the 1-based setM.
    	S +=  "strM += '<option value=" +  i +" >" +  dayMonth.format(calendar.getTime()) + "</option>';";
    }
    
    S+= "	strM += '</select></td></tr></table>';";

    // sY and sM exist only after this markup is inserted, and showCalendar writes to them, so
    // initJs must run before any calendar is drawn.
    S+= "	divYM.innerHTML  =  strY + strM;";

    S+= "	sY.value = setY;";
    S+= "	sM.value = setM;";	
    
    S+= "	setThisDay();	";
    S+= "}";

    // Select values are strings; parseInt is needed because showCalendar's y+(...) would otherwise
    // concatenate instead of adding.
    S+= "function chYM()";
    S+= "{	";
    S+= "	showCalendar(parseInt(sY.value), parseInt(sM.value)) ;";
    S+= "}";
    
    
	// The selection persists across redraws; a redrawn grid with matching ids can then be
	// recoloured.
	S+= "var selectY;";
    S+= "var selectM;";
    S+= "var selectD;";
    S+= "function setSelectDay(ssY,ssM,ssD)";
    S+= "{	";
    // The old highlight is cleared only if that cell exists in the current grid; the clicked cell
    // itself always exists.
    S+= "	if( document.all['td_'+selectY+'_'+selectM+'_'+selectD] !=null)";
    S+= "	document.all['td_'+selectY+'_'+selectM+'_'+selectD].style.background='';";
    S+= "	document.all['td_'+ssY+'_'+ssM+'_'+ssD].style.background='#C4F0CD';";
    S+= "	selectY = ssY;";
    S+= "	selectM = ssM;";
    S+= "	selectD = ssD;";
    S+= "    detail.innerHTML ='' ; ";
    // The detail area is cleared first, then the host is asked for that day's memos.
    S+= "    window.android.getDairyMagicMemo(ssY, ssM, ssD); ";
    S+= "}";

    S+= "function setThisDay()";
    S+= "{";
    S+= "	showCalendar(year, month);";
    S+= "	if( document.all['td_'+selectY+'_'+selectM+'_'+selectD] !=null)";
    S+= "	document.all['td_'+selectY+'_'+selectM+'_'+selectD].style.background='';";
    // Today's cell exists here because showCalendar has just drawn year and month.
    S+= "	document.all['td_'+year+'_'+month+'_'+date].style.background='#cdfad9';";
    S+= "}";
    

    
    
    S+= "function goSetting()";
    S+= "{";
   
    S+= "    window.android.goSetting(); ";
   
    S+= "}";
  
    // Wrapping handles only one-month steps. Example: setM=1 with mm=-1 gives m=0, which becomes
    // the year before and m=12.
    S+= "function setAddYM(yy, mm)";
    S+= "{";
    S+= "	var y = parseInt(setY) + yy;";
    S+= "	var m = parseInt(setM)  + mm;";
    S+= "	if(m == 0) ";
    S+= "	{";
    S+= "		y--;";
    S+= "		m =12;";
    S+= "	}";
    S+= "	if(m ==13)";
    S+= "	{";
    S+= "		y++;";
    S+= "		m=1;";
    S+= "	}";
    S+= "	showCalendar(y,m) ;";
    S+= "}";

    
    S+= "function escapeHtml(str)";
    S+= "{";
    // & is replaced first so the entities made by later replacements are not escaped again; the
    // Java literal \\\" becomes the regex \" in JavaScript, which matches a double quote.
    S+= "	return String(str).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\\\"/g,'&quot;').replace(/'/g,'&#39;');";
    S+= "}";

    // Appends to detail, so repeated calls stack one block per memo; only kinds 1 and 2 get a
    // labelled symbol.
    S+= "function setDetail( dt , tm , mKind , memo,pid)";
    S+= "{";
    S+= " var scal =''; ";
    S+= " if(mKind =='1') scal=' <font color=#faafb9>'+'♥" + Content.mThis.getResources().getString(R.string.sStartDay) + "'+'</font>' ; ";
    S+= " if(mKind =='2') scal=' <font color=#faafb9>'+'→" + Content.mThis.getResources().getString(R.string.sContinueDay) + "'+'</font>' ; ";
 
    S+= "	var str ='';";

    S+= "	str +='<div style=width:100%;height:1px; ></div>';";
    S+= "	str +='<table width=100% bgcolor=#F5F5F5 >';";
    S+= "	str +='<tr><td width=50%><font color=gray><small>'+escapeHtml(dt)+' '+escapeHtml(tm)+'</small></font></td><td align=right width=50%><small> '+scal+'</small></td>'; ";    
    S+= "	str +='<td rowspan=2><input type=button  class=myButton value=✎ onclick=window.android.modify('+pid+')></td>'; ";
    S+= "	str +='</tr>'; ";
    // The memo is escaped first and then escaped <br> is turned back into a real line break, so
    // that is the only tag that renders.
    S+= " str +='<tr ><td colspan=2 ><small>'+replaceAll(escapeHtml(memo),'&lt;br&gt;','<br>')+'</small></td>'; ";    

    S+= " str +='</tr>'; ";    
    
    
    
    S+= "    str +='</table>';";
    S+= "	detail.innerHTML +=str;";
    S+= "}";
    S+= "</script> ";
    S+= "</head> ";
    S+= "<body> ";

    S+= "<table border=0 width=100%>";
    S+= "<tr>";
    S+= "<td width=70% align=left><small>";
    S+= " <font color=#FF33FF>♥</font>" + Content.mThis.getResources().getString(R.string.sStartDay) + " ";
    S+= "<font color=#FF33FF>→</font>" + Content.mThis.getResources().getString(R.string.sContinueDay) + " ";
    S+= "<font color=#FF33FF>♡</font>" + Content.mThis.getResources().getString(R.string.sDueDate) + " ";
    S+= "</small></td>";
    S+= "<td width=50% align=right rowspan=2>";
    S+= "<input type=button onclick='goSetting()' value='≡'  class='myButton'>";
    S+= "</td>";
    S+= "</tr>";
    S+= "<tr>";
    S+= "<td width=30% align=left>";
    S+= " <font color=#2d45f2><b>●</b></font><small>" + Content.mThis.getResources().getString(R.string.OvulationDay) + "</small> ";
    S+= "<font color=#2d45f2><b>○</b></font><small>" + Content.mThis.getResources().getString(R.string.PregnancyPeriod) + "</small>";
    S+= "</td>";
    S+= "</tr>";
    S+= "</table>";

    S+= "<table border=0 width=100%  cellspacing=0 cellpadding=0>";
    S+= "<tr><td width=100% style='text-align:center' bgcolor=''  bgcolor='#C0C0C0' height=32 align=center bordercolorlight='#000000' bordercolordark='#000000'>";
    S+= "<table   align=center cellspacing=1 cellpadding=1 ><tr>";
    // The year-step buttons are hidden, so only one-month steps are visible.
    S+= "<td><input type=button onclick='setAddYM(-1 , 0)'  class=myButton  value='<<' style='display:none'></td>";
    S+= "<td><input type=button onclick='setAddYM(0, -1)'    class=myButton  value='◀'></td>";
    S+= "<td><span id='divYM'></span></td>";
    S+= "<td><input type=button onclick='setAddYM(0 , 1)'    class=myButton value='▶'></td>";
    S+= "<td><input type=button onclick='setAddYM(1,0)'    class=myButton value='>>' style='display:none'></td>";
    // ✔ goes back to the current month and highlights today.
    S+= "<td><input type=button onclick='setThisDay()' value='✔'  class=myButton></td>";
    S+= "</tr></table>";
    S+= "</td>";
    S+= "</tr>";
    S+= "</table>";
    // showCalendar renders into calendarDiv, and setDetail appends to detail.
    S+= "<div id='calendarDiv' style='font-family:Gulim;font-size:9pt;'></div>";
    S+= "<div id='detail'></div>";
    
    S += "    </body> ";
    S += "</html> ";

    
    
    // This second script holds the date helpers; setToBDay looks them up when it runs, so this
    // script must have executed by then.
    S+= " <script>";
    // Called with new, it yields an object with length n and slots 1 to n, so the tables can be
    // indexed by month number 1 to 12.
    S+= "	 function makeArray(n) {";
    S+= "	     this.length = n;";
    S+= "	     for (var i=1; i <= n; i++)";
    S+= "		     this[i] = null;";
    S+= "	     ";
    S+= "	     return this;";
    S+= "	 } ";
    S+= "	 var total_day = new makeArray(12);";
    S+= "	 total_day[1] = 31;";
    // February stays 28 here; the calc functions switch to 29 themselves.
    S+= "	 total_day[2] = 28;";
    S+= "	 total_day[3] = 31;";
    S+= "	 total_day[4] = 30;";
    S+= "	 total_day[5] = 31;";
    S+= "	 total_day[6] = 30;";
    S+= "	 total_day[7] = 31;";
    S+= "	 total_day[8] = 31;";
    S+= "	 total_day[9] = 30;";
    S+= "	 total_day[10] = 31;";
    S+= "	 total_day[11] = 30;";
    S+= "	 total_day[12] = 31;";
    S+= "	var x_month = new makeArray(12);";
    // Gives the month as a string for datestring[1].
    S+= "	x_month[1] = '1';";
    S+= "	x_month[2] = '2';";
    S+= "	x_month[3] = '3';";
    S+= "	x_month[4] = '4';";
    S+= "	x_month[5] = '5';";
    S+= "	x_month[6] = '6';";
    S+= "	x_month[7] = '7';";
    S+= "	x_month[8] = '8';";
    S+= "	x_month[9] = '9';";
    S+= "	x_month[10] = '10';";
    S+= "	x_month[11] = '11';";
    S+= "	x_month[12] = '12';";
    // Takes a 0-based month and returns [year, month string, day]. curr_day, curr_month and
    // curr_year are assigned without var, so they are globals shared by all three calc functions.
    // Days past the month's length carry into following months up to 12 times, rolling the year
    // after December. Example: month=2, day=25, counter=28 gives 38, which is past 31, so the
    // result is [year, '4', 7].
    S+= "	function calcOvulDate(month,day,year,counter) {";
    S+= "			curr_day = eval(day) + counter;";
    S+= "			curr_day = curr_day - 15;";
    S+= "			curr_month = month + 1;";
    S+= "			curr_year = eval(year);";
    S+= " ";
    S+= "	         var max;";
    S+= "			for (var i = 0; i < 12; i++) {";
    S+= "			  if (curr_month == 2 && (curr_year % 4) == 0) {";
    S+= "					  max = 29;";
    S+= "			  } else";
    S+= "			    max = total_day[curr_month];";
    S+= "			    if (curr_day > max) {";
    S+= "			    curr_day = curr_day - max;";
    S+= "			    curr_month = curr_month + 1;";
    S+= "			    if (curr_month > 12) {";
    S+= "			      curr_year = curr_year + 1;";
    S+= "			      curr_month = 1;";
    S+= "			    }";
    S+= "			  }";
    S+= "			 else";
    S+= "			    break;";
    S+= "			}";

    S+= "			var datestring = new Array(); ";
    S+= "			datestring[0] = curr_year ;  datestring[1]=x_month[curr_month] ; datestring[2] =  curr_day ;";
    S+= "		    return datestring;";

    S+= "	}";
    
    S+= "	function calcOvulDate2(month,day,year,counter) {";
    S+= "		        curr_day = eval(day) + counter;";
    // This variant ends 5 days earlier, giving the start of the range.
    S+= "			curr_day = curr_day - 15 - 5;";
    S+= "		        curr_month = month + 1;";
    S+= "		        curr_year = eval(year);";
    S+= "		        var max;";
    S+= "		        for (var i = 0; i < 12; i++) {";
    S+= "		          if (curr_month == 2 && (curr_year % 4) == 0) {";
    S+= "		                  max = 29;";
    S+= "		          } else";
    S+= "		            max = total_day[curr_month];";
    S+= "			    if (curr_day > max) {";
    S+= "			    curr_day = curr_day - max;";
    S+= "			    curr_month = curr_month + 1;";
    S+= "			    if (curr_month > 12) {";
    S+= "			      curr_year = curr_year + 1;";
    S+= "			      curr_month = 1;";
    S+= "			    }";
    S+= "			  }";
    S+= "			 else";
    S+= "			    break;";
    S+= "			}";

    S+= "			var datestring = new Array(); ";
    S+= "			datestring[0] = curr_year ;  datestring[1]=x_month[curr_month] ; datestring[2] =  curr_day ;";
    S+= "			return datestring;";
    S+= "		}";

    S+= "	function calcOvulDate1(month,day,year,counter) {";
    S+= "		        curr_day = eval(day) + counter;";
    // This variant ends 3 days later, giving the end of the range.
    S+= "			curr_day = curr_day - 15 + 3;";
    S+= "		        curr_month = month + 1;";
    S+= "		        curr_year = eval(year);";
    S+= "		        var max;";
    S+= "		        for (var i = 0; i < 12; i++) {";
    S+= "		          if (curr_month == 2 && (curr_year % 4) == 0) {";
    S+= "		                  max = 29;";
    S+= "		          } else";
    S+= "		           max = total_day[curr_month];";
    S+= "			    if (curr_day > max) {";
    S+= "			    curr_day = curr_day - max;";
    S+= "			    curr_month = curr_month + 1;";
    S+= "			    if (curr_month > 12) {";
    S+= "			      curr_year = curr_year + 1;";
    S+= "			      curr_month = 1;";
    S+= "			    }";
    S+= "			  }";
    S+= "			 else";
    S+= "			    break;";
    S+= "			}";
    S+= "			var datestring = new Array(); ";
    S+= "			datestring[0] = curr_year ;  datestring[1]=x_month[curr_month] ; datestring[2] =  curr_day ;";
    S+= "		    return datestring;";
    S+= "	}";

    S+= "";
    S+= "";
    // Strips only leading and trailing spaces, not tabs or newlines.
    S+= "function trim(str)";
    S+= "{";
    S+= "	return str.replace(/(^ +| +$)/g,'');";
    S+= "}";
    
    S+= "";
    S+= "</script>";

    // The returned page begins with the padding, followed by the markup.
    return sb.toString() + S;
  }
}
