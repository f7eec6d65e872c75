/*
 * Gives the company's list of comuni, built from REST previews and cached under one fixed key. On
 * a cache miss getComuneList asks the server using the locale's language and copies each item's
 * id, title and photo into an app Comune. The list is then cached with the configured expiry.
 */
package it.jalmenia.atlab.androidappmobile.service.comune;

import android.content.Context;

import it.jalmenia.atlab.androidappmobile.api.IComuneService;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.comune.Comune;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.rest.bean.comune.ComunePreview;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;
import it.jalmenia.atlab.platform.dto.CompactComune;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public final class ComuneService extends AbstractService implements
		IComuneService {

	private String comuneListKey;
	private long cacheExpireComuneList;

	private String comuneDetailKey;
	private long cacheExpireComuneDetail;

	public ComuneService(Context c, RestClient restClient)
			throws ServiceException {
		super(c, restClient);

		try {
			comuneListKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_comune_list_key, null);
			cacheExpireComuneList = Long.valueOf(PropertiesUtil.getProperty(c,
					R.string.atlab_service_comune_list_expire, "-1"));
			comuneDetailKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_comune_detail_key, null);
			cacheExpireComuneDetail = Long.valueOf(PropertiesUtil.getProperty(
					c, R.string.atlab_service_comune_detail_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final List<Comune> getComuneList() throws ServiceException {
		List<Comune> comuneList = null;
		List<ComunePreview> comuneListPreview = null;

		try {

			start();

			comuneList = (List<Comune>) cacheManager
					.retrieve(comuneListKey);

			if (comuneList == null) {

				// Only the language is sent, such as "it" for the it_IT locale, while the cache
				// key ignores the locale entirely.
				comuneListPreview = restClient.getComuneList(
						companyId, locale.getLanguage());

				if (comuneListPreview != null) {
					comuneList = new ArrayList<Comune>();
					Comune c;
					// the preview items are actually CompactComune instances
					for (CompactComune cn : (List<CompactComune>) (List) comuneListPreview) {
						c = new Comune();
						c.setId(cn.getIdArticle());
						c.setTitolo(cn.getTitolo());
						c.setFoto(cn.getFoto());
						comuneList.add(c);
					}
				}

				// A null preview list caches null, so the next call fetches again, while an empty
				// list is cached and served until it expires.
				cacheManager.put(comuneListKey, comuneList,
						cacheExpireComuneList);
			}

			end("getComuneList");

		} catch (ResourceAccessException e) {
			// Spring's ResourceAccessException signals an I/O failure reaching the server and maps
			// to CONNECTION_PROBLEM. Every other exception maps to GENERIC_ERROR.
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}

		return comuneList;
	}

	
}
