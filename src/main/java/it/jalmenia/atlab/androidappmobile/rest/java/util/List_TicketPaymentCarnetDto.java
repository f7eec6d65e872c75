/*
 * Concrete ArrayList of TicketPaymentCarnetDto, so its element type can be read by reflection.
 */
package it.jalmenia.atlab.androidappmobile.rest.java.util;

import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.ArrayList;

public class List_TicketPaymentCarnetDto extends ArrayList<TicketPaymentCarnetDto> {

}
