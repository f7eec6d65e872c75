/*
 * Concrete ArrayList of CarnetDto whose element type stays readable through reflection.
 */
package it.jalmenia.atlab.androidappmobile.rest.java.util;

import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.ArrayList;

public class List_CarnetDto extends ArrayList<CarnetDto> {

}
