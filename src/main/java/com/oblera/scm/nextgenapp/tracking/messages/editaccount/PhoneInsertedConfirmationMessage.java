/*
 * Fieldless message whose explicit constructor does nothing beyond the implicit default.
 */
package com.oblera.scm.nextgenapp.tracking.messages.editaccount;

public class PhoneInsertedConfirmationMessage {
	
	public PhoneInsertedConfirmationMessage(){
		
	}
}
