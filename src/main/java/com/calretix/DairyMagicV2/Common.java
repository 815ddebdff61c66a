package com.calretix.DairyMagicV2;

/**
 * Date chosen elsewhere for AddItem, with the month 1-based. -1 means none, so AddItem uses today.
 */
public class Common {
	static int sY = -1 ;  //  년
	static int sM = -1  ; //월
	static int sD = -1  ; // 일
}
