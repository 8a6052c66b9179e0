/*
 * Plain holder pairing a contact's name with a phone number.
 */
package org.welsalor.ttw;

public class Contact {
	public String name;
	public String phone;	
}
