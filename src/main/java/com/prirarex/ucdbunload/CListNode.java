/*
 * Holds one table entry that CJNIInterface's table-list callback adds for each name reported by
 * native code. It keeps the name, two where strings and a type, and toString returns the name.
 */
package com.prirarex.ucdbunload;

public class CListNode
{
	private String ca_sTableName = "";
	private String ca_sTableWhereDef = "";
	private String ca_sTableWhereIni = "";
	private String ca_sTableUType = "";

	CListNode(String sTableName, String sTableWhereDef, String sWhereIni, String sTableUType)
	{
		this.ca_sTableName = sTableName;
		this.ca_sTableWhereDef = sTableWhereDef;
		this.ca_sTableWhereIni = sWhereIni;
		this.ca_sTableUType = sTableUType;
	}

	public String m_GetTableWhereDef()
	{
		return this.ca_sTableWhereDef;
	}
	
	public String m_GetTableWhereIni()
	{
		return this.ca_sTableWhereIni;
	}
	
	public String m_GetTableUType()
	{
		return this.ca_sTableUType;
	}

	/**
	 * Returning only the name keeps the where strings and type out of any display that relies on
	 * toString.
	 */
	@Override
	public String toString()
	{
		return this.ca_sTableName;
	}
}
