/*
 * Declares a single call that returns the list of Comune entries or fails with ServiceException.
 */
package it.jalmenia.atlab.androidappmobile.api;

import it.jalmenia.atlab.androidappmobile.model.comune.Comune;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.List;

public interface IComuneService {

	List<Comune> getComuneList() throws ServiceException;
}
