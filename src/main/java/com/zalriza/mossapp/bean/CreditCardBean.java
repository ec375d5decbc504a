/*
 * Serializable holder for card details: type, security code, number and a separate number string,
 * expiry month and year, holder name, token and picture.
 */
package com.zalriza.mossapp.bean;

import java.io.Serializable;

public class CreditCardBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String creditCardType;
	public String cvv;
	public String number;
	public String numberString;
	public String expirationMonth;
	public String expirationYear;
	public String cardHolderName;
	public String creditCardToken;
	public String creditCardPicture;
		
	
}
